package cn.com.solrinix.user.him;

import android.app.Activity;

/**
 * 多数页面的父类
 */
public class BaseActivity extends Activity {
}

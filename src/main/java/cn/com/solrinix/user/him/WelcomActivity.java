/*
 * Splash screen that waits three seconds and then routes. On the first launch, shown by the
 * "isshow" flag being unset, it opens the image guide and sets the flag. On later launches it
 * routes on the stored user data, the same way the guide's entry button does. Cancelling the
 * pending runnable in onDestroy keeps a closed splash from opening another screen.
 */
package cn.com.solrinix.user.him;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.SharedPreferencesUtils;
import cn.com.solrinix.user.util.StringUtil;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.welcome)
public class WelcomActivity extends BaseActivity {

    /**
     * Created on the main thread, so run executes on the UI thread.
     */
    private Handler handler = new Handler(){
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ExitManager.getInstance().addActivity(this);
        handler.postDelayed(run, 3000);
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Defaults to false, so a fresh install counts as not yet shown.
            boolean isShow = (boolean) SharedPreferencesUtils.getParam(getApplicationContext(),"isshow",false);
            if(!isShow){
                startActivity(new Intent(getApplicationContext(),ViewPageActivity.class));
                // Writing the flag here means the guide opens only once.
                SharedPreferencesUtils.setParam(getApplicationContext(),"isshow",true);
                finish();
            }else{
                Object object = SharedPreferencesUtils.getParam(getApplicationContext(),"user","");
                if(object == ""){
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                    finish();
                }else{
                    UserInfo.info = JSONObject.parseObject(String.valueOf(object));
                    // A user with a blank user_address is sent to UpdateInfoActivity before
                    // MainActivity.
                    if (StringUtil.isBlank(UserInfo.info.getString("user_address"))) {
                        startActivity(new Intent(getApplicationContext(),UpdateInfoActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(),MainActivity.class));
                        finish();
                    }
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Leaving within the three seconds, for example by pressing back, removes run so it never
        // fires after destroy.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}

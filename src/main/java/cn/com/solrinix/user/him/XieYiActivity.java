/*
 * Displays an agreement page, loaded from a fixed web address, in a WebView, with a back button
 * that closes the screen.
 */
package cn.com.solrinix.user.him;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.com.solrinix.user.util.ExitManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.xieyi)
public class XieYiActivity extends Activity{

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.web)
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        ViewUtils.inject(this);
        // Must follow ViewUtils.inject, since web stays null until the injection fills it.
        web.loadUrl("http://www.agreement-site.example/public/admin/xieyi.html");
    }

    @OnClick(R.id.back)
    public void back(View v){
        finish();
    }
}

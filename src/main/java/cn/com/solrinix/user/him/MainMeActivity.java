/*
 * Profile screen that is embedded as the "me" tab. It fills the phone and address rows from
 * `UserInfo.info` and sends each row's click to its action: logout, share, feedback, edit info,
 * phone call or about. Logout clears the user from memory and from stored preferences, opens the
 * login screen, then asks `ExitManager` to close the other activities.
 */
package cn.com.solrinix.user.him;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.SharedPreferencesUtils;
import cn.com.solrinix.user.util.StringUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.me_center)
public class MainMeActivity extends BaseActivity {
	@ViewInject(R.id.info)
	private TextView info;
	@ViewInject(R.id.loginout)
	private TextView loginout;
	@ViewInject(R.id.about)
	private TextView about;
	@ViewInject(R.id.swhz)
	private TextView swhz;
	@ViewInject(R.id.update_add)
	private TextView updateAdd;
	@ViewInject(R.id.yjfk)
	private TextView yjfk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// Both rows check for null and blank first, so a missing value leaves the layout's default
		// text in place.
		if(UserInfo.info!=null&&StringUtil.isNotBlank(UserInfo.info.getString("user_phone"))){
			loginout.setText(UserInfo.info.getString("user_phone"));
		}
		if(UserInfo.info!=null&&StringUtil.isNotBlank(UserInfo.info.getString("user_address"))){
			updateAdd.setText(UserInfo.info.getString("user_address"));
		}
	}
	@OnClick(R.id.loginout)
	public void loginout(View v){
		Common.showQuestionDialog(this, "确认要退出当前帐号么？", new Common.OnClickYesListener() {
			
			@Override
			public void onClickYes() {
				// Nulling `info` makes the next `MainActivity.onCreate` send the user to login.
				// The stored "user" entry is overwritten with an empty string as well.
				UserInfo.info=null;
				SharedPreferencesUtils.setParam(getApplicationContext(), "user", "");
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				// The login screen is started before `exitOther`, which is given
				// `LoginActivity.class` as its argument.
				ExitManager.getInstance().exitOther(LoginActivity.class);
			}
		});
		
	}
	@OnClick(R.id.info)
	public void info(View v){
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.app-site.example/public/admin/index.html");
		// text是分享文本
		oks.setText("掌悦生活，简单生活！");
		oks.setUrl("http://www.app-site.example/public/admin/index.html");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app-site.example/public/admin/index.html");
		// 启动分享GUI
		oks.show(this);
	}
	@OnClick(R.id.yjfk)
	public void yjfk(View v){
		startActivity(FeedbackActivity.class);
	}
	@OnClick(R.id.update_add)
	public void updatePwd(View v){
		startActivity(UpdateInfoActivity.class);
	}
	@OnClick(R.id.swhz)
	public void swhz(View v){
		 // `ACTION_CALL` places the call directly instead of opening the dialer, so the app needs
		 // the CALL_PHONE permission.
		 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Common.phone));     
		    //開始執行intent
		 startActivity(intent);
	}
	@OnClick(R.id.about)
	public void about(View v){
		startActivity(AboutActivity.class);
	}
	/**
	 * Wraps a class in an explicit Intent and launches it normally. Unlike `MainActivity`'s method
	 * of the same shape, it does not embed the screen.
	 */
	public void startActivity(@SuppressWarnings("rawtypes") Class c){
		
		Intent intent = new Intent(getApplicationContext(), c);
		startActivity(intent);
	}
	
}

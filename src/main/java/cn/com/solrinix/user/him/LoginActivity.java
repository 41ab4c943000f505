/*
 * Signs a user in with a phone number and a texted code. The code button checks the number and the
 * agreement box, then posts the number to the login endpoint. On errorCode 0 it starts a 60-second
 * countdown on the button and stores the current time under the key phone + returned info. The
 * login button looks up phone + typed code in the same preferences and rejects the code locally if
 * no entry exists. Otherwise it posts the number and a device id, saves the returned user info
 * under "user" and opens MainActivity. Back asks for confirmation and then ends the whole app.
 */
package cn.com.solrinix.user.him;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.SharedPreferencesUtils;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

/**
 * 登录页面
 * 
 */
@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.phone)
	private EditText phone;

	@ViewInject(R.id.check_code)
	private Button checkCode;

	@ViewInject(R.id.code)
	private EditText code;

	@ViewInject(R.id.login)
	private Button submit;
	
	@ViewInject(R.id.check)
	private CheckBox check;
	
	private String phoneStr;

	private String pwdStr;
	/**
	 * Agreement state. It starts true to match a checked box, and each tap on the box flips it and
	 * swaps the box's drawable.
	 */
	boolean isCheck = true;

	/**
	 * Countdown shared by getCode and submit. It starts on a successful code request and is
	 * cancelled on a rejected one or on login.
	 */
	private MyCount dc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ExitManager.getInstance().addActivity(this);
		// 60000 ms in total with a tick every 1000 ms gives about 60 ticks before the button is
		// enabled again.
		dc = new MyCount(60000, 1000);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.check)
	public void change(View v) {
		// The drawable is set by hand to mirror isCheck; the box's own checked state is never
		// read.
		if(isCheck){
			check.setButtonDrawable(R.drawable.radio);
			isCheck = false;
		}
		else{
			check.setButtonDrawable(R.drawable.radio_on);
			isCheck = true;
		}
	}
	
	@OnClick(R.id.xieyi)
	public void xieyi(View v) {
		startActivity(new Intent(this,XieYiActivity.class));
	}

	public boolean checkPhone() {
		// The number is not trimmed, so any surrounding spaces are sent as typed.
		phoneStr = phone.getText().toString();
		if (StringUtil.isBlank(phoneStr)) {
			Common.showHintDialog(getApplicationContext(), "请输入手机号！");
			return false;
		}
		if (!isCheck) {
			Common.showHintDialog(getApplicationContext(), "您需要同意《掌悦生活用户协议》！");
			return false;
		}
		
		return true;
	}

	@OnClick(R.id.check_code)
	public void onclickCode(View v) {
		getCode();
	}

	public void getCode() {
		if (checkPhone()) {
			// Copies the number now, because another tap can overwrite phoneStr before the reply
			// arrives, and the stored key must match the number the code was sent to.
			final String sentTo = phoneStr;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userphone", phoneStr);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Urls.login, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							Common.showLoading(LoginActivity.this);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Common.cancelLoading();
							if (StringUtil.isNotBlank(responseInfo.result)) {
								try {
									JSONObject json = JSONObject
											.parseObject(responseInfo.result);
									if (json != null) {
										int code = json.getIntValue("errorCode");
										Common.showHintDialog(
												getApplicationContext(),
												json.getString("errorMsg"));
										if (code == 0) {
											dc.start();
											// Example: number 13800000000 with info value 5678
											// stores the key "138000000005678" holding the current
											// epoch milliseconds. checkLogin later rebuilds the
											// same key from the typed fields.
											String info = json.getString("info");
											SharedPreferencesUtils
													.setParam(
															getApplicationContext(),
															sentTo + info,new Date().getTime());
										}else{
											dc.cancel();
										}
									}
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Common.cancelLoading();
							Common.showHintDialog(getApplicationContext(), msg);
						}
					});
		}
	}

	public boolean checkLogin() {
		if (checkPhone()) {
			pwdStr = code.getText().toString();
			if (StringUtil.isBlank(pwdStr)) {
				Common.showHintDialog(getApplicationContext(), "请输入验证码！");
				return false;
			}
			// Returns the default 0L when nothing was stored for this phone-and-code pair; the
			// cast assumes the stored value is a Long.
			Long time = (Long) SharedPreferencesUtils.getParam(
					getApplicationContext(), phoneStr + pwdStr, 0L);
			// Only the missing-entry default triggers a rejection; any stored time lets the login
			// request go ahead.
			if(time == 0){
				Common.showHintDialog(getApplicationContext(), "验证码不正确！");
				
				return false;
			}
			
		} else {
			return false;
		}
		return true;
	}

	@OnClick(R.id.login)
	public void submit(View v) {
		if (checkLogin()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userphone", phoneStr);
			// Common.getId supplies a device identifier, which is sent as usersign.
			params.addBodyParameter("usersign", Common.getId(this));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Urls.getInfo, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							Common.showLoading(LoginActivity.this);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Common.cancelLoading();
							if (StringUtil.isNotBlank(responseInfo.result)) {
								LG.d(LoginActivity.class, responseInfo.result);
								try {
									JSONObject json = JSONObject
											.parseObject(responseInfo.result);
									if (json != null) {
										int code = json.getIntValue("errorCode");
										Common.showHintDialog(
												getApplicationContext(),
												json.getString("errorMsg"));
										if (code == 0) {
											// The whole info object becomes the session that other
											// screens read, such as FeedbackActivity's user
											// fields, and it is also persisted as JSON text under
											// "user".
											UserInfo.info = json.getJSONObject("info");
											SharedPreferencesUtils
													.setParam(
															getApplicationContext(),
															"user",
															UserInfo.info.toJSONString());
											startActivity(new Intent(
													getApplicationContext(),
													MainActivity.class));
											// Stops the countdown so that its onTick does not
											// touch the button after this screen finishes.
											dc.cancel();
											finish();
										}
									}
								} catch (Exception e) {
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Common.cancelLoading();
							Common.showHintDialog(getApplicationContext(), msg);
						}
					});
		}
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button offers to resend and accepts taps again.
			checkCode.setText("重新发送");
			checkCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 59500 ms becomes "59s", and keeps the button
			// unclickable on every tick.
			checkCode.setText(millisUntilFinished / 1000 + "s");
			checkCode.setClickable(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the first down event of a back press opens the dialog; repeats from holding the key
		// are passed on.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					LoginActivity.this);
			alertDialog.setTitle("友情提示");
			alertDialog.setMessage("您确定退出吗？");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Finishes every registered activity, then this one, then ends the
							// process.
							ExitManager.getInstance().exit();
							finish();
							System.exit(0);
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			alertDialog.show();
			// Returning true consumes the back press, so the screen stays open until the user
			// confirms.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}

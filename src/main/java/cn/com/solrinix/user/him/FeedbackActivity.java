/*
 * Collects a free-text feedback message and posts it to the feedback endpoint with the signed-in
 * user's id, name and phone. Views are bound by xUtils injection in onCreate. The submit click
 * runs check to trim and validate the text into the feed field, and only then builds the POST. The
 * server's errorMsg is always shown as a hint, and the screen closes only when errorCode is 0, so
 * a rejected submission keeps the typed text for another try.
 */
package cn.com.solrinix.user.him;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;
import cn.jpush.android.api.JPushInterface;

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

/**
 * 意见反馈
 * 
 */
@ContentView(R.layout.feedback)
public class FeedbackActivity extends BaseActivity {

	@ViewInject(R.id.content)
	private EditText content;

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.submit)
	private Button submit;

	/**
	 * Holds the trimmed message that check captures and submit reads afterwards; it is only
	 * current right after check returns true.
	 */
	private String feed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with ExitManager so that a global exit also finishes this screen.
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
	}

	public boolean check() {
		// Because the text is trimmed, input made only of spaces counts as blank and is refused.
		feed = content.getText().toString().trim();
		if (StringUtil.isBlank(feed)) {
			Common.showHintDialog(FeedbackActivity.this, "请输入反馈信息，感谢您的不断支持！");
			return false;
		}
		return true;
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		if (check()) {
			RequestParams params = new RequestParams();
			// Reads from UserInfo.info, which must already hold the logged-in user's JSON by the
			// time feedback can be sent.
			params.addBodyParameter("uid", UserInfo.info.getString("user_id"));
			params.addBodyParameter("username",UserInfo.info.getString("user_name"));
			params.addBodyParameter("userphone",UserInfo.info.getString("user_phone"));
			params.addBodyParameter("fb_message", feed);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Urls.feed, params,
					new RequestCallBack<String>() {
				@Override
				public void onStart() {
					Common.showLoading(FeedbackActivity.this);
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}

				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					Common.cancelLoading();
					// If the body is blank or fails to parse, nothing more happens: the loading
					// indicator is already gone and the screen stays open.
					if (StringUtil.isNotBlank(responseInfo.result)) {
						LG.d(LoginActivity.class, responseInfo.result);
						try {
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							if (json != null) {
								int code = json.getIntValue("errorCode");
								Common.showHintDialog(
										getApplicationContext(),
										json.getString("errorMsg"));
								// Any nonzero errorCode leaves the screen open after its message
								// has been shown.
								if (code == 0) {
									finish();
								}
							}
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onFailure(
						HttpException error, String msg) {
					Common.cancelLoading();
					Common.showHintDialog(getApplicationContext(), msg);
				}
			});
		}
	}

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
}

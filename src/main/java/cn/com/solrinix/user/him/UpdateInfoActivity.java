/*
 * Edits the user's name, address and sex and posts them to Urls.update. init fills the form from
 * UserInfo.info, using ExitManager's address when the stored one is blank; text watchers and sex
 * taps then set isUpdate. On submit, check validates the form: a valid but unchanged form just
 * closes, and a changed one asks for confirmation before submit sends it. On success the returned
 * record replaces UserInfo.info, is saved under "user" in shared preferences, and MainActivity
 * opens.
 */
package cn.com.solrinix.user.him;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

@ContentView(R.layout.me_info)
public class UpdateInfoActivity extends Activity {
	@ViewInject(R.id.back) private ImageView back;
	@ViewInject(R.id.yy_name) private EditText name;
	@ViewInject(R.id.man) private RadioButton man;
	@ViewInject(R.id.women) private RadioButton women;
	@ViewInject(R.id.sex) private RadioGroup sex;
	@ViewInject(R.id.address) private EditText address;
	@ViewInject(R.id.submit) private Button submit;
	
	/**
	 * 0 matches the women button and 1 the man button, as set by setWomen, setMen and init.
	 */
	int sexValue = 0;
	String nameValue,addressValue;
	/**
	 * Set only by user edits and sex taps, and read by check to decide whether anything needs
	 * sending.
	 */
	boolean isUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();
	}
	public void init() {
		if(UserInfo.info != null){
			if(StringUtil.isNotBlank(UserInfo.info.getString("user_name")))
				name.setText(UserInfo.info.getString("user_name"));
			if(StringUtil.isNotBlank(UserInfo.info.getString("user_address")))
				address.setText(UserInfo.info.getString("user_address"));
			else address.setText(ExitManager.getInstance().address);
			// getIntValue yields 0 for a missing user_sex, so such a record shows women selected.
			sexValue = UserInfo.info.getIntValue("user_sex");
			if(sexValue==0){
				man.setButtonDrawable(R.drawable.check_non);
				women.setButtonDrawable(R.drawable.check_on);
			}else{
				women.setButtonDrawable(R.drawable.check_non);
				man.setButtonDrawable(R.drawable.check_on);
			}
			// The watchers are added after the fields are filled, so the prefill's setText calls
			// do not mark the form as changed.
			name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					isUpdate = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			address.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					isUpdate = true;
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}
	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so they are first set to its
	 * minimum size; the drawable is placed on the left.
	 */
	public void setDrawable(TextView v,int resouse){
		Drawable nav_up= getResources().getDrawable(resouse);   
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());   
		v.setCompoundDrawables(nav_up, null, null, null);
	}
	@OnClick(R.id.women)
	public void setWomen(View v){
		man.setButtonDrawable(R.drawable.check_non);
		women.setButtonDrawable(R.drawable.check_on);
		sexValue = 0;	isUpdate = true;
	}
	@OnClick(R.id.man)
	public void setMen(View v){
		women.setButtonDrawable(R.drawable.check_non);
		man.setButtonDrawable(R.drawable.check_on);
		sexValue = 1;	isUpdate = true;
	}
	@OnClick(R.id.back)
	public void back(View v){finish();}
	
	public boolean check() {
		nameValue = name.getText().toString();
		// The address is trimmed before it is checked and sent, but the name is kept exactly as
		// typed.
		addressValue = address.getText().toString().trim();
		
		if(StringUtil.isBlank(nameValue)) Common.showHintDialog(this, "请输入收货人的姓名!");
		else if(StringUtil.isBlank(addressValue)) Common.showHintDialog(this, "请输入详细的收货地址!");
		else{
			// A valid, unchanged form closes the screen and returns false, so onsubmit shows no
			// confirmation and no request is made.
			if(!isUpdate) {
				finish();
			}
			return isUpdate;
		}
		return false;
	}
	public void submit() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("name", nameValue);
		params.addBodyParameter("address", addressValue);
		params.addBodyParameter("sex", sexValue+"");
		// The user id is read from UserInfo.info when the request is built.
		params.addBodyParameter("uid", UserInfo.info.getString("user_id")+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Urls.update,params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
				Common.showLoading(UpdateInfoActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				if(StringUtil.isNotBlank(responseInfo.result)){
					LG.d(LoginActivity.class, responseInfo.result);
					try {
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						if(json == null) return;
						int code = json.getIntValue("errorCode");
						// The hint shows a fixed success text for code 0 and the server's errorMsg
						// otherwise.
						Common.showHintDialog(getApplicationContext(), code==0 ? "修改成功" : json.getString("errorMsg"));
						if(code==0){
							// The server's returned record becomes the in-memory user and is
							// stored as a JSON string under "user".
							UserInfo.info = json.getJSONObject("info");
							SharedPreferencesUtils.setParam(getApplicationContext(), "user", UserInfo.info.toJSONString());
							startActivity(new Intent(getApplicationContext(), MainActivity.class));
							finish();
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
	
	@OnClick(R.id.submit)
	public void onsubmit(View v){
		// Confirmation appears only when check returns true, meaning the form is valid and
		// changed.
		if(check()) Common.showQuestionDialog(this, "请确认您提交的收获地址真实有效!", new Common.OnClickYesListener() {
			@Override
			public void onClickYes() {
				submit();
			}
		});
	}
}

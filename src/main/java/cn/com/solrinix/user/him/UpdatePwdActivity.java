/*
 * Validates a password-change form holding the old password, a new password and its repeat. check
 * applies its rules in order: each field must be non-blank, the two new entries must match, and
 * the new password must differ from the old one. The first rule that fails shows its hint and
 * returns false. submit shows the success hint only when check passes.
 */
package cn.com.solrinix.user.him;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.StringUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.update_pwd)
public class UpdatePwdActivity extends BaseActivity {
	@ViewInject(R.id.pwd) private EditText pwd;
	@ViewInject(R.id.new_pwd) private EditText pwdN;
	@ViewInject(R.id.new1_pwd) private EditText pwdN1;
	@ViewInject(R.id.submit) private Button submit;
	@ViewInject(R.id.back) private ImageView back;
	
	private String old,new1,new2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	public boolean check() {
		// Values are compared exactly as typed, without trimming, so a trailing space makes two
		// entries differ.
		old = pwd.getText().toString();new1 = pwdN.getText().toString();new2 = pwdN1.getText().toString();
		if(StringUtil.isBlank(old)) Common.showHintDialog(this, "请输入原始密码！");
		else if(StringUtil.isBlank(new1)) Common.showHintDialog(this, "请输入新密码！");
		else if(StringUtil.isBlank(new2)) Common.showHintDialog(this, "请再次输入新密码！");
		else if(!new1.equals(new2)) Common.showHintDialog(this, "两次输入的新密码不一致，请重新输入！");
		else if(new1.equals(old)) Common.showHintDialog(this, "新密码与原始密码一致，请重新输入！");
		else return true;
		return false;
	}
	@OnClick(R.id.submit)
	public void submit(View v){
		if(check()){
			Common.showHintDialog(this, "密码修改成功！");
		}
	}
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
}

/*
 * Checks the profile form for a receiver's name, sex and address. savesTheProfileAndOpensTheTabs
 * submits once while the logged-in user is missing from the server data and again once the record
 * is back, then checks the server record, UserInfo.info and the copy under the "user" preference.
 * checksNameAndAddressAndShowsTheSex covers the blank-field checks, the sex radio drawables and a
 * submit with nothing changed.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.SharedPreferencesUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateInfoActivityTest extends ScreenTestBase {

	@Test
	public void savesTheProfileAndOpensTheTabs() throws Exception {
		logIn(2);
		UpdateInfoActivity info = show(UpdateInfoActivity.class, null);
		((EditText) info.findViewById(R.id.yy_name)).setText("李四");
		info.findViewById(R.id.man).performClick();
		((EditText) info.findViewById(R.id.address)).setText("解放路2号");
		// With the record gone, the first submit still asks for confirmation and then gets the
		// user-not-found toast; the screen must stay open for a retry. The record goes back at the
		// same index 1.
		JSONObject user = (JSONObject) server.data.getJSONArray("users").remove(1);
		info.findViewById(R.id.submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		server.data.getJSONArray("users").add(1, user);
		info.findViewById(R.id.submit).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认您提交的收获地址真实有效!", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(info::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(info).getComponent().getClassName());
		JSONObject saved = server.data.getJSONArray("users").getJSONObject(1);
		assertEquals("李四", saved.getString("user_name"));
		// The man button is stored as user_sex 1.
		assertEquals(1, saved.getIntValue("user_sex"));
		assertEquals("解放路2号", UserInfo.info.getString("user_address"));
		// The preference holds the whole UserInfo.info JSON text, the form WelcomActivityTest also
		// writes under "user".
		assertEquals(UserInfo.info.toJSONString(), SharedPreferencesUtils.getParam(info, "user", ""));
	}

	@Test
	public void checksNameAndAddressAndShowsTheSex() {
		logIn(1);
		UpdateInfoActivity info = show(UpdateInfoActivity.class, null);
		RadioButton man = info.findViewById(R.id.man);
		RadioButton women = info.findViewById(R.id.women);
		// User 1 opens with man chosen: check_on on the chosen button and check_non on the other,
		// swapping on each click.
		assertEquals(R.drawable.check_on, shadowOf(man.getButtonDrawable()).getCreatedFromResId());
		women.performClick();
		assertEquals(R.drawable.check_non, shadowOf(man.getButtonDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.check_on, shadowOf(women.getButtonDrawable()).getCreatedFromResId());
		EditText name = info.findViewById(R.id.yy_name);
		// A name of only spaces counts as blank, as does the two-space address; neither opens the
		// confirm dialog, so both checks run before it.
		name.setText(" ");
		info.findViewById(R.id.submit).performClick();
		assertEquals("请输入收货人的姓名!", ShadowToast.getTextOfLatestToast());
		name.setText("张三");
		((EditText) info.findViewById(R.id.address)).setText("  ");
		info.findViewById(R.id.submit).performClick();
		assertEquals("请输入详细的收货地址!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A fresh form left as loaded finishes on submit at once, with no confirm dialog.
		UpdateInfoActivity unchanged = show(UpdateInfoActivity.class, null);
		unchanged.findViewById(R.id.submit).performClick();
		assertTrue(unchanged.isFinishing());
	}
}

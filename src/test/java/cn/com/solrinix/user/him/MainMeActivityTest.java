/*
 * Covers the "me" tab, reached by opening the main screen as user 1, clicking its me tab and
 * taking the embedded activity. click() reads the started intent from the main activity rather
 * than the tab, because that is where the embedded screen's starts are recorded. Logging out must
 * clear the user from memory and preferences and finish both the tab and its parent.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMeActivityTest extends ScreenTestBase {
	private MainActivity main;
	private Activity me;

	@Before
	public void open() {
		logIn(1);
		main = show(MainActivity.class, null);
		main.findViewById(R.id.me).performClick();
		// The current activity is read after the click, so it is the me screen and not the index
		// tab shown first.
		me = main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void showsTheUserAndOpensItsRows() {
		// The loginout row shows user 1's phone from the test data.
		assertEquals("13900000001", ((TextView) me.findViewById(R.id.loginout)).getText().toString());
		assertEquals("中山路1号", ((TextView) me.findViewById(R.id.update_add)).getText().toString());
		assertEquals(FeedbackActivity.class.getName(), click(R.id.yjfk).getComponent().getClassName());
		assertEquals(UpdateInfoActivity.class.getName(), click(R.id.update_add).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(R.id.about).getComponent().getClassName());
		// Sharing goes through a chooser, and the text intent itself sits in its EXTRA_INTENT.
		Intent share = click(R.id.info);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("分享", share.getStringExtra(Intent.EXTRA_TITLE));
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("掌悦生活，简单生活！"));
		Intent call = click(R.id.swhz);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Common.phone, call.getDataString());
	}

	@Test
	public void logOutClearsTheUserAndGoesToLogin() {
		me.findViewById(R.id.loginout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出当前帐号么？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UserInfo.info);
		// The default "?" would come back if the key were removed, so getting "" shows that log
		// out writes an empty value instead of deleting the key.
		assertEquals("", SharedPreferencesUtils.getParam(me, "user", "?"));
		assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
		assertTrue(me.isFinishing());
		assertTrue(main.isFinishing());
	}

	private Intent click(int row) {
		me.findViewById(row).performClick();
		return nextScreen(main);
	}
}

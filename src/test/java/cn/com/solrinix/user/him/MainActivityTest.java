/*
 * Checks the main screen's tab bar. Each tab click swaps the embedded screen held by the
 * LocalActivityManager and sets the static MainActivity.tag. It also turns that tab's top icon and
 * text colour on and every other tab's off. The arrays TABS, LABELS, ON, OFF and SCREENS are all
 * indexed by the same tab number, 0 to 2. A second test checks that back asks before leaving.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ScreenTestBase {
	/**
	 * All five arrays must keep the same tab order, because assertTab reads every one of them with
	 * a single index.
	 */
	private static final int[] TABS = {R.id.index, R.id.order, R.id.me}, LABELS = {R.id.img_index, R.id.img_order, R.id.img_me},
			ON = {R.drawable.index_on, R.drawable.order_on, R.drawable.me_on}, OFF = {R.drawable.index, R.drawable.order, R.drawable.me};
	private static final Class<?>[] SCREENS = {IndexActivity.class, MyOrderActivity.class, MainMeActivity.class};

	private static void assertTab(MainActivity main, int k) {
		assertEquals(SCREENS[k], main.getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(k, MainActivity.tag);
		for (int i = 0; i < 3; i++) {
			TextView t = main.findViewById(LABELS[i]);
			// Index 1 of getCompoundDrawables is the top drawable, where the tab icon sits.
			assertEquals(i == k ? ON[i] : OFF[i], shadowOf(t.getCompoundDrawables()[1]).getCreatedFromResId());
			assertEquals(main.getColor(i == k ? R.color.bar_bg : R.color.font_default), t.getCurrentTextColor());
		}
	}

	@Test
	public void tabsSwitchIconColourAndEmbeddedScreen() {
		logIn(1);
		MainActivity main = show(MainActivity.class, null);
		assertTab(main, 0);
		// The sequence ends on tab 2, so the next line can show that a new MainActivity reopens on
		// the last tab chosen through the static tag.
		for (int k : new int[] {1, 2, 0, 2}) {
			main.findViewById(TABS[k]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTab(main, k);
		}
		assertTab(show(MainActivity.class, null), 2);
		// With no logged-in user, a new main screen must send the user to login.
		UserInfo.info = null;
		assertEquals(LoginActivity.class.getName(), nextScreen(show(MainActivity.class, null)).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeExit() {
		logIn(1);
		MainActivity main = show(MainActivity.class, null);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("您确定退出吗？", shadowOf(d).getMessage().toString());
		assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
	}
}

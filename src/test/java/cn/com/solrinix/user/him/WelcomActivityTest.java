/*
 * Checks where the splash screen goes after three seconds. On the first run it opens the guide and
 * sets the "isshow" preference. After that it goes to login with no saved user, to the profile
 * form for a saved user without an address, and to the main tabs once an address is saved. A
 * splash left with back before the time is up starts nothing.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.solrinix.user.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class WelcomActivityTest extends ScreenTestBase {

	@Test
	public void routesAfterThreeSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(ViewPageActivity.class.getName(), route());
		assertTrue((Boolean) SharedPreferencesUtils.getParam(app, "isshow", false));
		assertEquals(LoginActivity.class.getName(), route());
		SharedPreferencesUtils.setParam(app, "user", "{\"user_id\":1,\"user_phone\":\"13900000000\"}");
		assertEquals(UpdateInfoActivity.class.getName(), route());
		SharedPreferencesUtils.setParam(app, "user", "{\"user_id\":1,\"user_address\":\"中山路1号\"}");
		assertEquals(MainActivity.class.getName(), route());
		ActivityController<WelcomActivity> left = Robolectric.buildActivity(WelcomActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextScreen(left.get()));
	}

	private String route() {
		WelcomActivity splash = show(WelcomActivity.class, null);
		// 2900 ms and then 100 ms pin the switch to three seconds: nothing before, the next screen
		// right at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextScreen(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = nextScreen(splash);
		return next.getComponent().getClassName();
	}
}

/*
 * Base of the screen tests. Before each test it starts a ShopServer on a JSON data file and points
 * the app's HTTP traffic at it through the http proxy system properties. It also resets the app's
 * static state, so no test sees another test's user, cart, place, tab or order state. Server
 * replies come back on other threads, so tests poll with waitFor, which keeps idling the main
 * looper. failing() moves the proxy to a server that answers only 500 for the length of one
 * action.
 */
package cn.com.solrinix.user.him;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.SharedPreferencesUtils;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Each test gets a fresh shop server on the test data, the app pointed at it, and the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(new File("src/test/resources/shop.json"));
		// The proxy properties route the app's plain HTTP requests to the local server whatever
		// host they name. They are JVM-wide, so they are set again for each test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// These statics outlive a test within one JVM and screens read them on start, so each is
		// put back to its starting value.
		UserInfo.info = null;
		UserInfo.shop = null;
		UserInfo.poi = null;
		ExitManager.getInstance().carMap.clear();
		ExitManager.getInstance().address = "";
		ExitManager.getInstance().location = null;
		MainActivity.tag = 0;
		MyOrderActivity.state = 1;
		MyOrderOnlyActivity.state = 1;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the action while every request is answered with 500, and waits until the screen shows that failure. */
	protected void failing(Runnable action) throws Exception {
		// Port 0 lets the system pick a free port, and the handler answers every path with status
		// 500 and no body.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		broken.start();
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
		try {
			action.run();
			// The wait ends once the latest toast starts with 500; String.valueOf turns a missing
			// toast into "null", so the check never throws.
			waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("500"));
		} finally {
			// The real port is restored even if the wait times out, so later requests in the test
			// reach the shop server again.
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			broken.stop(0);
		}
	}

	/** Runs the main looper until the condition holds (server answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms allow about five seconds before "timed out". The looper is idled
		// before each check so that replies posted to it are delivered.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Saves the server's user of that id as the logged-in user, as LoginActivity does. */
	protected JSONObject logIn(int userId) {
		for (Object o : server.data.getJSONArray("users")) {
			JSONObject user = (JSONObject) o;
			if (user.getIntValue("user_id") == userId) {
				// The user is copied through JSON, so changes to UserInfo.info leave the server's
				// data alone; an unknown id leaves UserInfo.info as it was.
				UserInfo.info = JSONObject.parseObject(user.toJSONString());
				SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user", user.toJSONString());
			}
		}
		return UserInfo.info;
	}

	protected static <T extends Activity> T show(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so the screen is ready for
		// clicks when it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Intent nextScreen(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

package cn.com.solrinix.user.him;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The app's start (README): runs the app in its host, Robolectric, against the shop server
 * stand-in with the sample data, and prints each screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start(new File("stubs/shopserver/sample.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			while (intent != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				// the splash routes after 3 s; other screens get time for the server's answers
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				System.out.println("== " + screen.getSimpleName());
				print(activity.getWindow().getDecorView());
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		} else if (v.getContentDescription() != null) {
			System.out.println("   [" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

package cn.com.solrinix.user.him;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.solrinix.user.util.ExitManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class IndexActivityTest extends ScreenTestBase {

	/** Feeds the Baidu stand-ins: places 地点0.. in the geocoder (the first is the fix's address) and a GPS fix. */
	static void fix(int places, double lng) throws Exception {
		List<Address> l = new ArrayList<>();
		for (int i = 0; i < places; i++) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "河北省石家庄市长安区中山路" + i + "号");
			a.setFeatureName("地点" + i);
			a.setLatitude(38.04);
			a.setLongitude(114.52);
			l.add(a);
		}
		shadowOf(SDKInitializer.geocoder).setFromLocation(l);
		Location f = new Location(LocationManager.GPS_PROVIDER);
		f.setLatitude(38.04);
		f.setLongitude(lng);
		f.setTime(System.currentTimeMillis());
		f.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(f);
		waitFor(() -> !ExitManager.getInstance().address.isEmpty());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drag from the first y to the last through the others, then a second of looper time. */
	static void drag(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		idle(1000);
	}

	static String hhmm(int hours) {
		return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	private Activity home() {
		logIn(1);
		return show(MainActivity.class, null).getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void waitsForFixThenListsShopsOfThatPointWithBadges() throws Exception {
		JSONObject third = server.data.getJSONArray("shops").getJSONObject(2);
		third.put("shop_begintime", hhmm(1));
		third.put("shop_endtime", hhmm(2));
		Activity index = home();
		ListView list = index.findViewById(R.id.list);
		TextView title = index.findViewById(R.id.gps_adress);
		idle(3000);
		assertNull(list.getAdapter());
		fix(1, 114.52);
		idle(1000);
		waitFor(() -> list.getAdapter() != null);
		idle(100);
		assertEquals("长安区中山路0号", title.getText().toString());
		int[] badges = {R.drawable.dy, R.drawable.dy, R.drawable.yy};
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals("三号店二号店一号店".substring(3 * i, 3 * i + 3), ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(badges[i], shadowOf(row.findViewById(R.id.state).getBackground()).getCreatedFromResId());
		}
		list.getChildAt(1).performClick();
		Intent next = nextScreen(index);
		assertEquals(ShopIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, JSONObject.parseObject(next.getStringExtra("info")).getIntValue("shop_id"));
	}

	@Test
	public void pullUpAppendsPageTwoThenHintsLastPageAndPullDownReloads() throws Exception {
		for (int i = 0; i < 9; i++) {
			server.data.getJSONArray("shops").add(JSONObject.parseObject("{\"shop_id\":" + (10 + i) + ",\"shop_sname\":\"店" + i + "\",\"shop_lsye\":1,\"shop_lng\":" + (114.6 + i / 100.0) + ",\"shop_lat\":38.04}"));
		}
		fix(1, 114.5);
		logIn(1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity index = main.get().getLocalActivityManager().getCurrentActivity();
		ListView list = index.findViewById(R.id.list);
		idle(1000);
		waitFor(() -> list.getAdapter() != null);
		idle(100);
		assertEquals(10, list.getAdapter().getCount());
		View ly = index.findViewById(R.id.refresh_view);
		ScrollView sv = (ScrollView) list.getParent().getParent();
		failing(() -> {
			sv.scrollTo(0, 100000);
			drag(ly, 400, 350, 200);
		});
		idle(600);
		sv.scrollTo(0, 100000);
		drag(ly, 400, 350, 200);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("店8", ((JSONObject) list.getAdapter().getItem(11)).getString("shop_sname"));
		idle(600);
		sv.scrollTo(0, 100000);
		drag(ly, 400, 350, 200);
		assertEquals("当前为最后一页！", ShadowToast.getTextOfLatestToast());
		idle(600);
		sv.scrollTo(0, 0);
		drag(ly, 100, 150, 300);
		waitFor(() -> list.getAdapter().getCount() == 10);
		idle(600);
		sv.scrollTo(0, 100000);
		drag(ly, 400, 350, 200);
		waitFor(() -> list.getAdapter().getCount() == 12);
		ListAdapter before = list.getAdapter();
		main.pause().resume();
		idle(1000);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(10, list.getAdapter().getCount());
	}
}

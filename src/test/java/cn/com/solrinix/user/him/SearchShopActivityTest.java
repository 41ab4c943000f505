/*
 * Tests the place search that chooses where shops are looked up. search() types a key, presses
 * search and returns the result list, using IndexActivityTest's fix, idle and drag helpers and the
 * shadowed geocoder on SDKInitializer. A picked place is stored in UserInfo.poi, and the index tab
 * reloads its place text and shop list from it when it resumes. The tests also cover a pull that
 * finds nothing, paging by pull-up, the enter key, and going back to the current position.
 */
package cn.com.solrinix.user.him;

import static cn.com.solrinix.user.him.IndexActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchShopActivityTest extends ScreenTestBase {

	private static ListView search(SearchShopActivity s, String key) {
		((EditText) s.findViewById(R.id.address)).setText(key);
		s.findViewById(R.id.search).performClick();
		idle(100);
		return s.findViewById(R.id.list);
	}

	@Test
	public void pickedPlaceBecomesTheHomesPlace() throws Exception {
		logIn(1);
		fix(3, 114.5);
		// The controller is kept so that the main screen can be paused and resumed after the pick.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity index = main.get().getLocalActivityManager().getCurrentActivity();
		index.findViewById(R.id.search).performClick();
		SearchShopActivity s = show(SearchShopActivity.class, nextScreen(index));
		assertEquals("长安区中山路0号", ((TextView) s.findViewById(R.id.gps_adress)).getText().toString());
		ListView list = search(s, "中山");
		// Three places plus the header and footer, and child 2, which follows the header and one
		// place, stores 地点1.
		assertEquals(3 + 2, list.getCount());
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("地点1", UserInfo.poi.name);
		assertTrue(s.isFinishing());
		// Pausing and resuming the main screen makes the index tab read the new UserInfo.poi and
		// fetch its shop list again.
		main.pause().resume();
		ListView shops = index.findViewById(R.id.list);
		idle(1000);
		waitFor(() -> shops.getAdapter() != null);
		assertEquals("地点1", ((TextView) index.findViewById(R.id.gps_adress)).getText().toString());
		assertEquals("三号店", ((JSONObject) shops.getAdapter().getItem(0)).getString("shop_sname"));
	}

	@Test
	public void noPlaceFoundStopsThePullAndEmptiesTheList() throws Exception {
		fix(3, 114.5);
		SearchShopActivity s = show(SearchShopActivity.class, null);
		ListView list = search(s, "中山");
		// From here the geocoder returns no addresses, so the next downward pull finds nothing.
		shadowOf(SDKInitializer.geocoder).setFromLocation(new ArrayList<>());
		drag(list, 100, 300, 500, 700);
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		// Only the header and footer remain, and the header's progress bar is hidden again, so the
		// pull was ended.
		assertEquals(2, list.getCount());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	@Test
	public void blankKeySendsNothingPullUpPagesAndCurrentPositionClearsPick() throws Exception {
		fix(12, 114.5);
		SearchShopActivity s = show(SearchShopActivity.class, null);
		// A blank key starts no search and shows no toast, so the list never gets an adapter.
		assertNull(search(s, " ").getAdapter());
		assertNull(ShadowToast.getTextOfLatestToast());
		EditText box = s.findViewById(R.id.address);
		box.setText("中山");
		// Enter in the box searches just as the button does.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle(100);
		ListView list = s.findViewById(R.id.list);
		// The first page holds 10 places. A pull up from near the last row loads the remaining 2,
		// and a further pull only toasts that this is the last page.
		assertEquals(10 + 2, list.getCount());
		list.setSelection(list.getCount() - 2);
		idle(100);
		drag(list, 400, 300, 200);
		assertEquals(12 + 2, list.getCount());
		list.setSelection(list.getCount() - 2);
		idle(100);
		drag(list, 400, 300, 200);
		assertEquals("当前为最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(12 + 2, list.getCount());
		// A blank key leaves the list in place, and after a downward pull, clicking with position
		// 12 stores 地点11 as the chosen place.
		search(s, " ");
		list.setSelection(0);
		idle(100);
		drag(list, 100, 300, 500, 700);
		list.performItemClick(list.getChildAt(1), 12, 12);
		assertEquals("地点11", UserInfo.poi.name);
		// A new search screen shows the chosen place; the current-position row clears UserInfo.poi
		// and closes the screen.
		s = show(SearchShopActivity.class, null);
		assertEquals("地点11", ((TextView) s.findViewById(R.id.gps_adress)).getText().toString());
		s.findViewById(R.id.now_lay).performClick();
		assertNull(UserInfo.poi);
		assertTrue(s.isFinishing());
	}
}

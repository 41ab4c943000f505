/*
 * Tests the orders tab: the logged-in user's orders, filtered by state tabs, paged by a footer and
 * refreshed by a downward pull. Each server reply installs a new adapter, so load() waits on
 * adapter identity rather than on contents. rows() turns the visible rows into one string of state
 * labels, with "+" where a confirm button shows. rows, load and confirm are static so that
 * MyOrderOnlyActivityTest can reuse them on its own list.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyOrderActivityTest extends ScreenTestBase {

	/** Each row's state label, "+" where its confirm button shows. */
	static String rows(ListView list) {
		String s = "";
		// Position 0 and the last position are the header and footer, so only order rows are read;
		// getChildAt assumes every row is laid out.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View r = list.getChildAt(i);
			s += ((TextView) r.findViewById(R.id.state)).getText()
					+ (r.findViewById(R.id.submit).getVisibility() == View.VISIBLE ? "+;" : ";");
		}
		return s;
	}

	/** Runs the action and waits for the list's next answer from the server. */
	static void load(ListView list, Runnable action) throws InterruptedException {
		Object old = list.getAdapter();
		action.run();
		// A reply is recognised by a new, non-null adapter object; a reply that reused the old
		// adapter would time out here.
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
	}

	/** Presses the first row's confirm button and answers yes. */
	static void confirm(ListView list) {
		// Child 1 is the first order row, right after the header.
		list.getChildAt(1).findViewById(R.id.submit).performClick();
		assertEquals("确认收货么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private ListView ordersTab() throws InterruptedException {
		logIn(1);
		MainActivity main = show(MainActivity.class, null);
		main.findViewById(R.id.order).performClick();
		ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mylist);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void tabsListTheirStatesAndConfirmReceipt() throws Exception {
		ListView list = ordersTab();
		// The tab's state buttons are found through the list's context, which is the embedded tab
		// activity.
		Activity tab = (Activity) list.getContext();
		assertEquals("未接单;", rows(list));
		load(list, () -> tab.findViewById(R.id.order_ing).performClick());
		assertEquals("配送中+;已接单;", rows(list));
		// Confirming the delivering order sets it to state 3 in the server data and leaves only
		// the accepted order on this tab.
		load(list, () -> confirm(list));
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.data.getJSONArray("orders").getJSONObject(2).getIntValue("order_state"));
		assertEquals("已接单;", rows(list));
		load(list, () -> tab.findViewById(R.id.order_complete).performClick());
		assertEquals("已完成;已完成;", rows(list));
		load(list, () -> tab.findViewById(R.id.order_cancle).performClick());
		assertEquals("已拒单;", rows(list));
	}

	@Test
	public void pagesUntilTheLastPage() throws Exception {
		// Twelve extra unaccepted orders for user 1 make two pages. The first page holds 10 rows
		// plus the header and footer, 12 in all.
		for (int i = 10; i < 22; i++)
			server.data.getJSONArray("orders").add(JSONObject.parseObject("{\"order_id\":" + i
					+ ",\"user_id\":1,\"order_state\":0,\"order_sendtime\":\"2026-11-01 10:00:00\"}"));
		ListView list = ordersTab();
		assertEquals(12, list.getAdapter().getCount());
		View footer = list.getAdapter().getView(11, null, list);
		// While requests fail the list must stay as it was, so the following successful click
		// still loads page two.
		failing(footer::performClick);
		load(list, footer::performClick);
		// 15 means page two added 3 rows: 13 unaccepted orders in all, 10 on the first page.
		assertEquals(15, list.getAdapter().getCount());
		footer.performClick();
		assertEquals("当前为最后一页！", ShadowToast.getTextOfLatestToast());
		// A touch that goes down at y 100 and moves to 400 is a downward pull, which reloads page
		// one and brings the count back to 12.
		load(list, () -> {
			long t = SystemClock.uptimeMillis();
			for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300},
					{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		});
		assertEquals(12, list.getAdapter().getCount());
	}
}

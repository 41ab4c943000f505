/*
 * Opens the standalone orders screen directly and reuses MyOrderActivityTest's helpers on its
 * list. It covers a pull while requests fail, a pull that succeeds, the delivering tab, confirming
 * receipt, and the back button finishing the screen.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class MyOrderOnlyActivityTest extends ScreenTestBase {

	@Test
	public void confirmsReceiptAndGoesBack() throws Exception {
		logIn(1);
		// no screen starts it
		MyOrderOnlyActivity screen = show(MyOrderOnlyActivity.class, null);
		ListView list = screen.findViewById(R.id.mylist);
		waitFor(() -> list.getAdapter() != null);
		// The pull is first made while every request fails, then repeated against the real server,
		// which must install a new adapter.
		failing(() -> IndexActivityTest.drag(list, 100, 300, 400));
		MyOrderActivityTest.load(list, () -> IndexActivityTest.drag(list, 100, 300, 400));
		MyOrderActivityTest.load(list, () -> screen.findViewById(R.id.order_ing).performClick());
		assertEquals("配送中+;已接单;", MyOrderActivityTest.rows(list));
		MyOrderActivityTest.load(list, () -> MyOrderActivityTest.confirm(list));
		// The confirmed order is the third in the server data and ends in state 3.
		assertEquals(3, server.data.getJSONArray("orders").getJSONObject(2).getIntValue("order_state"));
		assertEquals("已接单;", MyOrderActivityTest.rows(list));
		screen.findViewById(R.id.back).performClick();
		assertTrue(screen.isFinishing());
	}
}

/*
 * Drives the shop page against the test server's data. open starts ShopIndexActivity with a shop's
 * JSON as the "info" extra and returns once both the category list and the product list have
 * adapters. dialog taps a product row and returns the popup it opens. The tests use these to fill
 * the cart through that popup and the footer, to page and filter products by category, and to
 * check that a closed shop refuses orders. ExitManager's carMap is the shared cart that each test
 * reads back.
 */
package cn.com.solrinix.user.him;

import static cn.com.solrinix.user.him.IndexActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.util.ExitManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopIndexActivityTest extends ScreenTestBase {

	/**
	 * The first shop in the server data; closedShopRefusesAndEmptyCartHints edits clones of it, so
	 * this shared record stays as loaded.
	 */
	private JSONObject shop1() {
		return server.data.getJSONArray("shops").getJSONObject(0);
	}

	/** Opens the shop page with the extra a home row sends and waits for its categories and products. */
	static ShopIndexActivity open(JSONObject shop) throws Exception {
		ShopIndexActivity s = show(ShopIndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopIndexActivity.class).putExtra("info", shop.toJSONString()));
		ListView types = s.findViewById(R.id.type), list = s.findViewById(R.id.list);
		// Callers count and click rows, so both adapters must be set first; the idle after lets
		// the rows lay out, so getChildAt has views to return.
		waitFor(() -> types.getAdapter() != null && list.getAdapter() != null);
		idle(100);
		return s;
	}

	/** Taps a product row and returns its dialog's view. */
	static View dialog(ListView list, int row) {
		list.getChildAt(row).performClick();
		// The product dialog is a popup window, not an AlertDialog, so it is read from the
		// application's latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dialogAddsToCartFooterFollowsCartButtonAndBackClears() throws Exception {
		ShopIndexActivity s = open(shop1());
		assertEquals("一号店|配送费￥3|满￥20起送|满20起送", text(s, R.id.title) + "|" + text(s, R.id.ps) + "|" + text(s, R.id.qs) + "|" + text(s, R.id.affiche));
		ListView types = s.findViewById(R.id.type);
		assertEquals("全部分类", ((TextView) types.getChildAt(0)).getText().toString());
		// Three category rows: the all-categories row first, then the shop's two categories.
		assertEquals(3, types.getCount());
		// The product list counts two rows beyond the products, here the shop's 3 products plus 2.
		assertEquals(3 + 2, ((ListView) s.findViewById(R.id.list)).getCount());
		// Each pass opens the apple's dialog afresh: n taps on add and one on jian must show n, so
		// the dialog starts at 1 (1 + n − 1 = n).
		for (int n : new int[] {2, 1}) {
			View d = dialog(s.findViewById(R.id.list), 1);
			assertEquals("苹果", ((TextView) d.findViewById(R.id.name)).getText().toString());
			for (int i = 0; i < n; i++) d.findViewById(R.id.add).performClick();
			d.findViewById(R.id.jian).performClick();
			assertEquals(n + "", ((TextView) d.findViewById(R.id.p_count)).getText().toString());
			d.findViewById(R.id.submit).performClick();
			idle(100);
		}
		// Both submits go to product 11 and add up to 2 + 1 = 3, so the second does not replace
		// the first; the footer count below still reads 1.
		assertEquals(3, ExitManager.getInstance().carMap.get(11).getIntValue("count"));
		assertEquals("1|19.5", text(s, R.id.count) + "|" + text(s, R.id.total));
		s.findViewById(R.id.shop_car).performClick();
		Intent cart = nextScreen(s);
		assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(1, cart.getIntExtra("shop", 0));
		// With a non-empty cart, back only asks; the positive answer then empties carMap and
		// finishes, unlike the empty-cart case further down, which finishes at once.
		s.findViewById(R.id.back).performClick();
		assertFalse(s.isFinishing());
		AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出该超市将清空您的购物车，确定要退出么？", shadowOf(q).getMessage().toString());
		q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(ExitManager.getInstance().carMap.isEmpty());
		assertTrue(s.isFinishing());
	}

	@Test
	public void resumeAndCategoryReloadFromPageOneAndEachCategoryPages() throws Exception {
		// Adds an empty category 3 and 11 products in category 2, so shop 1 has 3 + 11 = 14
		// products and category 2 has 1 + 11 = 12.
		server.data.getJSONArray("categories").add(JSONObject.parseObject("{\"ct_id\":3,\"ct_name\":\"空\"}"));
		for (int i = 0; i < 11; i++) {
			server.data.getJSONArray("commodities").add(JSONObject.parseObject("{\"commodity_id\":" + (20 + i) + ",\"shop_id\":1,\"ct_id\":2,\"commodity_name\":\"茶" + i + "\",\"commodity_remark\":\"\",\"commodity_price\":1,\"commodity_img\":\"a.png\"}"));
		}
		ActivityController<ShopIndexActivity> c = Robolectric.buildActivity(ShopIndexActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopIndexActivity.class).putExtra("info", shop1().toJSONString())).setup();
		ShopIndexActivity s = c.get();
		ListView list = s.findViewById(R.id.list), types = s.findViewById(R.id.type);
		waitFor(() -> list.getCount() == 10 + 2);
		// The first scroll to page two runs inside failing; the pageTwo after it must still reach
		// all 14 products.
		failing(() -> {
			list.setSelection(10);
			idle(100);
			drag(list, 400, 300, 200);
		});
		pageTwo(list, 14 + 2);
		ListAdapter before = list.getAdapter(), kinds = types.getAdapter();
		// Pause and resume must rebuild both adapters and start again at page one, 10 + 2 rows,
		// not keep the 14 already loaded.
		c.pause().resume();
		waitFor(() -> list.getAdapter() != before && types.getAdapter() != kinds);
		assertEquals(10 + 2, list.getCount());
		idle(100);
		// Category 1 has two products, banana first, and the picked row takes the bar_bg text
		// colour.
		types.performItemClick(types.getChildAt(1), 1, 1);
		waitFor(() -> list.getCount() == 2 + 2);
		idle(100);
		assertEquals(s.getColor(R.color.bar_bg), ((TextView) types.getChildAt(1)).getCurrentTextColor());
		assertEquals("香蕉", ((JSONObject) list.getItemAtPosition(2)).getString("commodity_name"));
		// Row 3 is the empty category added above: only the two extra rows stay, and a toast says
		// it has no products.
		types.performItemClick(types.getChildAt(3), 3, 3);
		waitFor(() -> list.getCount() == 2);
		assertEquals("该分类没有商品！", ShadowToast.getTextOfLatestToast());
		types.performItemClick(types.getChildAt(2), 2, 2);
		waitFor(() -> list.getCount() == 10 + 2);
		pageTwo(list, 12 + 2);
	}

	/**
	 * Jumps to row 10 and drags so the list asks for its next page, then waits for the given
	 * total; the idles let rows lay out around the jump.
	 */
	private static void pageTwo(ListView list, int count) throws Exception {
		idle(100);
		list.setSelection(10);
		idle(100);
		drag(list, 400, 300, 200);
		waitFor(() -> list.getCount() == count);
	}

	@Test
	public void closedShopRefusesAndEmptyCartHints() throws Exception {
		// Two closed shops: off sets shop_lsye to 2 and late moves the hours to hhmm(1)–hhmm(2);
		// both are clones of the first shop.
		JSONObject off = (JSONObject) shop1().clone(), late = (JSONObject) shop1().clone();
		off.put("shop_lsye", 2);
		late.put("shop_begintime", hhmm(1));
		late.put("shop_endtime", hhmm(2));
		for (JSONObject shop : new JSONObject[] {off, late}) {
			ShopIndexActivity s = open(shop);
			View submit = dialog(s.findViewById(R.id.list), 1).findViewById(R.id.submit);
			// The submit button is drawn grey yet still clickable; a click only shows the closed
			// toast and leaves carMap empty.
			assertEquals(R.drawable.gray_btn, shadowOf(submit.getBackground()).getCreatedFromResId());
			submit.performClick();
			assertEquals("该店处于打烊状态，不能预定商品！", ShadowToast.getTextOfLatestToast());
			assertTrue(ExitManager.getInstance().carMap.isEmpty());
			// With an empty cart, the cart button starts no screen and back finishes with no
			// question asked.
			s.findViewById(R.id.shop_car).performClick();
			assertEquals("您的购物车中还没有商品！", ShadowToast.getTextOfLatestToast());
			assertNull(nextScreen(s));
			s.findViewById(R.id.back).performClick();
			assertTrue(s.isFinishing());
		}
	}
}

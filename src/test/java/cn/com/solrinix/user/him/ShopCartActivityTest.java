/*
 * Tests the cart screen as reached from shop 1's page. open() logs in a user, fills the
 * ExitManager cart with commodities copied from the server data, clicks the cart button and builds
 * the cart from the started intent. The total text is the ticked goods' price plus a fixed 3.0
 * delivery fee, and car_count counts ticked rows, not items. click() idles the main looper after
 * each click so dialogs and list refreshes settle, and answer() presses a button on the latest
 * dialog.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.ExitManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopCartActivityTest extends ScreenTestBase {
	private ActivityController<ShopCartActivity> ctl;
	private ShopCartActivity cart;

	/** Shop 1's page as that user, its cart filled as ProductInfoDialog does (id, count...), then its cart button. */
	private void open(int user, int... idCount) {
		logIn(user);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopIndexActivity.class);
		it.putExtra("info", server.data.getJSONArray("shops").getJSONObject(0).toJSONString());
		ShopIndexActivity shop = show(ShopIndexActivity.class, it);
		for (int i = 0; i < idCount.length; i += 2) {
			// Commodity ids start at 11 in the data, so id minus 11 is the index. The clone takes
			// the count, so the server's object keeps none.
			JSONObject c = (JSONObject) server.data.getJSONArray("commodities").getJSONObject(idCount[i] - 11).clone();
			c.put("count", idCount[i + 1]);
			ExitManager.getInstance().addCart(idCount[i], c);
		}
		shop.findViewById(R.id.shop_car).performClick();
		// The controller is kept so a test can pause and resume the cart after changing the user.
		ctl = Robolectric.buildActivity(ShopCartActivity.class, nextScreen(shop)).setup();
		cart = ctl.get();
	}

	private String text(int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private View row(int i, int id) {
		return ((ListView) cart.findViewById(R.id.list)).getChildAt(i).findViewById(id);
	}

	/** The bar's submit; the rows' delete buttons share its id and come first. */
	private View submit() {
		// Searching from car_total's parent finds the bar's submit rather than a row's delete
		// button with the same id.
		return ((View) cart.findViewById(R.id.car_total).getParent()).findViewById(R.id.submit);
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	private static int icon(View check) {
		return shadowOf(((CompoundButton) check).getButtonDrawable()).getCreatedFromResId();
	}

	@Test
	public void sendsTheTickedGoodsAsAnOrder() throws Exception {
		// Pairs of id and count: two of 11 and three of 13.
		open(1, 11, 2, 13, 3);
		assertEquals("中山路1号", text(R.id.address));
		assertEquals("2", text(R.id.car_count));
		// 2 × 6.5 + 3 × 3.0 = 22.0, plus the 3.0 fee gives 25.0, while car_count is 2 for the two
		// ticked rows.
		assertEquals("￥25.0(配送费￥3.0)", text(R.id.car_total));
		click(cart.findViewById(R.id.change_ad));
		assertEquals(UpdateInfoActivity.class.getName(), nextScreen(cart).getComponent().getClassName());
		click(submit());
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(cart::isFinishing);
		assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(ExitManager.getInstance().carMap.isEmpty());
		JSONArray orders = server.data.getJSONArray("orders");
		JSONObject o = orders.getJSONObject(orders.size() - 1);
		String items = "";
		for (Object oc : o.getJSONArray("order_commoditys"))
			items += ((JSONObject) oc).get("oc_cid") + "|" + ((JSONObject) oc).get("oc_number") + ";";
		assertEquals("11|2;13|3;", items);
		// User 1 at shop 1, state 0 for a new order, and order_allprice is the same 25.0, fee
		// included.
		assertEquals("1 1 0 25.0", o.get("user_id") + " " + o.get("shop_id") + " " + o.get("order_state") + " " + o.get("order_allprice"));
	}

	@Test
	public void plusMinusAndDeleteChangeTheRows() {
		open(1, 11, 1, 13, 1);
		// One of each: 6.5 + 3.0 + 3.0 fee = 12.5.
		assertEquals("￥12.5(配送费￥3.0)", text(R.id.car_total));
		click(row(0, R.id.add));
		assertEquals("2 2 13.0", ((TextView) row(0, R.id.tcount)).getText() + " "
				+ ((TextView) row(0, R.id.count)).getText() + " " + ((TextView) row(0, R.id.total)).getText());
		// Row 0 at 2 × 6.5 = 13.0, plus 3.0 and the fee, gives 19.0.
		assertEquals("￥19.0(配送费￥3.0)", text(R.id.car_total));
		// Two jian clicks take row 0 from 2 to 0, which removes it and leaves only 13 at 3.0 + 3.0
		// fee.
		click(row(0, R.id.jian));
		click(row(0, R.id.jian));
		assertEquals(1, ((ListView) cart.findViewById(R.id.list)).getChildCount());
		assertEquals("绿茶", ((TextView) row(0, R.id.name)).getText());
		assertEquals("1 ￥6.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
		click(row(0, R.id.submit));
		// Declining the delete leaves the cart and totals unchanged.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, ExitManager.getInstance().carMap.size());
		assertEquals("1 ￥6.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
		click(row(0, R.id.submit));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ExitManager.getInstance().carMap.isEmpty());
		// Removing the last row asks the user to keep shopping, and accepting finishes the cart.
		assertEquals("您的购物车中没有商品了，继续去购物吧！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void ticksChooseWhatIsCounted() {
		open(1, 11, 2, 13, 1);
		View all = cart.findViewById(R.id.check);
		// Unticking row 0 counts only 13: 3.0 + 3.0 fee, and select-all goes off once any row is
		// off.
		click(row(0, R.id.checkBox1));
		assertEquals("1 ￥6.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
		assertEquals(R.drawable.check_non, icon(row(0, R.id.checkBox1)));
		assertEquals(R.drawable.check_on, icon(row(1, R.id.checkBox1)));
		assertEquals(R.drawable.check_non, icon(all));
		// Select-all ticks every row for 2 × 6.5 + 3.0 + 3.0 fee = 19.0, and a second click
		// unticks all, leaving only the fee.
		click(all);
		assertEquals("2 ￥19.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
		assertEquals(R.drawable.check_on, icon(row(0, R.id.checkBox1)));
		assertEquals(R.drawable.check_on, icon(all));
		click(all);
		assertEquals("0 ￥3.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
		assertEquals(R.drawable.check_non, icon(row(1, R.id.checkBox1)));
		// Ticking every row by hand turns select-all back on.
		click(row(0, R.id.checkBox1));
		click(row(1, R.id.checkBox1));
		assertEquals(R.drawable.check_on, icon(all));
		click(all);
		assertEquals("0 ￥3.0(配送费￥3.0)", text(R.id.car_count) + " " + text(R.id.car_total));
	}

	@Test
	public void submitNeedsTicksAnAddressAndTheMinimum() {
		// Submit is refused step by step, each time with a toast: first nothing ticked, then no
		// address, then below the shop's minimum.
		open(2, 11, 2, 13, 1);
		click(cart.findViewById(R.id.check));
		click(submit());
		assertEquals("请勾选要购买的商品！", ShadowToast.getTextOfLatestToast());
		click(cart.findViewById(R.id.check));
		click(submit());
		assertEquals("请填写收货人的信息！！", ShadowToast.getTextOfLatestToast());
		// The address is set on the in-memory user, and pausing and resuming makes the cart read
		// it again, leaving only the minimum check, which 2 × 6.5 + 3.0 = 16.0 fails.
		UserInfo.info.put("user_address", "中山路2号");
		ctl.pause().resume();
		click(submit());
		assertEquals("您所购商品价格不足起送费，请继续选购！", ShadowToast.getTextOfLatestToast());
		// The latest dialog, if any, must not be the order confirmation.
		assertNotEquals("确认提交订单么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}

/*
 * Tests product search inside a shop, reached through the search button on the shop page that
 * ShopIndexActivityTest.open shows. find() types a key, presses search and waits for either the
 * first product name or the no-result view. The tests cover the result list, paging by pull,
 * adding through the product dialog and opening the cart. They also cover the search history, kept
 * in preferences as a JSON array with one entry per key.
 */
package cn.com.solrinix.user.him;

import static cn.com.solrinix.user.him.IndexActivityTest.drag;
import static cn.com.solrinix.user.him.IndexActivityTest.idle;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.util.SharedPreferencesUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchProductActivityTest extends ScreenTestBase {

	/** Searches the key and waits for its first product, or for the no-result view when first is null. */
	private static ListView find(SearchProductActivity s, String key, String first) throws Exception {
		((EditText) s.findViewById(R.id.name)).setText(key);
		s.findViewById(R.id.search).performClick();
		ListView l = s.findViewById(R.id.proList);
		// A count above 2 means at least one product row besides the header and footer, and
		// position 1 is that first row.
		waitFor(() -> first == null ? s.findViewById(R.id.non).getVisibility() == View.VISIBLE
				: l.getCount() > 2 && first.equals(((JSONObject) l.getItemAtPosition(1)).getString("commodity_name")));
		idle(100);
		return l;
	}

	private SearchProductActivity fromShop() throws Exception {
		ShopIndexActivity shop = ShopIndexActivityTest.open(server.data.getJSONArray("shops").getJSONObject(0));
		shop.findViewById(R.id.search).performClick();
		// The search screen is built from the intent the shop page started, so it carries that
		// page's extras.
		return show(SearchProductActivity.class, nextScreen(shop));
	}

	@Test
	public void findsProductAddsItAndOpensCart() throws Exception {
		SearchProductActivity s = fromShop();
		assertEquals(View.VISIBLE, s.findViewById(R.id.search_line).getVisibility());
		ListView list = find(s, "苹果", "苹果");
		// One matching product plus the header and footer.
		assertEquals(1 + 2, list.getCount());
		// The pull is first made while requests fail, then again with the server back, which must
		// bring a new adapter.
		failing(() -> drag(list, 100, 300, 400));
		MyOrderActivityTest.load(list, () -> drag(list, 100, 300, 400));
		// Submitting the product dialog for row 1 puts one item at 6.5 into the cart bar.
		ShopIndexActivityTest.dialog(list, 1).findViewById(R.id.submit).performClick();
		idle(100);
		assertEquals("1", ((TextView) s.findViewById(R.id.count)).getText().toString());
		assertEquals("6.5", ((TextView) s.findViewById(R.id.total)).getText().toString());
		s.findViewById(R.id.shop_car).performClick();
		Intent cart = nextScreen(s);
		assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(1, cart.getIntExtra("shop", 0));
		// Opening the cart sends shop id 1 in its intent and finishes the search screen.
		assertTrue(s.isFinishing());
	}

	@Test
	public void historyKeptOncePerKeyReusedAndClearedNoResultView() throws Exception {
		SearchProductActivity s = fromShop();
		find(s, "苹果", "苹果");
		find(s, "香蕉", "香蕉");
		// Searching a key that is already stored must not add a second history entry.
		find(s, "苹果", "苹果");
		find(s, "xyz", null);
		s.findViewById(R.id.edit).performClick();
		idle(100);
		// Three history rows remain: the repeated key is kept once, and the key with no results is
		// still recorded.
		assertEquals(3, ((ListView) s.findViewById(R.id.searchList)).getChildCount());
		assertEquals(View.GONE, s.findViewById(R.id.proList).getVisibility());
		((EditText) s.findViewById(R.id.name)).setText(" ");
		s.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"name\":\"苹果\"},{\"name\":\"香蕉\"},{\"name\":\"xyz\"}]",
				SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "history", ""));
		s = fromShop();
		ListView history = s.findViewById(R.id.searchList);
		assertEquals(3, history.getCount());
		// Clicking history row 1 puts its key back in the box and searches it, giving one product
		// plus the header and footer.
		history.performItemClick(history.getChildAt(1), 1, 1);
		SearchProductActivity t = s;
		waitFor(() -> ((ListView) t.findViewById(R.id.proList)).getCount() == 1 + 2);
		assertEquals("香蕉", ((EditText) s.findViewById(R.id.name)).getText().toString());
		s.findViewById(R.id.edit).performClick();
		s.findViewById(R.id.del).performClick();
		// del empties the list and the saved preference. The value becomes "" rather than being
		// removed, because the default "x" does not come back.
		assertEquals(0, history.getCount());
		assertEquals("", SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "history", "x"));
	}
}

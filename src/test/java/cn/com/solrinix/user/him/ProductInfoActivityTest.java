/*
 * Checks the product detail screen's counter and its add-to-cart, opening the screen each time
 * with the first commodity from the server data. product() clicks the given ids in order after
 * set-up. The cart lives in ExitManager's singleton and is keyed by commodity id 11, and the
 * assertions show that adding the same product again sums the counts.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import cn.com.solrinix.user.util.ExitManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductInfoActivityTest extends ScreenTestBase {

	/** No screen starts it: started with the "product" JSON extra its code reads. */
	private ProductInfoActivity product(int... clicks) {
		ProductInfoActivity p = show(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("product", server.data.getJSONArray("commodities").getJSONObject(0).toJSONString()));
		for (int id : clicks) p.findViewById(id).performClick();
		return p;
	}

	private static String text(ProductInfoActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	@Test
	public void countAndAddToCart() {
		// Two add clicks and one jian click leave the counter at 2.
		ProductInfoActivity p = product(R.id.add, R.id.add, R.id.jian);
		assertEquals("苹果|一斤|￥6.5|2", text(p, R.id.name) + "|" + text(p, R.id.mark) + "|" + text(p, R.id.price) + "|" + text(p, R.id.p_count));
		p.findViewById(R.id.submit).performClick();
		assertTrue(p.isFinishing());
		assertEquals(2, ExitManager.getInstance().carMap.get(11).getIntValue("count"));
		// Adding one more and submitting raises the stored count from 2 to 4.
		product(R.id.add, R.id.submit);
		assertEquals(4, ExitManager.getInstance().carMap.get(11).getIntValue("count"));
		// A lone jian click on a fresh screen finishes it and leaves the cart count at 4.
		p = product(R.id.jian);
		assertTrue(p.isFinishing());
		assertEquals(4, ExitManager.getInstance().carMap.get(11).getIntValue("count"));
	}
}

/*
 * Checks the four-page guide reached from the splash screen: its dots and enter button follow the
 * page, and enter routes by the logged-in user.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

public class ViewPageActivityTest extends ScreenTestBase {
	private ViewPageActivity guide;
	private ViewPager pager;
	private View enter;

	@Before
	public void open() {
		// The guide is built from the intent the splash starts after three seconds, so the test
		// covers that hand-off too.
		WelcomActivity splash = show(WelcomActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		guide = show(ViewPageActivity.class, nextScreen(splash));
		pager = guide.findViewById(R.id.viewpager);
		enter = guide.findViewById(R.id.come_in);
	}

	@Test
	public void entersLoginFromTheLastPage() {
		// Page 3 is the last of four and the only one that shows the enter button.
		pager.setCurrentItem(3);
		enter.performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void dotsAndEnterFollowThePageAndEnterRoutesTheUser() {
		LinearLayout dots = guide.findViewById(R.id.viewGroup);
		// Going back from 3 to 1 checks that the dots come back and the enter button hides again.
		for (int page : new int[] {0, 1, 2, 3, 1}) {
			pager.setCurrentItem(page);
			for (int i = 0; i < 4; i++) {
				assertEquals(i == page ? R.drawable.image_border : R.drawable.image_border_white,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			}
			assertEquals(page == 3, enter.getVisibility() == View.VISIBLE);
			assertEquals(page != 3, dots.getVisibility() == View.VISIBLE);
		}
		// Enter sends logIn(2)'s user to the profile form and logIn(1)'s to the main tabs.
		logIn(2);
		enter.performClick();
		assertEquals(UpdateInfoActivity.class.getName(), nextScreen(guide).getComponent().getClassName());
		logIn(1);
		enter.performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(guide).getComponent().getClassName());
	}
}

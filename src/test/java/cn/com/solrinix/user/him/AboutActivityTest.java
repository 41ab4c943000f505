package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;

public class AboutActivityTest extends ScreenTestBase {

	@Test
	public void showsTheAppFromTheMeTabAndBackCloses() {
		logIn(1);
		MainActivity main = show(MainActivity.class, null);
		main.findViewById(R.id.me).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.about).performClick();
		AboutActivity about = show(AboutActivity.class, nextScreen(main));
		ArrayList<View> name = new ArrayList<>();
		about.getWindow().getDecorView().findViewsWithText(name, "掌悦生活", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, name.size());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}

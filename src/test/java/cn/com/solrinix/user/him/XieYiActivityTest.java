/*
 * Checks that the login screen's agreement link opens the agreement page, that its web view loads
 * the agreement's fixed address, and that back closes the page.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class XieYiActivityTest extends ScreenTestBase {

	@Test
	public void loadsTheAgreementFromLoginAndBackCloses() {
		LoginActivity login = show(LoginActivity.class, null);
		login.findViewById(R.id.xieyi).performClick();
		XieYiActivity page = show(XieYiActivity.class, nextScreen(login));
		WebView web = page.findViewById(R.id.web);
		assertEquals("http://www.agreement-site.example/public/admin/xieyi.html", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}

/*
 * Drives the login screen against the test shop server by typing a phone, asking for a code,
 * ticking the terms box and pressing login. open() builds a fresh screen for each test. sendCode
 * captures the code the server prints to standard output during the send click, so a test can type
 * back exactly the code that was issued. The tests check the toasts, the countdown on the send
 * button and the exit question on back. They also check that a correct login saves the user both
 * in UserInfo.info and in shared preferences.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ScreenTestBase {
	private LoginActivity login;
	private EditText phone;
	private EditText code;
	private Button send;

	@Before
	public void open() {
		login = show(LoginActivity.class, null);
		phone = login.findViewById(R.id.phone);
		code = login.findViewById(R.id.code);
		send = login.findViewById(R.id.check_code);
	}

	@Test
	public void logsInWithTheTextedCode() throws Exception {
		// The code is issued for ...01 and the phone is then changed to ...02, so the first login
		// must be rejected: a code only matches the number it was sent to.
		phone.setText("13900000001");
		code.setText(sendCode());
		phone.setText("13900000002");
		login.findViewById(R.id.login).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000001");
		login.findViewById(R.id.login).performClick();
		// The login answer arrives from another thread, so the test polls until the screen
		// finishes instead of asserting at once.
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		assertEquals("张三", UserInfo.info.getString("user_name"));
		// The saved preference must equal the in-memory user's JSON, the same text logIn in
		// ScreenTestBase writes for other tests.
		assertEquals(UserInfo.info.toJSONString(), SharedPreferencesUtils.getParam(login, "user", ""));
	}

	@Test
	public void checksPhoneAgreementAndCode() {
		// With no phone typed, send must stop at the phone check before it reaches the agreement
		// check.
		send.performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000001");
		CheckBox tick = login.findViewById(R.id.check);
		// The box starts ticked: the first click unticks it and shows the plain radio icon, and
		// the second ticks it again.
		tick.performClick();
		assertEquals(R.drawable.radio, shadowOf(tick.getButtonDrawable()).getCreatedFromResId());
		send.performClick();
		assertEquals("您需要同意《掌悦生活用户协议》！", ShadowToast.getTextOfLatestToast());
		tick.performClick();
		assertEquals(R.drawable.radio_on, shadowOf(tick.getButtonDrawable()).getCreatedFromResId());
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		code.setText("123456");
		login.findViewById(R.id.login).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
		// A rejected code must not start any other screen.
		assertNull(nextScreen(login));
	}

	@Test
	public void countsDownAndAsksBeforeExit() throws Exception {
		phone.setText("13900000001");
		sendCode();
		// Either 60s or 59s is accepted, since one tick may or may not have run by the time the
		// text is read.
		assertTrue(send.getText().toString().matches("60s|59s"));
		assertFalse(send.isClickable());
		// Advancing the paused main looper by 60 seconds runs every countdown tick, after which
		// the button reads as resend and is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isClickable());
		// Back is sent as a down and up pair; the negative answer must close the dialog and leave
		// the screen open.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(login.isFinishing());
	}

	/** Gets a code sent and returns it as the server texted it (the server logs its SMS). */
	private String sendCode() throws InterruptedException {
		// System.out is swapped only for the send click and restored in finally, so a timeout
		// cannot leave later output going into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true));
		try {
			send.performClick();
			waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		// The pattern is tied to 13900000001, so sendCode only works after the callers have typed
		// that number; otherwise m.find() fails.
		Matcher m = Pattern.compile("13900000001 验证码 (\\d+)").matcher(sms.toString());
		assertTrue(m.find());
		return m.group(1);
	}
}

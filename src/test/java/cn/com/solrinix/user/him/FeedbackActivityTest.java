package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends ScreenTestBase {

	@Test
	public void sendsTheMessageButNotAnEmptyOne() throws Exception {
		logIn(1);
		MainActivity main = show(MainActivity.class, null);
		main.findViewById(R.id.me).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.yjfk).performClick();
		FeedbackActivity feedback = show(FeedbackActivity.class, nextScreen(main));
		EditText content = feedback.findViewById(R.id.content);
		content.setText("   ");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请输入反馈信息，感谢您的不断支持！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		content.setText(" 送货很快 ");
		feedback.findViewById(R.id.submit).performClick();
		waitFor(feedback::isFinishing);
		JSONObject sent = server.data.getJSONArray("feedbacks").getJSONObject(0);
		assertEquals("送货很快", sent.getString("fb_message"));
		assertEquals("1", sent.getString("uid"));
		assertEquals("13900000001", sent.getString("userphone"));
		assertEquals("反馈成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
	}
}

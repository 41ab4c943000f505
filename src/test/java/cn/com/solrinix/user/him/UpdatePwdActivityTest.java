/*
 * Fills the three password fields case by case and checks the toast from each submit. The cases
 * follow the order of the form's checks: original, new and repeat each filled, the two new ones
 * matching, the new one differing from the original, then success.
 */
package cn.com.solrinix.user.him;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** No screen starts the password form; it is started on its own. */
public class UpdatePwdActivityTest extends ScreenTestBase {

	@Test
	public void checksTheFormAndHintsSuccess() {
		UpdatePwdActivity form = show(UpdatePwdActivity.class, null);
		// Each row is original, new, repeat and the expected toast.
		String[][] cases = {{"", "", "", "请输入原始密码！"}, {"a1", "", "", "请输入新密码！"},
				{"a1", "b2", "", "请再次输入新密码！"}, {"a1", "b2", "b3", "两次输入的新密码不一致，请重新输入！"},
				{"a1", "a1", "a1", "新密码与原始密码一致，请重新输入！"}, {"a1", "b2", "b2", "密码修改成功！"}};
		int[] fields = {R.id.pwd, R.id.new_pwd, R.id.new1_pwd};
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++) {
				((EditText) form.findViewById(fields[i])).setText(c[i]);
			}
			form.findViewById(R.id.submit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		form.findViewById(R.id.back).performClick();
		assertTrue(form.isFinishing());
	}
}

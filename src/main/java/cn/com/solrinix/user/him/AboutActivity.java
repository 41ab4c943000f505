package cn.com.solrinix.user.him;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.solrinix.user.util.ExitManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们
 */
@ContentView(R.layout.about)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}

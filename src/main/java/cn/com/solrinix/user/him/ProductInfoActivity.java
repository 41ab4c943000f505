/*
 * Shows one product passed as JSON in the "product" extra and lets the user choose a quantity
 * before adding it to the cart that ExitManager holds. onCreate parses the extra into j, and init
 * fills the name, remark, price and image from whichever fields are non-blank; if j is null it
 * shows an error and closes. The plus and minus handlers read the quantity back from the count
 * label each time. Submit stores count into j and hands it to ExitManager.addCart under
 * commodity_id.
 */
package cn.com.solrinix.user.him;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.product_info)
public class ProductInfoActivity extends BaseActivity {
	@ViewInject(R.id.name)
	private TextView nView;
	@ViewInject(R.id.mark)
	private TextView mView;
	@ViewInject(R.id.price)
	private TextView pView;
	@ViewInject(R.id.img)
	private ImageView img;
	@ViewInject(R.id.jian)
	private ImageView minus;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.p_count)
	private TextView cView;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.close)
	private ImageView close;

	/**
	 * Product parsed from the intent extra. init treats null as bad data and closes the screen.
	 */
	JSONObject j = null;
	/**
	 * Quantity last set by the plus or minus buttons. It stays 1 if neither is pressed, and submit
	 * sends it.
	 */
	int count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		j = JSONObject.parseObject(getIntent().getStringExtra("product"));
		init();
	}

	public void init() {
		if (j != null) {
			if (StringUtil.isNotBlank(j.getString("commodity_name"))) {
				nView.setText(j.getString("commodity_name"));
			}
			if (StringUtil.isNotBlank(j.getString("commodity_remark"))) {
				mView.setText(j.getString("commodity_remark").trim());
			}
			if (StringUtil.isNotBlank(j.getString("commodity_price"))) {
				// The price text is prefixed with the yuan sign. For example, "12.5" displays as
				// "￥12.5".
				pView.setText("￥" + j.getString("commodity_price").trim());
			}
			if (StringUtil.isNotBlank(j.getString("commodity_img"))) {
				BitmapUtils bitmap = new BitmapUtils(this);
				bitmap.display(img, Urls.image
						+ j.getString("commodity_img") + "");

			}
		} else {
			Common.showHintDialog(ProductInfoActivity.this, "数据错误");
			finish();
		}
	}

	@OnClick(R.id.jian)
	public void jian(View v) {
		// The label text is the source of the quantity, so count always follows what is displayed.
		count = Integer.valueOf(cView.getText().toString());
		if (count > 1) {
			count--;
		} else {
			// Pressing minus at a quantity of 1 closes the screen instead of going down to 0.
			finish();
		}
		cView.setText(count + "");

	}

	@OnClick(R.id.add)
	public void add(View v) {
		count = Integer.valueOf(cView.getText().toString());
		count++;
		cView.setText(count + "");

	}

	@OnClick(R.id.close)
	public void close(View v) {
		finish();
	}

	@OnClick(R.id.submit)
	public void addCart(View v) {
		int id = j.getIntValue("commodity_id");
		// The quantity is written into the product object itself, so the cart entry stored under
		// commodity_id carries it.
		j.put("count", count);
		ExitManager.getInstance().addCart(id, j);
		finish();
	}

}

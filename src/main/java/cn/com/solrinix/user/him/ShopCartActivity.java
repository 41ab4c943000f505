/*
 * Shows the shopping cart held in ExitManager.carMap, lets the user tick items, and posts the
 * ticked ones as an order. Each map value is a JSONObject carrying a check flag, price, count and
 * commodity id. init sums the ticked entries and rebinds the list; it runs on every resume, so
 * address and totals are reread whenever the screen returns to the front. The list adapter reports
 * changes back through the handler. Submitting checks the selection, the address and the shop
 * minimum, then asks for confirmation before the POST.
 */
package cn.com.solrinix.user.him;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.adpter.ShopCartItermAdpter;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.shop_car)
public class ShopCartActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView lView;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.submit)
	private Button submit;
	@ViewInject(R.id.address)
	private TextView addsView;
	@ViewInject(R.id.car_count)
	private TextView ccView;
	@ViewInject(R.id.car_total)
	private TextView ctView;
	@ViewInject(R.id.check)
	private CheckBox cAll;

	/**
	 * Taken from the launching Intent's "shop" extra, or -1 when that extra is absent; it is sent
	 * with the order unchanged.
	 */
	int shopid = -1;
	/**
	 * Tracks the select-all box and starts true; checkAll flips it, and the handler sets it to
	 * whether every cart entry is ticked.
	 */
	boolean isCheck = true;
	/**
	 * Built by submit as "id|count;" for each ticked entry and read by send, so send must follow a
	 * submit that built a non-empty string.
	 */
	String orderStr ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@OnClick(R.id.change_ad)
	public void changeAddress(View v) {
		startActivity(new Intent(this, UpdateInfoActivity.class));
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	public void init() {
		shopid = getIntent().getIntExtra("shop", -1);
		if (UserInfo.info != null) {
			if (StringUtil.isNotBlank(UserInfo.info.getString("user_address")))
				addsView.setText(UserInfo.info.getString("user_address"));
			else
				addsView.setText("");
		}
		// count is the number of ticked entries, not their quantities. Example: ticked items at
		// 12.5×2 and 3.0×1 give count 2 and t 28.0; with shop_psf 5 the label reads
		// ￥33.0(配送费￥5.0).
		int count = 0;
		float t = 0;
		for (int k : ExitManager.getInstance().carMap.keySet()) {
			JSONObject j = ExitManager.getInstance().carMap.get(k);
			if (j.getBooleanValue("check")) {
				t += j.getFloatValue("commodity_price")
						* j.getIntValue("count");
				count++;
			}
		}
		ccView.setText(count + "");
		float ps = UserInfo.shop.getFloatValue("shop_psf");
		ctView.setText("￥" + (t + ps) + "(配送费￥" + ps + ")");
		ShopCartItermAdpter c = new ShopCartItermAdpter(this,
				ExitManager.getInstance().getCarProList(), handler);
		lView.setAdapter(c);
	}

	/**
	 * The adapter posts 0 after a change, which shows the cart size and ExitManager's totals. It
	 * posts 1 after ticks change, which recomputes the select-all state and redraws everything
	 * through init.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// This counts every entry in the map, ticked or not.
				ccView.setText(ExitManager.getInstance().carMap.size() + "");
				ctView.setText("￥" + ExitManager.getInstance().getTotals());
			}
			if (msg.what == 1) {
				boolean c = true;
				for (int k : ExitManager.getInstance().carMap.keySet()) {
					if (!ExitManager.getInstance().carMap.get(k).getBooleanValue(
							"check")) {
						c = false;
						break;
					}
				}
				isCheck = c;
				if (!c) {
					cAll.setButtonDrawable(R.drawable.check_non);
				} else {
					cAll.setButtonDrawable(R.drawable.check_on);
				}
				init();
				// Once the last entry has been removed, a one-button dialog closes the screen when
				// confirmed.
				if (ExitManager.getInstance().carMap.size() == 0) {
					Common.showUserDefinedDialog(ShopCartActivity.this, "",
							"您的购物车中没有商品了，继续去购物吧！", "确定", "",
							new Common.OnClickYesListener() {

								@Override
								public void onClickYes() {
									finish();
								}
							});
				}
			}
		};
	};

	@OnClick(R.id.check)
	public void checkAll(View v) {
		// Sets every entry to the opposite of the current select-all state, then init recomputes
		// count and total from the new flags.
		if (isCheck) {
			cAll.setButtonDrawable(R.drawable.check_non);
			isCheck = false;
			check(false);
		} else {
			cAll.setButtonDrawable(R.drawable.check_on);
			isCheck = true;
			check(true);
		}
		init();
	}

	public void check(Boolean b) {
		for (int key : ExitManager.getInstance().carMap.keySet()) {
			JSONObject j = ExitManager.getInstance().carMap.get(key);
			// The flag is written into the same JSONObject and put back under its own key, so the
			// map's key set is unchanged.
			j.put("check", b);
			ExitManager.getInstance().carMap.put(key, j);
		}
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		orderStr = "";
		// Example: ticked commodity 7 with count 2 and commodity 9 with count 1 give "7|2;9|1;",
		// in the map's key iteration order.
		for (int k : ExitManager.getInstance().carMap.keySet()) {
			JSONObject j = ExitManager.getInstance().carMap.get(k);
			if (j.getBooleanValue("check")) {
				orderStr+=j.getInteger("commodity_id")+"|"+j.getIntValue("count")+";";
			}
		}
		if(StringUtil.isBlank(orderStr)){
			Common.showHintDialog(this, "请勾选要购买的商品！");
		}else if(StringUtil.isBlank(addsView.getText().toString())){
			Common.showHintDialog(this, "请填写收货人的信息！！");
		}else{
			float t = 0;
			for (int k : ExitManager.getInstance().carMap.keySet()) {
				JSONObject j = ExitManager.getInstance().carMap.get(k);
				if (j.getBooleanValue("check")) {
					t += j.getFloatValue("commodity_price")
							* j.getIntValue("count");
				}
			}
			// The minimum is compared with the ticked subtotal without the delivery fee, and an
			// equal amount passes. With a minimum of 20, a subtotal of 19.5 is refused.
			float f =UserInfo.shop.getFloatValue("shop_maxprice"); 
			if(t<f){
				Common.showHintDialog(this, "您所购商品价格不足起送费，请继续选购！");
				return;
			}
			Common.showQuestionDialog(this, "确认提交订单么？", new Common.OnClickYesListener() {
				
				@Override
				public void onClickYes() {
					send();
				}
			});
		}


	}
	
	
	public void send(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				UserInfo.info.getString("user_id"));
		params.addBodyParameter("shopid", shopid+"");
		params.addBodyParameter("psf",UserInfo.shop.getString("shop_psf"));
		// The trailing semicolon is cut, so "7|2;9|1;" is sent as "7|2;9|1". An empty orderStr
		// would make substring throw, which submit's blank check prevents.
		params.addBodyParameter("orderstr",orderStr.substring(0, orderStr.length()-1));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Urls.submit, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Common.showLoading(ShopCartActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Common.cancelLoading();
						if (StringUtil.isNotBlank(responseInfo.result)) {
							LG.d(LoginActivity.class, responseInfo.result);
							try {
								JSONObject json = JSONObject
										.parseObject(responseInfo.result);
								if (json != null) {
									int code = json.getIntValue("errorCode");
									// Only errorCode 0 empties the cart and closes the screen. Any
									// other code, or a body that fails to parse, leaves the screen
									// open with the loading indicator dismissed.
									if (code == 0) {
										Common.showHintDialog(getApplicationContext(), "下单成功！");
										ExitManager.getInstance().carMap.clear();
										finish();
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Common.cancelLoading();
						// The failure message from the HTTP library is shown unchanged.
						Common.showHintDialog(getApplicationContext(), msg);
					}
				});
	}

}

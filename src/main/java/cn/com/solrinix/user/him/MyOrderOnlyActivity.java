/*
 * Lists the user's orders for one of four status tabs and pages through them from the server. Each
 * tab handler highlights its own tab, sets the static state, resets page and the accumulated
 * array, then calls getOrder. Pull-to-refresh repeats that reset, and pull-up advances page until
 * the reported page count is reached. getOrder builds a GET URL from state, the user id and page,
 * then either replaces or extends array and rebuilds the list adapter. updateOrder confirms one
 * order and, on success, reloads the first page of the current tab.
 */
package cn.com.solrinix.user.him;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.user.adpter.OrderItermAdpter;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;
import cn.com.solrinix.user.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.my_order_only)
public class MyOrderOnlyActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.mylist)
	private XListView listView;
	@ViewInject(R.id.back)
	private ImageView back;
	/**
	 * Tab selector shared by every instance, with values 1 to 4 for the four tabs. It is sent as
	 * queryId and read by onCreate, so a new screen reopens the last tab chosen.
	 */
	public static int state = 1;
	@ViewInject(R.id.order_new)
	private TextView orderNew;
	@ViewInject(R.id.order_ing)
	private TextView orderIng;
	@ViewInject(R.id.order_complete)
	private TextView orderComplete;
	@ViewInject(R.id.order_cancle)
	private TextView orderCancle;

	/**
	 * 1-based page sent in the URL. totalPages holds the page count last reported in info.page and
	 * stays 0 until the first successful response.
	 */
	private int page = 1;
	/**
	 * Orders gathered over all pages loaded so far for the current tab. Tab switches, refresh and
	 * a successful confirm replace it with an empty array before loading page 1.
	 */
	private JSONArray array = new JSONArray();
	private int totalPages = 0;

	/**
	 * Static reference to the latest instance, assigned at the end of onCreate.
	 */
	public static MyOrderOnlyActivity order = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		// Binds the annotated view fields. listView and the tab labels are null until this runs,
		// so it has to come before the listener setup and the first load.
		ViewUtils.inject(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Opens the tab stored in state. Handlers are called with a null View because they never
		// read it, and a state outside 1 to 4 leaves the list empty.
		switch (state) {
		case 1:
			orderNew(null);
			break;
		case 2:
			orderIng(null);
			break;
		case 3:
			ordercomplete(null);
			break;
		case 4:
			orderCancle(null);
			break;
		}
		order = this;

	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.order_new)
	@SuppressLint("NewApi")
	public void orderNew(View v) {
		orderNew.setBackgroundResource(R.drawable.boger_on);
		orderIng.setBackgroundResource(0);
		orderComplete.setBackgroundResource(0);
		orderCancle.setBackgroundResource(0);
		orderNew.setTextColor(getResources().getColor(R.color.bar_bg));
		orderIng.setTextColor(getResources().getColor(R.color.white));
		orderComplete.setTextColor(getResources().getColor(R.color.white));
		orderCancle.setTextColor(getResources().getColor(R.color.white));
		// Setting state, resetting page to 1 and starting a new array makes getOrder replace the
		// list instead of appending to the old tab's orders.
		state = 1;
		page = 1;
		array = new JSONArray();
		getOrder();
	}

	@OnClick(R.id.order_ing)
	@SuppressLint("NewApi")
	public void orderIng(View v) {
		orderNew.setBackgroundResource(0);
		orderIng.setBackgroundResource(R.drawable.boger_on);
		orderComplete.setBackgroundResource(0);
		orderCancle.setBackgroundResource(0);
		orderIng.setTextColor(getResources().getColor(R.color.bar_bg));
		orderNew.setTextColor(getResources().getColor(R.color.white));
		orderComplete.setTextColor(getResources().getColor(R.color.white));
		orderCancle.setTextColor(getResources().getColor(R.color.white));
		state = 2;
		page = 1;
		array = new JSONArray();
		getOrder();
	}

	@OnClick(R.id.order_complete)
	@SuppressLint("NewApi")
	public void ordercomplete(View v) {
		orderComplete.setBackgroundResource(R.drawable.boger_on);
		orderIng.setBackgroundResource(0);
		orderNew.setBackgroundResource(0);
		orderCancle.setBackgroundResource(0);
		orderComplete.setTextColor(getResources().getColor(R.color.bar_bg));
		orderIng.setTextColor(getResources().getColor(R.color.white));
		orderNew.setTextColor(getResources().getColor(R.color.white));
		orderCancle.setTextColor(getResources().getColor(R.color.white));
		state = 3;
		page = 1;
		array = new JSONArray();
		getOrder();
	}

	@OnClick(R.id.order_cancle)
	@SuppressLint("NewApi")
	public void orderCancle(View v) {
		orderComplete.setBackgroundResource(0);
		orderIng.setBackgroundResource(0);
		orderNew.setBackgroundResource(0);
		orderCancle.setBackgroundResource(R.drawable.boger_on);
		orderComplete.setTextColor(getResources().getColor(R.color.white));
		orderIng.setTextColor(getResources().getColor(R.color.white));
		orderNew.setTextColor(getResources().getColor(R.color.white));
		orderCancle.setTextColor(getResources().getColor(R.color.bar_bg));
		state = 4;
		page = 1;
		array = new JSONArray();
		getOrder();
	}

	@Override
	public void onRefresh() {
		// Starts over from page 1 with an empty array, so the response replaces the list instead
		// of being added to the rows already shown.
		page = 1;
		array = new JSONArray();
		getOrder();
	}

	@Override
	public void onLoadMore() {
		// Keeps paging while page is below the reported count. For example, with 3 pages the pull-up
		// on page 3 shows the last-page hint instead of requesting.
		if (page < totalPages) {
			page++;
			getOrder();
		} else {
			listView.stopLoadMore();
			Common.showHintDialog(getApplicationContext(), "当前为最后一页！");
		}
	}

	/**
	 * 获得订单数据
	 * */
	public void getOrder() {

		// For example, state 2 and page 3 give Urls.getOrder + "/queryId/2/userid/" + the user id
		// + "/p/3".
		String url = Urls.getOrder + "/queryId/" + state + "/userid/"
				+ UserInfo.info.getString("user_id") + "/p/" + page;
		LG.d(MyOrderOnlyActivity.class, url);
		HttpUtils http = new HttpUtils();
		// Sets the xUtils HTTP cache expiry to 1000 ms, so an identical GET repeated within about
		// a second can be answered from the cache.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Common.showLoading(MyOrderOnlyActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							// Both the load-more and refresh indicators are stopped whichever
							// gesture started the request, along with the loading dialog.
							Common.cancelLoading();
							listView.stopLoadMore();
							listView.stopRefresh();
						if (StringUtil.isNotBlank(responseInfo.result)) {
							LG.d(LoginActivity.class, responseInfo.result);
							try {
								JSONObject json = JSONObject
										.parseObject(responseInfo.result);
								if (json != null) {
									// An errorCode of 0 means success. Any other code leaves array
									// and totalPages unchanged, and the adapter is rebuilt from
									// the orders already held.
									int code = json.getIntValue("errorCode");
									if (code == 0) {
										// totalPages is refreshed on every successful response, so
										// onLoadMore always compares against the latest count.
										totalPages = json.getJSONObject("info")
												.getIntValue("page");
										// Pages after the first are appended to the rows already
										// loaded. Page 1 takes the server's list as the whole
										// array, and that list may be null if the key is missing.
										if (page > 1) {
											array.addAll(json.getJSONObject(
													"info").getJSONArray(
													"list"));
										} else {
											array = json.getJSONObject("info")
													.getJSONArray("list");
										}
									}
									// Replaces a null or empty result with a fresh empty array, so
									// the adapter never receives null.
									if (array == null || array.size() == 0) {
										array = new JSONArray();
									}
									// A new adapter is built over the whole array on every
									// response. Rebuilding it also resets the list to show all
									// pages loaded so far.
									OrderItermAdpter adpter = new OrderItermAdpter(
											MyOrderOnlyActivity.this, array, 1);
									listView.setAdapter(adpter);
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
							Common.cancelLoading();
							listView.stopLoadMore();
							listView.stopRefresh();
							// Steps page back after a failed load-more, so the next pull-up
							// requests the same page again. For example, a failed page 3 returns
							// page to 2.
							if (page > 1) page--;
						Common.showHintDialog(getApplicationContext(), msg);
					}
				});

	}
	/**
	 * 确认订单
	 * */
	public void updateOrder(int id) {
		// The order id is appended as a path segment. For example, id 7 gives Urls.confirm +
		// "/orderid/7".
		final String url = Urls.confirm + "/orderid/" + id;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Common.showLoading(MyOrderOnlyActivity.this);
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
									// The server's errorMsg is shown whether or not the code
									// signals success.
									Common.showHintDialog(
											getApplicationContext(),
											json.getString("errorMsg"));
									if (code == 0) {
										// On success, resets to page 1 of the current tab and
										// reloads it, so the confirmed order appears with its new
										// status.
										array = new JSONArray();
										page = 1;
										getOrder();
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
							Common.cancelLoading();
						Common.showHintDialog(getApplicationContext(), msg);
					}
				});

	}
}

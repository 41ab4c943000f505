/*
 * Shows a paged list of shops near a location, with pull-to-refresh and load-more. On resume, a
 * Runnable on the shared Handler h polls once per second until a position is known. That position
 * is either a chosen point in UserInfo.poi or the address and location held by ExitManager; the
 * Runnable stores lat and lng, shows the place name and calls getList. getList requests the
 * current page and either replaces or appends to array before rebinding the adapter. The page and
 * totalPages fields decide whether load-more fetches another page or stops.
 */
package cn.com.solrinix.user.him;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.solrinix.user.adpter.ShopItermAdpter;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;
import cn.com.solrinix.user.view.ListViewForScrollView;
import cn.com.solrinix.user.view.PullToRefreshLayout;
import cn.com.solrinix.user.view.SlideShowView;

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

@ContentView(R.layout.index)
public class IndexActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.slideshowView)
	private SlideShowView slide;

	@ViewInject(R.id.list)
	private ListViewForScrollView listView;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout ly;

	/**
	 * Current 1-based page. It is reset to 1 on resume and on refresh, and stepped back after a
	 * failed request so the next load-more retries the same page.
	 */
	int page = 1;
	/**
	 * Page count the server reports as info.page; it stays 0 until the first successful load.
	 */
	int totalPages;

	@ViewInject(R.id.gps_adress)
	private TextView title;

	/**
	 * Shop rows gathered across pages; a page-1 reply replaces the whole array.
	 */
	private JSONArray array = new JSONArray();
	String lng;
	String lat;
	String str = "";
	
	private Handler h = new Handler(){
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		ly.setOnRefreshListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting over at page 1 means the first load after returning replaces the list instead
		// of appending to it.
		page = 1;
		// The first location check runs one second after resume, and run keeps rescheduling itself
		// until it finds a position.
		h.postDelayed(run, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the location polling while the screen is not visible.
		h.removeCallbacks(run);
	}

	@OnClick(R.id.search)
	public void search(View v) {
		startActivity(new Intent(this, SearchShopActivity.class));
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				page = 1;
				getList();
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Example: with totalPages 3, successive pulls fetch pages 2 and 3; a pull at page
				// 3 only finishes the gesture and shows the last-page hint.
				if (page < totalPages) {
					page++;
					getList();
				} else {
					pullToRefreshLayout.loadmoreFinish(0);
					Common.showHintDialog(getApplicationContext(),
							"当前为最后一页！");
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	public void getList() {
		Common.showLoading(this);
		// Position and page are sent as path segments, e.g. /lng/116.3/lat/39.9/p/2 after the base
		// URL.
		String url = Urls.getShop + "/lng/"+lng+"/lat/"+lat+"/p/" + page;
		HttpUtils http = new HttpUtils();
		// Sets a 1000 ms cache expiry, so a repeated GET of the same URL within a second may be
		// answered from the xUtils cache.
		http.configCurrentHttpCacheExpiry(1000);
		
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				// Both pull states are finished with 0 on any reply, because nothing records which
				// gesture started the request.
				ly.refreshFinish(0);
				ly.loadmoreFinish(0);
				if (StringUtil.isNotBlank(responseInfo.result)) {
					LG.d(LoginActivity.class, responseInfo.result);
					try {
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						if (json != null) {
							int code = json.getIntValue("errorCode");
							if (code == 0) {
								totalPages = json.getJSONObject("info").getIntValue("page");
								// Pages after the first are appended so the list grows; page 1
								// replaces the array.
								if (page > 1)
									array.addAll(json
											.getJSONObject("info")
											.getJSONArray("list"));
								else
									array = json
									.getJSONObject("info")
									.getJSONArray("list");
							}
							// A reply without a list leaves array null, so it is reset to empty
							// before binding.
							if (array == null)
								array = new JSONArray();
							listView.setAdapter(new ShopItermAdpter(IndexActivity.this, array));
							// The list sits inside a scroll view, so its height is recomputed from
							// its rows after each rebind.
							Common.setListViewHeightBasedOnChildren(listView);
							h.removeCallbacks(run);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Common.cancelLoading();
				ly.refreshFinish(1);
				ly.loadmoreFinish(1);
				// Reverses the increment made by load-more, so page stays on the last page that
				// actually loaded.
				if (page > 1) page--;
				Common.showHintDialog(getApplicationContext(), msg);
			}
		});
	}

	/**
	 * Polling step for a position. A chosen point in UserInfo.poi wins over the device location;
	 * if neither is available, the step reposts itself after one second.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if(UserInfo.poi == null){
				if(StringUtil.isNotBlank(ExitManager.getInstance().address)){
					str = ExitManager.getInstance().address;
					// The coordinates become strings by being concatenated with an empty string.
					lat = ExitManager.getInstance().location.getLatitude() + "";
					lng = ExitManager.getInstance().location.getLongitude() + "";
					title.setText(str);
					h.removeCallbacks(run);
					getList();
				}
				else{
					h.postDelayed(run, 1000);
				}
			}
			else{
				h.removeCallbacks(run);
				str = UserInfo.poi.name;
				lat = UserInfo.poi.location.latitude + "";
				lng = UserInfo.poi.location.longitude + "";
				title.setText(str);
				getList();
				
			}
		}
	};
	
}

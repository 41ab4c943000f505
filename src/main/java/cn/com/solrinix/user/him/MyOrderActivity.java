/*
 * Shows the user's orders as a paged list filtered by one of four status tabs, fetched from the
 * server with GET requests. The static `state` holds the chosen filter, while `page`, `totalPages`
 * and `array` hold the paging position and the rows loaded so far. Tab clicks and pull-to-refresh
 * go back to page 1 and refetch, and load-more moves to the next page. `getOrder` then replaces or
 * appends rows and rebuilds the adapter. `updateOrder` confirms one order and reloads from page 1;
 * the static `order` exposes the live instance so other code can reach it.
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

@ContentView(R.layout.my_order)
public class MyOrderActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.order_new)
	private TextView orderNew;
	@ViewInject(R.id.order_ing)
	private TextView orderIng;
	@ViewInject(R.id.order_complete)
	private TextView orderComplete;
	@ViewInject(R.id.order_cancle)
	private TextView orderCancle;
	@ViewInject(R.id.mylist)
	private XListView listView;
	@ViewInject(R.id.back)
	private ImageView back;
	private OrderItermAdpter adpter;
	
	/**
	 * Page numbering is 1-based and the value is sent as the `p` path segment.
	 */
	private int page=1;
	/**
	 * Filter id sent as `queryId`; values 1–4 match the four tab handlers. It is static, so a
	 * reopened screen starts on the last tab.
	 */
	public static int state=1;
	private JSONArray array=new JSONArray();
	public static MyOrderActivity order=null;
	/**
	 * Total page count from the last successful response. It stays 0 until then, so load-more
	 * before any data arrives shows the last-page hint.
	 */
	private int totalPages=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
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

		default:
			break;
		}
		// Set only after the initial fetch has already been started from the switch above.
		order=this;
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
	    // Every tab handler resets `page` and `array` before `getOrder`, so the response replaces
	    // the list instead of being appended to the previous tab's rows.
	    state=1;
	    page=1;
	    array=new JSONArray();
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
	    state=2;
	    page=1;
	    array=new JSONArray();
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
	    state=3;
	    page=1;
	    array=new JSONArray();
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
	    state=4;
	    page=1;
	    array=new JSONArray();
	    getOrder();
	}


	@Override
	public void onRefresh() {
		page=1;
		array=new JSONArray();
		getOrder();
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPages 3 and page 2, page becomes 3 and is fetched. With page 3, the
		// footer stops and the hint is shown.
		if(page<totalPages){
			page++;
			getOrder();
		}else{
			listView.stopLoadMore();
			Common.showHintDialog(getApplicationContext(), "当前为最后一页！");
		}
		
	}
	public void getOrder(){
		// Builds a URL like `getOrder/queryId/2/userid/<id>/p/1`; it needs `UserInfo.info` to be
		// non-null.
		LG.d(MyOrderActivity.class, Urls.getOrder+"/queryId/"+state+"/userid/"+UserInfo.info.getString("user_id")+"/p/"+page);
		HttpUtils http=new HttpUtils();
		// Sets a very short cache lifetime for this GET, so only an identical URL repeated almost
		// at once could be answered from the xUtils cache. `updateOrder` uses 1000.
		http.configCurrentHttpCacheExpiry(10);
		http.send(HttpRequest.HttpMethod.GET, Urls.getOrder+"/queryId/"+state+"/userid/"+UserInfo.info.getString("user_id")+"/p/"+page, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Common.showLoading(MyOrderActivity.this);
			}
			
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				// Both spinners are stopped whichever gesture started the request.
				listView.stopLoadMore();
				listView.stopRefresh();
				if(StringUtil.isNotBlank(responseInfo.result)){
					LG.d(LoginActivity.class, responseInfo.result);
					try{
					JSONObject json=JSONObject.parseObject(responseInfo.result);
					if(json!=null){
						int code=json.getIntValue("errorCode");
						if(code==0){
							// errorCode 0 means success, and `info.page` carries the total page
							// count used by `onLoadMore`.
							totalPages=json.getJSONObject("info").getIntValue("page");
							// Example: on page 2 with 10 rows loaded, 10 more are appended for 20.
							// On page 1 the server list replaces the array.
							if(page>1){
								array.addAll(json.getJSONObject("info").getJSONArray("list"));
							}else{
								array=json.getJSONObject("info").getJSONArray("list");
							}
						}
						// Covers a missing `list` (null) or an emptied array, so the adapter
						// always gets a non-null array.
						if(array==null||array.size()==0){
							array=new JSONArray();
						}
						listView.setAdapter(new OrderItermAdpter(MyOrderActivity.this,array,0));
					}
					}catch(Exception e){}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Common.cancelLoading();
				listView.stopLoadMore();
				listView.stopRefresh();
				// Undoes the increment made in `onLoadMore`, so the next load-more retries the
				// same page; page 1 is never lowered.
				if(page>1) page--;
				Common.showHintDialog(getApplicationContext(), msg);
			}
		});
	}
	/**
	 * Sends the order id to the confirm URL. On success the whole list is reloaded for the current
	 * `state`.
	 */
	public void updateOrder(int id){
		String url=Urls.confirm+"/orderid/"+id;
		HttpUtils http=new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Common.showLoading(MyOrderActivity.this);
			}
			
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				if(StringUtil.isNotBlank(responseInfo.result)){
					LG.d(LoginActivity.class, responseInfo.result);
					try{
					JSONObject json=JSONObject.parseObject(responseInfo.result);
					if(json!=null){
						int code=json.getIntValue("errorCode");
						// The server's errorMsg is shown whatever the code is. Only code 0 resets
						// to page 1 and refetches.
						Common.showHintDialog(getApplicationContext(), json.getString("errorMsg"));
						if(code==0){
							array=new JSONArray();
							page=1;
							getOrder();
						}
					}
					}catch(Exception e){}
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

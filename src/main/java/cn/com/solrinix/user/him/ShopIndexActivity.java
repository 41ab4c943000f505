/*
 * Shows one shop's catalogue: a category list beside a paged product list with pull-to-refresh,
 * plus the shop's header details and the cart count and total. The shop record arrives as JSON in
 * the "info" extra; onCreate parses it and publishes it to UserInfo.shop. init paints the header
 * and cart figures from that record and from ExitManager's carMap. onResume reloads the categories
 * and restarts the products at page 1. Category taps, refresh and load-more all set the shared
 * page and type fields before calling getProduct, whose callback either replaces or appends to
 * pros.
 */
package cn.com.solrinix.user.him;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrinix.user.adpter.ProductItermAdpter;
import cn.com.solrinix.user.adpter.TypeItermAdpter;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;
import cn.com.solrinix.user.view.Focusedtrue4TV;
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

@ContentView(R.layout.shop_index)
public class ShopIndexActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.list) private XListView listView;
	@ViewInject(R.id.qs) private TextView qs;
	@ViewInject(R.id.total) private TextView total;
	@ViewInject(R.id.name) private TextView name;
	@ViewInject(R.id.count) private TextView count;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.back) private ImageView back;
	@ViewInject(R.id.search) private ImageView search;
	@ViewInject(R.id.shop_car) private FrameLayout car;
	@ViewInject(R.id.top) private RelativeLayout top;
	@ViewInject(R.id.type) private ListView typeView;
	@ViewInject(R.id.ps) private TextView ps;
	@ViewInject(R.id.affiche) private Focusedtrue4TV affiche;
	
	/**
	 * Shop record parsed in onCreate and read later by init, search and submit, so it must be set
	 * before any of them run.
	 */
	JSONObject json = null;
	/**
	 * page is the page getProduct asks for next, totalPages the count the server last reported,
	 * type the selected category id (0 for the all-categories row), and shopid comes from the shop
	 * record.
	 */
	public int page=1,totalPages=0,type=0,shopid=0;
	public static ShopIndexActivity index=null;
	/**
	 * types keeps category rows in list order so a tapped position maps straight to its ct_id;
	 * pros gathers product rows across pages.
	 */
	JSONArray types = new JSONArray(),pros = new JSONArray();
	/**
	 * ProductItermAdpter receives this handler; a message with what 0 re-runs init so the cart
	 * count and total follow item changes on the UI thread.
	 */
	private Handler h = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				init();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		json = JSONObject.parseObject(getIntent().getStringExtra("info"));
		UserInfo.shop = json;
		shopid = json.getIntValue("shop_id");
		index = new ShopIndexActivity();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeItermAdpter adapter = (TypeItermAdpter) parent.getAdapter();
				adapter.setCurrent(position);
				// Position 0 is the all-categories row that getType puts first, so tapping it
				// sends type 0.
				type = types.getJSONObject(position).getIntValue("ct_id");
				// a new category starts from its first page
				page = 1;
				// Loading more is re-enabled because an earlier empty category may have turned it
				// off in getProduct.
				listView.setPullLoadEnable(true);
				getProduct();
			}
		});
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		init();
		getType();
		// Resetting page before the request makes the response replace pros rather than append to
		// a stale list.
		page = 1;
		getProduct();
	}
	public void init() {
		// The count is the number of entries in carMap, not a sum of quantities; the total comes
		// from ExitManager.getTotals.
		count.setText(ExitManager.getInstance().carMap.size()+"");
		total.setText(ExitManager.getInstance().getTotals()+"");
		// The delivery fee falls back to 0 when shop_psf is blank, while the minimum-order label
		// is simply cleared when shop_maxprice is blank.
		if(StringUtil.isNotBlank(json.getString("shop_psf"))){
			ps.setText("配送费￥"+json.getString("shop_psf"));
		}else{
			ps.setText("配送费￥"+"0");
		}
		if(StringUtil.isNotBlank(json.getString("shop_maxprice")))
			qs.setText("满￥"+json.getString("shop_maxprice")+"起送");
		else
			qs.setText("");
		if(StringUtil.isNotBlank(json.getString("shop_sname")))
			title.setText(json.getString("shop_sname"));
		if(StringUtil.isNotBlank(json.getString("shop_notice")))
			affiche.setText(json.getString("shop_notice"));
		else affiche.setText("暂无公告");
	}
	@OnClick(R.id.back)
	public void back(View v){
		// Confirming clears the shared carMap before finishing, so leaving with a non-empty cart
		// first asks the user.
		if(ExitManager.getInstance().carMap.size()>0){
			Common.showQuestionDialog(this, "退出该超市将清空您的购物车，确定要退出么？", new Common.OnClickYesListener() {
				@Override
				public void onClickYes() {
					ExitManager.getInstance().carMap.clear();
					finish();
				}
			});
		}else finish();
	}
	@OnClick(R.id.search)
	public void search(View v){
		Intent intent = new Intent(this, SearchProductActivity.class);
		intent.putExtra("shop", json.toJSONString());
		startActivity(intent);
	}
	@OnClick(R.id.shop_car)
	public void submit(View v){
		// The cart screen gets only the shop id as an int extra, while search receives the whole
		// shop JSON string.
		if(ExitManager.getInstance().carMap.size()==0) Common.showHintDialog(this, "您的购物车中还没有商品！");
		else{
			Intent intent = new Intent(this, ShopCartActivity.class);
			intent.putExtra("shop", json.getIntValue("shop_id"));
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		page = 1;getProduct();
	}
	@Override
	public void onLoadMore() {
		// Example: with totalPages 3, page 2 moves to 3 and fetches it, while page 3 shows the
		// last-page hint and stops the footer spinner.
		if(page == totalPages) {
			Common.showHintDialog(this, "当前为最后一页");
			listView.stopLoadMore();
		}else{
			page ++;
			getProduct();
		}
	}
	public void getType(){
		String url = Urls.getType;
		HttpUtils http = new HttpUtils();
		// Sets xUtils' HTTP cache expiry to 1000 ms for this client.
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
				Common.showLoading(ShopIndexActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				// The list is rebuilt on every response with the all-categories row first, but the
				// adapter is only replaced when errorCode is 0.
				types = new JSONArray();
				JSONObject all = new JSONObject();
				all.put("ct_id", "0");all.put("ct_name","全部分类");
				types.add(all);
				if(StringUtil.isNotBlank(responseInfo.result)){
					LG.d(LoginActivity.class, responseInfo.result);
					try {
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						if(json == null) return;
						int code = json.getIntValue("errorCode");
						if(code==0){
							types.addAll(json.getJSONArray("info"));
							TypeItermAdpter iterm = new TypeItermAdpter(types,ShopIndexActivity.this);
							typeView.setAdapter(iterm);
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
	public void getProduct(){
		// Example: shopid 5, type 0 and page 2 append "?shopid=5&ctype=0&p=2" to Urls.searcha.
		String url = Urls.searcha+"?shopid="+shopid+"&ctype="+type+"&p="+page;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onStart() {
				Common.showLoading(ShopIndexActivity.this);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Common.cancelLoading();
				// Both spinners are stopped on success and on failure, so the list never stays in
				// a loading state.
				listView.stopLoadMore();
				listView.stopRefresh();
				if(StringUtil.isNotBlank(responseInfo.result)){
					LG.d(LoginActivity.class, responseInfo.result);
					try {
						JSONObject json = JSONObject.parseObject(responseInfo.result);
						if(json == null) return;
						int code = json.getIntValue("errorCode");
						if(code==0){
							// The info.page value is kept as the total page count that onLoadMore
							// compares against.
							totalPages = json.getJSONObject("info").getIntValue("page");
							// Page 1 replaces the list and later pages append, so rows keep server
							// order across pages.
							if(page == 1) pros = json.getJSONObject("info").getJSONArray("list");
							else pros.addAll(json.getJSONObject("info").getJSONArray("list"));
							// An empty or missing list turns off load-more and swaps in an empty
							// array, so the adapter never gets null.
							if(pros==null || pros.size()==0) {
								listView.setPullLoadEnable(false);pros = new JSONArray();
								Common.showHintDialog(ShopIndexActivity.this, "该分类没有商品！");
							}
							// A fresh adapter is set over the accumulated pros on every response,
							// which rebuilds the whole list.
							ProductItermAdpter item = new ProductItermAdpter(ShopIndexActivity.this, pros,h);
							listView.setAdapter(item);
							ExitManager.getInstance().h =  listView.getHeight();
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
				// This undoes the increment from onLoadMore, so the next attempt asks for the same
				// page again.
				if(page>1) page--;
				Common.showHintDialog(getApplicationContext(), msg);
			}
		});
	}
}

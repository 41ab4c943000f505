/*
 * Searches one shop's products by keyword and keeps a saved list of past keywords. onResume reads
 * the shop JSON from the intent, loads the "history" preference as a JSON array of {name} objects
 * and shows it. Submitting a keyword or tapping a history entry sets key, resets page to 1 and
 * calls getList. getList hides the keyboard, requests a page of results, replaces or extends list,
 * and uses changeView to switch between history, results and a no-results message. A bottom bar
 * shows the ExitManager cart size and total; handler h refreshes it when the product adapter sends
 * message 0, and the cart button opens ShopCartActivity.
 */
package cn.com.solrinix.user.him;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.adpter.ProductItermAdpter;
import cn.com.solrinix.user.adpter.SearchHistoryItemAdpter;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.SharedPreferencesUtils;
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

@ContentView(R.layout.search_product)
public class SearchProductActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.searchList)
	private ListView sLView;
	@ViewInject(R.id.search)
	private Button sBtn;
	@ViewInject(R.id.del)
	private TextView dhBtn;
	@ViewInject(R.id.name)
	private EditText sView;
	@ViewInject(R.id.proList)
	private XListView plView;
	/**
	 * Results gathered over every page loaded for the current keyword. Page 1 replaces it and
	 * later pages append to it.
	 */
	JSONArray list = new JSONArray();
	@ViewInject(R.id.count)
	private TextView count;
	@ViewInject(R.id.qs)
	private TextView qs;
	@ViewInject(R.id.ps)
	private TextView ps;
	@ViewInject(R.id.non)
	private TextView nView;
	int page = 1;
	@ViewInject(R.id.search_line)
	private LinearLayout shView;
	@ViewInject(R.id.total)
	private TextView total;
	int totalPages;
	/**
	 * Shop object parsed in onResume. It supplies shop_id for search and for the cart screen, and
	 * the fee fields that init shows.
	 */
	JSONObject info = null;
	int type;
	/**
	 * Current search keyword. It is set by submit or by a history tap and sent URL-encoded as
	 * cname.
	 */
	String key = null;
	/**
	 * Search history entries, each an object with a "name" field. The array is mirrored as JSON
	 * text in the "history" preference.
	 */
	JSONArray j = new JSONArray();
	@ViewInject(R.id.back)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// setSoftInputMode replaces the previous mode, so this call sets both pan-on-keyboard and
		// a keyboard hidden at start.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ViewUtils.inject(this);
		plView.setPullRefreshEnable(true);
		plView.setPullLoadEnable(true);
		plView.setXListViewListener(this);

		sView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key is consumed, so Enter submits the search.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					onSubmit(null);
					return true;
				}
				return false;
			}
		});
	}

	@OnClick(R.id.edit)
	public void edit(View v) {
		// Returns from the results to the history list without clearing the current results.
		changeView(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shop and history are re-read on every resume, so coming back from another screen
		// also refreshes the cart bar through init.
		info = JSONObject.parseObject(getIntent().getStringExtra("shop"));
		type = getIntent().getIntExtra("type", -1);
		String s = (String) SharedPreferencesUtils.getParam(
				SearchProductActivity.this, "history", "");
		if (StringUtil.isNotBlank(s)) {
			// If the stored history is blank, j keeps its current contents.
			j = JSONArray.parseArray(s);
		}
		SearchHistoryItemAdpter l = new SearchHistoryItemAdpter(this, j, null);
		sLView.setAdapter(l);
		changeView(0);
		sLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes j directly. The keyword is searched without going
				// through onSubmit, so it is not added to history again.
				key = j.getJSONObject(position).getString("name");
				Common.showHintDialog(SearchProductActivity.this, key);
				sView.setText(key);
				page = 1;
				getList();

			}
		});
		init();
	}

	public void init() {
		// The count shows how many entries carMap holds, and the total comes from
		// ExitManager.getTotals.
		count.setText(ExitManager.getInstance().carMap.size() + "");
		total.setText(ExitManager.getInstance().getTotals() + "");
		// A missing delivery fee is shown as ￥0. A missing minimum order hides that text; for
		// example, shop_maxprice "20" shows "满￥20起送".
		if (StringUtil.isNotBlank(info.getString("shop_psf"))) {
			ps.setText("配送费￥" + info.getString("shop_psf"));
		} else {
			ps.setText("配送费￥0");
		}
		if (StringUtil.isNotBlank(info.getString("shop_maxprice"))) {
			qs.setText("满￥" + info.getString("shop_maxprice") + "起送");
		} else {
			qs.setText("");
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.del)
	public void del(View v) {
		// Saves an empty history and reads it back. The blank value then gives a new empty array
		// for the history adapter.
		SharedPreferencesUtils.setParam(
				SearchProductActivity.this, "history", "");
		String s = (String) SharedPreferencesUtils.getParam(
				SearchProductActivity.this, "history", "");
		if (StringUtil.isNotBlank(s)) {
			j = JSONArray.parseArray(s);
		} else {
			j = new JSONArray();
		}
		SearchHistoryItemAdpter l = new SearchHistoryItemAdpter(this, j, null);
		sLView.setAdapter(l);
	}

	@OnClick(R.id.search)
	public void onSubmit(View v) {
		key = sView.getText().toString();

		if (!StringUtil.isBlank(key)) {
			sView.clearFocus();
			boolean f = false;
			// Duplicates are found by exact string match. For example, with history
			// [{"name":"milk"}], searching "milk" adds nothing and searching "Milk" adds a second
			// entry.
			for (int i = 0; i < j.size(); i++) {
				JSONObject l = j.getJSONObject(i);
				if (key.equals(l.getString("name"))) {
					f = true;
					break;
				}
			}
			if (!f) {
				JSONObject s = new JSONObject();
				s.put("name", key);
				j.add(s);
				((SearchHistoryItemAdpter) sLView.getAdapter()).notifyDataSetChanged();
				SharedPreferencesUtils.setParam(
						SearchProductActivity.this, "history",
						j.toJSONString());
			}
			page = 1;
			getList();
		} else {
			Common.showHintDialog(SearchProductActivity.this, "请输入搜索关键字");
			sView.setFocusable(true);
		}
	}

	public void getList() {
		// Hides history and the no-results text. The result list stays hidden until list is
		// non-empty.
		changeView(1);
		InputMethodManager imm = (InputMethodManager) sView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(sView.getApplicationWindowToken(), 0);
		}
		// For example, shop_id 5, page 2 and key "a b" give Urls.searcha +
		// "?shopid=5&p=2&cname=a%20b".
		String url = Urls.searcha + "?shopid="
				+ info.getIntValue("shop_id") + "&p="
				+ page + "&cname=" + Uri.encode(key);
		LG.d(SearchProductActivity.class, url);

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						Common.showLoading(SearchProductActivity.this);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Common.cancelLoading();
						plView.stopLoadMore();
						plView.stopRefresh();
						sView.clearFocus();
						if (StringUtil.isNotBlank(responseInfo.result)) {
							LG.d(LoginActivity.class, responseInfo.result);

							try {
								JSONObject json = JSONObject
										.parseObject(responseInfo.result);
								if (json != null) {
									int code = json.getIntValue("errorCode");
									if (code == 0) {
										// totalPages is the page count from info.page, which onLoadMore
										// compares against.
										totalPages = json.getJSONObject("info")
												.getIntValue("page");

										// Page 1 replaces list with the server's array, and later
										// pages append to it. An empty first page switches to the
										// no-results view.
										if (page == 1) {
											list = json
													.getJSONObject("info")
													.getJSONArray("list");
										} else {
											list.addAll(json.getJSONObject(
													"info").getJSONArray(
													"list"));
										}
										if (list == null || list.size() == 0) {
											changeView(2);
											list = new JSONArray();
										} else {
											changeView(1);
										}
										// The adapter is given h so that cart changes made from a
										// result row can refresh the bottom bar.
										ProductItermAdpter item = new ProductItermAdpter(
												SearchProductActivity.this,
												list, h);
										plView.setAdapter(item);
									}
								}
							} catch (Exception e) {
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Common.cancelLoading();
						plView.stopLoadMore();
						plView.stopRefresh();
						// Steps page back after a failed load-more, so the next pull-up requests
						// the same page again.
						if (page > 1) page--;
						Common.showHintDialog(getApplicationContext(), msg);
					}
				});
	}

	/** 0 显示搜索历史，1 显示商品列表，2 显示无结果提示 */
	public void changeView(int i) {
		if (i == 0) {
			shView.setVisibility(View.VISIBLE);
		} else {
			shView.setVisibility(View.GONE);
		}
		// The result list is visible only for mode 1 with a non-empty list. Modes 0 and 2 hide it.
		if (i == 1 && list != null && list.size() > 0) {
			plView.setVisibility(View.VISIBLE);
		} else {
			plView.setVisibility(View.GONE);
		}
		if (i == 2) {
			nView.setVisibility(View.VISIBLE);
		} else {
			nView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getList();
	}

	@Override
	public void onLoadMore() {
		// Stops when the current page equals the reported count. For example, with totalPages 3, a
		// pull-up on page 3 shows the last-page hint.
		if (page == totalPages) {
			Common.showHintDialog(this, "当前为最后一页");
			plView.stopLoadMore();
		} else {
			page++;
			getList();

		}

	}

	@OnClick(R.id.shop_car)
	public void submit(View v) {
		// An empty cart shows a hint instead of opening the cart screen.
		if (ExitManager.getInstance().carMap.size() == 0) {
			Common.showHintDialog(SearchProductActivity.this, "您的购物车中还没有商品！");
		} else {
			Intent intent = new Intent(SearchProductActivity.this,
					ShopCartActivity.class);
			// Passes shop_id as an int extra and closes this screen after starting the cart.
			intent.putExtra("shop", info.getIntValue("shop_id"));
			startActivity(intent);
			finish();
		}
	}

	/** 商品列表中购物车变化后刷新底部数量和总价 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled, and it re-runs init to refresh the cart count, total and
			// fee labels.
			if (msg.what == 0) {
				init();
			}
		}

	};

}

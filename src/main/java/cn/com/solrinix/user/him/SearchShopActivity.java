/*
 * Lets the user pick a place by keyword search instead of the current location, then passes the
 * choice back through the static UserInfo.poi and closes. A keyword search or a pull-to-refresh
 * resets the page counter and the result list. Pulling up asks PoiSearch for the next page. Each
 * response arrives asynchronously in onGetPoiResult, which appends to the list and rebinds the
 * adapter. Tapping a row stores that PoiInfo; tapping the current-location row clears it instead.
 */
package cn.com.solrinix.user.him;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrinix.user.adpter.SearchAddressItemAdpter;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.view.XListView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.gsp_shop)
public class SearchShopActivity extends BaseActivity implements
		XListView.IXListViewListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener{

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.search)
	private Button search;
	@ViewInject(R.id.now_lay)
	private LinearLayout gpsN;
	@ViewInject(R.id.gps_adress)
	private TextView addsView;
	@ViewInject(R.id.address)
	private EditText keyWord;

	@ViewInject(R.id.list)
	private XListView shopView;

	String lng;
	String lat;
	String key;
	/**
	 * Zero-based index of the page last requested; search sets it to 0 and onLoadMore raises it
	 * before asking for the next page.
	 */
	int page = 0;
	int totalPages;
	private JSONArray array = new JSONArray();
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Results of every page fetched so far for the current keyword; search replaces it with a new
	 * list rather than clearing it, and the adapter is rebuilt from it after each response.
	 */
	List<PoiInfo> list = new ArrayList<PoiInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		shopView.setPullRefreshEnable(true);
		shopView.setPullLoadEnable(true);
		shopView.setXListViewListener(this);
		try {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mSuggestionSearch = SuggestionSearch.newInstance();
			mSuggestionSearch.setOnGetSuggestionResultListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				PoiInfo p = list.get(position-1);
				UserInfo.poi = p;
				finish();
			}

		});
		// Enter both runs the search and is consumed, so the key never reaches the EditText's
		// default handling.
		keyWord.setOnKeyListener(new android.view.View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					// Both the down and up events arrive here, but only the key-up half searches,
					// so one press sends one request.
					if(event.getAction()==KeyEvent.ACTION_UP) search(null);
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the place picked earlier if there is one, otherwise the stored ExitManager address
		// when it is not blank; with neither, the label keeps whatever text it already had.
		if(UserInfo.poi==null){
			if(StringUtil.isNotBlank(ExitManager.getInstance().address)){
				addsView.setText(ExitManager.getInstance().address);
			}
		}else{
			addsView.setText(UserInfo.poi.name);
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();

	}
	
	@OnClick(R.id.now_lay)
	public void current(View v) {
		// A null UserInfo.poi means the current location is used rather than a searched place.
		UserInfo.poi=null;
		finish();

	}

	@OnClick(R.id.search)
	public void search(View v) {
		key = keyWord.getText().toString();
		// A blank keyword sends no request and keeps the shown results, but the keyboard is still hidden below.
		if(StringUtil.isNotBlank(key)){
			list=new ArrayList<PoiInfo>();
			page=0;
			// The city is fixed, so whatever the keyword, results come only from that city.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city("石家庄")
					.keyword(key).pageNum(page));
		}
		InputMethodManager imm = (InputMethodManager) keyWord.getContext().getSystemService(  
		          Context.INPUT_METHOD_SERVICE);  
		if (imm.isActive()) {  
		    imm.hideSoftInputFromWindow(keyWord.getApplicationWindowToken(), 0);   
		}
	}

	@Override
	public void onRefresh() {
		search(null);
	}

	@Override
	public void onLoadMore() {
		// The counter rises before the keyword is read, so the request asks for the following page
		// of the same query.
		page++;
		key = keyWord.getText().toString();
		if(StringUtil.isNotBlank(key)){
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city("石家庄")
					.keyword(key).pageNum(page));
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On no result the list is still rebound, and both the pull header and the load-more
		// footer are reset even though nothing is added.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(SearchShopActivity.this, "未找到结果",
					Toast.LENGTH_LONG).show();
			shopView.setAdapter(new SearchAddressItemAdpter(this, list));
			shopView.stopLoadMore();
			shopView.stopRefresh();
			return;
		}
		// Pages are zero-based, so with 3 total pages, pages 0, 1 and 2 are appended. A load-more
		// that raises page to 3 only shows the last-page hint and leaves the list unchanged.
		if (result.getTotalPageNum() == page) {
			Common.showHintDialog(SearchShopActivity.this, "当前为最后一页");
		} else {
			list.addAll(result.getAllPoi());
		}

		SearchAddressItemAdpter adp = new SearchAddressItemAdpter(this, list);
		shopView.setAdapter(adp);
		shopView.stopLoadMore();
		shopView.stopRefresh();
	}

}

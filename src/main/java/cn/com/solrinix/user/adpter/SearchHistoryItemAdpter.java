/*
 * Shows search-history entries as left-aligned text rows, each taken from the name field of an
 * element in a JSON array. getView inflates a new row per call and stores the name as the row's
 * tag, so a click handler can read the search term from the clicked view.
 */
package cn.com.solrinix.user.adpter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SearchHistoryItemAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	private JSONArray array=new JSONArray();
	private Handler handler=null;
	public SearchHistoryItemAdpter(Context ctx,JSONArray array,Handler h) {
		this.ctx=ctx;
		// The array is kept as given, so it must not be null before the list asks for getCount.
		this.array=array;
		this.lay=LayoutInflater.from(ctx);
		this.handler=h;
	}
	@Override
	public int getCount() {
		return this.array.size();
	}

	@Override
	public Object getItem(int pos) {
		return array.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		v=lay.inflate(R.layout.base_item, null);
		TextView mark=(TextView)v.findViewById(R.id.name);
		mark.setGravity(Gravity.LEFT);
		JSONObject json=array.getJSONObject(pos);
		mark.setText(json.getString("name"));
		v.setTag(json.getString("name"));
		return v;
	}
	
}

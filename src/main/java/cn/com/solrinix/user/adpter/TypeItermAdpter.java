/*
 * Shows category names from ct_name as a list in which the row at index current is highlighted:
 * white background, bar_bg text colour and a line_bg drawable on the left. All other rows get a
 * gray background and black text. setCurrent moves the highlight and redraws. Each row is inflated
 * fresh, so no highlight styling carries over to a plain row.
 */
package cn.com.solrinix.user.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TypeItermAdpter extends BaseAdapter {
	private JSONArray  json = new JSONArray();
	private LayoutInflater lay;
	/**
	 * Index of the highlighted row, starting at the first. An index outside the data highlights no
	 * row.
	 */
	int current = 0;
	private Context ctx;
	public TypeItermAdpter(JSONArray json, Context ctx) {
		if (json == null) {
			this.json = new JSONArray();
		} else {
			this.json = json;
		}
		this.ctx = ctx;
		this.lay = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return json.size();
	}

	@Override
	public Object getItem(int pos) {
		return json.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup parent) {
		JSONObject temp = json.getJSONObject(pos);
		cv = lay.inflate(R.layout.base_item, null);
		TextView name = (TextView) cv.findViewById(R.id.name);
		// The whole category object is stored as the TextView's tag, so a click handler can read
		// it from the view.
		name.setTag(temp);
		name.setText(temp.getString("ct_name"));
		if (pos == current) {
			name.setBackgroundResource(R.color.white);
			name.setTextColor(ctx.getResources().getColor(R.color.bar_bg));
			Drawable img = ctx.getResources().getDrawable(R.drawable.line_bg);
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
			// set first.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			name.setCompoundDrawables(img, null, null, null);
		} else {
			name.setBackgroundResource(R.color.gray);
			name.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		return cv;
	}

	/**
	 * notifyDataSetChanged makes the list rebuild its rows, so the highlight moves at once.
	 */
	public void setCurrent(int current) {
		this.current = current;
		notifyDataSetChanged();
	}
}

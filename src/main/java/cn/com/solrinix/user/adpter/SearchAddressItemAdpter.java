package cn.com.solrinix.user.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.util.StringUtil;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地址搜索结果：一行一个地点，名称和地址
 */
public class SearchAddressItemAdpter extends BaseAdapter {
	private LayoutInflater lay;
	private List<PoiInfo> list;

	public SearchAddressItemAdpter(Context ctx, List<PoiInfo> list) {
		this.lay = LayoutInflater.from(ctx);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if (v == null) {
			v = lay.inflate(R.layout.base_item, null);
		}
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setGravity(Gravity.LEFT);
		PoiInfo p = list.get(pos);
		name.setText(StringUtil.isBlank(p.address) ? p.name : p.name + "\n" + p.address);
		return v;
	}
}

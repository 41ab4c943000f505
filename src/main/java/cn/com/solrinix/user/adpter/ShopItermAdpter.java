/*
 * Lists shops as rows with name, opening hours, minimum order price, notice and an open/closed
 * badge, recycling rows through a ViewHolder stored as the view tag. Blank fields get defaults
 * before display: empty times, 0 for the price and a fixed text for a missing notice. Tapping a
 * row starts ShopIndexActivity and passes the whole shop object as a JSON string under the extra
 * "info".
 */
package cn.com.solrinix.user.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.him.ShopIndexActivity;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.view.Focusedtrue4TV;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ShopItermAdpter extends BaseAdapter {
	private JSONArray json = new JSONArray();
	private Activity ctx;
	private LayoutInflater lay;

	public ShopItermAdpter(Activity ctx, JSONArray json) {
		this.ctx = ctx;
		this.lay = LayoutInflater.from(ctx);
		// The array is kept as given, so it must not be null before getCount is called.
		this.json = json;
	}

	@Override
	public int getCount() {
		return this.json.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.json.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos,View v, ViewGroup p) {
		ViewHolder h = null;
		final JSONObject item = this.json.getJSONObject(pos);
		// Only a null view is inflated; a recycled row reuses its holder, so every field is set
		// again below.
		if (v == null) {
			h = new ViewHolder();
			v = lay.inflate(R.layout.index_item, null);
			h.affiche = (Focusedtrue4TV) v.findViewById(R.id.affiche);
			h.name = (TextView) v.findViewById(R.id.name);
			h.pay = (ImageView) v.findViewById(R.id.pay_type);
			h.qs = (Button) v.findViewById(R.id.qs);
			h.state = (ImageView) v.findViewById(R.id.state);
			h.time = (TextView) v.findViewById(R.id.time);
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// Any exception while filling the row is caught and ignored. Fields not yet set then keep
		// whatever the recycled view showed before.
		try {
			h.name.setText(item.getString("shop_sname"));
			// A blank begin or end time becomes an empty string, so a shop with only a begin time
			// of 08:00 shows "08:00-" after the label.
			String s = StringUtil.isBlank(item.getString("shop_begintime")) ? ""
					: item.getString("shop_begintime");
			String e = StringUtil.isBlank(item.getString("shop_endtime")) ? ""
					: item.getString("shop_endtime");
			h.time.setText("营业时间：" + s + "-" + e);
			// A blank shop_maxprice is shown as 0 in the button text.
			String mx = StringUtil.isBlank(item.getString("shop_maxprice")) ? "0"
					: item.getString("shop_maxprice");
			h.qs.setText("￥" + mx + "起送");
			String n = item.getString("shop_notice");
			if (StringUtil.isNotBlank(n)) {
				h.affiche.setText(n);
			} else {
				h.affiche.setText("暂无公告");
			}
			// shop_lsye equal to 2 forces the dy badge whatever the time. Otherwise
			// Common.jisuanTime decides from the begin and end strings: false gives dy, true gives
			// yy.
			if (item.getIntValue("shop_lsye") == 2) {
				h.state.setBackgroundResource(R.drawable.dy);
			} else {
				if(!Common.jisuanTime(s, e)){
					h.state.setBackgroundResource(R.drawable.dy);
				}else{
					h.state.setBackgroundResource(R.drawable.yy);
				}
					
			}
		} catch (Exception e) {
		}
		// The listener captures this row's item, so a recycled row opens the shop it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(ctx, ShopIndexActivity.class);
				it.putExtra("info", item.toJSONString());
				ctx.startActivity(it);
			}
		});
		return v;
	}

	class ViewHolder {
		private Button qs;
		private TextView name;
		private ImageView pay;
		private Focusedtrue4TV affiche;
		private ImageView state;
		private TextView time;
	}
}

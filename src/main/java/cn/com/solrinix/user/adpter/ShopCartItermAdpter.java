/*
 * Shows the shopping cart from ExitManager's shared product list, recycling rows through a holder
 * kept in a field. Each row shows unit price, quantity and line total, and four controls are wired
 * to MyClik with a type code: 0 adds one, 1 removes one, 2 deletes after confirmation, 3 toggles
 * the check flag. Each change is written to ExitManager's carMap under commodity_id. A message
 * with what=1 is then sent to the handler so the host can react, and for types 0, 1 and 3 the list
 * is redrawn with notifyDataSetChanged.
 */
package cn.com.solrinix.user.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCartItermAdpter extends BaseAdapter {
	private List<JSONObject> json = new ArrayList<JSONObject>();
	private Context ctx;
	private LayoutInflater lay;
	Handler handler = null;
	/**
	 * Holder of the row being bound. getView assigns it on every call before using it.
	 */
	ViewHolder h = null;

	public ShopCartItermAdpter(Context ctx, List<JSONObject> json, Handler h) {
		this.ctx = ctx;
		// Rows come from the list returned by ExitManager at construction time, so this adapter
		// shows the same product objects that other code reaches through that singleton.
		this.json = ExitManager.getInstance().getCarProList();
		this.handler = h;
		this.lay = LayoutInflater.from(ctx);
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
	public View getView(int position, View value, ViewGroup p) {
		final JSONObject product = this.json.get(position);
		if (value == null) {
			h = new ViewHolder();
			value = lay.inflate(R.layout.car_iterm, null);
			h.mark = (TextView) value.findViewById(R.id.mark);
			h.name = (TextView) value.findViewById(R.id.name);
			h.price = (TextView) value.findViewById(R.id.price);
			h.image = (ImageView) value.findViewById(R.id.image);
			h.jian=(ImageView)value.findViewById(R.id.jian);
			h.add=(ImageView)value.findViewById(R.id.add);
			h.cView=(TextView)value.findViewById(R.id.tcount);
			h.tView=(TextView)value.findViewById(R.id.count);
			h.tpView=(TextView)value.findViewById(R.id.total);
			h.submit=(Button)value.findViewById(R.id.submit);
			h.check=(CheckBox)value.findViewById(R.id.checkBox1);
			value.setTag(h);
		} else {
			h = (ViewHolder) value.getTag();
		}
		h.mark.setText(product.getString("commodity_remark").trim());
		h.name.setText(product.getString("commodity_name").trim());
		h.price.setText("￥"+product.getString("commodity_price"));
		BitmapUtils aBitmap=new BitmapUtils(ctx);
		aBitmap.display(h.image, Urls.image+product.getString("commodity_img"));
		// Both count views show the quantity. tpView shows quantity times unit price as a float;
		// for example, count 3 at price 2.5 gives 7.5.
		h.cView.setText(product.getIntValue("count") + "");
		h.tView.setText(product.getIntValue("count") + "");
		h.tpView.setText(product.getIntValue("count")*product.getFloatValue("commodity_price") + "");
		// The checkbox look follows the product's check flag through its button drawable, check_on
		// or check_non, not through the checkbox's own checked state.
		if(product.getBooleanValue("check")){
			h.check.setButtonDrawable(R.drawable.check_on);
		}else{
			h.check.setButtonDrawable(R.drawable.check_non);
		}
		// Listeners are recreated on every bind, so a recycled row acts on the product it now
		// shows.
		h.add.setOnClickListener(new MyClik(0, product));
		h.jian.setOnClickListener(new MyClik(1, product));
		h.submit.setOnClickListener(new MyClik(2, product));
		h.check.setOnClickListener(new MyClik(3, product));
		return value;
	}
	class ViewHolder {
		private TextView mark;
		private TextView name;
		private TextView price;
		private ImageView image;
		private TextView cView;
		private ImageView jian;
		private ImageView add;
		private TextView tView;
		private TextView tpView;
		private Button submit;
		private CheckBox check;
	}
	class MyClik implements View.OnClickListener {
		int type;
		/**
		 * This is the product object taken from the adapter's list, so each put below changes that
		 * row's data directly.
		 */
		JSONObject j;
		public MyClik(int type, JSONObject j) {
			this.type = type;
			this.j = j;
		}
		@Override
		public void onClick(View view) {
			// A missing count reads as 0.
			int c = j.getIntValue("count");
			Message ms=new Message();
			switch (type) {
			case 0:
				j.put("count", c+1);
				ExitManager.getInstance().carMap.put(j.getInteger("commodity_id"), j);
				ms.what=1;
				break;
			case 1:
				// At count 1 or below, the product is removed from carMap instead of being stored
				// with 0. For example, count 2 becomes 1, while count 1 removes the entry and
				// leaves the object's own count at 1.
				if(c>1){
					j.put("count", c-1);
					ExitManager.getInstance().carMap.put(j.getInteger("commodity_id"), j);
				}else
					ExitManager.getInstance().carMap.remove(j.getInteger("commodity_id"));
				ms.what=1;
				break;
			// Deletion waits for a yes answer, and the dialog callback sends its own message. The
			// return skips the shared send and redraw below, so nothing happens if the user
			// declines.
			case 2:
				Common.showQuestionDialog(ctx, "确认要删除该商品么？", new Common.OnClickYesListener() {
					@Override
					public void onClickYes() {
						ExitManager.getInstance().carMap.remove(j.getInteger("commodity_id"));
						Message ms=new Message();
						ms.what=1;
						handler.sendMessage(ms);
					}
				});
				return;
			case 3:
				// Flips the check flag. A missing flag reads as false, so the first tap sets it to
				// true.
				boolean check=j.getBooleanValue("check");
				if(check){
					j.put("check", false);
				}else{
					j.put("check", true);
				}
				ExitManager.getInstance().carMap.put(j.getInteger("commodity_id"), j);
				ms.what=1;
				break;
			default:
				break;
			}
			// Every click but type 2 notifies the handler and redraws the list; type 2 waits for the
			// confirmation's own message.
			handler.sendMessage(ms);
			notifyDataSetChanged();
		}
	}
}

/*
 * Lists orders from a JSON array, with one row per order and a nested strip of product views
 * inside each row. getView builds each row from shop name, send time, item count and total price,
 * and picks a status label from order_state. Only state 2 shows the submit button. Tapping that
 * button asks for confirmation, then passes the row's order_id to updateOrder on
 * MyOrderActivity.order or MyOrderOnlyActivity.order, chosen by the type given to the constructor.
 * So the order field of the matching activity must be set before anyone taps.
 */
package cn.com.solrinix.user.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrinix.user.him.MyOrderActivity;
import cn.com.solrinix.user.him.MyOrderOnlyActivity;
import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;

@SuppressLint("ViewHolder")
public class OrderItermAdpter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater lay;
	/**
	 * Not null after construction, because the constructor replaces a null argument with an empty
	 * array; getCount then returns 0.
	 */
	private JSONArray array = new JSONArray();
	private int state;
	/**
	 * Picks which activity gets the confirmed order id: 0 routes to MyOrderActivity, any other
	 * value routes to MyOrderOnlyActivity.
	 */
	int type=0;
	public OrderItermAdpter(Context ctx,JSONArray array,int type) {
		this.ctx = ctx;
		this.lay = LayoutInflater.from(ctx);
		this.array=(array==null?new JSONArray():array);
		this.type=type;
	}
	@Override
	public int getCount() {
		return this.array.size();
	}
	@Override
	public Object getItem(int pos) {
		return this.array.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View v, ViewGroup p) {
		// A new holder and a newly inflated row are made on every call and the passed-in view is
		// not reused. This way no row keeps the button visibility or product views of a previous
		// order.
		ViewHolder h = new ViewHolder();
		JSONObject obj=this.array.getJSONObject(pos);
		int st=obj.getIntValue("order_state");
		v = lay.inflate(R.layout.order_iterm, null);
		h.phone=(TextView)v.findViewById(R.id.phone);
		h.date=(TextView)v.findViewById(R.id.date);
		h.proCount=(TextView)v.findViewById(R.id.count);
		h.cost=(TextView)v.findViewById(R.id.cost);
		h.proList=(LinearLayout)v.findViewById(R.id.product_list);
		h.state=(TextView)v.findViewById(R.id.state);
		h.submit=(Button)v.findViewById(R.id.submit);
		// The listener captures this row's order id now, so a later confirmation updates the order
		// this row shows.
		h.submit.setOnClickListener(new MyOnclick(obj.getIntValue("order_id")));
		// States 0 to 4 each set a label and a button visibility. Example: order_state 2 shows the
		// button and 3 hides it. Any other value keeps the layout's defaults.
		switch (st) {
		case 0:
			h.state.setText("未接单");
			h.submit.setVisibility(View.GONE);
			break;
		case 1:
			h.state.setText("已接单");
			h.submit.setVisibility(View.GONE);
			break;
		case 2:
			h.submit.setVisibility(View.VISIBLE);
			h.state.setText("配送中");
			break;
		case 3:
			h.submit.setVisibility(View.GONE);
			h.state.setText("已完成");
			break;
		case 4:
			h.submit.setVisibility(View.GONE);
			h.state.setText("已拒单");
			break;
		default:
			break;
		}
		h.phone.setText(obj.getString("shop_sname"));
		h.date.setText(obj.getString("order_sendtime"));
		h.proCount.setText(obj.getString("order_number"));
		h.cost.setText("￥"+obj.getString("order_allprice"));
		// Starts the product strip empty, then adds one child view per entry of order_commoditys.
		// A missing array leaves the strip empty.
		h.proList.removeAllViews();
		JSONArray product=obj.getJSONArray("order_commoditys");
		if(product!=null){
			for (int i = 0; i < product.size(); i++) {
				h.proList.addView(addProductView(product.getJSONObject(i)));
			}
		}
		return v;
	}
	/**
	 * Builds one product view: the quantity text comes from oc_number, and BitmapUtils loads the
	 * image from Urls.image with oc_cimg appended. A new BitmapUtils is created for every product.
	 */
	public View addProductView(JSONObject obj){
		View v=lay.inflate(R.layout.product_iterm,null);
		TextView name=(TextView)v.findViewById(R.id.count);
		ImageView image=(ImageView)v.findViewById(R.id.image);
		name.setText("数量："+obj.getString("oc_number"));
		BitmapUtils bit=new BitmapUtils(ctx);
		bit.display(image, Urls.image+obj.getString("oc_cimg"));
		return v;
	}
	class ViewHolder {
		private TextView phone;
		private TextView date;
		private TextView proCount;
		private TextView cost;
		private LinearLayout proList;
		private TextView state;
		private Button submit;
	}
	
	class MyOnclick implements View.OnClickListener{
		private int id;
		public MyOnclick(int id) {
			this.id=id;
		}
		@Override
		public void onClick(View view) {
			// updateOrder runs only after the user answers yes. The type field is read at that
			// moment, not when the listener was made.
			Common.showQuestionDialog(ctx, "确认收货么？", new Common.OnClickYesListener() {
				@Override
				public void onClickYes() {
					if(type==0)
						MyOrderActivity.order.updateOrder(id);
					else
						MyOrderOnlyActivity.order.updateOrder(id);
				}
			});
		}
	}
}

/*
 * Shows a shop's products from a JSON array and recycles row views through a ViewHolder stored as
 * the view tag. Each bind sets remark, name, price and image, and attaches a click listener that
 * opens a ProductInfoDialog for that product. The dialog gets the constructor's handler and is
 * anchored to the views with ids list, top and buttom, looked up in the hosting activity, so that
 * activity must contain them.
 */
package cn.com.solrinix.user.adpter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.util.Urls;
import cn.com.solrinix.user.view.ProductInfoDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;

public class ProductItermAdpter extends BaseAdapter {
	private JSONArray json = new JSONArray();
	private LayoutInflater lay;
	int h=0;
	Handler handler;
	private Activity ctx;
	public ProductItermAdpter(Activity ctx, JSONArray json,Handler h) {
		this.ctx = ctx;
		this.handler=h;
		// A null array becomes an empty one, so an empty list shows no rows instead of failing.
		this.json = (json == null ? new JSONArray() : json);
		lay = LayoutInflater.from(ctx);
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
		ViewHolder h = null;
		// Declared final so the click listener captures this position's object. It shadows the
		// json field for the rest of the method.
		final JSONObject json = this.json.getJSONObject(position);
		// Only a null convertView is inflated; a recycled one gets its holder back from the tag.
		// Every field must therefore be set again below, or the row would show the earlier
		// product.
		if (value == null) {
			h = new ViewHolder();
			value = lay.inflate(R.layout.shop_product_item, null);
			h.mark = (TextView) value.findViewById(R.id.mark);
			h.name = (TextView) value.findViewById(R.id.name);
			h.price = (TextView) value.findViewById(R.id.price);
			h.image = (ImageView) value.findViewById(R.id.image);
			value.setTag(h);
		} else {
			h = (ViewHolder) value.getTag();
		}
		// Remark and name are trimmed before display, and the price is shown with a yuan sign in
		// front.
		h.mark.setText(json.getString("commodity_remark").trim());
		h.name.setText(json.getString("commodity_name").trim());
		h.price.setText("￥"+json.getString("commodity_price"));
		BitmapUtils b=new BitmapUtils(ctx);
		b.display(h.image, Urls.image+json.getString("commodity_img"));
		// The listener is replaced on each bind, so a recycled row opens the product it now shows.
		value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProductInfoDialog p=new ProductInfoDialog(ctx, json, ctx.findViewById(R.id.list),handler,0);
        		p.showAsDropDown(ctx.findViewById(R.id.top));
				p.show(ctx.findViewById(R.id.buttom),ctx.findViewById(R.id.top),0);
			}
		});
		return value;
	}

	class ViewHolder {
		private TextView mark;
		private TextView name;
		private TextView price;
		private ImageView image;
	}
}

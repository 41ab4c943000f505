/*
 * Bottom popup that shows one product from a JSON object and lets the user pick a quantity and add
 * it to the shared cart in ExitManager. The constructor inflates the layout. initView then binds
 * the views, wires each button to myclClickListener by code and fills the views through init, and
 * setParm configures the window. init decides from the current shop whether submitting is allowed
 * and records the result in isOpen. On submit the popup either adds a copy to the cart and sends
 * what 0 to the caller's Handler, or shows a closed notice, and it dismisses in both cases.
 */
package cn.com.solrinix.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.Common;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;

public class ProductInfoDialog extends PopupWindow {
    JSONObject j = null;
    private TextView pView, nView, mView, cView;
    private ImageView img, close, add, minus;
    private Button submit;
    private View mMenuView;
    final Context ctx;
    int count = 1;
    Handler h = null;
    int height = 0;
    View v;
    boolean isOpen = false;

    public ProductInfoDialog(Activity context, JSONObject j, View v,
                             Handler h, int height) {
        super(context);
        this.ctx = context;
        this.j = j;
        this.v = v;
        this.h = h;
        this.height = height;
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.product_info, null);
        initView(mMenuView);
        setParm();// 设置参数

    }

    public void setParm() {
        this.setContentView(mMenuView);
        /* 设置弹出窗口特征 */
        /* 设置视图 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is ExitManager's h plus 90 pixels, e.g. 600 gives 690; show() overrides it with a
        // computed height.
        this.setHeight(ExitManager.getInstance().h + 90);
        /* 设置弹出窗口可点击 */
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        /* 设置弹出窗口的背景 */
        this.setBackgroundDrawable(dw);

    }

    public void initView(View v) {
        close = (ImageView) v.findViewById(R.id.close);
        img = (ImageView) v.findViewById(R.id.img);
        minus = (ImageView) v.findViewById(R.id.jian);
        add = (ImageView) v.findViewById(R.id.add);
        nView = (TextView) v.findViewById(R.id.name);
        mView = (TextView) v.findViewById(R.id.mark);
        pView = (TextView) v.findViewById(R.id.price);
        cView = (TextView) v.findViewById(R.id.p_count);
        submit = (Button) v.findViewById(R.id.submit);
        // Codes 0 to 3 must match the cases in myclClickListener.onClick.
        add.setOnClickListener(new myclClickListener(0));
        minus.setOnClickListener(new myclClickListener(1));
        submit.setOnClickListener(new myclClickListener(3));
        close.setOnClickListener(new myclClickListener(2));
        // Errors while filling the views are printed and swallowed, so the popup is still built
        // with whatever had been set.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jian() {
        // The count is read back from the displayed text; non-numeric text throws
        // NumberFormatException.
        count = Integer.valueOf(cView.getText().toString());
        // At 1 the popup closes instead of going to 0, so the quantity never drops below 1.
        if (count > 1) {
            count--;
        } else {
            this.dismiss();
        }
        cView.setText(count + "");
    }

    public void add() {
        // No upper limit is applied.
        count = Integer.valueOf(cView.getText().toString());
        count++;
        cView.setText(count + "");
    }

    public void show(View v, View p, int h) {
        int bh = v.getHeight();
        int th = p.getHeight();
        // Fills the space left by v and p, e.g. h 1920 with v 150 and p 100 gives 1670, and places
        // the popup directly under p by offsetting p's screen top by its height.
        setHeight(h - bh - th);
        int[] location = new int[2];
        p.getLocationOnScreen(location);
        showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + th);
    }

    public void close() {
        this.dismiss();
    }

    public void addCart() {
        int id = j.getIntValue("commodity_id");
        // The chosen count is written into j itself, then a clone goes to the cart, so the cart
        // entry is a separate object from the dialog's j; ExitManager.addCart sums it with any
        // existing count.
        j.put("count", count);
        ExitManager.getInstance().addCart(id, (JSONObject) j.clone());
        // what 0 tells the caller's Handler that the cart changed; it is sent before dismissing.
        Message m = new Message();
        m.what = 0;
        h.sendMessage(m);

        this.dismiss();
    }

    public void init() throws ParseException {
        if (j != null) {
            // Each text is set only when its field is non-blank; otherwise the layout's default
            // text stays.
            if (StringUtil.isNotBlank(j.getString("commodity_name"))) {
                nView.setText(j.getString("commodity_name"));
            }
            if (StringUtil.isNotBlank(j.getString("commodity_remark"))) {
                mView.setText(j.getString("commodity_remark").trim());
            }
            if (StringUtil.isNotBlank(j.getString("commodity_price"))) {
                pView.setText("￥" + j.getString("commodity_price").trim());
            }
            if (StringUtil.isNotBlank(j.getString("commodity_img"))) {
                BitmapUtils bitmap = new BitmapUtils(ctx);
                // The stored image path is relative and is joined to Urls.image.
                bitmap.display(img, Urls.image
                        + j.getString("commodity_img"));

            }

            // Missing shop hours become empty strings before they are passed to Common.jisuanTime.
            String be = StringUtil.isBlank(UserInfo.shop.getString("shop_begintime")) ? "" : UserInfo.shop.getString("shop_begintime");
            String ed = StringUtil.isBlank(UserInfo.shop.getString("shop_endtime")) ? "" : UserInfo.shop.getString("shop_endtime");

            // Submit stays gray, with isOpen false, when shop_lsye is 2 or jisuanTime rejects the
            // hours; only otherwise is it enabled.
            if (UserInfo.shop.getIntValue("shop_lsye") == 2) {
                submit.setBackgroundResource(R.drawable.gray_btn);
            } else if (!Common.jisuanTime(be, ed)) {
                submit.setBackgroundResource(R.drawable.gray_btn);
            } else {
                isOpen = true;
                submit.setBackgroundResource(R.drawable.red_btn);
            }
        } else {
            // Without product data the popup shows a hint and closes.
            Common.showHintDialog(ctx, "数据错误");
            this.dismiss();
        }
    }

    class myclClickListener implements View.OnClickListener {
        int i = 0;

        public myclClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            switch (i) {
                case 0:

                    add();

                    break;
                case 1:
                    jian();
                    break;
                case 2:
                    close();
                    break;
                case 3:
                    // When the shop is closed, the notice is shown and the popup closes without
                    // touching the cart.
                    if (isOpen) {
                        addCart();
                    } else {
                        Common.showHintDialog(ctx, "该店处于打烊状态，不能预定商品！");
                        ProductInfoDialog.this.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

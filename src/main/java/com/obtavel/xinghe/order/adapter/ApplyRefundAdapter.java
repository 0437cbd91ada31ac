/*
 * Lists the items of an order on the refund request screen. Each row shows an item's image, name,
 * price and ordered count, and lets the user tick the item, choose how many units to refund
 * between 0 and the ordered count, and edit the unit price. Every click and every price edit
 * writes the refund flag, count and total price into that row's bean, then calls the activity's
 * updateSummary. The activity can therefore recompute its totals from the same beans it passed in
 * through setOrderDetails.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.order.ApplyRefundActivity;
import com.obtavel.xinghe.order.model.ApplyRefundBean;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;

import java.util.List;

public class ApplyRefundAdapter extends RecyclerView.Adapter {

    private ApplyRefundActivity activity;
    private DisplayImageOptions displayOptions;
    /**
     * The beans in this list are changed in place by updateRefundInfo, so the activity that owns
     * the list sees every change.
     */
    private List<ApplyRefundBean.OrderDetailsBean> orderDetails;

    public ApplyRefundAdapter(ApplyRefundActivity refundActivity) {
        activity = refundActivity;
        // Placeholder image, RGB_565 to halve the bitmap memory, and a 500 ms displayer effect.
        displayOptions = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.placeholder_bg).
                cacheInMemory(true).cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                delayBeforeLoading(100).
                displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).
                build();
    }

    /**
     * Stores the reference without notifying the adapter, so it must be set before the list is
     * drawn or followed by a notify call.
     */
    public void setOrderDetails(List<ApplyRefundBean.OrderDetailsBean> details) {
        orderDetails = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity as context, while the parent is still passed so that layout
        // params come from the RecyclerView.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_order_apply_refund, parent, false);
        return new ApplyRefundHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ApplyRefundHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        if (orderDetails != null && orderDetails.size() > 0){
            return orderDetails.size();
        }
        return 0;
    }

    class ApplyRefundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView minusButton;
        private ImageView selectIcon;
        private ImageView addButton;
        private ImageView goodsPicView;
        private EditText priceEdit;
        private TextView goodsCountView;
        private TextView timeLimitView;
        private TextView priceView;
        private TextView countView;
        private TextView titleView;
        /**
         * The ordered quantity of the item; it is the upper bound for refundCount.
         */
        private int maxCount;
        /**
         * refundCount and checked are taken from the bean on every bind, so a recycled holder shows
         * the count and selection of the row it is bound to.
         */
        private int refundCount = 0;
        /**
         * Set by bind and used by onClick and updateRefundInfo to find this row's bean.
         */
        private int position;
        private boolean checked = false;
        /**
         * Kept in a field so that the next bind can detach it before a new one is attached.
         */
        private TextWatcher priceWatcher;
        private RelativeLayout optionsLayout;
        private LinearLayout clickLayout;

        public ApplyRefundHolder(View itemView) {
            super(itemView);
            optionsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_options);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_click);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_isSelected);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add_goods);
            minusButton = (ImageView) itemView.findViewById(R.id.iv_minus_goods);
            goodsPicView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            priceEdit = (EditText) itemView.findViewById(R.id.et_show_price);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            timeLimitView = (TextView) itemView.findViewById(R.id.tv_time_limit_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            goodsCountView = (TextView) itemView.findViewById(R.id.tv_goods_count);

            addButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            selectIcon.setOnClickListener(this);
            clickLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            // the watcher of an earlier bind goes first, so setting the price below writes nothing back
            priceEdit.removeTextChangedListener(priceWatcher);

            final ApplyRefundBean.OrderDetailsBean bean = orderDetails.get(position);
            String url = bean.getProImage();
            String name = bean.getProName();
            String price = bean.getProPrice1();
            int count = bean.getProCount();
            // count and maxCount come from the same getter: the displayed ordered count is also
            // the most that can be refunded.
            maxCount = bean.getProCount();
            refundCount = bean.getCurrentCount();
            checked = bean.isRefund();
            selectIcon.setSelected(checked);
            optionsLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(url, goodsPicView, displayOptions);
            titleView.setText(name);
            priceView.setText(price);
            priceEdit.setText(price);
            // Appending to an empty string turns the number into text; setText with a bare int
            // would be taken as a resource id.
            countView.setText(count + "");
            goodsCountView.setText(refundCount + "");

            // Buttons follow the restored count, e.g. maxCount 3 and refundCount 0 disable minus
            // and enable add, while refundCount 3 disables add.
            minusButton.setEnabled(refundCount > 0);
            addButton.setEnabled(refundCount < maxCount);

            // One watcher per holder: it is added here, after the price is set, and removed at the
            // next bind.
            priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   // Recomputes the bean on each change. When afterTextChanged trims the text with
                   // setText, this watcher is still attached and fires again, so the bean ends up
                   // matching the trimmed text.
                   updateRefundInfo();
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // 控制输入
                    if (s.toString().contains(".")) {
                        // Keeps at most two decimals, e.g. "12.345" has length 6 and its dot at
                        // index 2, so 6 - 1 - 2 = 3 > 2 and the text is cut to "12.34" with the
                        // cursor moved to the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            priceEdit.setText(s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3));
                            priceEdit.setSelection(priceEdit.getText().length());
                        }
                    }
                    // A lone "." becomes "0." and the cursor is placed after those two characters.
                    if (s.toString().trim().substring(0).equals(".")) {
                        priceEdit.setText("0" + s);
                        priceEdit.setSelection(2);
                    }

                    // A leading zero may only be followed by a dot, e.g. "05" is cut back to "0"
                    // while "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            priceEdit.setText(s.subSequence(0, 1));
                            priceEdit.setSelection(1);
                            return;
                        }
                    }
                }
            };
            priceEdit.addTextChangedListener(priceWatcher);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_click:
                    int proId = orderDetails.get(position).getProId();
                    Intent intent = new Intent(activity,GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey,proId);
                    activity.startActivity(intent);
                    break;
                case R.id.iv_minus_goods:
                    // This branch has no lower bound of its own; the count stays at or above 0
                    // because bind and the check below disable the minus button at 0.
                    refundCount--;
                    addButton.setEnabled(true);
                    if (refundCount == 0){
                        goodsCountView.setText(refundCount + "");
                        minusButton.setEnabled(false);
                    }else {
                        goodsCountView.setText(refundCount + "");
                    }
                    break;
                case R.id.iv_add_goods:
                    // Clamps at the ordered count, e.g. with maxCount 2 a tap at 1 gives 2, which
                    // is not below 2, so the count stays 2 and add is disabled.
                    refundCount++;
                    minusButton.setEnabled(true);
                    if (refundCount < maxCount){
                        goodsCountView.setText(refundCount + "");
                    }else {
                        refundCount = maxCount;
                        goodsCountView.setText(refundCount + "");
                        addButton.setEnabled(false);
                    }
                    break;
                case R.id.iv_isSelected:
                    // The icon's selected state is what updateRefundInfo reads, and checked is
                    // kept in step with it here.
                    selectIcon.setSelected(!checked);
                    checked = checked?false:true;
                    if (selectIcon.isSelected()){
                        optionsLayout.setVisibility(View.VISIBLE);
                    }else {
                        optionsLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            // Runs after every click, including the tap that opens the goods detail, so the bean
            // and the activity's summary are refreshed each time.
            updateRefundInfo();
        }

        private void updateRefundInfo(){
            // The total is the entered unit price times the refund count, e.g. "12.5" with 2 units
            // gives 25.0; empty text or a lone "." gives 0.0.
            String s = priceEdit.getText().toString().trim();
            double refundPrice = 0.0;
            if (!TextUtils.isEmpty(s) && !s.equals(".")) {
                double unitPrice = Double.parseDouble(s);
                refundPrice = unitPrice * refundCount;
            }
            //退款项是否被勾选
            if (selectIcon.isSelected()){
                orderDetails.get(position).setRefund(true);
            }else {
                orderDetails.get(position).setRefund(false);
            }
            orderDetails.get(position).setCurrentCount(refundCount);
            // The total is stored even when the item is not ticked; the refund flag set above
            // tells the two cases apart.
            orderDetails.get(position).setTotalPrice(refundPrice);
            activity.updateSummary();
        }
    }
}

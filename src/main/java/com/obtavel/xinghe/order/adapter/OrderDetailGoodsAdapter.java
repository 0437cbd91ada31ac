/*
 * Lists the goods of an order detail and picks a single-product row or a bundle row for each item.
 * getItemViewType maps a DetailsBean to type 17 when its activity type is 104 and to 16 otherwise.
 * onCreateViewHolder inflates the matching layout, and the holder's bind branches on the same
 * type. Bundle rows host a nested OrderBindingGoodsAdapter for their products and reuse this
 * adapter's image options. Data enters through setDetails, and a tap on any row opens
 * GoodsDetailsActivity with the product id of the bean last bound to it.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.order.model.OrderDetailBean;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.util.AppUtils;

import java.util.List;

/**
 * 订单详情列表适配器
 */

public class OrderDetailGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderDetailBean.DetailsBean> detailsList;
    private DisplayImageOptions imageOptions;

    public OrderDetailGoodsAdapter(Context context) {
        // Images also wait 100 ms before loading and fade in over 500 ms.
        this.context = context;
        // Like the other adapters' options, plus delayBeforeLoading(100) and a 500 ms display effect.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // This needs detailsList to be set. RecyclerView only asks for positions below
        // getItemCount, which stays zero while the list is null.
        int activityType = detailsList.get(position).getActivityType();
        // 活动类型104为捆绑商品
        return activityType == 104 ? 17 : 16;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderGoodsHolder orderGoodsHolder = null;
        // getItemViewType only returns 16 or 17, so one of these cases always creates the holder.
        switch (viewType) {
            case 16:
                View productView = LayoutInflater.from(context).inflate(R.layout.item_order_shopping_list, parent, false);
                orderGoodsHolder = new OrderGoodsHolder(productView);
                break;
            case 17:
                View bundleView = LayoutInflater.from(context).inflate(R.layout.item_shopping_list_bind, parent, false);
                orderGoodsHolder = new OrderGoodsHolder(bundleView);
                break;
        }
        return orderGoodsHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return detailsList != null && detailsList.size() > 0 ? detailsList.size() : 0;
    }

    /**
     * This replaces the list reference only, so call a notify method afterwards to have counts and
     * view types recomputed.
     */
    public void setDetails(List<OrderDetailBean.DetailsBean> detailsList) {
        this.detailsList = detailsList;
    }

    class OrderGoodsHolder extends RecyclerView.ViewHolder {
        private int position;
        private ImageView picView;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;
        private TextView originalPriceView;
        private TextView timeLimitView;
        private RecyclerView bindingRecycler;
        /**
         * Holds the bean from the latest bind; the click listener and the bind helpers share it.
         */
        private OrderDetailBean.DetailsBean detailsBean;

        OrderGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_shopping_count);
            timeLimitView = (TextView) itemView.findViewById(R.id.tv_time_limit_info);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_OriginalPrice);
            bindingRecycler = (RecyclerView) itemView.findViewById(R.id.rv_item_binding_goods);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    // This uses the bean of the current bind. parseInt needs a decimal-integer
                    // proId string, otherwise it throws NumberFormatException.
                    int proId = Integer.parseInt(detailsBean.getProId());
                    intent.putExtra(CommonConstants.proIdKey, proId);
                    context.startActivity(intent);
                }
            });

        }

        public void bind(int position) {
            this.position = position;
            detailsBean = detailsList.get(position);
            // This is the view type the holder was created with, so the chosen branch always
            // matches the inflated layout.
            switch (getItemViewType()) {
                case 16://普通
                    bindGoodsInfo(detailsBean);
                    bindActivityRule(detailsBean);
                    bindOriginalPrice(detailsBean);
                    break;
                case 17://捆绑
                    bindBindingGoods(position, detailsBean);
                    bindActivityRule(detailsBean);
                    // A fresh vertical layout manager and adapter are set on every bind, so a
                    // recycled bundle row shows the products of its new item. With nested
                    // scrolling off, the inner list does not scroll by itself inside the outer
                    // list.
                    bindingRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    bindingRecycler.setAdapter(new OrderBindingGoodsAdapter(context, detailsList.get(position).getBindingProDetails(), imageOptions));
                    bindingRecycler.setHasFixedSize(true);
                    bindingRecycler.setNestedScrollingEnabled(false);
                    bindingRecycler.setFocusableInTouchMode(false);
                    bindingRecycler.requestFocus();
                    break;
            }
        }

        private void bindOriginalPrice(OrderDetailBean.DetailsBean detailsBean) {
            // equals needs a non-null type description. Only an item whose description is 直降 shows
            // the struck-through original price. INVISIBLE keeps the view's space, so the row
            // layout does not shift.
            if (detailsBean.getActivityTypeDesc().equals("直降")) {
                originalPriceView.setVisibility(View.VISIBLE);

                String originalPrice = context.getString(R.string.rmb) + detailsBean.getOriginalPrice();
                originalPriceView.setText(originalPrice);
                // setFlags replaces all paint flags with strike-through alone.
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                originalPriceView.setVisibility(View.INVISIBLE);
            }
        }

        private void bindBindingGoods(int position, OrderDetailBean.DetailsBean detailsBean) {
            // A bundle row shows the bundle names, proPrice1 and the count, and leaves the picture
            // view untouched.
            titleView.setText(detailsBean.getBindingNames());
            String proPrice1 = detailsBean.getProPrice1();
            priceView.setText(proPrice1);
            countView.setText(detailsBean.getProCount() + "");
        }

        private void bindActivityRule(OrderDetailBean.DetailsBean detailsBean) {
            String rule = detailsBean.getActivityRule();
            // An empty rule hides the line. Otherwise the text comes from
            // AppUtils.buildHighlightText, built from the type description and the date range plus
            // the rule.
            if (TextUtils.isEmpty(rule)) {
                timeLimitView.setVisibility(View.GONE);
            } else {
                timeLimitView.setVisibility(View.VISIBLE);

                String start = detailsBean.getActivityStart();
                String end = detailsBean.getActivityEnd();
                String between = "至";
                if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                    start = "";
                    end = "";
                    between = "";
                }

                // Each non-empty timestamp is cut to its first ten characters, so it must hold at
                // least ten. The separator 至 stays only when both ends are present. With a start
                // only, the text is start + " " + rule; with an end only, end + " " + rule; with
                // neither, just " " + rule.
                start = TextUtils.isEmpty(start) ? "" : start.substring(0, 10);
                between = TextUtils.isEmpty(start) ? "" : between;
                end = TextUtils.isEmpty(end) ? "" : end.substring(0, 10);
                between = TextUtils.isEmpty(end) ? "" : between;

                Spannable goodsTimeLimit = AppUtils.buildHighlightText(detailsBean.getActivityTypeDesc(),
                        start + between + end + " " + rule);
                timeLimitView.setText(goodsTimeLimit);
            }
        }

        private void bindGoodsInfo(OrderDetailBean.DetailsBean detailsBean) {
            // Nothing is set when the list is empty. The values come from the bean stored by bind,
            // which is the same object as the parameter in the one call made from bind.
            if (detailsList.size() > 0) {
                ImageLoader.getInstance().displayImage(this.detailsBean.getProImage(), picView, imageOptions);
                titleView.setText(this.detailsBean.getProName());
                priceView.setText(this.detailsBean.getProPrice1());
                countView.setText(this.detailsBean.getProCount() + "");
            }
        }
    }
}

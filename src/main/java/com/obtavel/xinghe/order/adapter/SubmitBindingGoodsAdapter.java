/*
 * Shows the products of one bundle while an order is being submitted, one row per product with
 * picture, name, price and count. The caller passes the product list and the shared image options,
 * and both are kept as given. Each holder remembers its latest bound position, so a tap opens
 * GoodsDetailsActivity for that product. Rows reuse the layout of the order-detail bundle list.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.shopping.model.SubmitOrderBean;

import java.util.List;

/**
 * 捆绑商品列表,用于提交订单
 */

public class SubmitBindingGoodsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference; getItemCount treats null as empty.
     */
    private List<SubmitOrderBean.GoodsListBean.BindingProDetailsBean> goodsList;
    private DisplayImageOptions imageOptions;

    public SubmitBindingGoodsAdapter(Context context, List<SubmitOrderBean.GoodsListBean.BindingProDetailsBean> goodsList,
                                     DisplayImageOptions imageOptions) {
        this.context = context;
        this.goodsList = goodsList;
        this.imageOptions = imageOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bind_order_detail_binding_goods, parent, false);
        return new SubmitBindingGoodsHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubmitBindingGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return goodsList != null && goodsList.size() > 0 ? goodsList.size() : 0;
    }


    class SubmitBindingGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView lineView;
        private ImageView picView;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;
        private LinearLayout priceLayout;

        /**
         * bind writes this value and the click listener reads it.
         */
        private int position;

        public SubmitBindingGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            lineView = (ImageView) itemView.findViewById(R.id.iv_line);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_shopping_count);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price_layout);

            // The price block is forced visible for every row of this list.
            priceLayout.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    SubmitOrderBean.GoodsListBean.BindingProDetailsBean detailsBean = goodsList.get(position);
                    // Here the id is already an int, so it goes into the extra without parsing.
                    int proId = detailsBean.getProId();
                    intent.putExtra(CommonConstants.proIdKey, proId);
                    context.startActivity(intent);
                }
            });
        }

        public void bind(final int position) {
            this.position = position;
            // The position must be below the list size. RecyclerView keeps to that as long as the
            // list only changes together with a notify call.
            SubmitOrderBean.GoodsListBean.BindingProDetailsBean detailsBean = goodsList.get(position);
            ImageLoader.getInstance().displayImage(detailsBean.getProImage(), picView, imageOptions);
            titleView.setText(detailsBean.getProName());
            priceView.setText(detailsBean.getProPrice());
            // Appending "" makes setText treat the count as text rather than as a string resource
            // id.
            countView.setText(detailsBean.getProCount() + "");
            // Hides the divider only on the last row; the other rows show it, also in a recycled
            // holder that was the last row before.
            if (position == goodsList.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }
}

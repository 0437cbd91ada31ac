/*
 * Shows the products inside one bundle item of an order detail, as the nested list that
 * OrderDetailGoodsAdapter creates for each bundle row. The product list and the image options come
 * from the caller and are kept as given. Each holder stores the position of its latest bind, so a
 * tap on the row opens GoodsDetailsActivity for that product.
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
import com.obtavel.xinghe.order.model.OrderDetailBean;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;

import java.util.List;

/**
 * 订单详情中的捆绑商品列表
 */

public class OrderBindingGoodsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every bind and every click.
     */
    private List<OrderDetailBean.DetailsBean.BindingProDetailsBean> goodsList;
    private DisplayImageOptions imageOptions;

    public OrderBindingGoodsAdapter(Context context, List<OrderDetailBean.DetailsBean.BindingProDetailsBean> goodsList,
                                    DisplayImageOptions imageOptions) {
        this.context = context;
        this.goodsList = goodsList;
        this.imageOptions = imageOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bind_order_detail_binding_goods, parent, false);
        return new OrderBindingGoodsHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderBindingGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return goodsList != null && goodsList.size() > 0 ? goodsList.size() : 0;
    }


    class OrderBindingGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView lineView;
        private ImageView picView;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;
        private LinearLayout priceLayout;

        /**
         * bind writes this value and the click listener reads it, so a tap uses the row's latest
         * bound position.
         */
        private int position;

        public OrderBindingGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            lineView = (ImageView) itemView.findViewById(R.id.iv_line);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_shopping_count);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price_layout);
            // The price block is made visible in code for every row of this list, whatever the
            // layout sets.
            priceLayout.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    OrderDetailBean.DetailsBean.BindingProDetailsBean bean = goodsList.get(position);
                    // The product id arrives as a string, and parseInt throws
                    // NumberFormatException unless it holds a decimal integer; for example, "42"
                    // becomes 42.
                    int proId = Integer.parseInt(bean.getProId());
                    intent.putExtra(CommonConstants.proIdKey, proId);
                    context.startActivity(intent);
                }
            });
        }

        public void bind(final int position) {
            this.position = position;
            OrderDetailBean.DetailsBean.BindingProDetailsBean detailsBean = goodsList.get(position);
            ImageLoader.getInstance().displayImage(detailsBean.getProImage(), picView, imageOptions);
            titleView.setText(detailsBean.getProName());
            priceView.setText(detailsBean.getProPrice());
            countView.setText(detailsBean.getProCount() + "");
            // With three items, only position 2 hides the divider under its row.
            if (position == goodsList.size() - 1) {
                lineView.setVisibility(View.GONE);
            }
        }
    }
}

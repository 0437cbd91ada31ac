/*
 * Shows the goods inside one bundle as a vertical list of rows, each with a picture, name, price
 * and quantity, and opens the goods detail screen for the product in the tapped row.
 * onCreateViewHolder inflates a row and wires its click listener once. onBindViewHolder passes the
 * row position to the holder's bind, which stores it so that the click listener later reads the
 * product from the same list. The list, the context used to start the activity and the image
 * options all come from the constructor and are shared by every row.
 */
package com.obtavel.xinghe.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;

import java.util.List;

/**
 * 描述：捆绑商品列表
 */
public class BindingGoodsAdapter extends RecyclerView.Adapter{
    /**
     * The details screen is started with this constructor-supplied context, not the parent view's
     * context.
     */
    private Context context;
    private List<ShoppingListBean.BindingProDetailsBean> items;
    private DisplayImageOptions displayOptions;

    public BindingGoodsAdapter(Context context, List<ShoppingListBean.BindingProDetailsBean> items, DisplayImageOptions displayOptions) {
        this.context = context;
        this.items = items;
        this.displayOptions = displayOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bind_order_detail_binding_goods, parent, false);
        return new BindingGoodsAdapter.BindingGoodsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((BindingGoodsAdapter.BindingGoodsHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so bind is never called against it.
        if (items != null && items.size() > 0){
            return items.size();
        }
        return 0;
    }

    class BindingGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView goodsPic;
        private ImageView dividerLine;
        private TextView titleText;
        private TextView priceText;
        private TextView countText;

        /**
         * Set by bind each time the row is reused, so a tap resolves to the product the row
         * currently shows, not the one it was created for.
         */
        private int position;

        public BindingGoodsHolder(View itemView) {
            super(itemView);
            goodsPic = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            dividerLine = (ImageView) itemView.findViewById(R.id.iv_line);
            titleText = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceText = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countText = (TextView) itemView.findViewById(R.id.tv_shopping_count);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情页
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    // The product id is looked up when the tap happens, using the position stored
                    // by the last bind.
                    int proId = items.get(position).getProId();
                    intent.putExtra(CommonConstants.proIdKey, proId);
                    context.startActivity(intent);
                }
            });

        }

        public void bind(int position) {
            this.position = position;
            final ShoppingListBean.BindingProDetailsBean itemBean = items.get(position);
            //网络获取图片
            ImageLoader.getInstance().displayImage(itemBean.getProImage(), goodsPic, displayOptions);
            //商品名称
            titleText.setText(itemBean.getProName());
            //商品价格
            String showPrice = itemBean.getProPrice();
            // The price string is shown as supplied, with no formatting.
            priceText.setText(showPrice);
            //商品购买数量
            countText.setText(itemBean.getProCount() + "");
            //分割线
            if (position == items.size() - 1){
                // Only the last row hides its divider. With three items, rows 0 and 1 show it and
                // row 2 does not. The else branch is needed because a recycled row may still carry
                // GONE from an earlier last-position binding.
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }


}

/*
 * Shows the goods bound to an order in a read-only RecyclerView, with each item's image, name,
 * price and count. Tapping a row opens the goods detail screen for that product's id. The row
 * layout also holds a selection icon and two divider lines: the holder hides the icon and the
 * first line and shows the second. setBindingGoods only stores the list, so the caller must notify
 * the adapter after setting it.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.obtavel.xinghe.order.BindOrderDetailActivity;
import com.obtavel.xinghe.order.model.BindOrderDetailBean;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.util.AppUtils;

import java.util.List;

public class BindOrderDetailAdapter extends RecyclerView.Adapter {
    private BindOrderDetailActivity activity;
    private List<BindOrderDetailBean.BindingProDetailsBean> bindingGoods;
    /**
     * Images use a placeholder while loading and for an empty URL, are cached in memory and on
     * disk, and are decoded as RGB_565.
     */
    private DisplayImageOptions displayOptions;

    public BindOrderDetailAdapter(BindOrderDetailActivity bindOrderDetailActivity) {
        activity = bindOrderDetailActivity;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bind_order_detail_binding_goods, parent, false);
        return new BindingGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindingGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        if (bindingGoods!=null && bindingGoods.size()>0){
            return bindingGoods.size();
        }
        return 0;
    }

    class BindingGoodsHolder extends RecyclerView.ViewHolder{
        private ImageView goodsPicView;
        private ImageView selectIcon;
        private ImageView lineView;
        private ImageView line2View;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;
        private int position;

        public BindingGoodsHolder(View itemView) {
            super(itemView);
            goodsPicView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_isSelected);
            lineView = (ImageView) itemView.findViewById(R.id.iv_line);
            line2View = (ImageView) itemView.findViewById(R.id.iv_line2);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_shopping_count);

            selectIcon.setVisibility(View.GONE);
            // This params object belongs to goodsPicView, so setting its left margin to 10 dp,
            // converted to pixels, moves the picture. The same object is then also given to the
            // hidden selectIcon.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodsPicView.getLayoutParams();
            layoutParams.leftMargin = AppUtils.dp2px(activity,10.0F);
            selectIcon.setLayoutParams(layoutParams);
            lineView.setVisibility(View.GONE);
            line2View.setVisibility(View.VISIBLE);

            // Uses the position stored by the latest bind to look up the product id when the row
            // is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int proId = bindingGoods.get(position).getProId();
                    Intent intent = new Intent(activity,GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey,proId);
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Fills the row from the bean at the given index and records that index for the click
         * handler.
         */
        public void bind(int index) {
            position = index;
            BindOrderDetailBean.BindingProDetailsBean bean = bindingGoods.get(index);
            String proImageUrl = bean.getProImage();
            String proName = bean.getProName();
            String proPrice = bean.getProPrice();
            int proCount = bean.getProCount();
            ImageLoader.getInstance().displayImage(proImageUrl,goodsPicView,displayOptions);
            titleView.setText(proName);
            priceView.setText(proPrice);
            // The count is turned into text first, because setText with an int would be read as a
            // string resource id.
            countView.setText(""+proCount);
        }
    }

    /**
     * Stores the caller's list without notifying the adapter.
     */
    public void setBindingGoods(List<BindOrderDetailBean.BindingProDetailsBean> goods) {
        bindingGoods = goods;
    }
}

/*
 * Lists the main products of a bundle order in a RecyclerView, one row per MainProBean showing its
 * picture, name, price and count. The owning activity supplies the list through setMainGoods, and
 * each bind reads that list by position. All rows share the image options built once in the
 * constructor.
 */
package com.obtavel.xinghe.order.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.BindOrderDetailActivity;
import com.obtavel.xinghe.order.model.BindOrderDetailBean;

import java.util.List;

public class BindOrderMainGoodsAdapter extends RecyclerView.Adapter {
    private BindOrderDetailActivity activity;
    private List<BindOrderDetailBean.MainProBean> mainGoodsList;
    private DisplayImageOptions imageOptions;

    public BindOrderMainGoodsAdapter(BindOrderDetailActivity activity) {
        this.activity = activity;
        // The placeholder shows while an image loads and when its URL is empty. RGB_565 decodes
        // bitmaps without alpha at two bytes per pixel, which is half the memory of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_order_shopping_mian_list, parent, false);
        return new MainGoodsHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MainGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setMainGoods has supplied data.
        return mainGoodsList != null && mainGoodsList.size() > 0 ? mainGoodsList.size() : 0;
    }

    /**
     * This only swaps the reference, so the caller must notify the adapter afterwards for the rows
     * to change.
     */
    public void setMainGoods(List<BindOrderDetailBean.MainProBean> mainGoods) {
        this.mainGoodsList = mainGoods;
    }

    class MainGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView titleView;
        private TextView priceView;
        private TextView countView;

        public MainGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_shopping_count);
        }

        public void bind(int position) {
            BindOrderDetailBean.MainProBean detailsBean = mainGoodsList.get(position);
            titleView.setText(detailsBean.getProName());
            priceView.setText(detailsBean.getProPrice());
            // Appending "" turns the count into text; an int passed to setText would be taken as a
            // string resource id.
            countView.setText(detailsBean.getProCount() + "");
            ImageLoader.getInstance().displayImage(detailsBean.getProImage(), picView, imageOptions);
        }
    }
}

/*
 * Lists the goods of a refund, one row per DetailsBean showing the picture, the name, the ordered
 * price and count, and the refunded price and count. setRefundList supplies the list, and each
 * bind reads it by position. All rows share the image options built once in the constructor.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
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
import com.obtavel.xinghe.order.model.RefundDetailBean;

import java.util.List;

public class RefundDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RefundDetailBean.DetailsBean> refundList;
    private DisplayImageOptions imageOptions;

    public RefundDetailAdapter(Context context) {
        this.context = context;
        // No loading placeholder is set here, so a row shows whatever its view already holds until
        // the image arrives. Loading waits 100 ms, the image fades in over 500 ms, and an empty
        // URL shows the placeholder.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .build();
    }

    /**
     * This only swaps the reference, so notify the adapter afterwards.
     */
    public void setRefundList(List<RefundDetailBean.DetailsBean> refundList) {
        this.refundList = refundList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_order_refund_detail, parent, false);
        return new RefundGoodsHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RefundGoodsHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so bind never runs before data arrives.
        return refundList != null && refundList.size() > 0 ? refundList.size() : 0;
    }

    class RefundGoodsHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView titleView;
        private TextView timeLimitView;
        private TextView priceView;
        private TextView countView;
        private TextView refundCountView;
        private TextView refundPriceView;

        public RefundGoodsHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            timeLimitView = (TextView) itemView.findViewById(R.id.tv_time_limit_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            refundPriceView = (TextView) itemView.findViewById(R.id.tv_show_refund_price);
            refundCountView = (TextView) itemView.findViewById(R.id.tv_refund_count);
        }

        public void bind(int position) {
            RefundDetailBean.DetailsBean detailsBean = refundList.get(position);

            ImageLoader.getInstance().displayImage(detailsBean.getProImage(), picView, imageOptions);
            titleView.setText(detailsBean.getProName());
            // proPrice1 and proCount1 fill the item price and count views, while proPrice and
            // proCount fill the refund views. Mixing them up would show order values as refunded
            // ones. The counts get "" appended so setText treats them as text rather than as a
            // resource id.
            priceView.setText(detailsBean.getProPrice1());
            countView.setText(detailsBean.getProCount1() + "");
            refundPriceView.setText(detailsBean.getProPrice());
            refundCountView.setText(detailsBean.getProCount() + "");
        }
    }
}

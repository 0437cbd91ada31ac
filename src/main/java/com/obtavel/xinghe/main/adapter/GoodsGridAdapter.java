/*
 * Shows goods two per row in a RecyclerView, so row n holds list entries 2n and 2n+1. getItemCount
 * rounds the goods count up to whole rows. bindGoodsItem fills the left half from entry 2n and the
 * right half from 2n+1, and hides the right half on the last row of an odd-sized list. Taps on
 * either half or its cart button go to the registered listener with the goods entry's list index,
 * not the row position. getItemViewType returns a single type, so every row uses the same paired
 * layout.
 */
package com.obtavel.xinghe.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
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
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount
     * treats null as no rows.
     */
    private List<GoodsData> goodsList = new ArrayList<GoodsData>();
    private final int viewType = 1;
    private Context context;
    private DisplayImageOptions displayOptions;

    private OnGoodsGridActionListener listener;

    public GoodsGridAdapter(List<GoodsData> goodsList, Context context) {
        this.goodsList = goodsList;
        this.context = context;
        // Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel, and
        // replaced by the placeholder when the URI is empty.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType always returns 1, so this is the only case reached; any other type would
        // leave the holder null.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item_view, parent, false);
                holder = new GoodsGridViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem((GoodsGridViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {

        return 1;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the RecyclerView to redraw.
     */
    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        if (goodsList == null || goodsList.size() == 0) {
            return  0;
        } else {
            // Rows are the goods count divided by two, rounded up: 5 goods give 3 rows, 4 goods
            // give 2.
            int length = goodsList.size() % 2 == 0 ? goodsList.size() / 2 : goodsList.size() / 2 + 1;
            return length;
        }

    }

    class GoodsGridViewHolder extends RecyclerView.ViewHolder {

        ImageView leftImage;
        TextView leftTitle;
        TextView leftPrice;
        LinearLayout leftLayout;
        ImageView leftCartButton;
        ImageView rightImage;
        TextView rightTitle;
        TextView rightPrice;
        LinearLayout rightLayout;
        ImageView rightCartButton;

        public GoodsGridViewHolder(View itemView) {
            super(itemView);
            leftImage = (ImageView) itemView.findViewById(R.id.img_list_item_left);
            leftTitle = (TextView) itemView.findViewById(R.id.text_list_item_title_left);
            leftPrice = (TextView) itemView.findViewById(R.id.text_list_item_price_left);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.goods_left_layout);
            leftCartButton = (ImageView) itemView.findViewById(R.id.btn_add_shopping_left);

            rightImage = (ImageView) itemView.findViewById(R.id.img_list_item_right);
            rightTitle = (TextView) itemView.findViewById(R.id.text_list_item_title_right);
            rightPrice = (TextView) itemView.findViewById(R.id.text_list_item_price_right);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.goods_right_layout);
            rightCartButton = (ImageView) itemView.findViewById(R.id.btn_add_shopping_right);

            // The fade-in runs in the constructor, so it plays once per created holder and not
            // again when the holder is recycled and rebound.
            itemView.setAlpha(0);
            ViewCompat.animate(itemView).alphaBy(1).setDuration(300).start();
        }

    }

    private void bindGoodsItem(final GoodsGridViewHolder holder, int position) {
        int size = this.goodsList.size();
        // Doubling the row position gives the left entry's list index, so row 2 uses entries 4 and
        // 5.
        final int index = position + position;
        GoodsData leftData = this.goodsList.get(index);
        holder.leftTitle.setText(AppUtils.buildHighlightText(leftData.getActivityTypeDesc(), leftData.getName()));
        holder.leftPrice.setText(leftData.getActivityPrice());
        ImageLoader.getInstance().displayImage(leftData.getImage(), holder.leftImage, displayOptions);
        // With an odd count only the last row lacks a right entry: for 5 goods size / 2 is 2, so
        // row 2 hides its right half while rows 0 and 1 show both.
        if (size % 2 != 0) {
            if (position >= size / 2) {
                // Visibility is set in every branch because a recycled holder may still carry the
                // state from the row it showed before.
                holder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                GoodsData rightData = this.goodsList.get(index + 1);
                holder.rightTitle.setText(AppUtils.buildHighlightText(rightData.getActivityTypeDesc(),
                        rightData.getName()));
                holder.rightPrice.setText(rightData.getActivityPrice());
                ImageLoader.getInstance().displayImage(rightData.getImage(), holder.rightImage, displayOptions);
            }
        } else {
            // An even count always fills both halves, so index + 1 stays within the list.
            holder.rightLayout.setVisibility(View.VISIBLE);
            GoodsData rightData = this.goodsList.get(index + 1);
            holder.rightTitle.setText(AppUtils.buildHighlightText(rightData.getActivityTypeDesc(),
                    rightData.getName()));
            holder.rightPrice.setText(rightData.getActivityPrice());
            ImageLoader.getInstance().displayImage(rightData.getImage(), holder.rightImage, displayOptions);
        }
        // The listeners capture index at bind time and report list indexes of goods entries.
        holder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });

        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index + 1);
                }
            }
        });

        holder.leftCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCartClick(index);
                }
            }
        });

        holder.rightCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCartClick(index + 1);
                }
            }
        });
    }

    /**
     * While no listener is set, every tap in the grid does nothing.
     */
    public void setListener(OnGoodsGridActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick reports a tap on a goods half and onCartClick a tap on its cart button; both
     * receive the goods list index.
     */
    public interface OnGoodsGridActionListener {
        void onItemClick(int index);
        void onCartClick(int index);
    }
}

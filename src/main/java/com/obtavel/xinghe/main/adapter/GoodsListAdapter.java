/*
 * Shows goods in one of two RecyclerView layouts chosen by the viewType field: 272 gives one goods
 * per row, and 288 gives two per row. The same field drives onCreateViewHolder, the holder
 * constructor, getItemViewType, bindItem and getItemCount. All five therefore change together when
 * setViewType stores a new value and notifies the adapter. In the paired layout row n shows
 * entries 2n and 2n+1, and taps report those list indexes. In the single layout taps report the
 * bound position with the goods id or the goods object, through one listener whose four methods
 * are split between the layouts.
 */
package com.obtavel.xinghe.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.util.AppUtils;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter {

    private int                    currentPosition;
    private Context                context;
    private DisplayImageOptions    displayOptions;
    private OnGoodsListActionListener listener;

    private List<GoodsData> goodsList;
    // 272: 列表布局, 288: 网格布局
    private int viewType = 288;

    public GoodsListAdapter(List<GoodsData> goodsList, FragmentActivity activity) {
        super();
        this.goodsList = goodsList;
        this.context = activity;
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The switch reads the field rather than the viewType parameter; getItemViewType returns
        // the same field, so the two agree for each holder requested.
        switch (this.viewType) {
            case 272:
                View listView= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_goods_list_type_view, parent, false);
                viewHolder = new GoodsListViewHolder(listView);
                break;

            case 288:
                // Both branches build the same holder class; its constructor reads the field again
                // to decide which views to look up.
                View gridView= LayoutInflater.from(context).inflate(R.layout.goods_item_view, parent, false);
                viewHolder = new GoodsListViewHolder(gridView);
                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsListViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Returning the current layout as the view type keeps holders of the old layout apart
        // after setViewType, so a list holder is not rebound as a grid row.
        switch (this.viewType) {
            case 272:
                viewType = 272;
                break;
            case 288:
                viewType = 288;
                break;
        }
        return viewType;
    }

     class GoodsListViewHolder extends RecyclerView.ViewHolder {
         //列表布局 holder
         private ImageView picView;
         private TextView titleView;
         private TextView priceView;
         private ImageView addCartButton;
         private RelativeLayout rootLayout;

         //网格布局 holder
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

         public GoodsListViewHolder(View itemView) {
             super(itemView);
            //按当前布局类型初始化holder
             switch (viewType) {
                 case 272:
                     picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
                     titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
                     priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
                     addCartButton = (ImageView) itemView.findViewById(R.id.btn_add_shopping_cart);
                     rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_home_list_item);
                     break;
                 case 288:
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
                     break;
             }

            // As in the other adapters, the fade plays once per holder, when it is created.
            itemView.setAlpha(0);
            ViewCompat.animate(itemView).alphaBy(1).setDuration(300).start();
        }

    }

    private void bindItem(GoodsListViewHolder holder, int position) {
       // Binding follows the field's current value; the holder matches it because getItemViewType
       // reports the same value.
       switch (viewType) {
           case 272:
               bindSingleItem(holder, position);
               break;
           case 288:
               bindPairedItems(holder, position);
               break;
       }
    }

    private void bindPairedItems(final GoodsListViewHolder holder, int position) {
        int size = goodsList.size();
        // Row 3 uses entries 6 and 7; with 7 goods size / 2 is 3, so row 3 hides its right half.
        final int index = position + position;
        GoodsData leftData = goodsList.get(index);
        holder.leftTitle.setText(AppUtils.buildHighlightText(leftData.getActivityTypeDesc(), leftData.getName()));
        holder.leftPrice.setText(leftData.getActivityPrice());
        ImageLoader.getInstance().displayImage(leftData.getImage(), holder.leftImage, displayOptions);
        if (size % 2 != 0) {
            if (position >= size / 2) {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                GoodsData rightData = goodsList.get(index + 1);
                holder.rightTitle.setText(AppUtils.buildHighlightText(rightData.getActivityTypeDesc(),
                        rightData.getName()));
                holder.rightPrice.setText(rightData.getActivityPrice());
                ImageLoader.getInstance().displayImage(rightData.getImage(), holder.rightImage, displayOptions);
            }
        } else {
            // An even count always has an entry at index + 1.
            holder.rightLayout.setVisibility(View.VISIBLE);
            GoodsData rightData = goodsList.get(index + 1);
            holder.rightTitle.setText(AppUtils.buildHighlightText(rightData.getActivityTypeDesc(),
                    rightData.getName()));
            holder.rightPrice.setText(rightData.getActivityPrice());
            ImageLoader.getInstance().displayImage(rightData.getImage(), holder.rightImage, displayOptions);
        }
        // The paired layout reports list indexes through onItemClick and onCartClick.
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

    private void bindSingleItem(GoodsListViewHolder holder, final int position) {
        //如果列表只有一条数据 那么在高度上就留一点余量
        if (goodsList.size() == 1) {
            // Padding values are raw pixels, 20 above and 20 below.
            holder.rootLayout.setPadding(0, 20, 0, 20);
        }
        // As in the single-column home list, this shared field holds the last bound position; the
        // click handlers report the position this row was bound at.
        currentPosition = position;
        final GoodsData goods = goodsList.get(position);
        String picUrl = goods.getImage();
        ImageLoader.getInstance().displayImage(picUrl, holder.picView, displayOptions);
        holder.titleView.setText(AppUtils.buildHighlightText(goods.getActivityTypeDesc(), goods.getName()));
        holder.priceView.setText(goods.getActivityPrice());
        // A tap on the row reports the captured position and the goods id through
        // onItemDetailClick.
        holder.itemView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemDetailClick(position,goods.getProId());
                        }
                    }
                });

        // The cart button passes the goods object itself along with the captured position.
        holder.addCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemCartClick(position,goods);

                }
            }
        });
    }

    /**
     * onItemClick and onCartClick come from the paired layout, and onItemDetailClick and
     * onItemCartClick from the single layout; only the pair for the current view type is ever
     * called.
     */
    public interface OnGoodsListActionListener {
        void onItemClick(int index);
        void onItemCartClick(int index, GoodsData goods);
        void onCartClick(int index);
        void onItemDetailClick(int index, String proId);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // With 7 goods, 272 gives 7 rows and 288 gives 4.
        switch (viewType) {
            case 272:
                if (goodsList == null || goodsList.size() <= 0) {
                    count = 0;
                } else {
                    count = goodsList.size();
                }
                break;
            case 288:
                if (goodsList == null || goodsList.size() == 0) {
                    count =  0;
                } else {
                    count = goodsList.size() % 2 == 0 ? goodsList.size() / 2 : goodsList.size() / 2 + 1;
                }
                break;
        }
        return count;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView query counts and view types again, so the rows
     * are rebuilt in the new layout; only 272 and 288 produce rows.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    public void setListener(OnGoodsListActionListener listener) {
        this.listener = listener;
    }
}

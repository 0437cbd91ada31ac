/*
 * Shows goods one per row in a RecyclerView, each row with an image, a highlighted title and the
 * activity price. Every row uses the same layout and holder type, and bindGoodsItem fills it from
 * the goods at that position. A tap on the row reports the position and product id, and a tap on
 * the cart button reports the position and the goods object. Both taps go to the single listener
 * set with setItemListener. setGoodsList does not notify the RecyclerView, so the caller must
 * refresh it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.main.model.GoodsData;
import com.obtavel.xinghe.util.AppUtils;

import java.util.List;

public class HomeGoodsAdapter extends RecyclerView.Adapter {

    private int                    currentPosition;
    private Context                context;
    private DisplayImageOptions    displayOptions;
    private OnHomeGoodsClickListener itemListener;

    private List<GoodsData>        goodsList;
    /**
     * The layout height is not read from this value.
     */
    private int itemHeight = 291;

    public HomeGoodsAdapter(List<GoodsData> goodsList, FragmentActivity activity) {
        super();
        this.goodsList = goodsList;
        this.context = activity;
        // Images are cached in memory and on disk, decoded as RGB_565, and shown as the
        // placeholder when the URI is empty.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored because every row shares this layout.
        View view= LayoutInflater.from(context).inflate(R.layout.home_goods_list_type_view, parent, false);
        return new HomeGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem((HomeGoodsViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView.Adapter's default returns 0 for every position, which matches the single
        // layout.
        return super.getItemViewType(position);
    }

    class HomeGoodsViewHolder extends RecyclerView.ViewHolder {

            private ImageView picView;
            private TextView titleView;
            private TextView priceView;
            private ImageView addCartButton;
            private RelativeLayout rootLayout;

        public HomeGoodsViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            titleView = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceView = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            addCartButton = (ImageView) itemView.findViewById(R.id.btn_add_shopping_cart);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_home_list_item);

            // The fade plays once per created holder, not on each rebind.
            itemView.setAlpha(0);
            ViewCompat.animate(itemView).alphaBy(1).setDuration(300).start();
        }

    }

    private void bindGoodsItem(HomeGoodsViewHolder holder, final int position) {
        //如果列表只有一条数据 那么在高度上就留一点余量
        if (goodsList.size() == 1) {
            holder.rootLayout.setPadding(0, 20, 0, 20);
        }
        // This field is shared by all rows and holds the last position bound. The click handlers
        // below report the position captured for this row.
        currentPosition = position;
        // position stays below goodsList.size() as long as the list is not changed without
        // notifying the adapter, since getItemCount sets the row count.
        final GoodsData goods = goodsList.get(position);
        String picUrl = goods.getImage();
        ImageLoader.getInstance().displayImage(picUrl, holder.picView, displayOptions);
        holder.titleView.setText(AppUtils.buildHighlightText(goods.getActivityTypeDesc(), goods.getName()));
        holder.priceView.setText(goods.getActivityPrice());
        // Listeners are set on each bind so they capture this row's position and goods, replacing
        // those from the holder's previous use.
        holder.itemView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onGoodsClick(position,goods.getProId());
                        }
                    }
                });

        holder.addCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While no listener is set, both taps do nothing.
                if (itemListener != null) {
                    itemListener.onAddCartClick(position,goods);

                }
            }
        });
    }


    public interface OnHomeGoodsClickListener {
        void onGoodsClick(int index, String proId);
        void onAddCartClick(int index, GoodsData goods);
    }

    @Override
    public int getItemCount() {

        // A null or empty list gives no rows, so binding never reads from a null list.
        if (goodsList == null || goodsList.size() <= 0) {
            return  0;
        }
        return  goodsList.size();
    }

    public void setItemListener(OnHomeGoodsClickListener listener) {
        this.itemListener = listener;
    }
}

/*
 * Shows shops as a RecyclerView of logos and names and keeps one row marked as selected. The data
 * is set from outside through setUsers. A tap stores the row's position in selectedPosition,
 * redraws every row so only that row shows the selected state, and then reports the position to an
 * optional listener.
 */
package com.obtavel.xinghe.personal.adapter;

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
import com.obtavel.xinghe.personal.ChooseShopActivity;
import com.obtavel.xinghe.personal.model.User;

import java.util.ArrayList;

public class ChooseShopAdapter extends RecyclerView.Adapter {
    private ChooseShopActivity activity;
    private ArrayList<User> users;
    /**
     * Uses a placeholder drawable when the logo URI is empty and caches logos in memory and on
     * disk. RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions imageOptions;
    private OnClickListener itemClickListener;
    /**
     * -1 means no row is selected. No row index is ever -1, so no selector starts out marked.
     */
    private int selectedPosition = -1;

    public ChooseShopAdapter(ChooseShopActivity activity) {
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_choose_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
        shopViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setUsers has been called with a non-empty list.
        return users != null && users.size() > 0 ? users.size() : 0;
    }

    class ShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private ImageView selectedView;
        private TextView nameView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.iv_shop_logo);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_shop_selected);
            nameView = (TextView) itemView.findViewById(R.id.tv_shop_name);
        }

        public void bind(int position) {
            final User user = users.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time rather than the bind-time position,
                    // which can be stale after the list changes. Redrawing all rows clears the
                    // selector on the row chosen before.
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();

                    if (itemClickListener != null) {
                        itemClickListener.onClick(v, selectedPosition);
                    }
                }
            });

            // A row shows the selector only when its index matches selectedPosition. Every bind
            // sets the state one way or the other, so a recycled view never keeps an old
            // selection.
            if (position == selectedPosition) {
                selectedView.setSelected(true);
            } else {
                selectedView.setSelected(false);
            }
            ImageLoader.getInstance().displayImage(user.getLogo(), logoView, imageOptions);
            nameView.setText(user.getSupplierCompanyName());
        }

    }

    /**
     * Only replaces the list reference and does not call any notify method, so rows change only
     * after the caller notifies the adapter.
     */
    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    /**
     * Receives the tapped item view and its layout position, the same value stored in
     * selectedPosition.
     */
    public interface OnClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

/*
 * Backs a list or grid widget with proof image URLs and draws each image with Universal Image
 * Loader, using options built once in the constructor. The count is zero for a null or empty
 * array. Item ids are the positions, and getItem returns the URL string.
 */
package com.obtavel.xinghe.order.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.OrderDetailActivity;

public class ProofImageAdapter extends BaseAdapter {
    private String[] proofUrls;
    private DisplayImageOptions imageOptions;
    private OrderDetailActivity activity;

    public ProofImageAdapter(String[] proofUrls, OrderDetailActivity activity) {
        this.activity = activity;
        this.proofUrls = proofUrls;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return proofUrls != null && proofUrls.length > 0 ? proofUrls.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must be below the array length.
        return proofUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so each call builds its
        // own view and image request.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_proof, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_proof);
        ImageLoader.getInstance().displayImage(proofUrls[position], imageView, imageOptions);
        return view;
    }
}

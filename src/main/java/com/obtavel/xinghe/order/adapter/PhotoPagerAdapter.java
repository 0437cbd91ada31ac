/*
 * Pages through a list of image URLs, with each page a zoomable PhotoView that Glide fills.
 * instantiateItem adds each page to the container and destroyItem removes it. The page view that
 * instantiateItem returns is itself the key the pager matches in isViewFromObject.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obtavel.xinghe.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览的适配器
 */

public class PhotoPagerAdapter extends PagerAdapter {
    private List<String> imageUrls;
    private Context context;

    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // imageUrls must not be null.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflatePage(R.layout.item_show_uploading_img);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.img_iv);
        Glide.with(context).load(imageUrls.get(position)).into(photoView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View inflatePage(int layoutId) {
        // The page is inflated without a parent, so the root's layout parameters from the XML are
        // not applied.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }
}

/*
 * Feeds a ViewPager with banner images that wrap around: getCount multiplies the banner count, and
 * instantiateItem maps each pager position back to a banner with position modulo the list size. A
 * view is inflated once per pager position and kept in viewCache, so revisiting a position reuses
 * it and only reloads the image. Tapping a banner opens GoodsDetailsActivity for its linked
 * product when that id is non-zero. After setBanners and a notify, the pager rebuilds every page
 * because getItemPosition reports all items as changed.
 */
package com.obtavel.xinghe.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.main.model.BannerData;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;

import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private LayoutInflater    inflater;
    private List<BannerData>  banners;
    private DisplayImageOptions imageOptions;
    /**
     * Keyed by pager position, not banner index, so one banner can own several views; entries stay
     * in the map after destroyItem.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private Context           context;

    /**
     * The lint suppression covers the HashMap with Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    public BannerPagerAdapter(LayoutInflater inflater, List<BannerData> banners, DisplayImageOptions options, Context context) {
        this.inflater = inflater;
        this.banners = banners;
        this.imageOptions = options;
        this.context = context;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With no banners the container itself is returned; getCount is 0 in this case.
        if (null == banners || banners.size() == 0) {
            return container;
        }
        // For 3 banners, position 1499 gives index 2.
        int index = position % banners.size();
        BannerData data = banners.get(index);
        String imgOfAdv = data.getImgOfAdv();
        View itemView;
        if (viewCache.containsKey(position)) {
            itemView = viewCache.get(position);
        } else {
            itemView = inflater.inflate(R.layout.home_ad_focus_item, container, false);
            viewCache.put(position, itemView);
        }
        ImageView adFocusImage = (ImageView) itemView.findViewById(R.id.ad_image);
        if (!TextUtils.isEmpty(imgOfAdv)) {
            ImageLoader.getInstance().displayImage(imgOfAdv, adFocusImage, imageOptions);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is recomputed at click time against the current list, so after
                // setBanners a click maps into the new banners.
                int index = position % banners.size();
                String proId = banners.get(index).getLinkOfProId();
                // The link id must parse as an integer; 0 makes the banner open nothing.
                if (Integer.parseInt(proId) != 0) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey, Integer.parseInt(proId));
                    context.startActivity(intent);
                }
            }
        });

        // A cached view can still be attached to this container; removing it first avoids adding a
        // child that already has a parent, which ViewGroup.addView rejects.
        if (viewCache != null && viewCache.containsKey(position)) {
            container.removeView(viewCache.get(position));
        }
        container.addView(viewCache.get(position));

        return viewCache.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewCache.get(position));
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        } else {
            // One banner or none gives that exact count, so a single banner does not scroll; more
            // give size times 500, so 3 banners make 1500 pages.
            if (banners.size() <= 1) {
                return banners.size();
            } else {
                return banners.size() * 500;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}

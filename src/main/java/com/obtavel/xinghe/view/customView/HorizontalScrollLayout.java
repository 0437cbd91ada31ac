/*
 * Cycles through news headline views, switching every three seconds with the in and out animations
 * loaded at construction. setData builds one clickable title view per news item, appends them to
 * the supplied view list, replaces the flipper's children with that list and starts flipping. A
 * click on a title reports the matching item's id and getUserSN_S value to the listener set
 * through setOnNewsClickListener. The listener is read at click time, so it may be set before or
 * after setData.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.main.model.MainModuleBean;

import java.util.List;

/**
 * 首页的商城头条
 */


public class HorizontalScrollLayout extends ViewFlipper{
    private List<MainModuleBean.ShopNewsBean> newsItems;
    private List<View> views;
    private Context context;

    public HorizontalScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFlipInterval(3000);
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.mmtt_scroll_in);
        setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.mmtt_scroll_out);
        setOutAnimation(outAnimation);
    }


    public void setData(List<View> views,List<MainModuleBean.ShopNewsBean> newsItems) {
        this.newsItems = newsItems;
        this.views = views;
        // This runs before the empty check and adds to the caller's list, so the flipper shows the
        // passed views followed by one view per news item.
        populateNewsViews();
        // If the combined list is empty, the current children and flipping state stay as they
        // were.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        startFlipping();
    }

    private void populateNewsViews() {
        for (int i = 0; i < newsItems.size(); i++) {
            // Copied to a final local so each click listener keeps its own item index.
            final int position = i;
            LinearLayout customView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_shop_main_view_mmtt_text,null);
            TextView titleView = (TextView) customView.findViewById(R.id.tv_1);
            RelativeLayout firstLayout = (RelativeLayout) customView.findViewById(R.id.rl_first_layout);
            titleView.setText(""+newsItems.get(i).getTitle());
            // The tag records the item index, such as 0 for the first headline.
            firstLayout.setTag(i);
            views.add(customView);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsClickListener!=null){
                        newsClickListener.onNewsClick(newsItems.get(position).getId(),newsItems.get(position).getUserSN_S());
                    }
                }
            });
        }
    }

    public interface OnNewsClickListener{
        void onNewsClick(int id,String userId);
    }

    public void setOnNewsClickListener(OnNewsClickListener listener){
        this.newsClickListener = listener;
    }

    private OnNewsClickListener newsClickListener;
}

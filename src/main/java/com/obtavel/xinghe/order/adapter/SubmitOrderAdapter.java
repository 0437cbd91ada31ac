/*
 * Shows the goods of an order being submitted in a RecyclerView with two row layouts: a plain
 * product row and a bundle row that nests a second RecyclerView of bound goods. getItemViewType
 * picks the layout from the activity type, onCreateViewHolder inflates it, and the holder's
 * bindItem fills it from goodsList. goodsList comes in through setGoodsList and is read by the
 * adapter, its holders and their click handlers, while imageOptions is handed down to each nested
 * SubmitBindingGoodsAdapter. Tapping a row opens GoodsDetailsActivity with that row's product id.
 */
package com.obtavel.xinghe.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.shopping.model.SubmitOrderBean;
import com.obtavel.xinghe.util.AppUtils;
import com.obtavel.xinghe.util.DebugLog;

import java.util.List;

public class SubmitOrderAdapter extends RecyclerView.Adapter {
    private DisplayImageOptions imageOptions;
    private List<SubmitOrderBean.GoodsListBean> goodsList  ;
    private Context context;

    public SubmitOrderAdapter(Context context) {
        this.context = context;
        // Images wait 100 ms before loading and then fade in over 500 ms; the same options object
        // is reused by the nested bound-goods lists.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))// 设置图片以怎么样的形式显示
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SubmitOrderViewHolder vh = null;
        // getItemViewType only returns 16 or 17, so one of these two cases matches every row.
        switch (viewType) {
            case 16:
                View productView = LayoutInflater.from(context).inflate(R.layout.item_order_shopping_list, parent, false);
                vh = new SubmitOrderViewHolder(productView);
                break;
            case 17:
                View bundleView = LayoutInflater.from(context).inflate(R.layout.item_shopping_list_bind, parent, false);
                vh = new SubmitOrderViewHolder(bundleView);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubmitOrderViewHolder viewHolder = (SubmitOrderViewHolder) holder;
        viewHolder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so getItemViewType and bindItem are not reached
        // until a non-empty list is set.
        return (goodsList != null && goodsList.size() > 0) ? goodsList.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        SubmitOrderBean.GoodsListBean current = goodsList.get(position);
        // 104: bundled item, shown with its bound goods (type 17); otherwise a single product (type 16)
        return  current.getActivityType() == 104 ? 17 : 16;
    }

    public void setGoodsList(List<SubmitOrderBean.GoodsListBean> goodsList) {
        // Only the reference is swapped; nothing here notifies the RecyclerView, so a separate
        // notify call is needed before the new list shows.
        this.goodsList = goodsList;
    }

    private class SubmitOrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private TextView titleText, priceText, countText, timeLimitText, originalPriceText;

        private RecyclerView bindingRecyclerView;
        /**
         * Written on every bind so the click listener, created once in the constructor, reads the
         * row most recently bound to this holder.
         */
        private int position;

        public SubmitOrderViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            titleText = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceText = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            countText = (TextView) itemView.findViewById(R.id.tv_shopping_count);
            timeLimitText = (TextView) itemView.findViewById(R.id.tv_time_limit_info);
            originalPriceText = (TextView) itemView.findViewById(R.id.tv_OriginalPrice);
            bindingRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_item_binding_goods);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra(CommonConstants.proIdKey,goodsList.get(position).getProId());
                    DebugLog.error("SubmitOrderListAdapter","onClick: ======proid"+goodsList.get(position).getProId());
                    context.startActivity(intent);
                }
            });
        }

        public void bindItem(int position) {
            this.position=position;
            SubmitOrderBean.GoodsListBean current = goodsList.get(position);

            // The holder's own getItemViewType returns the type it was created for, which matches
            // the layout inflated in onCreateViewHolder.
            switch (getItemViewType()) {
                case 16:
                    bindProduct(current);
                    bindActivity(current);
                    bindOriginalPrice(current);
                    break;
                case 17:
                    // A bundle row shows the bundle's names, price and count but sets no picture
                    // and no original price.
                    bindBindingProduct(position, current);
                    bindActivity(current);

                    //绑定捆绑的服务
                    bindingRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    bindingRecyclerView.setAdapter(
                            new SubmitBindingGoodsAdapter(
                                    context,
                                    goodsList.get(position).getBindingProDetails(),
                                    imageOptions));
                    bindingRecyclerView.setHasFixedSize(true);
                    // Nested scrolling is turned off so the inner list does not scroll on its own
                    // inside the outer row.
                    bindingRecyclerView.setNestedScrollingEnabled(false);
                    bindingRecyclerView.setFocusableInTouchMode(false);
                    bindingRecyclerView.requestFocus();

                    break;
            }
        }

        private void bindOriginalPrice(SubmitOrderBean.GoodsListBean current){
            // Only the "直降" (direct price cut) activity shows the original price; INVISIBLE rather
            // than GONE keeps the view's space in the row.
            if (current.getActivityTypeDesc().equals("直降")){
                originalPriceText.setVisibility(View.VISIBLE);
                String original = context.getString(R.string.rmb) + current.getOriginalPrice();
                originalPriceText.setText(original);
                // setFlags replaces all of the paint's flags with strike-through alone rather than
                // adding it to the existing ones.
                originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                originalPriceText.setVisibility(View.INVISIBLE);
            }
        }
        private void bindBindingProduct(int position, SubmitOrderBean.GoodsListBean current) {
            titleText.setText(current.getBindingNames());
            String price = current.getBuyPrice();
            priceText.setText(price);
            // Appending an empty string turns the count into a String, so the CharSequence
            // overload of setText is chosen and not the resource-id one.
            countText.setText(current.getProCount() + "");
        }

        private void bindProduct(SubmitOrderBean.GoodsListBean current) {
            if (goodsList.size() > 0) {
                ImageLoader.getInstance().displayImage(current.getProImage(), picImage, imageOptions);
                titleText.setText(current.getProName());
                priceText.setText(current.getBuyPrice());
                countText.setText(current.getProCount() + "");
            }
        }

        /**
         * Shows the activity description with a date range and rule, or hides the line when there
         * is no rule. Dates keep their first ten characters, and the 至 separator stays only when
         * both ends are present: with both dates the text is start至end, a space and the rule; with
         * one date it is that date, a space and the rule.
         */
        private void bindActivity(SubmitOrderBean.GoodsListBean current) {
            String timeRule = current.getActivityRule();
            if (TextUtils.isEmpty(timeRule)) {
                timeLimitText.setVisibility(View.GONE);
            } else {
                timeLimitText.setVisibility(View.VISIBLE);
                String startTime = current.getActivityStart();
                String endTime = current.getActivityEnd();
                String between = "至";
                if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                    startTime = "";
                    endTime = "";
                    between = "";
                }
                // A non-empty date shorter than ten characters makes substring throw
                // StringIndexOutOfBoundsException, so non-empty dates need at least ten
                // characters.
                startTime = TextUtils.isEmpty(startTime) ? "" : startTime.substring(0, 10);
                endTime = TextUtils.isEmpty(endTime) ? "" :endTime.substring(0, 10);
                if (TextUtils.isEmpty(startTime)) {
                    between = "";
                }
                if (TextUtils.isEmpty(endTime)) {
                    between = "";
                }
                timeLimitText.setText(AppUtils.buildHighlightText(
                        current.getActivityTypeDesc(),
                        startTime
                                + between
                                + endTime
                                + " " + timeRule
                ));

            }
        }
    }
}

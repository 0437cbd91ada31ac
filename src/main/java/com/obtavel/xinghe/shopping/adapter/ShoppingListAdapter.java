/*
 * Drives a shopping cart list that binds each cart entry to one of three row layouts, lets the
 * user select, delete and change quantities, and pushes the selected count and total to the host
 * screen that built it. getItemViewType picks the layout from the entry's buy flag and activity
 * type, onCreateViewHolder inflates it, and the holder's bind fills it, with bundle rows nesting a
 * BindingGoodsAdapter. dataList and selectList are parallel lists read at the same position, so
 * setSelectList must be called before any row is bound. Every bind and click ends in
 * updateSummary, which rebuilds the totals from the whole list.
 */
package com.obtavel.xinghe.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.common.CommonConstants;
import com.obtavel.xinghe.shopping.GoodsDetailsActivity;
import com.obtavel.xinghe.shopping.ShoppingCartActivity;
import com.obtavel.xinghe.shopping.model.IsSelectBean;
import com.obtavel.xinghe.shopping.model.ShoppingListBean;
import com.obtavel.xinghe.shopping.view.ShoppingMainFragment;
import com.obtavel.xinghe.util.AppUtils;

import java.util.ArrayList;

public class ShoppingListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ShoppingCartActivity cartActivity;
    private ArrayList<ShoppingListBean> dataList;
    private ArrayList<IsSelectBean> selectList;
    /**
     * This and selectedCount are reset and rebuilt by updateSummary, which is the only source of
     * the values sent to the host.
     */
    private double totalPrice;//总金额
    private int selectedCount;//总数量
    /**
     * Shown in the header text of cannot-buy rows and set from outside through setUselessCount.
     */
    private int uselessCount = 0;//不能结算的数量

    private DisplayImageOptions displayOptions;
    private OnItemActionListener itemActionListener;
    /**
     * Each constructor sets only one of cartActivity and mainFragment, and updateSummary reports
     * to whichever is non-null.
     */
    private ShoppingMainFragment mainFragment;

    /**
     * Used when the cart activity hosts the list. An empty image URI falls back to the placeholder
     * drawable.
     */
    public ShoppingListAdapter(final ShoppingCartActivity cartActivity, ArrayList<ShoppingListBean> dataList) {
        this.cartActivity = cartActivity;
        this.dataList = dataList;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_bg) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //减少内存开销
                .build();
    }

    /**
     * Used when the main fragment hosts the list. The image options are the same as in the
     * activity constructor.
     */
    public ShoppingListAdapter(final ShoppingMainFragment mainFragment, ArrayList<ShoppingListBean> dataList) {
        this.mainFragment = mainFragment;
        this.dataList = dataList;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_bg) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //减少内存开销
                .build();
    }

    /**
     * 设置不能结算的商品的数量
     * @param uselessCount
     */
    public void setUselessCount(int uselessCount) {
        this.uselessCount = uselessCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here, the first point where the adapter has one. Holders later
        // use it to start activities and read strings, and no holder exists before this runs.
        context = parent.getContext();
        RecyclerView.ViewHolder itemViewHolder = null;
        View view;
        // The codes come from getItemViewType: 16 is a normal entry, 17 a bundle and 18 a
        // cannot-buy entry. Every layout must contain the select, minus, add and delete views,
        // because the holder constructor sets click listeners on them.
        switch (viewType) {
            case 16:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shopping_cart_normal, parent, false);
                itemViewHolder = new ShoppingListAdapter.ShoppingListHolder(view);
                break;
            case 17:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shopping_cart_bind, parent, false);
                itemViewHolder = new ShoppingListAdapter.ShoppingListHolder(view);
                break;
            case 18:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shopping_cart_useless, parent, false);
                itemViewHolder = new ShoppingListAdapter.ShoppingListHolder(view);
                break;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShoppingListHolder) holder).bind(position);
        // Recomputes the totals after each bind, so this needs a selectList entry for every
        // position in dataList.
        updateSummary();
     }

    @Override
    public int getItemCount() {
        if (dataList != null && dataList.size() > 0) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ShoppingListBean itemBean = dataList.get(position);
        int isCanBuy = itemBean.getIsCanBuy();
        String activityType = itemBean.getActivityType();

        // The cannot-buy check comes first, so an entry with isCanBuy 0 uses layout 18 even when
        // its activity type is "104". activityType must be non-null for buyable entries.
        if (isCanBuy == 0) {
            return 18;
        } else if (activityType.equals("104")) {
            return 17;
        }
        return 16;
    }

    /**
     * 设置选择列表
     *
     * @param selectList
     */
    public void setSelectList(ArrayList<IsSelectBean> selectList) {
        this.selectList = selectList;
    }

    class ShoppingListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView selectBox;
        private ImageView goodsPic;
        private ImageView deleteButton;
        private TextView titleText;
        private TextView priceText;
        private ImageView minusButton;
        private TextView countText;
        private ImageView addButton;
        private TextView timeLimitText;
        private RecyclerView bindingList;
        private TextView uselessText;
        private LinearLayout uselessLayout;

        /**
         * Set by bind and read by both click listeners to find the entry in dataList and
         * selectList.
         */
        private int position;
        /**
         * buyCount and unitPrice are per-holder working copies loaded in bind. onClick edits
         * buyCount and writes it back to the bean.
         */
        private int buyCount;//购买数量
        private double unitPrice;//单价

        ShoppingListHolder(View itemView) {
            super(itemView);
            selectBox = (ImageView) itemView.findViewById(R.id.iv_isSelected);
            goodsPic = (ImageView) itemView.findViewById(R.id.iv_show_goods_pic);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete_goods);
            titleText = (TextView) itemView.findViewById(R.id.tv_show_title_info);
            priceText = (TextView) itemView.findViewById(R.id.tv_show_price_info);
            minusButton = (ImageView) itemView.findViewById(R.id.iv_minus_goods);
            countText = (TextView) itemView.findViewById(R.id.tv_goods_count);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add_goods);
            timeLimitText = (TextView) itemView.findViewById(R.id.tv_time_limit_info);
            uselessText = (TextView) itemView.findViewById(R.id.tv_useless);
            uselessLayout = (LinearLayout) itemView.findViewById(R.id.ll_useless);
            bindingList = (RecyclerView) itemView.findViewById(R.id.rv_item_binding_goods);


            selectBox.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens details only for buyable entries, so taps on
                    // cannot-buy rows do nothing.
                    ShoppingListBean itemBean = dataList.get(position);
                    if (itemBean.getIsCanBuy() != 0) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        int proId = itemBean.getProId();
                        intent.putExtra(CommonConstants.proIdKey, proId);
                        context.startActivity(intent);
                    }

                }
            });
        }

        public void bind(int position) {
            this.position = position;
            final ShoppingListBean itemBean = dataList.get(position);
            // This is ViewHolder's own getItemViewType(), which returns the type this holder was
            // created with.
            int viewType = getItemViewType();
            //先绑定普通项
            bindCommonItem(position, itemBean);
            //然后设置/获取特有属性
            switch (viewType){
                case 16:
                    bindCommonItem(position, itemBean);
                    //设置限时等提示信息
                    showActivityInfo(itemBean);
                    break;
                // Bundle rows replace the name and price with the bundle's values, then list the
                // bundled goods in a nested RecyclerView. A new layout manager and adapter are
                // created on every bind.
                case 17:
                    bindBindingItem(position, itemBean);
                    //设置限时等提示信息
                    showActivityInfo(itemBean);
                    bindingList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    final BindingGoodsAdapter bindingGoodsAdapter = new BindingGoodsAdapter(context, dataList.get(position).getBindingProDetails(), displayOptions);
                    bindingList.setAdapter(bindingGoodsAdapter);
                    bindingList.setFocusableInTouchMode(false);
                    bindingList.requestFocus();
                    break;
                case 18:
                    // The header is the first string resource, the count and the unit string
                    // joined together. With uselessCount 3, the 3 sits between the two strings.
                    uselessText.setText(context.getString(R.string.shopping_cart_useless_goods) + uselessCount + context.getString(R.string.shopping_cart_goods_unit));
                    // The header appears only on the entry whose cannot-buy index is 0, so a run
                    // of cannot-buy rows shows it once.
                    if (itemBean.getCannotBuyIndex() == 0) {
                        uselessLayout.setVisibility(View.VISIBLE);
                    } else {
                        uselessLayout.setVisibility(View.GONE);
                    }
                    goodsPic.setEnabled(false);
                    // Cannot-buy rows use the activity price and show the reason text where
                    // buyable rows show the activity caption.
                    bindUselessItem(position, itemBean);
                    showCannotBuyReason(itemBean);
                    break;
            }

        }
        /**
         * 将数据和控件绑定
         */
        private void bindUselessItem(int position, ShoppingListBean itemBean) {
            //网络获取图片
            ImageLoader.getInstance().displayImage(itemBean.getProImage(), goodsPic, displayOptions);
            //商品名称
            titleText.setText(itemBean.getProName());
            //商品价格
            String showPrice = itemBean.getActivityPrice();
            priceText.setText(showPrice);
            //商品购买数量
            countText.setText(itemBean.getProCount() + "");
            // getActivityPrice must hold a numeric string, because Double.parseDouble throws on
            // null or non-numeric text.
            buyCount = itemBean.getProCount();
            //单价
            unitPrice = Double.parseDouble(itemBean.getActivityPrice());

            //是否被选中
            selectBox.setSelected(false);
            // Forces the selection flag off, so a cannot-buy entry stays deselected even if it was
            // selected before.
            selectList.get(position).setIsBuy(false);

            // Minus is disabled at the minimum purchase count. With a minimum of 3, a count of 3
            // disables it and a count of 4 enables it.
            if (buyCount == dataList.get(position).getLeastBuyNum()){
                minusButton.setEnabled(false);
            }else {
                minusButton.setEnabled(true);
            }

            // A count of 1 also disables minus, even when the minimum is 0.
            if (buyCount == 1) {
                minusButton.setEnabled(false);
            }
        }
        /**
         * 将数据和控件绑定
         */
        private void bindBindingItem(int position, ShoppingListBean itemBean) {
            //网络获取图片
            ImageLoader.getInstance().displayImage(itemBean.getProImage(), goodsPic, displayOptions);
            //商品名称
            titleText.setText(itemBean.getBindingNames());
            //商品价格
            String showPrice = itemBean.getBindingPrice();
            // The bundle price is displayed, and updateSummary also uses the bundle price for this
            // entry's total.
            priceText.setText(showPrice);
            //商品购买数量
            countText.setText(itemBean.getProCount() + "");
            buyCount = itemBean.getProCount();
            //单价
            unitPrice = Double.parseDouble(itemBean.getActivityPrice());

            //是否被选中
            selectBox.setSelected(selectList.get(position).getIsBuy());
            // Applies the same minimum-count and count-of-1 rules that the other bind methods use.
            if (buyCount == dataList.get(position).getLeastBuyNum()){
                minusButton.setEnabled(false);
            }else {
                minusButton.setEnabled(true);
            }

            if (buyCount == 1) {
                minusButton.setEnabled(false);
            }
        }
        /**
         * 将数据和控件绑定
         */
        private void bindCommonItem(int position, ShoppingListBean itemBean) {
            //网络获取图片
            ImageLoader.getInstance().displayImage(itemBean.getProImage(), goodsPic, displayOptions);
            //商品名称
            titleText.setText(itemBean.getProName());
            //商品价格
            String showPrice = itemBean.getActivityPrice();
            priceText.setText(showPrice);
            //商品购买数量
            countText.setText(itemBean.getProCount() + "");
            // The count from the bean seeds buyCount, which plus and minus then change.
            buyCount = itemBean.getProCount();
            //单价
            unitPrice = Double.parseDouble(itemBean.getActivityPrice());

            //是否被选中
            selectBox.setSelected(selectList.get(position).getIsBuy());
            // Applies the minimum-count rule, followed by the count-of-1 rule below.
            if (buyCount == dataList.get(position).getLeastBuyNum()) {
                minusButton.setEnabled(false);
            } else {
                minusButton.setEnabled(true);
            }

            if (buyCount == 1) {
                minusButton.setEnabled(false);
            }
        }

        private void showCannotBuyReason(ShoppingListBean itemBean) {
            String text = itemBean.getCannotBuyReason();
            // Uses the same text view that holds the activity caption on buyable rows, with no
            // change to its visibility.
            timeLimitText.setText(text);
        }

        /**
         * Builds "S至E rule", where S and E are the first ten characters of the start and end
         * times. With only an end time it gives "E rule", and with neither it gives " rule" with a
         * leading space. An empty rule hides the view instead.
         */
        private void showActivityInfo(ShoppingListBean itemBean) {
            String rule = itemBean.getActivityRule();

            if (TextUtils.isEmpty(rule)){
                timeLimitText.setVisibility(View.GONE);
                return;
            }else timeLimitText.setVisibility(View.VISIBLE);

            String start = itemBean.getActivityStart();
            String end = itemBean.getActivityEnd();

            String comment;
            String startTime;
            String endTime;

            String divider = "至";
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)){
                start = "";
                end = "";
                divider="";
            }

            if (TextUtils.isEmpty(start)){
                startTime = "";
                divider = "";
            } else {
                // Each non-empty time string needs at least ten characters, or substring throws.
                startTime = start.substring(0, 10);
            }

            if (TextUtils.isEmpty(end)){
                endTime = "";
                divider = "";
            } else {
                endTime = end.substring(0, 10);
            }

            comment = startTime + divider + endTime;

            comment = comment + " " + rule;

            String type = itemBean.getActivityTypeDesc();

            // Passes the type description and the composed text to AppUtils.buildHighlightText,
            // which defines the styling.
            CharSequence styledText = AppUtils.buildHighlightText(type, comment);
            timeLimitText.setText(styledText);
        }

        @Override
        public void onClick(View v) {
            // Both parallel lists are read at the position stored by the last bind.
            ShoppingListBean itemBean = dataList.get(position);
            IsSelectBean selectBean = selectList.get(position);
            switch (v.getId()) {
                //增加商品数量
                case R.id.iv_add_goods:
                    // Plus has no upper bound in this code. The new count is reported through
                    // onCountChanged below.
                    buyCount++;
                    minusButton.setEnabled(true);
                    break;
                //减少商品数量
                case R.id.iv_minus_goods:
                    buyCount--;
                    // These running adjustments are replaced when updateSummary runs at the end of
                    // the click.
                    selectedCount--;
                    totalPrice = totalPrice - unitPrice;
                    // Clamps to the minimum purchase count, and to 1 where there is none. With
                    // leastBuyNum 2 and count 2, minus leaves the count at 2 and disables the button.
                    if (buyCount <= Math.max(dataList.get(position).getLeastBuyNum(), 1)) {
                        buyCount = Math.max(dataList.get(position).getLeastBuyNum(), 1);
                        minusButton.setEnabled(false);
                    }
                    break;
                //商品选中
                case R.id.iv_isSelected:
                    // Toggles the same selectList flag that updateSummary reads.
                    selectBean.setIsBuy(!selectBean.getIsBuy());
                    selectBox.setSelected(selectBean.getIsBuy());
                    if (itemActionListener != null){
                        itemActionListener.onItemSelected(position);
                    }
                    break;
                //删除商品
                case R.id.iv_delete_goods:
                    if (itemActionListener != null){
                        // This method does not remove the entry from dataList. It only tells the
                        // listener the position.
                        itemActionListener.onItemDeleted(position);
                    }
                    break;
            }
            // Runs after every click, including select and delete; onCountChanged fires only for
            // plus and minus, so a select or delete sends no count that the server could refuse.
            itemBean.setProCount(buyCount);
            countText.setText(buyCount + "");
            //通知数量变化
            if (itemActionListener != null && (v.getId() == R.id.iv_add_goods || v.getId() == R.id.iv_minus_goods)) {
                int proId = dataList.get(position).getProId();
                itemActionListener.onCountChanged(buyCount, proId);
            }
            //更新总计
            updateSummary();
        }
    }

    /**
     * The listener is optional, and every call site checks it for null.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * onCountChanged receives the count after plus or minus along with the product id.
     * onItemSelected and onItemDeleted receive the row position.
     */
    public interface OnItemActionListener {
        void onCountChanged(int count, int proId);
        void onItemSelected(int position);
        void onItemDeleted(int position);
    }


    /**
     * 更新价格部分
     */
    public void updateSummary() {
        // Starts from zero on each call, so repeated binds never add to earlier totals.
        selectedCount = 0;
        totalPrice = 0;

        boolean allSelected = true;
        ShoppingListBean itemBean;
        for (int i = 0; i < dataList.size(); i++) {
            itemBean = dataList.get(i);
            // Only entries that are both selected and buyable are counted. An unselected buyable
            // entry clears allSelected, while cannot-buy entries affect neither. For example, one
            // selected entry at "12.5" × 2 plus one unselected entry gives a count of 2, a total
            // of 25.0 and allSelected false.
            if (selectList.get(i).getIsBuy() && itemBean.getIsCanBuy() != 0) {
                selectedCount += itemBean.getProCount();//计算总的数量
                    //如果是捆绑商品
                if (itemBean.getActivityType().equals("104")){
                    // Bundle entries are priced by bindingPrice times count, so "30" × 1 adds
                    // 30.0. Other entries use activityPrice.
                    totalPrice += (Double.parseDouble(itemBean.getBindingPrice()) * itemBean.getProCount());
                }else {
                    totalPrice += (Double.parseDouble(itemBean.getActivityPrice()) * itemBean.getProCount());
                }
            } else if (itemBean.getIsCanBuy() != 0) {
                allSelected = false;
            }
        }
        // Both hosts are updated if both are set, though each constructor sets only one.
        if (mainFragment != null) {
            mainFragment.setAllSelected(allSelected);
            mainFragment.setOrderCount(selectedCount);
            // Rounds to cents: 3.456 × 100 = 345.6, which rounds to 346, and 346 / 100 gives 3.46.
            mainFragment.setOrderMoney(Math.round((totalPrice * 100)) / 100.0);//保留两位小数
        }
        if (cartActivity != null) {
            cartActivity.setAllSelected(allSelected);
            cartActivity.setOrderCount(selectedCount);
            cartActivity.setOrderMoney(Math.round((totalPrice * 100)) / 100.0);//保留两位小数
        }
    }
}

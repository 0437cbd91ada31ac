/*
 * Shows a full-width sheet at the bottom of the screen for adding a product to the cart. It shows
 * the name, price and image, lets the user step a quantity up and down from a minimum, and reports
 * the chosen quantity to a listener. The layout is inflated in the constructor so the setters can
 * fill views before show(). Click handlers and image options are set up in onCreate, which runs on
 * the first show. The quantity lives in count and minCount, and each click ends by rewriting
 * countView from count.
 */
package com.obtavel.xinghe.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtavel.xinghe.R;

public class ShoppingCartDialog extends Dialog implements View.OnClickListener {

    private TextView nameView,priceView,countView;
    private ImageView productIcon,closeIcon,minusButton,addButton;
    private Button addToCartButton;
    /**
     * count starts at 1 and minCount at 0 until setInitialCount sets both to the same value.
     */
    private int count=1,minCount;
    private OnAddToCartListener listener;
    private DisplayImageOptions displayOptions;

    public ShoppingCartDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.myShoppingCartDialogStyle);

        initView();
    }

    public ShoppingCartDialog(@NonNull Context context) {
        this(context,0);
    }

    //初始化View
    private void initView() {

        setContentView(R.layout.add_shopping_cart_view);

        nameView= (TextView) findViewById(R.id.tv_shopping_name);
        priceView= (TextView) findViewById(R.id.tv_price);
        countView= (TextView) findViewById(R.id.tv_goods_count);

        productIcon= (ImageView) findViewById(R.id.iv_show_shopping_icon);
        closeIcon= (ImageView) findViewById(R.id.iv_close_icon);
        minusButton= (ImageView) findViewById(R.id.iv_minus_goods);
        addButton= (ImageView) findViewById(R.id.iv_add_goods);
        addToCartButton= (Button) findViewById(R.id.bt_add_shopping_cart);
    }

    @Override
    public void show() {
        super.show();
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // displayOptions is built here, so if loadImage is called before the first show, null
        // options are handed to the image loader.
        initImageOptions();
        closeIcon.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);
    }

    private void initImageOptions() {

        displayOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_bg)
                .showImageForEmptyUri(R.drawable.placeholder_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setName(Spannable text){
        if (text!=null){
            nameView.setText(text);
        }else{
            new RuntimeException("输入的名称为空");
        }
    }

    public void setPrice(String text){
        if (text!=null){
            priceView.setText(text);
        }else{
            new RuntimeException("输入的价格为空");
        }
    }

    //设置起始购买数量
    public void setInitialCount(String text){
        // The text is parsed as an int, so a non-numeric string throws NumberFormatException.
        // Count and floor are set together and minus is turned off because the user starts at the
        // minimum; for example, "3" gives count 3 and minCount 3.
        minCount=Integer.parseInt(text);
        count=minCount;
        countView.setText(""+text);
        minusButton.setEnabled(false);
    }

    @SuppressLint("NewApi")
    public void loadImage(String url){
        // Needs ImageLoader.init to have run first. Uses displayOptions for placeholders, memory
        // and disk caching, and RGB_565 bitmaps.
        ImageLoader.getInstance().displayImage(url,productIcon,displayOptions);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_close_icon:
                dismiss();
               break;
            case R.id.iv_minus_goods:
                    // Decrements, then clamps. With minCount 3 and count 4, one tap gives 3, which
                    // reaches the floor and turns minus off. The clamp also pulls a count that is
                    // already below minCount back up to it.
                    count--;
                    if (count<=minCount){
                        count=minCount;
                        minusButton.setEnabled(false);
                    }
               break;
            case R.id.iv_add_goods:
                // There is no upper bound. Each tap turns minus back on.
                count++;
                minusButton.setEnabled(true);
               break;
            case R.id.bt_add_shopping_cart:
                if (listener!=null){
                   listener.onAddToCart(count);
                }
               break;
        }

        // Runs for every click that reaches this handler, including close, so the shown count
        // matches count after each click.
        countView.setText(""+count);
    }

    public interface OnAddToCartListener {
       public void onAddToCart(int count);
    }

    public void setListener(OnAddToCartListener listener) {
        this.listener = listener;
    }

    //设置当前数量
    public void setCurrentCount(String text) {
        // Changes only count. countView shows the new value after the next click, and minCount and
        // the minus button are left as they were.
        count= Integer.parseInt(text);
    }
}

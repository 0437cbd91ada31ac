/*
 * Shows a swipeable pager over the image paths passed in the launching intent, lets the user
 * delete the current image after a confirm dialog, and hands the possibly shortened list back as
 * the result. The field position is the shared cursor: onPageSelected keeps it in step with the
 * pager, and the delete confirmation and the counter text both read it. Leaving by the back icon
 * or the hardware back key goes through returnResult, so the caller gets the current list either
 * way.
 */
package com.obtavel.xinghe.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.adapter.PhotoPagerAdapter;
import com.obtavel.xinghe.order.api.CancelOrderDialog;

import java.util.ArrayList;

//订单中可以删除的图片放大页面
public class PlusImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView positionText;
    private PhotoPagerAdapter adapter;
    /**
     * Zero-based index of the page shown; the counter displays it plus one, so index 0 of 4 images
     * reads "1/4".
     */
    private int position;
    private ArrayList<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_image);
        // The same list object is handed to the adapter, so removing from it changes what the
        // pager shows once notifyDataSetChanged runs.
        imageList = getIntent().getStringArrayListExtra("img_list");
        position = getIntent().getIntExtra("position", 0);

        initViews();
    }

    //=========================================================
    //                      初始化视图
    //=========================================================
    private void initViews() {
        //initialize views
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        positionText = (TextView) findViewById(R.id.position_tv);

        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.delete_iv).setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
        adapter = new PhotoPagerAdapter(PlusImageActivity.this, imageList);
        viewPager.setAdapter(adapter);
        positionText.setText((position + 1)+"/"+imageList.size());
        viewPager.setCurrentItem(position);
    }

    //=========================================================
    //                      显示删除对话框
    //=========================================================
    private void showDeleteDialog() {
        CancelOrderDialog dialog = new CancelOrderDialog(PlusImageActivity.this, "要删除这张图片吗?") {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // Removes by the current index, then refreshView redraws. For example, deleting
                // index 1 of 3 images leaves 2, the counter reads "2/2" and the pager shows the
                // image that followed.
                imageList.remove(position);
                refreshView();
                dismiss();
            }
        };
        dialog.show();
    }

    //=========================================================
    //                      刷新视图
    //=========================================================
    private void refreshView() {
        positionText.setText((position + 1)+"/"+imageList.size());
        viewPager.setCurrentItem(position);
        adapter.notifyDataSetChanged();
    }

    //=========================================================
    //                      返回的方法
    //=========================================================
    private void returnResult() {
        Intent intent = getIntent();
        // Reuses the launching intent so its other extras travel back with the edited list under
        // the same "img_list" key.
        intent.putStringArrayListExtra("img_list", imageList);
        setResult(11, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        positionText.setText((position + 1)+"/"+imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                returnResult();
                break;
            case R.id.delete_iv:
                // Delete is ignored once no images remain, so remove is never called on an empty
                // list.
                if (!imageList.isEmpty()) {
                    showDeleteDialog();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            returnResult();
            // Returning true consumes the key, so the default back handling does not also close
            // the page without a result.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a clear icon at the right edge of the text field only while it holds text, and empties the
 * field when a touch is lifted over that icon. init captures the drawables that exist at
 * construction and adds a TextWatcher. After every text change, the watcher calls updateClearIcon,
 * which re-applies the captured left drawable and shows or hides the right one. onTouchEvent tests
 * the lift position against the right compound padding before passing the event to EditText.
 */
package com.obtavel.xinghe.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 自定议输入框,输入的时候具有删除按钮可以直接删除输入的内容
 */
public class ClearEditText extends EditText {
    /**
     * Captured once in init. The top and bottom compound drawables are not kept, and
     * updateClearIcon drops them.
     */
    private Drawable leftDrawable, clearDrawable;//左边的drawable和右边的清除按钮drawable
    private int touchX = 0;//点击的位置
    private boolean clearEnabled = true;//删除键可用

    private Context context;

    public ClearEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // In getCompoundDrawables, index 0 is left and index 2 is right. These must be read before
        // updateClearIcon replaces the drawables, or an empty starting field would lose the right
        // icon for good.
        leftDrawable = getCompoundDrawables()[0];
        clearDrawable = getCompoundDrawables()[2];//获取清除按钮图片资源

        /**
         * 设置TextWatcher, 文字变化时更新清除按钮
         */
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();//重新设置按钮
            }
        });

        // Sets the starting state, so a field created empty hides the icon at once.
        updateClearIcon();//设置清除按钮
    }

    /**
     * 更新清除按钮，当输入框不包含任何文字的时候消失
     */
    private void updateClearIcon() {
        // An empty field shows only the left drawable. Any text, even a single character, brings
        // the clear icon back.
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable,
                    null);

        }

    }

    /**
     * 响应点击
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    touchX = (int) event.getX();
                    // The hit area is the width of the right compound padding, which includes the
                    // icon. For example, with width 500 and right padding 60, a lift at x 450
                    // gives 50 ≤ 60 and clears the field, while x 430 gives 70 and does not.
                    if (getWidth() - touchX <= (getCompoundPaddingRight()) && !TextUtils.isEmpty(getText().toString()))//获取删除按钮
                        if (clearEnabled)
                            setText("");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The event still reaches EditText's own handling, whether or not the text was cleared.
        return super.onTouchEvent(event);
    }

    /**
     * 销毁 垃圾回收
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}

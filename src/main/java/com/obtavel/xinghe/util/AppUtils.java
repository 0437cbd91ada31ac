/*
 * Small stateless helpers for UI and text: converting dp to pixels, hiding the soft keyboard,
 * prefixing text with a badge drawn by RoundBackgroundSpan, formatting prices to two decimals and
 * checking the shape of a mobile number.
 */
package com.obtavel.xinghe.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, EditText editText){
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @NonNull
    public static Spannable buildHighlightText(String highlight, String text) {

        Spannable spannableString;

        // highlight must not be null, since trim is called on it; a blank or whitespace-only
        // highlight returns the text unchanged.
        if(TextUtils.isEmpty(highlight.trim())){
            spannableString = new SpannableString(text);
            return spannableString;
        }

        String newText = " " + highlight + "  " + text;
        spannableString = Spannable.Factory.getInstance().newSpannable(newText);
        // The span covers the leading space, the highlight and the first of the two following
        // spaces, leaving one plain space before text; e.g. highlight "New" gives a span from 0 to
        // 5 over " New ".
        spannableString.setSpan(new RoundBackgroundSpan(Color.parseColor("#e40522"), 6), 0, highlight.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /***
     * 格式化价格，保留两位小数
     */
    public static String formatPrice(double price) {
        // Locale.US fixes the decimal point so BigDecimal can parse the result. "#.00" drops a
        // zero integer part, e.g. 0.5 formats as ".50", which BigDecimal turns back into "0.50".
        String strPrice = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
        BigDecimal decimal = new BigDecimal(strPrice);
        String formatPrice = decimal.toPlainString();
        return formatPrice;
    }

    public static boolean isPhoneNumber(String number){
        if(TextUtils.isEmpty(number)) return false;
        // matches needs the whole string to fit: eleven digits starting with 1, with any second
        // digit except 6.
        String pattern = "[1][012345789]\\d{9}";
        return number.matches(pattern);
    }

}

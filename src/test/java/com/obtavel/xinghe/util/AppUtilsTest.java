/*
 * Plain unit tests for two helpers: phone checks on eleven-digit numbers and price formatting
 * independent of locale.
 */
package com.obtavel.xinghe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class AppUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneAndNotSix() {
        assertTrue(AppUtils.isPhoneNumber("13812345678"));
        // Starts with 1 but has 6 as second digit, which is refused.
        assertFalse(AppUtils.isPhoneNumber("16812345678"));
        assertFalse(AppUtils.isPhoneNumber("1381234567"));
        assertFalse(AppUtils.isPhoneNumber("23812345678"));
        assertFalse(AppUtils.isPhoneNumber(""));
    }

    @Test
    public void priceHasTwoDecimalsWithADotInEveryLocale() {
        Locale locale = Locale.getDefault();
        try {
            // German formatting writes a decimal comma, so this fails if formatPrice follows the
            // default locale; finally restores it for later tests.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("12.50", AppUtils.formatPrice(12.5));
        } finally {
            Locale.setDefault(locale);
        }
    }
}

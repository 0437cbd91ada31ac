package com.obtavel.xinghe.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneAndNotSix() {
        assertTrue(AppUtils.isPhoneNumber("13812345678"));
        assertFalse(AppUtils.isPhoneNumber("16812345678"));
        assertFalse(AppUtils.isPhoneNumber("1381234567"));
        assertFalse(AppUtils.isPhoneNumber("23812345678"));
        assertFalse(AppUtils.isPhoneNumber(""));
    }
}

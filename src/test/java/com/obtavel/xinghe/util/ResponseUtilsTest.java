/*
 * Checks how ResponseUtils.parseResponse routes a raw server answer to an ApiCallback. The
 * callback records what arrives in fields that each test starts as null or zero.
 */
package com.obtavel.xinghe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtavel.xinghe.personal.api.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

    private String success;
    private String errorMsg;
    private int errorCode;

    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(String data) {
            success = data;
        }

        @Override
        public void onError(String msg, int code) {
            errorMsg = msg;
            errorCode = code;
        }
    };

    @Test
    public void responseIdZeroGoesToOnSuccess() {
        String response = "{\"ResponseID\":0,\"Data\":{\"a\":1}}";
        ResponseUtils.parseResponse(response, callback);
        // onSuccess receives the whole response text, not just its Data.
        assertEquals(response, success);
        assertNull(errorMsg);
    }

    @Test
    public void otherResponseIdGoesToOnErrorWithMessageAndCode() {
        ResponseUtils.parseResponse("{\"ResponseID\":-1,\"Message\":\" wrong code \"}", callback);
        assertNull(success);
        // The message arrives trimmed, with the ResponseID as code.
        assertEquals("wrong code", errorMsg);
        assertEquals(-1, errorCode);
    }

    @Test
    public void unreadableResponseGoesToOnError() {
        ResponseUtils.parseResponse("<html>502 Bad Gateway</html>", callback);
        assertNull(success);
        assertEquals("数据异常，请稍后再试", errorMsg);

        // Reset so the second case proves its own error message.
        errorMsg = null;
        // Valid JSON with a non-zero ID but no Message also gets the generic data-error message.
        ResponseUtils.parseResponse("{\"ResponseID\":3}", callback);
        assertNull(success);
        assertEquals("数据异常，请稍后再试", errorMsg);
    }
}

package com.obtavel.xinghe.personal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obtavel.xinghe.personal.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenHelperTest {

    @Test
    public void userIsKeptAcrossRestartAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setToken("tok-1");
        user.setUserSN_R("SN-9");
        user.setUserName("shop");
        TokenHelper.saveUser(context, user);

        // read back as the next start of the app would: a new object from the stored preferences
        User stored = TokenHelper.getUser(RuntimeEnvironment.getApplication().getApplicationContext());
        assertNotSame(user, stored);
        assertEquals("shop", stored.getUserName());
        assertEquals("tok-1", TokenHelper.getToken(context));
        assertEquals("SN-9", TokenHelper.getUserSn(context));

        TokenHelper.clearUser(context);
        assertNull(TokenHelper.getUser(context));
        assertEquals("", TokenHelper.getToken(context));
    }
}

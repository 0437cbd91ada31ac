/*
 * Walks the two-step password recovery from the login screen against the test server.
 * openAndSendSms waits for the screen's picture-code identity and checks that a short phone number
 * is refused. It then fills the phone and the server's picture code for that identity and asks for
 * the SMS code. One test completes both steps and shows the old password no longer logs in; the
 * other shows an unknown phone and a wrong SMS code being refused.
 */
package com.obtavel.xinghe.personal;

import static com.obtavel.xinghe.AppHost.toast;
import static com.obtavel.xinghe.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Find password in two steps; the old password is refused after. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AppHost.WithServer {
    private static final String PHONE = "13800000001";

    private FindPswActivity openAndSendSms(String phone) throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_find_psw).performClick();
        FindPswActivity find = AppHost.next(login, FindPswActivity.class);
        // The picture code belongs to the identity the screen fetches, so nothing is typed before
        // the field is set.
        AppHost.waitFor(() -> ReflectionHelpers.getField(find, "identity") != null);
        type(find, R.id.user_name, "12345");
        find.findViewById(R.id.tv_msg_code).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(find, R.id.user_name, phone);
        // server.picCode gives the code issued for that identity, so the check passes without
        // reading the image.
        type(find, R.id.user_code, server.picCode(ReflectionHelpers.getField(find, "identity")));
        find.findViewById(R.id.tv_msg_code).performClick();
        return find;
    }

    @Test
    public void newPasswordIsSetAndOldOneRefused() throws Exception {
        FindPswActivity find = openAndSendSms(PHONE);
        AppHost.waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        type(find, R.id.user_msg_code, server.smsCode(PHONE));
        find.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(find::isFinishing);
        FindPsw2Activity step2 = AppHost.next(find, FindPsw2Activity.class);
        type(step2, R.id.user_name, "newpass1");
        type(step2, R.id.user_code, "newpass2");
        step2.findViewById(R.id.btn_next).performClick();
        // The second step compares both entries before sending anything, and a mismatch keeps the
        // screen open.
        assertEquals("两次输入的密码不一致", toast());
        type(step2, R.id.user_code, "newpass1");
        step2.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(step2::isFinishing);
        assertEquals("密码修改成功", toast());
        // Success finishes the screen without starting another one.
        assertNull(shadowOf(step2).getNextStartedActivity());

        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.user_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.user_pass)).setText("123456");
        login.findViewById(R.id.log_in_btn).performClick();
        AppHost.waitFor(() -> "用户名或密码错误".equals(toast()));
        assertNull(TokenHelper.getUser(login));
    }

    @Test
    public void unknownUserAndWrongSmsCodeAreRefused() throws Exception {
        FindPswActivity find = openAndSendSms("13900000008");
        AppHost.waitFor(() -> "用户名不存在!".equals(toast()));
        type(find, R.id.user_name, PHONE);
        find.findViewById(R.id.tv_msg_code).performClick();
        AppHost.waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
        // 000000.
        type(find, R.id.user_msg_code, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        find.findViewById(R.id.btn_next).performClick();
        AppHost.waitFor(() -> "短信验证码错误".equals(toast()));
        assertFalse(find.isFinishing());
    }
}

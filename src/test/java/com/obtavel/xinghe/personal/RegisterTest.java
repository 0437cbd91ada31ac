/*
 * Runs registration from the login screen against the stub server. openAndSendSms takes the form
 * past the phone-format and picture-code checks to a sent SMS, then fills the shop name and first
 * password. Each test starts there: one waits out the SMS button's countdown, registers and logs
 * in with the new account. Another checks the form's refusals in their order. The third points the
 * app at an unreachable origin to check the failure message and that the SMS button is freed.
 */
package com.obtavel.xinghe.personal;

import static com.obtavel.xinghe.AppHost.toast;
import static com.obtavel.xinghe.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Register with the picture code, the SMS code and its countdown; the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHost.WithServer {
    /**
     * Eleven digits; the first attempt in openAndSendSms types only its first ten to draw the
     * phone-format refusal.
     */
    private static final String PHONE = "13900000009";

    /** Opens the screen from login and asks for the SMS code as a user does. */
    private RegisterActivity openAndSendSms() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = AppHost.next(login, RegisterActivity.class);
        // The picture code can only be answered once the screen holds the captcha identity it got
        // from the server, read here by reflection.
        AppHost.waitFor(() -> ReflectionHelpers.getField(register, "captchaIdentity") != null);
        type(register, R.id.user_name, "1390000000");
        register.findViewById(R.id.tv_msg_code).performClick();
        // Read without waiting, so this refusal must come from the click itself, before any
        // request is sent.
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.user_name, PHONE);
        register.findViewById(R.id.tv_msg_code).performClick();
        assertEquals("请输入图形验证码", toast());
        // server.picCode gives the code the stub holds for this identity, so the picture check
        // passes and the SMS request goes out.
        type(register, R.id.user_code, server.picCode(ReflectionHelpers.getField(register, "captchaIdentity")));
        register.findViewById(R.id.tv_msg_code).performClick();
        // Sending goes over the network, so the confirmation toast is waited for rather than read
        // at once.
        AppHost.waitFor(() -> "验证码已发送，请注意查收".equals(toast()));
        type(register, R.id.et_company_name, "新开便利店");
        type(register, R.id.user_pass, "abc123");
        return register;
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        RegisterActivity register = openAndSendSms();
        TextView smsButton = register.findViewById(R.id.tv_msg_code);
        assertFalse(smsButton.isEnabled());
        assertEquals("重新获取90秒", smsButton.getText().toString());
        // idleFor moves the main looper's clock, so the 90-second countdown runs out without real
        // waiting; 91 leaves one second past its last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(smsButton.isEnabled());
        assertEquals("重新获取验证码", smsButton.getText().toString());

        type(register, R.id.user_pass2, "abc123");
        // server.smsCode returns the code the stub sent to this phone, so only correct input
        // reaches registration.
        type(register, R.id.user_msg_code, server.smsCode(PHONE));
        register.findViewById(R.id.log_in_btn).performClick();
        AppHost.waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        // The new phone and password must log in and lead on to the main screen.
        AppHost.next(AppHost.login(PHONE, "abc123"), MainActivity.class);
    }

    @Test
    public void wrongInputAndWrongSmsCodeAreRefused() throws Exception {
        RegisterActivity register = openAndSendSms();
        // Picks a code certain to be wrong: 000000 unless that is the code sent, in which case
        // 111111.
        type(register, R.id.user_msg_code, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        // Differs from the abc123 typed in openAndSendSms, so the mismatch is refused before
        // length or SMS code are looked at.
        type(register, R.id.user_pass2, "abc124");
        register.findViewById(R.id.log_in_btn).performClick();
        assertEquals("两次输入的密码不一致", toast());
        // Matching but three characters, below the six required, so the length refusal shows next.
        type(register, R.id.user_pass, "abc");
        type(register, R.id.user_pass2, "abc");
        register.findViewById(R.id.log_in_btn).performClick();
        assertEquals("密码长度不能少于6位", toast());
        type(register, R.id.user_pass, "abc123");
        type(register, R.id.user_pass2, "abc123");
        register.findViewById(R.id.log_in_btn).performClick();
        // Only with valid local input does the wrong code reach the server, whose refusal arrives
        // asynchronously and keeps the screen open.
        AppHost.waitFor(() -> "短信验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void networkFailuresAreShownAndTheSmsButtonFreed() throws Exception {
        RegisterActivity register = openAndSendSms();
        TextView smsButton = register.findViewById(R.id.tv_msg_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        smsButton.performClick();
        System.setProperty("api.origin", "http://127.0.0.1:9"); // the phone check has gone out; the SMS request fails
        // The failed SMS request must show the generic data-error message and also end the
        // countdown, so the button can be pressed again.
        AppHost.waitFor(() -> "数据异常，请稍后再试".equals(toast()));
        assertTrue(smsButton.isEnabled());
        assertEquals("重新获取验证码", smsButton.getText().toString());

        // Clears recorded toasts so the next wait cannot match the message already shown by the
        // SMS failure.
        ShadowToast.reset();
        type(register, R.id.user_pass2, "abc123");
        // The origin still points at the dead port, so submitting fails on the network, shows the
        // same message and leaves the screen open.
        type(register, R.id.user_msg_code, server.smsCode(PHONE));
        register.findViewById(R.id.log_in_btn).performClick();
        AppHost.waitFor(() -> "数据异常，请稍后再试".equals(toast()));
        assertFalse(register.isFinishing());
    }
}

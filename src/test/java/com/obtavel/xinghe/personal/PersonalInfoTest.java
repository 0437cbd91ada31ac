/*
 * Opens the buyer info screen from the personal tab after logging in and checks the seeded values
 * it shows. Each of six fields is then edited in its own screen, which starts from the shown
 * value, saves and finishes; after a resume the info screen shows the new value. The password
 * screen is checked for four local refusals, a wrong old password refused by the server, and a
 * change the new password then logs in with.
 */
package com.obtavel.xinghe.personal;

import static com.obtavel.xinghe.AppHost.toast;
import static com.obtavel.xinghe.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.personal.api.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buyer info shown and each field edited; the login password changed. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends AppHost.WithServer {
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PersonalInfoActivity open() throws Exception {
        AppHost.login("13800000001", "123456");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_personal).performClick();
        AppHost.idle();
        main.findViewById(R.id.iv_personal_icon).performClick();
        PersonalInfoActivity info = AppHost.next(main, PersonalInfoActivity.class);
        // The company name stays empty until the server's answer fills the screen, so it serves as
        // the load signal.
        AppHost.waitFor(() -> !text(info, R.id.tv_edit_company_name).isEmpty());
        return info;
    }

    @Test
    public void infoIsShownAndEachFieldSaved() throws Exception {
        PersonalInfoActivity info = open();
        assertEquals("13800000001", text(info, R.id.tv_personal_name));
        assertEquals("东城便利店", text(info, R.id.tv_edit_company_name));
        assertEquals("010-65550001", text(info, R.id.tv_edit_tel_num));
        assertEquals("91110101000000001A", text(info, R.id.tv_edit_tax_id));

        int[] fields = {R.id.tv_edit_company_name, R.id.tv_edit_company_address, R.id.tv_edit_tel_num,
                R.id.tv_edit_bank_name, R.id.tv_edit_bank_account, R.id.tv_edit_tax_id};
        String[] values = {"东城百货", "北京市东城区王府井1号", "010-65559999", "建设银行东城支行", "6222000000009999", "91110101000000009Z"};
        for (int i = 0; i < fields.length; i++) {
            info.findViewById(fields[i]).performClick();
            EditPersonalInfoActivity edit = AppHost.next(info, EditPersonalInfoActivity.class);
            // The edit screen opens holding the value the info screen shows for that field.
            assertEquals(text(info, fields[i]), text(edit, R.id.et_edit_info));
            type(edit, R.id.et_edit_info, values[i]);
            // Clearing toasts before the save keeps an earlier save's message from satisfying the
            // wait.
            ShadowToast.reset();
            edit.findViewById(R.id.tv_save).performClick();
            assertTrue(edit.isFinishing());
            AppHost.waitFor(() -> "保存成功".equals(toast()));
            // onResume is called by hand to make the screen reload its values.
            info.onResume();
            // Copied into locals because the lambda can capture only effectively final values, and
            // i changes.
            int field = fields[i];
            String value = values[i];
            AppHost.waitFor(() -> value.equals(text(info, field)));
        }
        // The phone field is not edited and still shows the login number.
        assertEquals("13800000001", text(info, R.id.tv_edit_phone));

        info.findViewById(R.id.tv_edit_company_name).performClick();
        EditPersonalInfoActivity edit = AppHost.next(info, EditPersonalInfoActivity.class);
        // Twenty-one characters are typed; the field keeps 20 and toasts the limit.
        type(edit, R.id.et_edit_info, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("最多输入20个字", toast());
        assertEquals(20, ((EditText) edit.findViewById(R.id.et_edit_info)).length());
    }

    @Test
    public void passwordIsChangedAfterItsChecks() throws Exception {
        PersonalInfoActivity info = open();
        info.findViewById(R.id.tv_edit_login).performClick();
        EditPasswordActivity edit = AppHost.next(info, EditPasswordActivity.class);
        // Each case fills the three fields and expects the refusal for the first empty or
        // mismatched entry.
        String[][] cases = {{"", "", "", "请输入原密码"}, {"123456", "", "", "请输入新密码"}, {"123456", "abc123", "", "请再次输入新密码"},
                {"123456", "abc123", "abc124", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(edit, R.id.et_input_old, c[0]);
            type(edit, R.id.et_input_new_one, c[1]);
            type(edit, R.id.et_input_new_two, c[2]);
            edit.findViewById(R.id.tv_confirm_edit_psw).performClick();
            assertEquals(c[3], toast());
        }
        // The first new field still holds abc123 from the last case, so both new entries match and
        // only the server can refuse the wrong old password.
        type(edit, R.id.et_input_old, "000000");
        type(edit, R.id.et_input_new_two, "abc123");
        edit.findViewById(R.id.tv_confirm_edit_psw).performClick();
        AppHost.waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_input_old, "123456");
        edit.findViewById(R.id.tv_confirm_edit_psw).performClick();
        AppHost.waitFor(edit::isFinishing);
        assertEquals("密码修改成功", toast());
        TokenHelper.clearUser(edit); // logged out, the new password logs in
        // This login succeeding is the check that the change reached the server.
        AppHost.login("13800000001", "abc123");
    }
}

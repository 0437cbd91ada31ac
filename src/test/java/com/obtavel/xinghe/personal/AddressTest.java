/*
 * Exercises the address list screen against the test server for an account that starts with one
 * default address. The long test opens the list from the personal tab, adds an address through the
 * three-level area picker and makes it the default. It then edits that address, declining the
 * discard prompt, and deletes both addresses, one from its list row and one from its edit screen,
 * until the empty state shows. The others open the list to pick an address for an order, which
 * comes back with result code 333, and with the edit marker extra.
 */
package com.obtavel.xinghe.personal;

import static com.obtavel.xinghe.AppHost.toast;
import static com.obtavel.xinghe.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The address list, default, pick for an order, add with the area picker, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
    }

    /**
     * Idles first so pending layout has run; findViewHolderForAdapterPosition returns null for a
     * row not laid out, and reading itemView would then throw.
     */
    private static View row(PersonalSelectAddressActivity select, int position) {
        AppHost.idle();
        return ((RecyclerView) select.findViewById(R.id.rv_address_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each address row gives six texts, so row n starts at index 6n: the tests read row 0 at 0 and
     * 3, row 1 at 6 and 9.
     */
    private static List<String> rows(PersonalSelectAddressActivity select) {
        AppHost.idle();
        return AppHost.visibleTexts(select.findViewById(R.id.rv_address_list));
    }

    private static void waitForRows(PersonalSelectAddressActivity select, int count) throws Exception {
        RecyclerView list = select.findViewById(R.id.rv_address_list);
        // The adapter is null until the list is first filled, so it is checked before the count.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /**
     * Each picker level fills the same dialog list only after the previous choice, so the search
     * is retried until the named entry appears. A null view is passed with the position.
     */
    private static void pickArea(String name) throws Exception {
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.lv_area);
        AppHost.waitFor(() -> {
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                if (name.equals(areas.getAdapter().getItem(i))) {
                    areas.performItemClick(null, i, i);
                    return true;
                }
            }
            return false;
        });
    }

    /** Saves the edit screen and comes back to the list, as the user sees it after the save. */
    private static void saveAndReturn(EditPersonalAddressActivity edit, PersonalSelectAddressActivity select, int rows) throws Exception {
        edit.findViewById(R.id.tv_save).performClick();
        AppHost.waitFor(edit::isFinishing);
        assertEquals("保存成功", toast());
        // onResume is called by hand since the list screen is not brought back to the front here;
        // it makes the list reload.
        select.onResume();
        waitForRows(select, rows);
    }

    @Test
    public void addEditDefaultAndDelete() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_personal).performClick();
        AppHost.idle();
        main.findViewById(R.id.tv_personal_address).performClick();
        PersonalSelectAddressActivity select = AppHost.next(main, PersonalSelectAddressActivity.class);
        waitForRows(select, 1);
        // The seeded address is the default, so its row shows the default label where others show
        // the set-as-default text.
        assertEquals(List.of("收货人：张明", "电话：13800000001", "北京市北京市东城区东华门大街8号", "默认地址", "编辑", "删除"), rows(select));

        select.findViewById(R.id.tv_add_address).performClick();
        EditPersonalAddressActivity add = AppHost.next(select, EditPersonalAddressActivity.class);
        // An empty form is refused first; the area is checked only once the text fields are
        // filled.
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写完整的收货信息", toast());
        type(add, R.id.et_personal_receiver, "王强");
        type(add, R.id.et_personal_phone, "13900000003");
        type(add, R.id.et_personal_detail_address, "科技园南路9号");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择所在地区", toast());
        add.findViewById(R.id.tv_choose_address).performClick();
        Dialog areaDialog = ShadowDialog.getLatestDialog();
        pickArea("广东省");
        pickArea("深圳市");
        pickArea("南山区");
        // Choosing the third level closes the dialog and writes the three names joined into the
        // area field.
        assertFalse(areaDialog.isShowing());
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.tv_choose_address)).getText().toString());
        saveAndReturn(add, select, 2);
        // The new address is row 1, texts 6 to 11, and is not the default.
        assertEquals(List.of("收货人：王强", "电话：13900000003", "广东省深圳市南山区科技园南路9号", "设为默认", "编辑", "删除"), rows(select).subList(6, 12));

        // Making row 1 the default moves the label off row 0 at index 3; it is still there after a
        // reload, so the server stored it.
        row(select, 1).findViewById(R.id.iv_default_address).performClick();
        AppHost.waitFor(() -> rows(select).get(9).equals("默认地址"));
        assertEquals("设为默认", rows(select).get(3));
        select.onResume();
        waitForRows(select, 2);
        AppHost.waitFor(() -> rows(select).get(9).equals("默认地址"));

        row(select, 1).findViewById(R.id.tv_address_edit).performClick();
        EditPersonalAddressActivity edit = AppHost.next(select, EditPersonalAddressActivity.class);
        assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.tv_choose_address)).getText().toString());
        type(edit, R.id.et_personal_receiver, "王强强");
        // Back is sent as a down and up pair; with changed text the screen asks before leaving
        // instead of finishing.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("确定放弃本次编辑吗？", ((TextView) discard.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(edit.isFinishing());
        // Cancelling the prompt keeps the edit open with the changed receiver, which the save then
        // sends.
        discard.findViewById(R.id.bt_cancel).performClick();
        saveAndReturn(edit, select, 2);
        assertEquals("收货人：王强强", rows(select).get(6));
        // Saving the edit keeps the default flag on this address.
        assertEquals("默认地址", rows(select).get(9));

        // Row 0 is now the older, non-default address; deleting it from the list goes through a
        // confirm dialog.
        row(select, 0).findViewById(R.id.tv_address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(() -> "删除成功".equals(toast()));
        waitForRows(select, 1);
        row(select, 0).findViewById(R.id.tv_address_edit).performClick();
        edit = AppHost.next(select, EditPersonalAddressActivity.class);
        // The last address is deleted from its own edit screen, which finishes on success; after a
        // reload the list is empty and the status view shows its prompt.
        edit.findViewById(R.id.tv_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        AppHost.waitFor(edit::isFinishing);
        assertEquals("删除成功", toast());
        select.onResume();
        AppHost.waitFor(() -> AppHost.visibleTexts(select.findViewById(R.id.data_status)).contains("还没有收货地址，点击添加"));
        waitForRows(select, 0);
    }

    @Test
    public void addressIsPickedForAnOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalSelectAddressActivity.class);
        intent.putExtra("SubmitOrder", true);
        // With id 0 no address is chosen yet; tapping a row finishes the list with result code 333
        // and that row's fields.
        intent.putExtra("id", 0);
        PersonalSelectAddressActivity select = AppHost.launch(PersonalSelectAddressActivity.class, intent);
        waitForRows(select, 1);
        row(select, 0).performClick();
        assertTrue(select.isFinishing());
        assertEquals(333, shadowOf(select).getResultCode());
        Intent data = shadowOf(select).getResultIntent();
        assertEquals("张明", data.getStringExtra("Receiver"));
        assertEquals("13800000001", data.getStringExtra("Phone"));
        assertEquals("北京市北京市东城区东华门大街8号", data.getStringExtra("AddressDetail"));
        int id = data.getIntExtra("AddressId", 0);
        assertTrue(id > 0);

        // Reopened with the chosen id, the back arrow returns that same address rather than
        // leaving without one.
        intent.putExtra("id", id);
        select = AppHost.launch(PersonalSelectAddressActivity.class, intent);
        waitForRows(select, 1);
        select.findViewById(R.id.iv_back).performClick();
        assertEquals(333, shadowOf(select).getResultCode());
        assertEquals("张明", shadowOf(select).getResultIntent().getStringExtra("Receiver"));
    }

    @Test
    public void listOpenedWithTheEditMarkerLoads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalSelectAddressActivity.class);
        // The extra's value is its own name; the list still loads its rows with it set.
        intent.putExtra("EditPersonalAddress", "EditPersonalAddress");
        PersonalSelectAddressActivity select = AppHost.launch(PersonalSelectAddressActivity.class, intent);
        waitForRows(select, 1);
        assertEquals("收货人：张明", rows(select).get(0));
    }
}

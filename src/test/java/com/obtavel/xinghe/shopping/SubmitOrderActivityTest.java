/*
 * Logs in and seeds the cart with 1004 ×1 and 1001 ×2, then submits the cart tab's untouched
 * selection to reach the order screen. The main test checks the preview, switches the bill type,
 * picks a second address through the address screen's result, adds a remark and submits. It then
 * reads the created order from the stub server and finds the cart emptied. The other test deletes
 * the only address, so the preview is refused and the status view offers adding one.
 */
package com.obtavel.xinghe.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.pay.H5PayActivity;
import com.obtavel.xinghe.personal.EditPersonalAddressActivity;
import com.obtavel.xinghe.personal.PersonalSelectAddressActivity;
import com.obtavel.xinghe.view.DataStatusView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Submit order from the cart tab: preview, address picked, bill type, remark, created, on to payment. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest extends AppHost.WithServer {
    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1004, "ProCount", 1);
        ShopHelper.post("/api/Cart/AddToCart", "ProId", 1001, "ProCount", 2);
    }

    private static SubmitOrderActivity submitFromCartTab() throws Exception {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        main.findViewById(R.id.ll_shopping_cart).performClick();
        AppHost.idle();
        RecyclerView list = main.findViewById(R.id.rv_shopping_list);
        // Two goods rows plus the adapter's extra item; both goods are submitted selected.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2 + 1);
        main.findViewById(R.id.tv_submit_order).performClick();
        return AppHost.next(main, SubmitOrderActivity.class);
    }

    private static String text(SubmitOrderActivity submit, int id) {
        return ((TextView) submit.findViewById(id)).getText().toString();
    }

    @Test
    public void previewsPicksAddressAndBillCreatesTheOrderAndGoesToPayment() throws Exception {
        // Adding a second address before opening lets the pick below be told apart from the
        // consignee the preview shows first.
        ShopHelper.post("/api/Address/AddAddress", "Receiver", "王芳", "Phone", "13900000009", "AreaCode", 310104, "AddressDetail", "漕溪北路1号");
        SubmitOrderActivity submit = submitFromCartTab();
        AppHost.waitFor(() -> submit.findViewById(R.id.data_status).getVisibility() == View.GONE);
        AppHost.idle();
        assertEquals("收货人：张明", text(submit, R.id.tv_order_consignee_name));
        // 1004 at 11.20 plus 1001 at 2 × 10.80 gives 32.80 over 3 units.
        assertEquals("32.80", text(submit, R.id.tv_order_money));
        assertEquals("3", text(submit, R.id.tv_order_count));
        assertEquals("3.40", text(submit, R.id.tv_on_sale));

        // Tapping the bill value is what makes the created order's receiptType 1, checked at the
        // end.
        submit.findViewById(R.id.tv_order_value_bill).performClick();
        submit.findViewById(R.id.ll_consignee_info).performClick();
        // Peeking leaves the start queued for AppHost.next; the order screen asks for the address
        // with request code 222.
        ShadowActivity.IntentForResult pick = shadowOf(submit).peekNextStartedActivityForResult();
        assertEquals(222, pick.requestCode);
        PersonalSelectAddressActivity picker = AppHost.next(submit, PersonalSelectAddressActivity.class);
        RecyclerView addresses = picker.findViewById(R.id.rv_address_list);
        AppHost.waitFor(() -> addresses.getAdapter().getItemCount() == 2);
        AppHost.idle();
        // Row 1 is the address added in this test; tapping it finishes the picker with that
        // address as result.
        addresses.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the order screen by hand, then onResume is run as on
        // return, after which the new consignee and address are shown.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        submit.onResume();
        assertEquals("收货人：王芳", text(submit, R.id.tv_order_consignee_name));
        assertEquals("收货地址：上海市上海市徐汇区漕溪北路1号", text(submit, R.id.tv_order_address));

        ((EditText) submit.findViewById(R.id.et_order_remark)).setText("请周末送货");
        submit.findViewById(R.id.tv_submit_order).performClick();
        // Creating the order is asynchronous. Peeking waits until the next started screen is
        // payment without taking it off the queue, so AppHost.next can still take it.
        AppHost.waitFor(() -> shadowOf(submit).peekNextStartedActivity().getComponent().getClassName().equals(H5PayActivity.class.getName()));
        H5PayActivity pay = AppHost.next(submit, H5PayActivity.class);
        String orderCode = pay.getIntent().getStringExtra("OrderCode");
        // The order code given to payment finds the created order on the server, holding the
        // picked receiver, bill type, remark and total.
        JSONObject order = ((JSONObject) ShopHelper.post("/api/Order/GetRetailerOrderDetail", "OrderCode", orderCode)).getJSONObject("OrderInfo");
        assertEquals("王芳", order.getString("Receiver"));
        assertEquals("1", order.getString("receiptType"));
        assertEquals("请周末送货", order.getString("Message"));
        assertEquals("32.80", order.getString("FinalMoney"));
        // Ordered goods must have left the server cart.
        assertEquals(0, ((JSONArray) ShopHelper.post("/api/Cart/GetShoppingCart")).length());
    }

    @Test
    public void noAddressRefusesThePreviewAndOffersToAddOne() throws Exception {
        JSONArray addresses = (JSONArray) ShopHelper.post("/api/Address/GetAddressList");
        // Removes the account's first listed address, after which the preview finds none.
        ShopHelper.post("/api/Address/DeleteAddress", "Id", addresses.getJSONObject(0).getInt("Id"));
        SubmitOrderActivity submit = submitFromCartTab();
        DataStatusView status = submit.findViewById(R.id.data_status);
        AppHost.waitFor(() -> status.getCurrentStatus() == DataStatusView.Status.NO_ADDRESS);
        // With no address the submit bar stays hidden, and tapping the status view starts the
        // address editor in add mode.
        assertEquals(View.GONE, submit.findViewById(R.id.rv_submit_btn).getVisibility());
        status.performClick();
        Intent add = shadowOf(submit).getNextStartedActivity();
        assertEquals(EditPersonalAddressActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isAddAddress", false));
    }
}

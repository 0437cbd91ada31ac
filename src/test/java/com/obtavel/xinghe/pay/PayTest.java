/*
 * Drives the payment screens of a freshly created order against the test server. setUp logs in,
 * adds two of one product to the cart, previews the order to get an address id and creates the
 * order, keeping its code for the tests. The web pay page is checked for the URL it loads, for
 * where each special URL it is handed leads, and for the retry view after a load error. The
 * offline path reaches the proof grid through the upload-proof result screen. It then adds, views,
 * deletes and submits images and reads back what the server stored.
 */
package com.obtavel.xinghe.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.OrderDetailActivity;
import com.obtavel.xinghe.order.PlusImageActivity;
import com.obtavel.xinghe.order.SubmitProofActivity;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.view.DataStatusView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppHost.WithServer {
    /**
     * Set anew before each test by setUp, so no two tests share an order.
     */
    private String orderCode;

    @Before
    public void setUp() throws Exception {
        AppHost.login("13800000001", "123456");
        // The same product line goes to both preview and create, so the created order matches the
        // previewed one; RN is sent as the string "1" both times.
        JSONArray proInfo = new JSONArray().put(new JSONObject().put("ProId", 1002).put("ProCount", 2).put("ActivityId", 0).put("ExtId", 0));
        AppHost.post("/api/Cart/AddToCart", new JSONObject().put("ProId", 1002).put("ProCount", 2));
        JSONObject preview = AppHost.post("/api/Order/OrderPreview", new JSONObject().put("RN", "1").put("ProInfo", proInfo)).optJSONObject("Data");
        // Takes the first address of the preview; the account must have at least one, or
        // getJSONObject(0) throws and setUp fails.
        int addressId = preview.getJSONArray("AddressList").getJSONObject(0).getInt("Id");
        orderCode = AppHost.post("/api/Order/OrderCreate", new JSONObject().put("RN", "1").put("ProInfo", proInfo)
                .put("AddressId", addressId).put("ReceiptType", 0)).getJSONObject("Data").getString("OrderCode");
    }

    private H5PayActivity openPayPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class).putExtra("OrderCode", orderCode);
        return AppHost.launch(H5PayActivity.class, intent);
    }

    /**
     * Hands the URL to the page's WebViewClient as the WebView would on navigation and asserts
     * that the client claims it by returning true, so the WebView does not load it itself.
     */
    private static void route(H5PayActivity pay, String url) {
        WebView webView = pay.findViewById(R.id.wv_pay);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    /**
     * Returns the intent the click started, or null if none; the shadow's queue is consumed, so a
     * later call sees only newer starts.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void payPageUrlsRouteToTheResultScreens() throws Exception {
        H5PayActivity pay = openPayPage();
        ShadowWebView web = shadowOf((WebView) pay.findViewById(R.id.wv_pay));
        // The page URL ends with the order code and then the stored token, both as path parts
        // after the fragment mark.
        assertEquals("https://m.shopdesk.example/site.html#/order/appPay/" + orderCode + "/" + TokenHelper.getToken(pay), web.getLastLoadedUrl());
        // Each row holds the URL, the screen it must open and the string resource that screen must
        // show; 0 marks the error row, whose expected text is the message carried URL-encoded in
        // the URL itself.
        Object[][] routes = {
                {"paycomplete://1/1", PayNowActivity.class, R.string.wait_for_check},
                {"paycomplete://1/2", PayNowActivity.class, R.string.pay_online_wait_check},
                {"zsteward://4/1", PayNowActivity.class, R.string.pay_online_hurry_send_goods},
                {"paycomplete://2/1", PayOnlineActivity.class, R.string.pay_online_wait_send_goods},
                {"paycomplete://3/2", PayOnlineActivity.class, R.string.pay_online_wait_check},
                {"error://" + URLEncoder.encode("余额不足", "UTF-8"), PayErrorActivity.class, 0},
                {"uploadproof://", PayOffLineSuccessActivity.class, R.string.remark_upload_proof}};
        for (Object[] r : routes) {
            route(pay, (String) r[0]);
            Activity result = AppHost.next(pay, (Class<? extends Activity>) r[1]);
            String text = (int) r[2] == 0 ? "余额不足" : pay.getString((int) r[2]);
            assertTrue(r[0] + " " + AppHost.visibleTexts(result.getWindow().getDecorView()),
                    AppHost.visibleTexts(result.getWindow().getDecorView()).contains(text));
            // Every result screen's check-order button leads to the detail of this same order.
            Intent detail = click(result, R.id.bt_check_order);
            assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(orderCode, detail.getStringExtra("OrderCode"));
            Intent home = click(result, R.id.bt_back_home);
            // Back-home on the offline upload result leads to PayOfflineActivity, where the proof
            // is uploaded; every other result screen goes to MainActivity.
            assertEquals(r[1] == PayOffLineSuccessActivity.class ? PayOfflineActivity.class.getName() : MainActivity.class.getName(),
                    home.getComponent().getClassName());
            // The default of getIntExtra is 0, so a missing SelectTab extra fails against the
            // expected 3.
            assertEquals(3, click(result, R.id.iv_back).getIntExtra("SelectTab", 0));
        }
        // A wallet-scheme URL is not loaded in the page but sent out as an ACTION_VIEW intent with
        // the same URL as data.
        route(pay, "weixin://wap/pay?prepayid=1");
        Intent wallet = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wallet.getDataString());
        // A URL on the page's own site is loaded in the WebView itself, with a Referer header of
        // the site root over http.
        route(pay, "https://m.shopdesk.example/site.html#/order/pay");
        assertEquals("https://m.shopdesk.example/site.html#/order/pay", web.getLastLoadedUrl());
        assertEquals("http://m.shopdesk.example/site.html#/", web.getLastAdditionalHttpHeaders().get("Referer"));
        // The pay screen's own back arrow also goes to tab 3.
        assertEquals(3, click(pay, R.id.iv_back).getIntExtra("SelectTab", 0));
    }

    /** The page failing to load, its finish reported after the error, leaves the tap to retry. */
    @Test
    public void aFailedPayPageOffersTheRetry() throws Exception {
        H5PayActivity pay = openPayPage();
        WebView web = pay.findViewById(R.id.wv_pay);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", url);
        // The finish callback comes after the error, so the status view must stay visible even
        // though the page reported finishing.
        client.onPageFinished(web, url);
        DataStatusView status = pay.findViewById(R.id.data_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Tapping the status view starts a reload and switches it to LOADING; the next finish with
        // no error in between hides it.
        status.performClick();
        assertEquals(DataStatusView.Status.LOADING, status.getCurrentStatus());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, status.getVisibility());
    }

    /**
     * Reaches the offline payment screen by the path a user takes: through the upload-proof route,
     * then that result screen's home button. It then waits for the total to read 19.60, so the
     * screen's data has arrived before a test acts.
     */
    private PayOfflineActivity openOffline() throws Exception {
        H5PayActivity pay = openPayPage();
        route(pay, "uploadproof://");
        PayOffLineSuccessActivity success = AppHost.next(pay, PayOffLineSuccessActivity.class);
        success.findViewById(R.id.bt_back_home).performClick();
        PayOfflineActivity offline = AppHost.next(success, PayOfflineActivity.class);
        TextView money = offline.findViewById(R.id.tv_total_money);
        AppHost.waitFor(() -> money.getText().toString().equals("19.60"));
        return offline;
    }

    /** Taps a grid cell; answers the picker, if it was opened, with the count of new images. */
    private static ShadowActivity.IntentForResult tap(PayOfflineActivity offline, int position, int picks) throws Exception {
        GridView grid = offline.findViewById(R.id.gv_upLoading_parent);
        AppHost.idle();
        // Drains earlier for-result starts, so the one read after the click belongs to this tap.
        while (shadowOf(offline).getNextStartedActivityForResult() != null) {
        }
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowActivity.IntentForResult started = shadowOf(offline).getNextStartedActivityForResult();
        // A plain start caused by the tap is also taken off the queue, so it cannot leak into
        // later checks.
        shadowOf(offline).getNextStartedActivity();
        // Only request code 188, checked to be a GET_CONTENT picker, is answered; any other, such
        // as 10 for viewing an image, is returned unanswered.
        if (started != null && started.requestCode == 188) {
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
            Intent data = new Intent();
            // Each pick is a fresh 40 by 30 PNG file; the first builds the ClipData and later ones
            // are added to it, so with picks of 0 the answer carries no clip data.
            for (int i = 0; i < picks; i++) {
                File file = File.createTempFile("pick", ".png");
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
                ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
                if (i == 0) {
                    data.setClipData(new ClipData("images", new String[]{"image/png"}, item));
                } else {
                    data.getClipData().addItem(item);
                }
            }
            // Delivers RESULT_OK to the started request as the platform would on return from the
            // picker, then idles so the grid can refresh.
            shadowOf(offline).receiveResult(started.intent, Activity.RESULT_OK, data);
            AppHost.idle();
        }
        return started;
    }

    /** An intent as it arrives on a device: its extras copied through a parcel. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it createFromParcel would read from the end
        // of what was written. The parcel is recycled once the copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void offlinePaymentUploadsTheProof() throws Exception {
        PayOfflineActivity offline = openOffline();
        GridView grid = offline.findViewById(R.id.gv_upLoading_parent);
        // Four images picked into the empty grid give five cells, the four images and the add
        // cell.
        tap(offline, 0, 4);
        assertEquals(5, grid.getAdapter().getCount());
        // Tapping an image cell opens the viewer with request code 10 and the cell's position
        // instead of the picker.
        ShadowActivity.IntentForResult view = tap(offline, 1, 0);
        assertEquals(10, view.requestCode);
        assertEquals(1, view.intent.getIntExtra("position", -1));
        // The viewer gets the parceled intent, so it reads its extras as a device would; position
        // 1 shows as "2/4".
        PlusImageActivity plus = AppHost.launch(PlusImageActivity.class, parceled(view.intent));
        assertEquals("2/4", ((TextView) plus.findViewById(R.id.position_tv)).getText().toString());
        plus.findViewById(R.id.delete_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        plus.findViewById(R.id.back_iv).performClick();
        // Deleting one image in the viewer leaves three in the img_list it returns.
        assertEquals(3, shadowOf(plus).getResultIntent().getStringArrayListExtra("img_list").size());
        // The viewer's result is parceled back into the offline screen; the grid then holds three
        // images plus the add cell.
        shadowOf(offline).receiveResult(view.intent, shadowOf(plus).getResultCode(), parceled(shadowOf(plus).getResultIntent()));
        AppHost.idle();
        assertEquals(4, grid.getAdapter().getCount());
        // The close icon on cell 0 removes that image at once, leaving two images and the add
        // cell.
        grid.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) offline.findViewById(R.id.et_pay_remark)).setText("已转账");
        // Drains earlier starts so the wait below sees only the start caused by the submit.
        while (shadowOf(offline).getNextStartedActivity() != null) {
        }
        offline.findViewById(R.id.tv_submit).performClick();
        // The uploading overlay shows at once on submit, before the upload ends.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_uploading).getVisibility());
        AppHost.waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals(orderCode, AppHost.next(offline, SubmitProofActivity.class).getIntent().getStringExtra("OrderCode"));
        JSONObject order = AppHost.post("/api/Order/GetRetailerOrderDetail", new JSONObject().put("OrderCode", orderCode)).optJSONObject("Data").getJSONObject("OrderInfo");
        // ProofStatus 1 and the typed remark show that the proof reached the server before payment
        // is marked.
        assertEquals(1, order.getInt("ProofStatus"));
        assertEquals("已转账", order.getString("ProofDesc"));
        // Once the order is marked paid its pay info lists the proof images, and two are expected,
        // the two left in the grid.
        server.markPaid(orderCode);
        JSONObject paid = AppHost.post("/api/Order/GetRetailerOrderDetail", new JSONObject().put("OrderCode", orderCode)).optJSONObject("Data");
        assertEquals(2, paid.getJSONArray("PayInfo").getJSONObject(0).getString("Proof").split(",").length);
    }

    /** Submitted while the device reports no network the proof still goes; an upload that fails is said and lets go of the screen. */
    @Test
    public void proofSubmittedWithoutNetworkOrServer() throws Exception {
        PayOfflineActivity offline = openOffline();
        tap(offline, 0, 1);
        // Clearing the active network info makes the device report no connection; the submit is
        // still expected to reach the server and open the success screen.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        while (shadowOf(offline).getNextStartedActivity() != null) {
        }
        offline.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals(SubmitProofActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        // With the server stopped the upload fails; the overlay must hide and the net_error text
        // be toasted.
        server.stop();
        offline.findViewById(R.id.tv_submit).performClick();
        AppHost.waitFor(() -> offline.findViewById(R.id.ll_uploading).getVisibility() == View.GONE);
        assertEquals(offline.getString(R.string.net_error), AppHost.toast());
    }

    @Test
    public void submitWithoutImageIsRefused() throws Exception {
        PayOfflineActivity offline = openOffline();
        offline.findViewById(R.id.tv_submit).performClick();
        // The toast uses its own view, so its text is read from toast_show_info.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_info);
        assertEquals(offline.getString(R.string.pay_offline_none_proof), toast.getText().toString());
        // The uploading overlay never shows when no image is held.
        assertEquals(View.GONE, offline.findViewById(R.id.ll_uploading).getVisibility());
    }

    @Test
    public void atMostFiveImagesAreHeld() throws Exception {
        PayOfflineActivity offline = openOffline();
        GridView grid = offline.findViewById(R.id.gv_upLoading_parent);
        tap(offline, 0, 2);
        // After two images, cell 2 is the add cell; four more would make six, yet only five cells
        // are expected.
        tap(offline, 2, 4);
        assertEquals(5, grid.getAdapter().getCount());
        // the fifth image opens like the others, as no add cell shows beside five
        assertEquals(4, tap(offline, 4, 1).intent.getIntExtra("position", -1));
    }
}

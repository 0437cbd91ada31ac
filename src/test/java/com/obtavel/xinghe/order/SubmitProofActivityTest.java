/*
 * Launches the proof-submitted screen for one order code and checks that it shows the success text
 * and the code. It then presses each of the screen's three buttons. Checking the order opens the
 * order detail with the same code and the back-to-list flag set. Going home opens the main screen
 * on tab 0. The back arrow opens tab 3 and leaves the screen's name stored under BackList in
 * MemoryStore.
 */
package com.obtavel.xinghe.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obtavel.xinghe.AppHost;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.MemoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubmitProofActivityTest {

    @Test
    public void showsTheOrderAndGoesOnToDetailsHomeOrTheOrderList() {
        // The order code reaches the screen only as the OrderCode extra, and the same literal is
        // then expected on screen and in the detail intent.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubmitProofActivity.class).putExtra("OrderCode", "XH202401010001");
        SubmitProofActivity proof = AppHost.launch(SubmitProofActivity.class, start);
        List<String> texts = AppHost.visibleTexts(proof.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(proof.getString(R.string.submit_proof_success)) && texts.contains("XH202401010001"));
        proof.findViewById(R.id.bt_check_order).performClick();
        Intent detail = shadowOf(proof).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("XH202401010001", detail.getStringExtra("OrderCode"));
        assertTrue(detail.getBooleanExtra("BackList", false));
        // Each getNextStartedActivity call takes one intent off the shadow's queue, so every click
        // is checked against the start it caused, in click order.
        proof.findViewById(R.id.bt_back_home).performClick();
        Intent home = shadowOf(proof).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("SelectTab", -1));
        proof.findViewById(R.id.iv_back).performClick();
        assertEquals(3, shadowOf(proof).getNextStartedActivity().getIntExtra("SelectTab", -1));
        assertEquals("SubmitProofActivity", MemoryStore.get("BackList"));
    }
}

package com.obtavel.xinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obtavel.xinghe.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsTheTabsAndTheHomePage() throws Exception {
        AppHost.login("13800000001", "123456");
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        View tabs = activity.findViewById(R.id.fgTab);
        System.out.println("TABS " + AppHost.visibleTexts(activity.tabView.getView()));
        AppHost.waitFor(() -> AppHost.visibleTexts(activity.getWindow().getDecorView()).size() > 10);
        List<String> texts = AppHost.visibleTexts(activity.findViewById(R.id.content_frame));
        System.out.println("HOME " + texts);
    }
}

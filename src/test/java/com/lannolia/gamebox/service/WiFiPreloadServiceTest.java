package com.lannolia.gamebox.service;

import static com.lannolia.gamebox.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lannolia.gamebox.Stub;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Stub.LoadedUrls.class)
public class WiFiPreloadServiceTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
        Stub.setWifi();
    }

    @Test
    public void preloadsPagesAndImagesThenStops() throws Exception {
        WiFiPreloadService service = Robolectric.buildService(WiFiPreloadService.class).create().get();
        List<String> urls = Stub.LoadedUrls.urls;
        // Only the first page is loaded until it finishes. settle() shows that the next page does
        // not start early and that the service keeps running.
        await(() -> !urls.isEmpty());
        Stub.settle();
        assertEquals(List.of("https://play.gamebox.example/play/2048.html"), urls);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The web view now finishes each page it loads, this one and those after it.
        WebView webView = Stub.LoadedUrls.webView;
        // From here the shadow reports success for each later load. The page already loaded gets
        // its onPageFinished by hand.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, urls.get(0));
        await(() -> shadowOf(service).isStoppedBySelf());
        // Twelve pages load before the service stops itself.
        assertEquals(12, urls.size());
        assertEquals("https://play.gamebox.example/play/fruit.html", urls.get(9));
        assertEquals("https://play.gamebox.example/play/star.html", urls.get(10));
        // Images are not loaded through the WebView, so they appear only among the server
        // requests.
        await(() -> ApiServer.requests.contains("/img/fruit.png")
                && ApiServer.requests.contains("/img/banner-rank.png"));
    }
}

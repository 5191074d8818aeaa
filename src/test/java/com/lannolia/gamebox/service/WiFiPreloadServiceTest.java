package com.lannolia.gamebox.service;

import static com.lannolia.gamebox.Stub.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lannolia.gamebox.Stub;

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
        await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(ApiServer.requests.contains("/preload"));
        assertTrue(Stub.LoadedUrls.urls.contains("https://play.gamebox.example/play/fruit.html"));
        assertTrue(Stub.LoadedUrls.urls.contains("https://play.gamebox.example/play/star.html"));
        await(() -> ApiServer.requests.contains("/img/fruit.png")
                && ApiServer.requests.contains("/img/banner-rank.png"));
    }
}

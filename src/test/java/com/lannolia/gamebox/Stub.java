package com.lannolia.gamebox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import stubs.ApiServer;

/** Starts the API stand-in for a test and runs the main looper until the answers are in. */
public final class Stub {

    /** Keeps every URL that a WebView is asked to load, javascript: ones included. */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        /**
         * One list serves all tests and all WebViews, and callers clear it before use.
         */
        public static final List<String> urls = new ArrayList<>();
        /** The web view that loaded the last of them. */
        public static WebView webView;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // realView is the WebView this shadow belongs to, so the last view to load a URL wins.
            webView = (WebView) realView;
            // Calling super lets ShadowWebView keep its own record of the load.
            super.loadUrl(url);
        }
    }

    public static void start() throws Exception {
        ApiServer.start();
        // Reset follows start in every test, so requests and stats left by an earlier test do not
        // reach exact-count or list checks.
        ApiServer.reset();
        LoadedUrls.urls.clear();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 15 s. The main looper is idled each round, so callbacks
        // posted to it can run and make done true.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while, so that what should not come would have come. */
    public static void settle() throws InterruptedException {
        // Used before asserting that something did not happen: anything queued within 1.5 s would
        // have run by then.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    public static long count(String path) {
        // Matches the recorded path exactly.
        return ApiServer.requests.stream().filter(path::equals).count();
    }

    public static void setWifi() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network as the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}

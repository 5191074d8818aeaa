package com.lannolia.gamebox.service;

import static com.lannolia.gamebox.Stub.await;
import static com.lannolia.gamebox.Stub.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannolia.gamebox.Stub;
import com.lannolia.gamebox.common.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyStatusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    private boolean requestVerifyStatus() throws InterruptedException {
        int before = statuses.size();
        // The callback receives a single boolean.
        VerifyStatus.requestVerifyStatus(context, statuses::add);
        await(() -> statuses.size() > before);
        return statuses.get(before);
    }

    @Test
    public void tokenIsKeptAndStatusNegated() throws Exception {
        // The reported status is the negation of the server's review flag.
        ApiServer.review = true;
        assertFalse(requestVerifyStatus());
        String token = AccessTokenKeeper.readAccessToken(context).getAccessToken();
        assertFalse(token.isEmpty());
        ApiServer.review = false;
        assertTrue(requestVerifyStatus());
        // Two status checks but only one token request: the token kept by AccessTokenKeeper is
        // reused.
        assertEquals(1, count("/oauth/access-token"));
        assertEquals(2, count("/app/review-status"));
        assertEquals(token, AccessTokenKeeper.readAccessToken(context).getAccessToken());
    }

    @Test
    public void failedRequestGivesTrue() throws Exception {
        ApiServer.review = true;
        // A failed request reports true even while review is on, and no token is kept, so an empty
        // string is read back.
        ApiServer.failing = true;
        assertTrue(requestVerifyStatus());
        assertEquals("", AccessTokenKeeper.readAccessToken(context).getAccessToken());
    }
}

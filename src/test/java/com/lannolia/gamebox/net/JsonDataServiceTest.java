package com.lannolia.gamebox.net;

import static com.lannolia.gamebox.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lannolia.gamebox.Stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JsonDataServiceTest {
    /**
     * Lets any service method be driven through the single helper call().
     */
    interface Call {
        void run(JsonDataService service, Map<String, String> params, VolleyListener listener) throws Exception;
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<JSONObject> answers = new ArrayList<>();
    private final List<JSONObject> errors = new ArrayList<>();
    private final VolleyListener listener = new VolleyListener() {
        @Override
        public void onComplete(JSONObject object) {
            answers.add(object);
        }

        @Override
        public void onError(JSONObject object) {
            errors.add(object);
        }
    };

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    /**
     * Waits for a new answer or any error, fails if any error exists, and returns the answer that
     * arrived after this call. The errors list is never cleared, so one error also fails every
     * later call in the same test.
     */
    private JSONObject call(Call call, Map<String, String> params) throws Exception {
        int before = answers.size();
        call.run(new JsonDataService(context), params, listener);
        await(() -> answers.size() > before || !errors.isEmpty());
        assertTrue(errors.toString(), errors.isEmpty());
        return answers.get(before);
    }

    private String token() throws Exception {
        // The credentials come from the manifest meta-data of the app under test.
        Bundle meta = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return call(JsonDataService::getToken, Map.of("client_id", meta.getString("CLIENT_ID"),
                "client_secret", meta.getString("CLIENT_SECRET"), "grant_type", meta.getString("GRANT_TYPE")))
                .getString("access_token");
    }

    @Test
    public void eachCallReachesItsPathWithItsParameters() throws Exception {
        String token = token();
        Map<String, String> auth = Map.of("access_token", token);
        assertEquals("周末排行赛", call(JsonDataService::getBanners, auth).getJSONArray("data")
                .getJSONObject(1).getString("title"));
        JSONObject page = call(JsonDataService::getGames, Map.of("access_token", token, "page", "2"));
        assertEquals(2, page.getInt("current_page"));
        assertEquals("斗地主", page.getJSONArray("data").getJSONObject(0).getString("name"));
        assertFalse(call(JsonDataService::getVerifyStatus, auth).getBoolean("review"));
        call(JsonDataService::putStats, Map.of("access_token", token, "game_id", "105"));
        assertEquals("105", ApiServer.stats.get(0).get("game_id"));
        assertTrue(call(JsonDataService::getShare, auth).getJSONObject("data").has("url"));
        assertEquals(10, call(JsonDataService::getWifiPreload, auth).getJSONArray("games").length());
        // Each call waits for its answer before the next one starts, so the recorded paths must
        // appear in exactly this order.
        assertEquals(List.of("/oauth/access-token", "/banner", "/game", "/app/review-status", "/stats",
                "/res/share", "/preload"), ApiServer.requests);
    }

    @Test
    public void offlineGivesCode1011() throws Exception {
        // A null active network means offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new JsonDataService(context).getBanners(Map.of("access_token", "x"), listener);
        new JsonDataService(context).putStats(Map.of("access_token", "x"), listener);
        // These are read without waiting, so the offline error must be reported before the call
        // returns, for GET and PUT alike, and no request may reach the server.
        assertEquals(1011, errors.get(0).getInt("code"));
        assertEquals(1011, errors.get(1).getInt("code"));
        assertTrue(ApiServer.requests.isEmpty());
    }

    @Test
    public void httpErrorGivesItsCodeAndBody() throws Exception {
        // An unknown token is refused with 401. The error carries the HTTP status as code and the
        // parsed JSON body under data.
        new JsonDataService(context).getBanners(Map.of("access_token", "unknown"), listener);
        await(() -> !errors.isEmpty());
        assertEquals(401, errors.get(0).getInt("code"));
        assertEquals("invalid_token", errors.get(0).getJSONObject("data").getString("error"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void eachCallOnOneServiceAnswersItsOwnListener() throws Exception {
        Map<String, String> auth = Map.of("access_token", token());
        List<JSONObject> banners = new ArrayList<>();
        JsonDataService service = new JsonDataService(context);
        service.getBanners(auth, new VolleyListener() {
            @Override
            public void onComplete(JSONObject object) {
                banners.add(object);
            }

            @Override
            public void onError(JSONObject object) {
                errors.add(object);
            }
        });
        // The token answer is dropped, so index 0 is the games answer.
        answers.clear();
        service.getGames(auth, listener);
        // Both requests are in flight at the same time on one service, and each answer must reach
        // its own listener.
        await(() -> banners.size() + answers.size() + errors.size() == 2);
        assertEquals("新游首发：消灭星星", banners.get(0).getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals(1, answers.get(0).getInt("current_page"));
    }

    @Test
    public void queryValuesAreSentWhole() throws Exception {
        String token = token();
        // The value contains a space, &, =, + and non-ASCII text. It must arrive exactly as sent,
        // so it has to be encoded as a single value.
        call((service, params, listener) -> service.getRequest("https://play.gamebox.example/stats", params, listener),
                Map.of("access_token", token, "game_id", "a b&c=中+1"));
        assertEquals("a b&c=中+1", ApiServer.stats.get(0).get("game_id"));
    }

    @Test
    public void answersWithoutJsonStillReachOnError() throws Exception {
        // Nothing listens on port 1, and having no HTTP response at all also gives code 1011.
        new JsonDataService(context).getRequest("https://play.gamebox.example:1/banner", Map.of(), listener);
        await(() -> errors.size() == 1);
        assertEquals(1011, errors.get(0).getInt("code"));
        // An HTML body that is not JSON is passed whole as a string under data.
        new JsonDataService(context).getRequest("https://play.gamebox.example/play/2048.html", Map.of(), listener);
        await(() -> errors.size() == 2);
        assertTrue(errors.get(1).getString("data").startsWith("<!DOCTYPE html>"));
        // A 404 gives its status as code and its plain-text body as data.
        new JsonDataService(context).getRequest("https://play.gamebox.example/play/none.html", Map.of(), listener);
        await(() -> errors.size() == 3);
        assertEquals(404, errors.get(2).getInt("code"));
        assertEquals("not found", errors.get(2).getString("data"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void stopRequestCancelsWhatItQueued() throws Exception {
        Map<String, String> auth = Map.of("access_token", token());
        answers.clear();
        JsonDataService service = new JsonDataService(context);
        service.getBanners(auth, listener);
        // Cancels before the looper has run once. settle() then shows that neither listener method
        // is ever called.
        service.stopRequest();
        Stub.settle();
        assertTrue(answers.isEmpty());
        assertTrue(errors.isEmpty());
    }
}

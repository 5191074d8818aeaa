package com.lannolia.gamebox.ui;

import static com.lannolia.gamebox.Stub.await;
import static com.lannolia.gamebox.Stub.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lannolia.gamebox.R;
import com.lannolia.gamebox.Stub;
import com.lannolia.gamebox.common.FileConstant;
import com.lannolia.gamebox.entity.Game;
import com.lannolia.gamebox.view.CanRefreshScrollView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Stub.LoadedUrls.class)
public class GameCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameCenter> controller;
    private GameCenter activity;

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    /**
     * Waits until the first API answers are applied: the game grid has an adapter and the banner
     * has children.
     */
    private GameCenter launch(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(GameCenter.class, intent.setClass(app, GameCenter.class)).setup();
        activity = controller.get();
        await(() -> grid(R.id.view_game_list).getAdapter() != null
                && ((android.view.ViewGroup) activity.findViewById(R.id.view_banner)).getChildCount() > 0);
        return activity;
    }

    private GameCenter launch() throws Exception {
        // The same intent a launcher icon sends.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private GridView grid(int id) {
        return activity.findViewById(id);
    }

    private CanRefreshScrollView scrollView() {
        return activity.findViewById(R.id.view_game_center);
    }

    private String footer() {
        return scrollView().view_copyright.getText().toString();
    }

    private static String name(GridView grid, int position) {
        return ((Game) grid.getAdapter().getItem(position)).getName();
    }

    private boolean gameBoxStatusStored() {
        // Mode 0 is MODE_PRIVATE. The key exists only once the status answer has been stored.
        return app.getSharedPreferences("config", 0).contains("GameBoxStatus");
    }

    @Test
    public void opensFilledFromTheApi() throws Exception {
        launch();
        // The first answers give 2 banners and a first page of 4 games.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.view_banner)).getChildCount());
        assertEquals(4, grid(R.id.view_game_list).getCount());
        assertEquals("2048", name(grid(R.id.view_game_list), 0));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_played).getVisibility());
        // The title buttons have ids 1 to 3 set in code, and titleButtons clicks them by these
        // ids.
        for (int id = 1; id <= 3; id++) {
            assertNotNull(activity.findViewById(id));
        }
        assertFalse(FileConstant.filePath.isEmpty());
        assertTrue(FileConstant.appFilesDir.endsWith("files"));
        // No Wi-Fi was set, so no preload service is started.
        assertNull(shadowOf(activity).getNextStartedService());
        // Opening reports one stat with game_id "0", and the status is stored as true.
        await(() -> ApiServer.stats.size() == 1 && gameBoxStatusStored());
        assertEquals("0", ApiServer.stats.get(0).get("game_id"));
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("GameBoxStatus", false));
    }

    @Test
    public void startsPreloadOnWifi() throws Exception {
        Stub.setWifi();
        launch();
        assertEquals("com.lannolia.gamebox.service.WiFiPreloadService",
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsTipAndAddsShortcutOnce() throws Exception {
        launch();
        View tip = activity.findViewById(R.id.tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Broadcasts accumulate across launches in the same app, so after the second launch the
        // count must still be 1.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("游戏中心", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(GameCenter.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
                .getComponent().getClassName());
        activity.findViewById(R.id.tipImage).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("游戏中心已经添加到桌面啦！", ShadowToast.getTextOfLatestToast());

        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.tip).getVisibility());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void scrollingToTheBottomLoadsMoreUntilTheLastPage() throws Exception {
        launch();
        // The first load-more fails and the footer offers a retry. Tapping the footer asks for
        // that page again.
        ApiServer.failing = true;
        scrollView().scrollTo(0, 10000);
        await(() -> footer().equals("加载失败，点击重试"));
        ApiServer.failing = false;
        scrollView().view_copyright.performClick();
        await(() -> grid(R.id.view_game_list).getCount() == 8);
        assertEquals("斗地主", name(grid(R.id.view_game_list), 4));
        scrollView().scrollTo(0, 10000);
        await(() -> grid(R.id.view_game_list).getCount() == 10);
        assertEquals("没有更多了", footer());
        scrollView().scrollTo(0, 0);
        scrollView().scrollTo(0, 10000);
        Stub.settle();
        // Four /game requests in total: the first page, the failed try, the retry that brings 8
        // games, and the last page that brings 10. Scrolling to the bottom after the last page
        // sends nothing.
        assertEquals(4, count("/game"));
    }

    private void pull() {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Action 0 is ACTION_DOWN. The finger goes down at y=10 and moves and lifts at y=400,
            // a pull of 390 px.
            scrollView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, action == 0 ? 10 : 400, 0));
        }
    }

    @Test
    public void pullingDownReloadsAndToastsWhenTheServerFails() throws Exception {
        launch();
        pull();
        // The refresh must end before the server fails, otherwise the second pull could overlap
        // the first.
        await(() -> count("/banner") == 2 && count("/game") == 2 && !scrollView().isRefreshing());
        ApiServer.failing = true;
        pull();
        await(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappedGameIsPlayedAndJoinsThePlayedRow() throws Exception {
        launch();
        // Position 0 and then position 1 are played. The played row lists the latest game first.
        for (int position : new int[] {0, 1}) {
            grid(R.id.view_game_list).performItemClick(null, position, position);
            play(shadowOf(activity).getNextStartedActivityForResult().intent);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_played).getVisibility());
        assertEquals("消灭星星", name(grid(R.id.view_played), 0));
        grid(R.id.view_played).performItemClick(null, 1, 1);
        Intent replay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("2048", ((Game) replay.getSerializableExtra("game")).getName());
        // Replaying 2048 moves it to the front without a duplicate entry, so the count stays 2.
        play(replay);
        assertEquals(2, grid(R.id.view_played).getCount());
        assertEquals("2048", name(grid(R.id.view_played), 0));
        assertTrue(Stub.LoadedUrls.urls.contains("https://play.gamebox.example/play/2048.html"));
        // One stat for the launch and three for the plays gives 4. The last stat is the replay of
        // 2048.
        await(() -> ApiServer.stats.size() == 4);
        assertEquals("101", ApiServer.stats.get(3).get("game_id"));
    }

    private void play(Intent intent) {
        assertEquals(GameRunActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(GameRunActivity.class, intent).setup();
        // Returning from the game is simulated by hand with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void jsonGameExtraOpensThatGame() throws Exception {
        // The jsonGame extra describes a game as JSON. It opens that game both on create and on a
        // new intent.
        String json = "{\"id\":\"7\",\"name\":\"数独\",\"icon\":\"i\",\"url\":\"https://play.gamebox.example/play/x.html\"}";
        launch(new Intent().putExtra("jsonGame", json));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameRunActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("数独", ((Game) started.getSerializableExtra("game")).getName());
        controller.newIntent(new Intent().putExtra("jsonGame", json));
        assertEquals("数独", ((Game) shadowOf(activity).getNextStartedActivity().getSerializableExtra("game")).getName());
    }

    @Test
    public void titleButtons() throws Exception {
        ApiServer.review = true;
        launch();
        // Waits for the stored status before clicking, as in backWithGameBoxStatus.
        await(this::gameBoxStatusStored);
        activity.findViewById(2).performClick();
        assertEquals("进入个人中心", ShadowToast.getTextOfLatestToast());
        activity.findViewById(3).performClick();
        assertEquals("进入排行榜", ShadowToast.getTextOfLatestToast());
        activity.findViewById(1).performClick();
        assertTrue(activity.isFinishing());
    }

    private Dialog backWithGameBoxStatus(boolean review) throws Exception {
        ApiServer.review = review;
        launch();
        // What back does depends on the stored status, so it must be stored before the key is
        // sent.
        await(this::gameBoxStatusStored);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void installPromptConfirmHandsTheApkToTheInstaller() throws Exception {
        // With review off, back shows the install prompt. Confirming hands GameBox.apk from the
        // app's files dir to the installer and finishes the activity.
        Dialog dialog = backWithGameBoxStatus(false);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_confirm).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(FileConstant.appFilesDir, "GameBox.apk").getPath(), install.getData().getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installPromptPrefersTheSdCopy() throws Exception {
        // When a copy exists at lannolia/GameBox.apk on external storage, it is used instead of
        // the copy in files.
        File sdCopy = new File(android.os.Environment.getExternalStorageDirectory(), "lannolia/GameBox.apk");
        sdCopy.getParentFile().mkdirs();
        sdCopy.createNewFile();
        backWithGameBoxStatus(false).findViewById(R.id.iv_confirm).performClick();
        assertEquals(sdCopy.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void installPromptQuitFinishes() throws Exception {
        backWithGameBoxStatus(false).findViewById(R.id.iv_quit).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPromptWhileUnderReviewOrOnTheSecondLaunch() throws Exception {
        // With review on, back shows no dialog. The flag stays on for the next launch, which
        // closes through button 1 without any dialog.
        assertNull(backWithGameBoxStatus(true));
        launch();
        activity.findViewById(1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}

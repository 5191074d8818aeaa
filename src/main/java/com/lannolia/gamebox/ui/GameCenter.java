/*
 * Main game center screen: it loads a banner strip, a "played" row and a paged game list, each
 * through its own service with callbacks, and lets the user pull to refresh or page further. The
 * three services share their loading flags with refreshCom and the FAIL handler, which together
 * decide when the refresh indicator ends. The first refresh also waits for the played list, which
 * is read from local storage only on that first pass and after a launched game returns. Leaving
 * the screen, by back key or the title button, may instead open ExitDialog to offer installing an
 * APK, depending on two flags kept in the "config" preferences.
 */
package com.lannolia.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrilia.quanminsimingpai.util.ShortCutUtil;
import com.lannolia.gamebox.R;
import com.lannolia.gamebox.adapter.GameListAdapter;
import com.lannolia.gamebox.adapter.GamePlayedAdapter;
import com.lannolia.gamebox.common.AppHelp;
import com.lannolia.gamebox.common.DisplayUtils;
import com.lannolia.gamebox.common.FileConstant;
import com.lannolia.gamebox.common.FileInLocal;
import com.lannolia.gamebox.common.JsonUtils;
import com.lannolia.gamebox.common.NetWorkHelp;
import com.lannolia.gamebox.entity.Banner;
import com.lannolia.gamebox.entity.Game;
import com.lannolia.gamebox.entity.GamePageDetail;
import com.lannolia.gamebox.service.BannerService;
import com.lannolia.gamebox.service.BaseService;
import com.lannolia.gamebox.service.CommitStats;
import com.lannolia.gamebox.service.GameListService;
import com.lannolia.gamebox.service.PlayedService;
import com.lannolia.gamebox.service.VerifyStatus;
import com.lannolia.gamebox.service.WiFiPreloadService;
import com.lannolia.gamebox.view.BannerView;
import com.lannolia.gamebox.view.CanRefreshScrollView;
import com.lannolia.gamebox.view.MyGrideView;
import com.lannolia.gamebox.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameCenter extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnTouchListener {

    public static final int FAIL = 1;
    private LinearLayout ll_content;
    private CanRefreshScrollView viewGameCenter = null;
    private View ll_played = null;
    private RelativeLayout tip;
    private ImageView tipImage;
    private BannerService bannerService = null;
    private GameListService gameListService = null;
    private PlayedService playedService = null;
    private BannerView bannerView = null;
    private MyGrideView gameListView = null;
    private MyGrideView playedView = null;
    private MyGrideView view_game_list;
    private GamePlayedAdapter gamePlayedAdapter = null;
    private GameListAdapter gameListAdapter = null;
    private List<Banner> banners = null;
    private List<Game> games = null;
    private List<Game> playeds = null;

    /**
     * Holds this activity's class name so the home screen shortcut can point back to it.
     */
    public static String className = "";

    /**
     * Scroll offset saved in onPause and restored in onResume.
     */
    private int scrollY = 0;
    /**
     * Stays true until the first refresh finishes with all three services done; it also limits
     * local loading of the played list to that first pass.
     */
    private boolean isFirstRefresh = true;
    /**
     * Becomes true on the first pull to refresh and is passed to the banner and list services on
     * later getData and loadMore calls.
     */
    private boolean isGameCenterRefreshing = false;

    public static SharedPreferences preferences = null;

    private SharedPreferences sharedPreferences;

    /**
     * A "jsonGame" extra holding a game as JSON opens GameRunActivity for that game right away. A
     * null or empty extra does nothing, and bad JSON is only printed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String jsonGame = intent.getStringExtra("jsonGame");
        if (jsonGame != null && !("".equals(jsonGame))) {
            try {
                Intent intent2 = new Intent(GameCenter.this,
                        GameRunActivity.class);
                intent2.putExtra("game", JsonUtils.parse2Game(GameCenter.this,
                        new JSONObject(jsonGame)));
                startActivity(intent2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends the launch intent through the same path, so a cold start that carries "jsonGame"
        // opens the game too.
        onNewIntent(getIntent());
        DisplayUtils.init(this);
        FileConstant.init(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        className = this.getClass().getName();
        initView();
        init();
        getData();
        CommitStats.commit_2(this, "0");
        // The verify result arrives later and is stored as "GameBoxStatus". Until it is first
        // stored, the exit checks read it as false and no install prompt appears.
        VerifyStatus.requestVerifyStatus(this, new VerifyStatus.CallBack() {
            @Override
            public void onComplete(boolean status) {
                getConfigSharePreference().edit().putBoolean("GameBoxStatus", status).commit();
            }
        });
        if (NetWorkHelp.isWifiConnected(this)) {
            startService(new Intent(GameCenter.this, WiFiPreloadService.class));
        }
        // Flips "installAPK" on every creation. The first launch stores true, the next false, and
        // so on, so the install prompt can appear only on alternate launches.
        getConfigSharePreference()
                .edit()
                .putBoolean(
                        "installAPK",
                        !getConfigSharePreference().getBoolean("installAPK",
                                false)).commit();

    }

    private SharedPreferences getConfigSharePreference() {
        return getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private void initView() {
        RelativeLayout group = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.game_center, null);
        setContentView(group);
        viewGameCenter = (CanRefreshScrollView) findViewById(R.id.view_game_center);
        tip = (RelativeLayout) findViewById(R.id.tip);
        tipImage = (ImageView) findViewById(R.id.tipImage);
        // The title view is added on top of the inflated layout, and the scroll view is padded by
        // its height below so content starts under it.
        group.addView(viewTitle);
        ll_played = findViewById(R.id.ll_played);
        view_game_list = (MyGrideView) findViewById(R.id.view_game_list);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_content.addView(viewGameCenter.view_copyright);

        setAllViewParentParams();
        setTitleViewParams();
        viewGameCenter.setPadding(0, getTitleViewHeight(), 0, 0);
    }

    private void setAllViewParentParams() {
        viewGameCenter.setVerticalScrollBarEnabled(false);

        viewGameCenter.setRl(new CanRefreshScrollView.RL() {

            @Override
            public void onRefreshInfo() {
                // A pull during a refresh already running is ignored. Otherwise all three services
                // are marked loading first, so refreshCom and the FAIL handler wait for each one.
                if (!viewGameCenter.isRefreshing()) {
                    bannerService.setLoading(true);
                    playedService.setLoading(true);
                    gameListService.setLoading(true);
                    viewGameCenter.setRefreshing(true);
                    isGameCenterRefreshing = true;
                    getData();
                }
            }

            @Override
            public void onLoadingMore() {
                // Passes the refresh flag so load more runs in the same mode as the last refresh.
                gameListService.loadMore(isGameCenterRefreshing);
            }
        });
    }

    private void init() {
        preferences = getSharedPreferences("gameBox", Context.MODE_PRIVATE);
        bannerService = new BannerService(this, bannerCallBack);
        playedService = new PlayedService(this, gamePlayedCallBack);
        gameListService = new GameListService(this, gameListCallBack);
        banners = new ArrayList<Banner>();
        games = new ArrayList<Game>();
        playeds = new ArrayList<Game>();
    }

    /**
     * Puts the scroll view into its refreshing state, then starts the banner and game list
     * requests. The played list is reloaded from local storage only before the first refresh has
     * finished.
     */
    private void getData() {
        viewGameCenter.intoRefreshStatus();
        if (isFirstRefresh) {
            playedService.getDataFromLocal();
        }
        bannerService.getData(isGameCenterRefreshing);
        gameListService.getData(isGameCenterRefreshing);
    }

    BaseService.CallBack bannerCallBack = new BaseService.CallBack() {

        @Override
        public void onUI(Object object) {
            // The list is cleared and refilled in place, so bannerView keeps the same list object.
            banners.clear();
            banners.addAll((List<Banner>) object);
            // The banner view is looked up and filled only once. An empty first result hides it
            // for good, and later results only notify it of the change.
            if (bannerView == null) {
                bannerView = (BannerView) findViewById(R.id.view_banner);
                if (banners == null || banners.size() == 0) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setBanners(banners);
                }
            } else {
                bannerView.notifyDataSetChanged(banners);
            }
            refreshCom();
        }

        @Override
        public void onError(JSONObject jsonObject) {
            handler.sendEmptyMessage(FAIL);

        }
    };

    BaseService.CallBack gameListCallBack = new BaseService.CallBack() {

        @Override
        public void onUI(Object object) {
            GamePageDetail pageDetail = (GamePageDetail) object;
            // A load-more page is added to the end of the list. A normal page replaces the list,
            // and the adapter and grid listeners are set up only when that page is not empty.
            if (gameListService.isLoadMore()) {
                games.addAll(pageDetail.getGames());
                gameListAdapter.notifyDataSetChanged();
            } else {
                games.clear();
                games.addAll(pageDetail.getGames());
                if (games.size() != 0) {
                    gameListView = (MyGrideView) findViewById(R.id.view_game_list);
                    gameListAdapter = new GameListAdapter(GameCenter.this,
                            games);
                    gameListView.setAdapter(gameListAdapter);
                    gameListView.setOnItemClickListener(GameCenter.this);
                    gameListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gameListView.setOnTouchListener(GameCenter.this);
                }
                refreshCom();
            }
            // The first argument tells whether more pages remain: current page 2 of last page 5
            // gives true, and 5 of 5 gives false.
            viewGameCenter.onLoadMoreComplate(
                    pageDetail.getCurrent_page() < pageDetail.getLast_page(),
                    false);

            // Runs once: on the first successful list load it shows the tip overlay, creates the
            // home screen shortcut, then saves the flag so later loads skip this.
            if (preferences.getBoolean("firstAddCut", true)) {
                showFirstTip();
                new ShortCutUtil().setupShortCut(GameCenter.this, getPackageName(), className, true);
                preferences.edit().putBoolean("firstAddCut", false).commit();

            }
        }

        private void showFirstTip() {
            tip.setVisibility(View.VISIBLE);
            tip.setBackgroundColor(0xba000001);
            tipImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tip.setVisibility(View.GONE);
                    Toast.makeText(GameCenter.this, "游戏中心已经添加到桌面啦！",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onError(JSONObject jsonObject) {
            // A failed load-more only ends the load-more state. Any other failure goes to the
            // handler, which decides whether to end the refresh.
            if (gameListService.isLoadMore()) {
                viewGameCenter.onLoadMoreComplate(true, true);
            } else {
                handler.sendEmptyMessage(FAIL);

            }
        }
    };

    BaseService.CallBack gamePlayedCallBack = new BaseService.CallBack() {

        @Override
        public void onUI(Object object) {
            playeds.clear();
            playeds.addAll((List<Game>) object);

            // Each played game gets one 80 dp column in a single row, so the grid width grows with
            // the count: 4 games give 320 dp and 4 columns.
            if (playeds.size() > 0) {
                if (playedView == null) {
                    playedView = (MyGrideView) findViewById(R.id.view_played);
                    gamePlayedAdapter = new GamePlayedAdapter(GameCenter.this,
                            playeds);
                    playedView.setAdapter(gamePlayedAdapter);
                } else {
                    gamePlayedAdapter.notifyDataSetChanged();
                }

                playedView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils
                        .dp2px(80 * playeds.size()),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                playedView.setNumColumns(playeds.size());
                playedView.setOnItemClickListener(GameCenter.this);
                playedView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                playedView.setOnTouchListener(GameCenter.this);
                ll_played.setVisibility(View.VISIBLE);
            } else {
                // 没有玩过游戏的话，隐藏头部
                ll_played.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(JSONObject jsonObject) {
        }
    };



    /**
     * Runs on the main thread, so service failures update views and show toasts there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FAIL:// 刷新失败
                    // If all three services still report loading, the failure is ignored and the
                    // refresh indicator keeps spinning.
                    if (bannerService.isLoading() && playedService.isLoading()
                            && gameListService.isLoading()) {
                        break;
                    }
                    refreshCom();
                    Toast.makeText(GameCenter.this, "刷新失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }

    };

    /**
     * Called after each service result and ends the refresh indicator only when the needed
     * services are done. Later refreshes ignore the played service because getData no longer
     * reloads it; the first refresh waits for all three and then clears isFirstRefresh.
     */
    private void refreshCom() {
        if (!isFirstRefresh && !bannerService.isLoading()
                && !gameListService.isLoading()) {
            viewGameCenter.onRefreshComplate();
        } else if (isFirstRefresh && !bannerService.isLoading()
                && !playedService.isLoading() && !gameListService.isLoading()) {
            viewGameCenter.onRefreshComplate();
            isFirstRefresh = false;
        }

    }

    @Override
    protected void setTitleViewParams() {
        viewTitle.setParams(
                TitleView.TYPE_GAME_CENTER,
                "",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Id 1 uses the same rule as the back key: it finishes when the package is
                        // installed or either flag is off, and otherwise shows the install dialog.
                        switch (view.getId()) {
                            case 1:
                                if (AppHelp.isInstalled(GameCenter.this, "com.lannolia.supergame")
                                        || !(getConfigSharePreference().getBoolean("installAPK", true) && getConfigSharePreference().getBoolean("GameBoxStatus", false))) {
                                    finish();
                                } else {
                                    showInstallGameBox();
                                }
                                break;
                            case 2:
                                Toast.makeText(GameCenter.this, "进入个人中心",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(GameCenter.this, "进入排行榜",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    /**
     * The grid that was clicked picks which list supplies the game. The result code is not
     * checked, since any return only reloads the played list in onActivityResult.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, GameRunActivity.class);
        if (parent == gameListView) {
            intent.putExtra("game", games.get(position));
        } else if (parent == playedView) {
            intent.putExtra("game", playeds.get(position));
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When a touch ends or is cancelled, both adapters clear their colour filters. Returning
        // false lets the grid still handle the click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gameListAdapter != null)
                    gameListAdapter.clearColorFilter();
                if (gamePlayedAdapter != null)
                    gamePlayedAdapter.clearColorFilter();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        scrollY = viewGameCenter.getScrollY();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls back to the offset saved in onPause, smoothly rather than in one jump.
        viewGameCenter.smoothScrollTo(0, scrollY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        playedService.getDataFromLocal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back shows the install dialog instead of leaving when the package is not
                // installed, "installAPK" is true and the verify status is true. The event then
                // counts as handled.
                if (!AppHelp.isInstalled(this, "com.lannolia.supergame") && (getConfigSharePreference().getBoolean("installAPK", true) && getConfigSharePreference().getBoolean("GameBoxStatus", false))) {
                    showInstallGameBox();
                    break;
                }
                flag = super.onKeyDown(keyCode, event);
                break;
            default:

                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * The callback is set after the dialog is shown. This still works because the buttons read it
     * when clicked.
     */
    public void showInstallGameBox() {

        ExitDialog.Builder builder = new ExitDialog.Builder(this);
        builder.createDialog().show();
        builder.setOnCallBackListener(new ExitDialog.DiaCallBack() {
            @Override
            public void quit() {
                finish();
            }

            @Override
            public void confirm() {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // The APK is looked for under the external folder path first and, if no file is
                // there, under the app's own files directory.
                String filePath = FileConstant.filePath + FileConstant.subFolder + FileConstant.apkName;

                if (!FileInLocal.isExists(filePath)) {
                    filePath = FileConstant.appFilesDir + "/" + FileConstant.apkName;

                }

                // Opens the file with the package-archive MIME type so the system installer
                // handles it, then closes the dialog and this activity.
                intent.setDataAndType(Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive");
                startActivity(intent);
                builder.dismiss();
                finish();
            }
        });

    }

}

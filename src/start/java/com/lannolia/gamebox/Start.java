package com.lannolia.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import com.lannolia.gamebox.entity.Game;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

/**
 * The app's start here: starts the API stand-in, launches the game centre under Robolectric as the
 * launcher does, runs the main looper until the screen is filled and prints what it shows.
 * Run: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs the test through JUnitCore so it works as a plain main; the exit code is 1 on any
     * failure.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest, not a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        GridView games = activity.findViewById(R.id.view_game_list);
        ViewGroup banners = activity.findViewById(R.id.view_banner);
        // Waits up to 20 s for both the games adapter and a banner; idling the main looper runs
        // posted callbacks, the sleep gives network threads time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (games.getAdapter() == null || banners.getChildCount() == 0); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (int i = 0; i < banners.getChildCount(); i++) {
            System.out.println("banner: " + banners.getChildAt(i).getContentDescription());
        }
        print("games", games.getAdapter());
        View played = activity.findViewById(R.id.ll_played);
        // The played row is only visible once a game has been played; a fresh run prints none.
        if (played.getVisibility() == View.VISIBLE) {
            print("played", ((GridView) activity.findViewById(R.id.view_played)).getAdapter());
        } else {
            System.out.println("played: (none yet)");
        }
        View tip = activity.findViewById(R.id.tip);
        System.out.println("first-run tip shown: " + (tip.getVisibility() == View.VISIBLE));
    }

    private static void print(String label, Adapter adapter) {
        StringBuilder names = new StringBuilder(label + ":");
        // A null adapter prints the label alone.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Assumes each item is a Game.
            names.append(' ').append(((Game) adapter.getItem(i)).getName());
        }
        System.out.println(names);
    }
}

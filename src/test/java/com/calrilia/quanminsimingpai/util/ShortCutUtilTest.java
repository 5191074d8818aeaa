package com.calrilia.quanminsimingpai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortCutUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so the provider instance Robolectric creates sees the value the test sets.
     */
    private static String storedIntent;

    /** A launcher's favourites table with one shortcut. */
    public static class Favorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; the row assumes name then intent, in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"旧的游戏中心", storedIntent});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Assertions always look at the most recent broadcast.
        return sent.get(sent.size() - 1);
    }

    private static String component(Intent shortcut) {
        // flattenToString gives "package/class", e.g. "com.a/com.a.Main".
        return ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().flattenToString();
    }

    @Test
    public void setupShortCutInstallsAndRemoves() {
        // true installs the shortcut, false removes it.
        new ShortCutUtil().setupShortCut(app, "com.a", "com.a.Main", true);
        Intent install = lastBroadcast();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("游戏中心", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertEquals("com.a/com.a.Main", component(install));
        new ShortCutUtil().setupShortCut(app, "com.a", "com.a.Main", false);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
    }

    @Test
    public void delShortCutRemovesTheLaunchersShortcut() {
        // Registered under this authority so the launcher favourites query reaches Favorites.
        Robolectric.setupContentProvider(Favorites.class, "com.android.launcher2.settings");
        // A shortcut for another app: removal uses its stored name and its component, ".Main"
        // expanded to "com.gone.Main".
        storedIntent = "#Intent;action=android.intent.action.MAIN;component=com.gone/.Main;end";
        new ShortCutUtil().delShortCut(app, "com.b", "com.b.Center");
        Intent removal = lastBroadcast();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removal.getAction());
        assertEquals("旧的游戏中心", removal.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.gone/com.gone.Main", component(removal));

        // A shortcut for this app: removal uses the default name and the package and class passed
        // in.
        storedIntent = "#Intent;component=" + app.getPackageName() + "/.Main;end";
        new ShortCutUtil().delShortCut(app, "com.b", "com.b.Center");
        assertEquals("游戏中心", lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.b/com.b.Center", component(lastBroadcast()));
    }
}

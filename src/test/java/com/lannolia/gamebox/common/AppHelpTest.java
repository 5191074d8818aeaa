package com.lannolia.gamebox.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHelpTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void looksUpInstalledApps() {
        assertTrue(AppHelp.isInstalled(activity, activity.getPackageName()));
        // A package that is not installed gives false, and so does an empty name. getAppName
        // answers an unknown package with an empty string.
        assertFalse(AppHelp.isInstalled(activity, "com.lannolia.supergame"));
        assertFalse(AppHelp.isInstalled(activity, ""));
        assertEquals("全民斯明牌", AppHelp.getAppName(activity, activity.getPackageName()));
        assertEquals("", AppHelp.getAppName(activity, "com.lannolia.supergame"));
        // A missing file yields an empty package name. A file that parses as a package yields the
        // package it declares.
        assertEquals("", AppHelp.getApkPackageName(activity, "/nowhere/GameBox.apk"));
        assertEquals(activity.getPackageName(), AppHelp.getApkPackageName(activity, "target/resources.ap_"));
    }

    @Test
    public void installPrefersTheSdFile() throws Exception {
        File sd = File.createTempFile("sdcard", ".apk");
        // The first path is used while that file exists.
        AppHelp.install(activity, sd.getPath(), "/data/app/GameBox.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(sd.getPath(), intent.getData().getPath());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        sd.delete();
        // Once the first file is gone, the second path is used even though nothing exists there.
        AppHelp.install(activity, sd.getPath(), "/data/app/GameBox.apk");
        assertEquals("/data/app/GameBox.apk", shadowOf(activity).getNextStartedActivity().getData().getPath());
    }
}

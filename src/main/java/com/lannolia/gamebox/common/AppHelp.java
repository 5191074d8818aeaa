package com.lannolia.gamebox.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 检查APP是否在手机上安装，安装APK，获取APP及APK信息.
 */
public class AppHelp {
    /**
     * 检查APP是否在手机上安装.
     * @param	context 待发起APP的Activity
     * @param	packageName 待检查的APP包名
     * @return	true-已安装，false-未安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean installed = false;

        if ((packageName != null) && !"".equals(packageName)) {
            PackageManager packageManager = null;

            try {
                packageManager = context.getPackageManager();
                packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }

        return installed;
    }
    
    /**
     * 安装APK，优先使用SD卡上的文件.
     * @param	context 待发起APP的Activity
     * @param	path_sd 文件路径
     * @param	path_app 文件路径
     */
    public static void install(Context context, String path_sd, String path_app) {
        File file;
        if(new File(path_sd).exists()){
        	file = new File(path_sd);
        } else {
        	file = new File(path_app);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        ((Activity) context).startActivity(intent);
    }

    /**
     * 获取APP应用名称.
     * @param	context 待发起APP的Activity
     * @param	packageName 待检查的APP包名
     * @return	APP应用名称，未找到时为空字符串
     */
    public static String getAppName(Context context, String packageName) {
        String appName = "";

        if ((packageName != null) && !"".equals(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                appName = (String) pm.getApplicationLabel(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return appName;
    }

    /**
     * 获取指定APK包名
     * @param context	上下文
     * @param archiveFilePath APK路径地址
     * @return APK包名，解析失败时为空字符串
     */
    public static String getApkPackageName(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_ACTIVITIES);
        String packageName = "";

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName;
        }

        return packageName;
    }
}

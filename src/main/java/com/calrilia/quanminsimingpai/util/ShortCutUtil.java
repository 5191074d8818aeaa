/*
 * Adds and removes home-screen launcher shortcuts by broadcasting the launcher's install and
 * uninstall actions, each carrying an explicit ACTION_MAIN intent for a package and activity.
 * setupShortCut sends either action with a fixed title and the gamebox icon. delShortCut reads the
 * launcher's favorites table through queryShortcut, which uses the provider authority that
 * getAuthorityFromPermission finds or a stock launcher authority chosen by API level. It then
 * decides from the first row which shortcut startDelShortcut should remove. A launcher identifies
 * the shortcut to remove by the title and component in that broadcast.
 */
package com.calrilia.quanminsimingpai.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calrilia.quanminsimingpai.R;

import java.util.List;

public class ShortCutUtil {
    /**
     * Set once in the constructor and used as the title both when creating and when deleting this
     * app's shortcut.
     */
    private final String shortCutName;

    public ShortCutUtil() {
        shortCutName = "游戏中心";
    }


    /**
     * 创建\删除快捷方式
     * @param  context     上下文
     * @param  pkg         包名
     * @param  cls         启动的Activity
     * @param  enable      是否是创建
     * */
    public void setupShortCut(Context context,String pkg,String cls,boolean enable) {
        // The explicit component makes the shortcut open exactly pkg/cls instead of resolving by
        // action.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        Log.i("unlock", pkg+"==="+cls);
        ComponentName componentName = new ComponentName(pkg,cls);
        shortcutIntent.setComponent(componentName);

        Intent addShortcutIntent = new Intent();
        // The "duplicate" extra set to false tells the launcher not to add a second copy when one
        // already exists.
        addShortcutIntent.putExtra("duplicate", false);//不允许重复
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);

        //桌面图标
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.gamebox);
        // The icon is decoded again on each call and is sent only in this broadcast, not in
        // startDelShortcut's.
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // Both actions carry the same name, icon and target intent; only the action string
        // differs.
        if(enable) {
            addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        } else {
            addShortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        }
        context.sendBroadcast(addShortcutIntent);
    }//end method



    public void delShortCut(Context context,String pkg,String cls){
        // A null selection and sort order ask for all rows in the provider's default order; only
        // the title and intent columns are read.
        Cursor cursor = queryShortcut(new String[]{"title", "intent"}, null, null, null,context);
        // This local shortCutName hides the field, which is why the field is reached later through
        // this.
        String shortCutName = "", shortPkg = "", shortCls = "",tmppkg = "",tmpcls = "";
        String intent;
        // A null cursor (no readable launcher provider) or an empty table does nothing.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            // Only the first row is examined, whatever the number of shortcuts in the table.
            cursor.moveToFirst();
            shortCutName = cursor.getString(cursor.getColumnIndex("title"));
            intent = cursor.getString(cursor.getColumnIndex("intent"));

            if(null != intent && !"".equals(intent)) {
                String[] strIntent = intent.split("component=");
                if(strIntent.length > 1) {
                    // For an intent column such as "...component=com.a/.Main;end", the text
                    // between "component=" and the first "/" gives shortPkg "com.a".
                    shortPkg = intent.split("component=")[1].split("/")[0];
                    // intent 中 component 的格式为 包名/类名;end
                    if(checkPackage(shortPkg,context)) {
                        shortCutName = this.shortCutName;
                        shortPkg = pkg;
                        shortCls = cls;
                        startDelShortcut(context, shortCutName, shortPkg, shortCls);
                    }else{
                        tmppkg = shortPkg;
                        // For "component=com.a/.Main;end", tmppkg is "com.a" and tmpcls is
                        // "com.a.Main": a short class name from the row takes the row's package.
                        tmpcls = ComponentName.unflattenFromString(intent.split("component=")[1].split(";")[0]).getClassName();
                        startDelShortcut(context, shortCutName, tmppkg, tmpcls);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns false for a null or empty name, or when the package manager throws
     * NameNotFoundException. GET_UNINSTALLED_PACKAGES also counts apps removed with their data
     * kept as present.
     */
    private boolean checkPackage(String shortPkg, Context context) {
        PackageManager manager;
        if((null==shortPkg)||("".equals(shortPkg))) {
            return false;
        }
        try {
            manager = context.getPackageManager();
            manager.getApplicationInfo(shortPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
        return true;
    }


    // shortCutTitle：快捷方式的名字
    // shortPkg、shortCls：快捷方式对应的包名和Activity
    public void startDelShortcut(Context context, String shortCutTitle, String shortPkg, String shortCls) {

        // Public, so it can be called directly with any title and component, not only from
        // delShortCut.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutTitle);
        ComponentName componentName = new ComponentName(shortPkg, shortCls);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(componentName));

        // 发送删除广播
        context.sendBroadcast(shortcut);
    }


    private static Cursor queryShortcut(String[] projection, String selection, String[] selectionArgs, String sortOrder, Context context) {
        String uriStr;

        // A provider found by permission wins. Without one, API levels below FROYO (8) use
        // com.android.launcher.settings and later ones use com.android.launcher2.settings.
        String authority = getAuthorityFromPermission(context);
        if(null != authority && !"".equals(authority)) {
            uriStr = "content://" + authority + "/favorites?notify=true";
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        }else{
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        ContentResolver resolver = context.getContentResolver();
        // The resolver may return null when no provider matches the URI, which delShortCut checks
        // for.
        return resolver.query(Uri.parse(uriStr), projection, selection, selectionArgs, sortOrder);
    }


    /**
     * Returns the authority of the first provider, in installed-package order, whose read
     * permission or write permission equals the launcher READ_SETTINGS permission. For each
     * provider the read permission is checked first. Returns null when no provider matches.
     */
    private static String getAuthorityFromPermission(Context context) {
        String permission = "com.android.launcher.permission.READ_SETTINGS";
        String authority = null;
        PackageManager packageManager;
        List<PackageInfo> packageInfos;
        ProviderInfo[] providers;

        packageManager = context.getPackageManager();
        // GET_PROVIDERS is what fills packageInfo.providers; without the flag every package's
        // providers array would be null and nothing would match.
        packageInfos = packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                providers = packageInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission)) {
                            authority = provider.authority;
                            return authority;
                        }
                        if (permission.equals(provider.writePermission)) {
                            authority = provider.authority;
                            return authority;
                        }
                    }
                }
            }
        }
        return authority;
    }


}//end class ShortCutUtil

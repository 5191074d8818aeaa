package com.lannolia.gamebox.common;

import android.content.Context;
import android.os.Environment;

public class FileConstant {
	public static final String subFolder = "lannolia/";
	public static String filePath = "";
	public static final String downloadPath = subFolder+ "download/";
	public static final String apkName = "GameBox.apk";
	public static final String apkNameA = "GameBox.jpg";
	public static String appFilesDir = "";// /data/data/包名/files
	public static String appDir = "";// /data/data/包名
	public static String appObservedFile = "";// 被保护文件路径
	public static String appLockFile = "";// 加锁文件路径

	public static final String htmlName = "lannolia_uninstall_prompt.html";
	public static String htmlPath = "";
	public static final String htmlServerUrl = "http://www.baidu.com";
	public static final String htmlHeader = "file://";
	public static String htmlLocalUrl = "";
	
	public static void init(Context context){
		filePath = Environment.getExternalStorageDirectory().getPath() + "/";
		appFilesDir = context.getFilesDir().getPath();
		appDir = appFilesDir.split("/files")[0];
		appObservedFile = appFilesDir + "/observedFile";
		appLockFile = appFilesDir + "/lockFile";
		htmlPath = filePath + subFolder + htmlName;
		htmlLocalUrl = htmlHeader + htmlPath;
	}
	
	
}

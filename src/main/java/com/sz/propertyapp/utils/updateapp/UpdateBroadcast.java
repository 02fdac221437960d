/*
 * Handles DownloadManager broadcasts for the APK that AppUpdateHelper.beginStart queues. Every
 * received intent clears the shared busy flag and the stored id. On completion it reads the
 * download's status and the mode saved under its id, opens the installer after a successful mode 1
 * download, and removes any other outcome from DownloadManager.
 */
package com.sz.propertyapp.utils.updateapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * App下载的广播
 */
public class UpdateBroadcast extends BroadcastReceiver {
	private SharedPreferences mPref;

	@Override
	public void onReceive(Context context, Intent intent) {

		// -1 when the extra is absent; the mode lookup then finds nothing stored.
		long myDwonloadID = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		mPref = context.getSharedPreferences("szapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();
		// All edits go into one editor that is committed at the end, so clearing the flag and id
		// and dropping the per-id key land together.
		edit.putBoolean(AppUpdateHelper.IS_DOWNLONG, false);
		edit.putLong(AppUpdateHelper.DOWNLOADID, -1);
		// The mode beginStart stored under the id as a string, for example "42" -> 1, or -1 if
		// none is stored.
		int state = mPref.getInt("" + myDwonloadID, -1);
        Log.i("jun", intent.getAction());
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// queryStatus runs before the key removal is committed and uses the mode read above.
			queryStatus(myDwonloadID, context, state);
			edit.remove("" + myDwonloadID);
		}

		edit.commit();

	}

	/**
	 * Only a successful download with mode 1 is installed. Any other status, or a missing row,
	 * removes the download from DownloadManager, while a successful background download is left in
	 * place.
	 */
	private void queryStatus(long id, Context context, int state) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor cursor = null;
		try {
			query.setFilterById(id);
			cursor = dManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = cursor.getInt(columnIndex);
				switch (status) {

				case DownloadManager.STATUS_SUCCESSFUL:
					if (state == 1) {
						install(context);
					}
					break;
				default:
					dManager.remove(id);
					break;
				}
			} else {
				dManager.remove(id);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The file is accepted only if its version code is not lower than the installed app's and the
	 * package matches; if the installed version cannot be read, the floor stays 0. The path comes
	 * from AppUpdateHelper's static fields.
	 */
	public void install(Context context) {
		File apkfile = new File(AppUpdateHelper.SDPath, AppUpdateHelper.ApkName + ".apk");
		// 安装
		int localVersionCode = 0;
		try {
			PackageInfo pInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			localVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 验证安装包是否正确
		if (apkfile.exists()) {
			if (isApkWell(AppUpdateHelper.SDPath + AppUpdateHelper.ApkName + ".apk",
					localVersionCode, context)) {

				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// A FileProvider content Uri with read permission is needed from Android N onward;
				// a file Uri is used before that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkfile),
							"application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(apkfile),
							"application/vnd.android.package-archive");
				}
				context.startActivity(intent);

			}

		}

	}

	/**
	 * 判断是否是正确下载的apk文件
	 *
	 * @param path apk文件路径
	 * @param code 要求的最低版本号
	 * @return 版本号不低于code且包名与本应用一致时为true
	 */
	public boolean isApkWell(String path, int code, Context context) {
		// Same check as AppUpdateHelper.isApkWell, but it takes the Context as a parameter because
		// the receiver keeps none of its own.
		boolean isWell = false;
		try {
			PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				Log.i("jun", "download apk version code is:"
						+ info.versionCode);
				ApplicationInfo appInfo = info.applicationInfo;
				String packageName = appInfo.packageName;
				int versionCode = info.versionCode;
				if (versionCode >= code
						&& packageName.equals(context.getPackageName())) {
					isWell = true;
				}
			}
		} catch (Exception e) {
		}
		return isWell;
	}
}

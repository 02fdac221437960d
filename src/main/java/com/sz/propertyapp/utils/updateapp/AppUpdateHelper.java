/*
 * Downloads a new APK of this app into external storage and opens the system installer for it, by
 * one of two routes. beginStart hands the file to the system DownloadManager and stores the
 * download id and the requested mode in the "szapp" preferences, where UpdateBroadcast reads them
 * when the download ends. download fetches the file itself through an OkHttp client from
 * HttpClientHelper, streams it to disk and drives its own progress notification. Both routes share
 * the is_download preference as the busy flag, which the constructor first reconciles with
 * DownloadManager through queryIsDown. Mode 1 means foreground, with notices and an install on
 * finish; mode 2 means background and WIFI only, and any archive is checked for package name and
 * version code before the installer opens.
 */
package com.sz.propertyapp.utils.updateapp;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sz.propertyapp.R;
import com.sz.propertyapp.utils.NetUtils;
import com.sz.propertyapp.utils.updateapp.helper.HttpClientHelper;
import com.sz.propertyapp.utils.updateapp.helper.UpdateBean;
import com.sz.propertyapp.utils.updateapp.listener.impl.UIProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 升级帮助类
 */
public class AppUpdateHelper {

    /**
     * Preferences key holding the DownloadManager id from beginStart, or -1 when no download is
     * tracked; queryIsDown and UpdateBroadcast reset it to -1.
     */
    public static final String DOWNLOADID = "downloadId";
    /**
     * Preferences key for the shared busy flag. It is true from the moment either route starts a
     * download until that download ends or fails, or until queryIsDown finds it no longer running.
     */
    public static final String IS_DOWNLONG = "is_download";
    /**
     * 有更新
     */
    public static final int UPDATE_HAVE = 1;
    /**
     * 无更新
     */
    public static final int UPDATE_NONE = 2;
    /**
     * 下载成功
     */
    public static final int UPDATE_SUCCESS = 3;
    /**
     * 下载失败
     */
    public static final int UPDATA_FAILE = 4;

    /**
     * Directory of the downloaded APK: the external storage root plus "/szapp/". It is static and
     * only assigned in the constructor, so UpdateBroadcast sees a real path only after a helper
     * has been built in the same process.
     */
    public static String SDPath;

    /**
     * Base name of the APK. The file is always SDPath + ApkName + ".apk", which is the path both
     * install routes and isApkWell read.
     */
    public static String ApkName;

    private static int iconRes;//图标

    /**
     * Fixed notification id, so updateNotify keeps replacing one notice and the cancel in the
     * progress listener removes that same notice.
     */
    public static final int DOWN_APP_FLAG = 10000;//通知id

    //监听Download下载的广播接收者
    BroadcastReceiver receiver;

    Context mContext;

    /**
     * Id returned by the last DownloadManager enqueue in beginStart; it is also written to
     * preferences so it outlives this object.
     */
    long refernece;
    NotificationManager manager;
    NotificationCompat.Builder builder;
    Notification uptdateNotify;
    SharedPreferences mPref;

    /**
     * In-memory copy of the is_download preference. Other instances and the receiver see only the
     * preference, not this field.
     */
    boolean isDowning = false;
    //标记正在下载的类型：0未下载 1前台下载(显示下载通知，移动网络或WIFI) 2后台下载(不显示通知，仅WIFI)
    private int downState = 0;
    //是否后台下载
    private boolean mIsBackgroundDown = true;
    //判断是否显示下载的状态栏
    boolean isShowDownUi = false;


    /**
     * queryIsDown must run before the flag is read here, because it clears a stale is_download
     * left by a finished, failed, paused or vanished DownloadManager task, and sets the flag when
     * the task is still running.
     */
    public AppUpdateHelper(Context context) {
        mContext = context;
        SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/szapp/";
        ApkName = "szapp";
        iconRes = R.mipmap.ic_launcher;
        mPref = context.getSharedPreferences("szapp", Context.MODE_PRIVATE);
        queryIsDown(mContext);
        isDowning = mPref.getBoolean(IS_DOWNLONG, false);
        initNotify();
    }

    /**
     *
     * @param updateBean
     *            app更新信息（下载链接等）
     * @param downType
     *            下载类型 1前台下载(显示下载通知，移动网络或WIFI) 2后台下载(不显示通知，仅WIFI)
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void beginStart(UpdateBean updateBean, int downType) {
        // Either records a new mode for the download already in progress or starts a fresh one.
        // The mode is saved under the download id as a string key; for example, id 42 with mode 1
        // stores "42" -> 1, which is how UpdateBroadcast later decides whether to install.
        try {
            downState = downType;
            isDowning = mPref.getBoolean(IS_DOWNLONG, false);
            long id = mPref.getLong(DOWNLOADID, -1);

            // A download is already running and the caller asks for foreground mode. Switching the
            // stored mode to 1 makes the receiver install the file when the running download
            // completes, instead of starting a second download.
            if (isDowning && downState == 1) {
                if (id != -1) {
                    mPref.edit().putInt("" + id, downState).commit();
                }
                Toast.makeText(mContext, R.string.update_downing, Toast.LENGTH_LONG).show();
            } else if (isDowning && downState == 2) {
                if (id != -1) {
                    mPref.edit().putInt("" + id, downState).commit();
                }
            } else {
                DownloadManager dManager = (DownloadManager) mContext
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(updateBean.getDownLoadUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);

                // SDPath is the same directory that setDestinationInExternalPublicDir targets
                // below, since both resolve to the folder szapp under the external storage root.
                File folder = new File(AppUpdateHelper.SDPath);
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                // 设置下载路径和文件名
                request.setDestinationInExternalPublicDir(ApkName, ApkName + ".apk");
                request.setDescription("软件新版本下载");
                request.setMimeType("application/vnd.android.package-archive");
                request.allowScanningByMediaScanner();
                // Mode 1 shows the download in the Downloads app and in the system notification,
                // and allows mobile data or WIFI. Any other value is treated as background: hidden
                // and WIFI only.
                if (downType == 1) {
                    // 设置下载网络
                    request.setVisibleInDownloadsUi(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // 移动网络或WIFI下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
                    Toast.makeText(mContext, R.string.update_start,
                            Toast.LENGTH_LONG).show();
                } else {
                    // 设置下载网络
                    request.setVisibleInDownloadsUi(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    // WIFI下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                }
                // Any older file at the target path is removed first, so the enqueued download
                // writes to the exact path that install and isApkWell later read.
                File file = new File(SDPath, ApkName + ".apk");
                if (file != null && file.exists()) {
                    file.delete();
                }
                // enqueue returns the id that the completion broadcast carries as
                // EXTRA_DOWNLOAD_ID.
                refernece = dManager.enqueue(request);

                // The busy flag, the per-id mode and the current id are committed together.
                // UpdateBroadcast clears the flag and id, and drops the per-id key, when the
                // download completes.
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(IS_DOWNLONG, true);
                editor.putInt("" + refernece, downType);
                editor.putLong(DOWNLOADID, refernece);
                editor.commit();

                isDowning = true;
            }

        } catch (Exception e) {
            // Any exception while starting, such as a bad URL, is printed and the method returns
            // normally.
            e.printStackTrace();

        }

    }

    public void isDownloading() {

    }

    /**
     * Does nothing while receiver is null.
     */
    public void unRegisterReceiver() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    /**
     * 设置是否后台下载
     *
     * @param isBgDown
     *            true 后台下载
     */
    public void setIsbgDown(boolean isBgDown) {
        mIsBackgroundDown = isBgDown;

    }

    /**
     * The OkHttp route. It applies the same busy checks as beginStart, but because it keeps no
     * per-download mode, a second request only shows a toast or is skipped. Background mode quits
     * before any state change when the device is not on WIFI.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void download(final UpdateBean updateBean, final int downType) {
        try {
            downState = downType;
            isDowning = mPref.getBoolean(IS_DOWNLONG, false);
            if (isDowning && downState == 1) {
                Toast.makeText(mContext, R.string.update_downing,
                        Toast.LENGTH_LONG).show();
            } else if (isDowning && downState == 2) {
                // 此处选择跳过
            } else {

                File folder = new File(AppUpdateHelper.SDPath);
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }

                // 此处正常更新后下载
                if (downType == 1) {
                    // isShowDownUi is a field, not a local, so the progress listener reads the
                    // mode of the most recent call to download.
                    isShowDownUi = true;
                    Toast.makeText(mContext, R.string.update_start,
                            Toast.LENGTH_LONG).show();
                } else {
                    isShowDownUi = false;
                    // WIFI下载
                    if (!NetUtils.isWifi(mContext)) {
                        // Returns without setting the busy flag, so a later call can try again
                        // once WIFI is available.
                        return;
                    }
                }

                // Progress callbacks from the response body, delivered through UIProgressListener.
                // Each tick either refreshes the notification, or removes it when in background
                // mode or when no task of this app is found running.
                final UIProgressListener uiProgressResponseListener = new UIProgressListener() {
                    @Override
                    public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                        if (isShowDownUi && isRunningApp(mContext)) {
                            updateNotify(bytesRead, contentLength);
                        } else {
                            if (manager != null) {
                                manager.cancel(DOWN_APP_FLAG);
                            }
                        }

                    }

                    // 开始下载
                    @Override
                    public void onUIStart(long bytesRead, long contentLength, boolean done) {
                        super.onUIStart(bytesRead, contentLength, done);

                    }

                    // 下载完成
                    @Override
                    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                        super.onUIFinish(bytesRead, contentLength, done);
                        // Installs only on a complete body, for example 2048 of 2048 bytes with
                        // done true. It also requires foreground mode and a running task of this
                        // app, since installApk starts an activity.
                        if (bytesRead == contentLength && done) {
                            if (isRunningApp(mContext)) {
                                // 此处选择更新后下载
                                if (downType == 1) {
                                    installApk(updateBean);
                                }

                            }

                        }

                    }
                };

                String url = updateBean.getDownLoadUrl();
                final Request request = new Request.Builder().url(url).build();

                // The old APK is deleted before the call is queued, so that after a failed request
                // no older file remains at the path.
                File file = new File(SDPath, ApkName + ".apk");
                if (file != null && file.exists()) {
                    file.delete();
                }
                // The flag is set before the request is queued. onFailure and the finally block in
                // onResponse are the two places that clear it.
                isDowning = true;
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(IS_DOWNLONG, true);
                editor.commit();

                // OkHttp runs the call on its own background thread, so onFailure and onResponse
                // are not on the main thread.
                HttpClientHelper.addProgressResponseListener(uiProgressResponseListener).newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        isDowning = false;
                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putBoolean(IS_DOWNLONG, false);
                        editor.commit();
                        // Toast needs a Looper thread, so the failure notice is posted to the main
                        // looper rather than shown from the callback thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.update_faile, Toast.LENGTH_LONG).show();
                            }
                        });
                        // Only the builder text changes; the notice on screen keeps its old text
                        // until the next notify.
                        if (builder != null) {
                            builder.setContentText(mContext.getString(R.string.update_faile));
                        }

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Streams the body to SDPath/ApkName.apk in 1024-byte chunks.
                        InputStream is = null;
                        byte[] buf = new byte[1024];
                        int len = 0;
                        long sum = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            // 储存下载文件的目录
                            File dir = new File(SDPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(SDPath, ApkName + ".apk");
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            fos = new FileOutputStream(file);

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                            }
                            fos.flush();
                            // 下载完成
                        } catch (Exception e) {
                        } finally {
                            // The busy flag is cleared whether the copy succeeded or threw, so a
                            // failed write does not block later downloads.
                            try {
                                isDowning = false;
                                SharedPreferences.Editor editor = mPref.edit();
                                editor.putBoolean(IS_DOWNLONG, false);
                                editor.commit();
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                            }
                        }

                    }
                });

            }
        } catch (Exception e) {

        }
    }

    /**
     * @param versionServer
     *            新版本
     * @param versionLocal
     *            旧版本
     * @return -1版本versionLocal大于版本versionServer ，0==，1版本versionLocal小于版本versionServer
     * @throws IllegalArgumentException
     */
    public static int versionComparison(String versionServer, String versionLocal) {
        // Compares dot-separated numeric versions segment by segment and returns 1 when the server
        // version is newer, -1 when the local one is newer, and 0 when they are equal. Null or
        // empty input throws IllegalArgumentException, and a segment that is not a decimal number,
        // including an empty one, makes getValue throw NumberFormatException.
        if (versionServer == null || versionServer.length() == 0 || versionLocal == null
                || versionLocal.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        int index1 = 0;
        int index2 = 0;
        // Each round parses one segment from both strings and moves each index past its dot.
        // Example: for "1.10" vs "1.9", 1 equals 1 and both indices go to 2; then 10 > 9 returns
        // 1, so segments compare as numbers, not as text.
        while (index1 < versionServer.length() && index2 < versionLocal.length()) {
            int[] number1 = getValue(versionServer, index1);
            int[] number2 = getValue(versionLocal, index2);
            if (number1[0] < number2[0]) {
                return -1;
            } else if (number1[0] > number2[0]) {
                return 1;
            } else {
                index1 = number1[1] + 1;
                index2 = number2[1] + 1;
            }
        }
        // When all shared segments are equal, the longer version wins. Example: for "1.2.1" vs
        // "1.2", after two rounds the server index is 4 of length 5 and the local index is 4 of
        // length 3, so 1 is returned.
        if (index1 >= versionServer.length() && index2 >= versionLocal.length()) {
            return 0;
        } else if (index1 < versionServer.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Reads one segment from indexStart up to the next '.' or the end of the string, and returns
     * {numeric value, index where it stopped}. The stop index is the dot's position or s.length(),
     * which is why the caller adds 1.
     */
    public static int[] getValue(String s, int indexStart) {
        int[] value_index = new int[2];
        StringBuilder sb = new StringBuilder();
        int index = indexStart;
        for (; index < s.length(); index++) {
            char c = s.charAt(index);
            if (c == '.') {
                break;
            }
            sb.append(c);
        }
        value_index[0] = Integer.parseInt(sb.toString());
        value_index[1] = index;

        return value_index;
    }

    /**
     * Opens the system installer only if the file exists and isApkWell accepts it against the
     * version code from the update info. On any exception nothing is shown.
     */
    private void installApk(UpdateBean updateBean) {
        try {
            File apkfile = new File(SDPath, ApkName + ".apk");
            if (apkfile.exists()) {
                if (isApkWell(SDPath + ApkName + ".apk", updateBean.getVersionCode())) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apkfile);
                        i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        i.setDataAndType(
                                Uri.parse("file://" + apkfile.toString()),
                                "application/vnd.android.package-archive");
                    }
                    mContext.startActivity(i);
                }

            }
        } catch (Exception e) {
        }

    }

    /**
     * 判断是否是正确下载的apk文件
     *
     * @param path apk文件路径
     * @param code 要求的最低版本号
     * @return 版本号不低于code且包名与本应用一致时为true
     */
    public boolean isApkWell(String path, int code) {
        // Reads the archive's manifest without installing it. The file is accepted only if its
        // version code is at least code and its package name equals this app's. An unparsable file
        // gives null info and so false, and any exception also yields false.
        boolean isWell = false;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(
                    path, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                Log.i("jun", "download apk version code is:"
                        + info.versionCode);
                ApplicationInfo appInfo = info.applicationInfo;
                String packageName = appInfo.packageName;
                int versionCode = info.versionCode;
                if (versionCode >= code
                        && packageName.equals(mContext.getPackageName())) {
                    isWell = true;
                }
            }
        } catch (Exception e) {
        }
        return isWell;
    }

    /**
     * 检查是否在下载中
     *
     * @return 下载任务正在运行时为true
     */
    public boolean queryIsDown(Context context) {
        // Checks the single download id stored in preferences and reconciles the preferences with
        // it. Only STATUS_RUNNING keeps the busy flag. Pending, paused, successful and failed
        // tasks are removed from DownloadManager and the id is reset to -1, and the same reset
        // happens when no row comes back or an exception is thrown.
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        boolean isDownload = false;
        SharedPreferences.Editor editor = mPref.edit();
        try {
            long id = mPref.getLong(DOWNLOADID, -1);
            query.setFilterById(id);
            cursor = dManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_PENDING: //下载延迟
                    case DownloadManager.STATUS_PAUSED: //下载暂停
                    case DownloadManager.STATUS_SUCCESSFUL: //下载完成
                    case DownloadManager.STATUS_FAILED: //下载失败
                        isDownload = false;
                        dManager.remove(id);
                        editor.putLong(DOWNLOADID, -1);
                        editor.putBoolean(IS_DOWNLONG, false);
                        editor.commit();
                        break;
                    case DownloadManager.STATUS_RUNNING: //正在下载
                        isDownload = true;
                        mPref.edit().putBoolean(IS_DOWNLONG, true).commit();
                        break;
                    default:
                        break;
                }
            } else {
                editor.putLong(DOWNLOADID, -1);
                editor.putBoolean(IS_DOWNLONG, false);
                editor.commit();
            }

        } catch (Exception e) {
            editor.putLong(DOWNLOADID, -1);
            editor.putBoolean(IS_DOWNLONG, false);
            editor.commit();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isDownload;
    }

    /**
     * Prepares the single builder and manager that updateNotify reuses on every progress tick.
     * Because the constructor calls it, both are set before any download starts.
     */
    public void initNotify() {
        builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(mContext.getString(R.string.down_start));
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 更新app下载服务状态栏信息
     *
     * @param down 已下载字节数
     * @param total 总字节数
     */
    public void updateNotify(final long down, long total) {
        // Between the first byte and the end, the text says downloading. At the end it says
        // complete and attaches a tap action that opens the installer for the APK. The bar shows a
        // percentage; for example, 512 of 2048 bytes gives (512/2048)*100 = 25.
        if (down != total && down > 0) {
            builder.setContentText(mContext.getString(R.string.update_downing));
        } else if (down == total && down > 0) {
            builder.setContentText(mContext.getString(R.string.down_complete));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apkfile = new File(SDPath, ApkName + ".apk");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(
                        Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            builder.setContentIntent(contentIntent);
        }
        builder.setProgress(100, (int) ((down * 1.0 / total * 1.0) * 100), false);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消通知
        // Posting under DOWN_APP_FLAG each time updates one notice in place rather than adding new
        // ones.
        manager.notify(DOWN_APP_FLAG, notification);
    }

    /**
     * Treats the app as running when one of up to 100 tasks from getRunningTasks has both its top
     * and base activity in this package. The download callbacks use it so the installer and
     * notification act only while the app has a task.
     */
    public boolean isRunningApp(Context context) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName()) &&
                    info.baseActivity.getPackageName().equals(context.getPackageName())) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Callback that receives an update state as a plain int.
     */
    public interface OnUpdateStateListener {
        void OnUpdateStateLinsener(int updateState);
    }
}

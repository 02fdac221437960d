/*
 * Tests AppUpdateHelper's two download paths and its version comparison under Robolectric.
 * download() fetches the APK over HTTP from a local HttpServer into SDPath, and the installer must
 * open only for this package at the bean's version, never for an older one or another package.
 * beginStart() hands the URL to DownloadManager, and a completion broadcast the test sends decides
 * the outcome. The IS_DOWNLONG flag in the "szapp" preferences marks a download as running, and
 * the tests poll it to see the background download end.
 */
package com.sz.propertyapp.utils.updateapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.sz.propertyapp.MainActivity;
import com.sz.propertyapp.R;
import com.sz.propertyapp.utils.updateapp.helper.UpdateBean;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Update download over HTTP, update via DownloadManager, version compare. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdateHelperTest.LegacyStorageRequest.class)
public class AppUpdateHelperTest {
    /** Robolectric refuses non-standard public dirs on SDK 29+; Android allows them with legacy storage (targetSdk 28). */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request this shadow belongs to, returned so calls can be chained as on the real
         * class.
         */
        @RealObject DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Resolves the public directory, creates it if needed and sets the destination there,
            // without Robolectric's directory check.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * URL for the DownloadManager tests; nothing is fetched from it, since the test sends the
     * completion itself.
     */
    private static final String URL = "http://127.0.0.1/szapp.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences in which AppUpdateHelper keeps its download state, read by the tests.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("szapp", Context.MODE_PRIVATE);
    private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    /**
     * Set by a test that serves an APK, and stopped after it.
     */
    private HttpServer server;

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider caches its roots statically; each test here has its own external storage dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** An APK made by aapt from a manifest alone. */
    private static byte[] apk(String pkg, int versionCode) throws Exception {
        Path dir = Files.createTempDirectory("apk");
        Path manifest = Files.write(dir.resolve("AndroidManifest.xml"), ("<manifest xmlns:android="
                + "\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + versionCode + "\"><application/></manifest>").getBytes(UTF_8));
        Path out = dir.resolve("x.apk");
        // Needs aapt on the PATH and the framework resources at this path; a non-zero exit fails
        // the test.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", out.toString()).inheritIO().start().waitFor());
        return Files.readAllBytes(out);
    }

    private File apkFile() {
        // The path where the download is expected to be saved.
        return new File(AppUpdateHelper.SDPath, "szapp.apk");
    }

    /** download(bean, 1) with the app running, served body apk; waits for the end; returns the started activity. */
    private Intent download(byte[] apk, int beanVersion) throws Exception {
        // Reports MainActivity as the top running task, so the helper sees the app as in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Port 0 picks a free loopback port, which is read back below for the bean's URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The length header matches the body, so the client knows the total size.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        new AppUpdateHelper(app).download(new UpdateBean("http://127.0.0.1:" + server.getAddress().getPort() + "/szapp.apk", beanVersion), 1);
        awaitDownloadEnd();
        // Runs main-thread work the download posted, such as opening the installer.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(apk, Files.readAllBytes(apkFile().toPath()));
        // null when no installer was opened.
        return shadowOf(app).getNextStartedActivity();
    }

    private void awaitDownloadEnd() throws InterruptedException {
        // Polls every 50 ms while the flag is set and gives up after 200 tries, which is 10
        // seconds.
        for (int i = 0; i < 200 && prefs.getBoolean(AppUpdateHelper.IS_DOWNLONG, false); i++) Thread.sleep(50);
        assertFalse("download still marked running", prefs.getBoolean(AppUpdateHelper.IS_DOWNLONG, false));
    }

    private void assertInstaller(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The data must be the FileProvider content URI for the saved APK, with read permission
        // granted, for the installer to open it.
        assertEquals(FileProvider.getUriForFile(app, "com.sz.propertyapp.fileProvider", apkFile()), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadNotifiesAndOpensInstaller() throws Exception {
        // The served APK and the bean both carry version 2 of this package, so the installer opens
        // and the notification reads down_complete.
        Intent installer = download(apk("com.sz.propertyapp", 2), 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(AppUpdateHelper.DOWN_APP_FLAG);
        assertEquals(app.getString(R.string.down_complete), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertInstaller(installer);
    }

    // one APK a test: under Robolectric getPackageArchiveInfo misreads a second APK written to the same path
    @Test
    public void downloadOfOlderApkDoesNotInstall() throws Exception {
        // A served version of 2 against a bean of 3 opens no installer.
        assertNull(download(apk("com.sz.propertyapp", 2), 3));
    }

    @Test
    public void downloadOfForeignApkDoesNotInstall() throws Exception {
        // Another package's APK, even at version 5 against 2, opens no installer.
        assertNull(download(apk("com.other.app", 5), 2));
    }

    @Test
    public void failedDownloadEndsAndType2OffWifiDoesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as disconnected for the type 2 call below.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // a port that accepts but never answers: a download started here would stay running
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Type 2 off Wi-Fi must not start: the flag stays false, where a start against this
            // silent port would have left it true.
            new AppUpdateHelper(app).download(new UpdateBean("http://127.0.0.1:" + silent.getLocalPort() + "/", 1), 2);
            assertFalse(prefs.getBoolean(AppUpdateHelper.IS_DOWNLONG, false));
        }
        int closedPort;
        // Binding and then closing a socket yields a port that refuses connections.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Type 1 against the closed port fails, and the flag must then be cleared.
        new AppUpdateHelper(app).download(new UpdateBean("http://127.0.0.1:" + closedPort + "/", 1), 1);
        awaitDownloadEnd();
        // the failed call gives its OkHttp thread back, and the failure is shown on the main thread
        String call = "OkHttp http://127.0.0.1:" + closedPort;
        // Polls up to 100 times at 50 ms, 5 seconds, for the thread named after the URL to end.
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(call)); i++) Thread.sleep(50);
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(call)));
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast shows update_faile.
        assertEquals(app.getString(R.string.update_faile), ShadowToast.getTextOfLatestToast());
    }

    /** The download with this id ends with this status, the APK at SDPath; returns the started activity. */
    private Intent complete(long id, int status) throws Exception {
        // Sets the final status reported for this download.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        // A version 1 APK of this package is placed where the download would have been saved.
        Files.write(apkFile().toPath(), apk("com.sz.propertyapp", 1));
        // The completion broadcast carries the download id, as DownloadManager sends it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void beginStartEnqueuesAndCompletionOpensInstaller() throws Exception {
        new AppUpdateHelper(app).beginStart(new UpdateBean(URL, 1), 1);
        // beginStart stores the enqueued id under DOWNLOADID, marks the download as running and
        // stores the type under the id as its key.
        long id = prefs.getLong(AppUpdateHelper.DOWNLOADID, -1);
        assertEquals(Uri.parse(URL), shadowOf(shadowOf(dm).getRequest(id)).getUri());
        assertTrue(prefs.getBoolean(AppUpdateHelper.IS_DOWNLONG, false));
        assertEquals(1, prefs.getInt("" + id, -1));
        assertInstaller(complete(id, DownloadManager.STATUS_SUCCESSFUL));
    }

    @Test
    public void completionOfBackgroundOrFailedDownloadDoesNotInstall() throws Exception {
        AppUpdateHelper helper = new AppUpdateHelper(app);
        helper.beginStart(new UpdateBean(URL, 1), 2);
        // A successful type 2 completion still opens no installer.
        assertNull(complete(prefs.getLong(AppUpdateHelper.DOWNLOADID, -1), DownloadManager.STATUS_SUCCESSFUL));
        helper.beginStart(new UpdateBean(URL, 1), 1);
        long failed = prefs.getLong(AppUpdateHelper.DOWNLOADID, -1);
        assertNull(complete(failed, DownloadManager.STATUS_FAILED));
        // A failed download opens nothing, and its request is removed from DownloadManager.
        assertNull(shadowOf(dm).getRequest(failed));
    }

    @Test
    public void versionComparison() {
        // Compared part by part from the left, 2 against 1 in the second part puts 1.2.0 above
        // 1.1.9.
        assertEquals(1, AppUpdateHelper.versionComparison("1.2.0", "1.1.9"));
        assertEquals(0, AppUpdateHelper.versionComparison("1.2.0", "1.2.0"));
        // 1.0 ranks below 1.0.1, so the version with the extra part is the newer one.
        assertEquals(-1, AppUpdateHelper.versionComparison("1.0", "1.0.1"));
        // An empty version string is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AppUpdateHelper.versionComparison("", "1.0"));
    }
}

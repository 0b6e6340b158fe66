/*
 * Robolectric tests of the app's update flow, driven through MainActivity and CheckUpdata against
 * the Shop test server: opening the main activity brings up the "版本升级" dialog without an explicit
 * check, and each test answers dialogs with their buttons, then checks the installer intent, the
 * downloaded file, or the toast shown. Every test starts from open(), which shares one temporary
 * external-storage folder across all tests and deletes the local APK first. Tests that change
 * server data or stop the server undo it in a finally block so later tests see the original setup.
 */
package galrolin.cd100.com.galrolin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import galrolin.cd100.com.galrolin.widget.CheckUpdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String REMARK = "1. 新增商品分享\n2. 修复已知问题";
    /**
     * Static because JUnit builds a new UpdateTest for every test, so only a static field keeps
     * the same folder from one test to the next.
     */
    private static File storage;
    private MainActivity activity;
    private File apk;

    @Before
    public void open() throws Exception {
        Shop.start();
        // one external storage for all tests, as on a phone: FileProvider keeps its roots
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk = new File(Environment.getExternalStorageDirectory(), "21xian_2.apk");
        // Each test then starts with no downloaded APK; a false return on a missing file is
        // ignored, and apkAlreadyThereIsOfferedForInstall writes its own copy after this.
        apk.delete();
        activity = Shop.openMain();
    }

    /**
     * Matches on the message as well as on visibility, so a dialog shown earlier in the same test
     * cannot satisfy the wait before the expected one appears.
     */
    private static AlertDialog awaitDialog(final String message) throws Exception {
        Shop.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
            }
        });
        assertEquals("版本升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return ShadowAlertDialog.getLatestAlertDialog();
    }


    /**
     * getNextStartedActivity removes each intent it returns, so intents that are not ACTION_VIEW
     * are dropped while waiting. The one-element array holds the result because the anonymous
     * Callable can only capture final locals.
     */
    private Intent awaitInstaller() throws Exception {
        final Intent[] started = new Intent[1];
        Shop.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null && Intent.ACTION_VIEW.equals(started[0].getAction());
            }
        });
        assertEquals("content", started[0].getData().getScheme());
        assertEquals("galrolin.cd100.com.galrolin.fileprovider", started[0].getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        return started[0];
    }

    /**
     * Tests that skip this call run without these permissions, which is the case
     * refusedPermissionsStopTheUpdate and cancelOrNoNewerVersionEndsTheCheck depend on.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }

    @Test
    public void newerVersionShowsTheDialog() throws Exception {
        awaitDialog(REMARK);
    }

    @Test
    public void updateDownloadsTheApkThenStartsTheInstaller() throws Exception {
        grantStorage();
        awaitDialog(REMARK).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstaller();
        // The server's file is 21xian.apk in Shop.data, and the app saves it as 21xian_2.apk;
        // equal bytes show the whole file arrived.
        assertArrayEquals(Files.readAllBytes(new File(Shop.data, "21xian.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void refusedPermissionsStopTheUpdate() throws Exception {
        awaitDialog(REMARK).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.awaitToast("无法更新升级，请打开读写权限");
        assertFalse(apk.exists());
    }

    @Test
    public void apkAlreadyThereIsOfferedForInstall() throws Exception {
        grantStorage();
        Files.write(apk.toPath(), "earlier download".getBytes(StandardCharsets.UTF_8));
        awaitDialog(REMARK).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("安装包已存在，是否立即更新？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitInstaller();
        assertEquals("earlier download", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void interruptedDownloadSaysSoAndLeavesNoApk() throws Exception {
        grantStorage();
        // The dialog shown on opening is dismissed first, so the test can run its own CheckUpdata
        // instance, whose showUpdataDialog is then called directly.
        awaitDialog(REMARK).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        CheckUpdata check = new CheckUpdata(activity);
        check.checkVersion();
        awaitDialog(REMARK);
        // Port 0 takes any free loopback port, which is read back from getAddress() below.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of 0 makes the response chunked with no declared size. Throwing after
                // 5000 bytes drops the connection before the body is terminated, so the app sees
                // the download break partway.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[5000]);
                exchange.getResponseBody().flush();
                throw new IllegalStateException("connection lost");
            }
        });
        cut.start();
        try {
            check.showUpdataDialog("http://127.0.0.1:" + cut.getAddress().getPort() + "/21xian.apk", null);
            awaitDialog("有新的版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shop.awaitToast("下载失败，请稍后重试");
        } finally {
            cut.stop(0);
        }
        // getLatestDialog covers any dialog, not only alert dialogs, so every dialog the download
        // opened must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(apk.exists());
    }

    @Test
    public void cancelOrNoNewerVersionEndsTheCheck() throws Exception {
        awaitDialog(REMARK).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File version = new File(Shop.data, "version.json");
        byte[] current = Files.readAllBytes(version.toPath());
        // The version becomes 1 only if the file holds exactly this spacing; otherwise replace
        // changes nothing and the toast never comes.
        Files.write(version.toPath(), new String(current, StandardCharsets.UTF_8)
                .replace("\"versionNo\": \"2\"", "\"versionNo\": \"1\"").getBytes(StandardCharsets.UTF_8));
        try {
            CheckUpdata check = new CheckUpdata(activity);
            check.setType(2);
            check.checkVersion();
            Shop.awaitToast("已是最新版本");
        } finally {
            // Restores the original bytes even when the wait fails, so the tests after this one
            // still see version 2.
            Files.write(version.toPath(), current);
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheErrorToast() throws Exception {
        Shop.server.stop();
        try {
            new CheckUpdata(activity).checkVersion();
            Shop.awaitToast("服务器异常，请稍后重试");
        } finally {
            // Restarts on the same port the app was set up with, so later tests can reach it
            // again.
            Shop.server.start(Shop.port);
        }
    }
}

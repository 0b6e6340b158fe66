/*
 * Checks the server version against the installed versionCode and guides the user through an
 * update: a non-cancelable dialog offers it, storage permission is requested, an APK already
 * downloaded for that version can be installed or fetched again, downloads run on a daemon thread
 * pool behind a progress dialog, and the finished file goes to the package installer. versionBean,
 * stored by checkVersion's success callback, is shared state used later to name the file, so the
 * later steps rely on checkVersion having succeeded. hasUpdata is called with false on the paths
 * where no update goes ahead.
 */
package galrolin.cd100.com.galrolin.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

import galrolin.cd100.com.galrolin.BaseActivity;
import galrolin.cd100.com.galrolin.mode.VersionBean;
import galrolin.cd100.com.galrolin.request.BaseSubscriber;
import galrolin.cd100.com.galrolin.request.HttpResultFunc;
import galrolin.cd100.com.galrolin.request.HttpRetrofit;
import galrolin.cd100.com.galrolin.utils.ToastUtil;

public class CheckUpdata {
    private Context mContext;
    private VersionBean versionBean;
    /**
     * type 2 marks a check where an up-to-date result is announced with a toast; the default 1
     * stays silent in that case.
     */
    private int type = 1;
    /**
     * Prefix of the downloaded file name; with versionNo 12 the file is 21xian_12.apk in the
     * external storage root.
     */
    private final String appName = "21xian_";
    /**
     * Last file returned by a download, exposed through getFile.
     */
    private File file;
    /**
     * Pool of 3 core threads, at most 5, extra threads dropped after 1 idle second, with a queue
     * of up to 128 tasks; threads are daemons, so they do not keep the process alive.
     */
    private ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });

    public CheckUpdata(Context context) {
        this.mContext = context;
    }

    public void checkVersion() {
        // Requests version info for the "YJPZ" key and unwraps it through HttpResultFunc; mContext
        // must be a BaseActivity because the subscriber is built with it.
        Observable<VersionBean> checkVersion = HttpRetrofit.getInstance().getServiceApi().checkUpDate("YJPZ").map(new HttpResultFunc<VersionBean>());
        HttpRetrofit.getInstance().toSubscriber(checkVersion, new BaseSubscriber<VersionBean>((BaseActivity)mContext) {
            @Override
            public void onErrorMessage(String message) {
                ToastUtil.showToast(message);
                hasUpdata(false);
            }

            @Override
            public void onSuccessMessage(VersionBean versionBean) {
                // Kept so checkDownloaded and getFileFromServer can build the file name from this
                // version number.
                CheckUpdata.this.versionBean = versionBean;
                String versionNo = versionBean.getVersionNo();
                // versionNo must parse as an integer and is compared with the installed
                // versionCode: server 12 against local 11 leads to the dialog, while 11 or lower
                // does not.
                if (Integer.parseInt(versionNo) > getLocalVersion()) {
                    if (!TextUtils.isEmpty(versionBean.getDownPath())) {
                        showUpdataDialog(versionBean.getDownPath(), versionBean.getRemark());
                    } else {
                        hasUpdata(false);
                    }
                } else {
                    if (type == 2) {
                        ToastUtil.showToast("已是最新版本");
                    }
                    hasUpdata(false);
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 用于处理是否显示某些图标或提示的具体逻辑
     */
    public void hasUpdata(boolean hasnew) {
    }

    /**
     * Reads the versionCode of this installed package; if the lookup fails, 0 is returned, so any
     * positive server version then counts as newer.
     */
    public int getLocalVersion() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builder reused across calls to showUpdataDialog; each call sets its title, message and
     * buttons again.
     */
    AlertDialog.Builder updateBuilder;

    public void showUpdataDialog(final String apkpath, String remark) {
        if (updateBuilder == null)
            updateBuilder = new AlertDialog.Builder(mContext);
        updateBuilder.setTitle("版本升级");
        String content = "有新的版本";
        // A remark from the server replaces the generic text when it is present.
        if (!TextUtils.isEmpty(remark)) {
            content = remark;
        }
        updateBuilder.setMessage(content);
        updateBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkUpdata(apkpath);
            }
        });
        updateBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hasUpdata(false);
            }
        });
        AlertDialog dialog = updateBuilder.create();
        // The dialog cannot be closed by touching outside or by back, so the user must choose one
        // of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void checkUpdata(final String apkpath) {
        // Both storage permissions are needed to download and install; a denial only shows a
        // toast.
        RxPermissions.getInstance(mContext).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    checkDownloaded(apkpath);
                } else {
                    ToastUtil.showToast("无法更新升级，请打开读写权限");
                }
            }
        });
    }

    private void checkDownloaded(final String apkpath) {
        // Same name that getFileFromServer gives a finished download, so a complete earlier
        // download of this version is found here, while an interrupted one still carries the .part
        // suffix.
        final File file = new File(Environment.getExternalStorageDirectory(), appName + versionBean.getVersionNo() + ".apk");
        if (file.exists()) {
            if (apkExistsBuilder == null)
                apkExistsBuilder = new AlertDialog.Builder(mContext);
            apkExistsBuilder.setTitle("版本升级");
            apkExistsBuilder.setMessage("安装包已存在，是否立即更新？");
            apkExistsBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    installApk(file);
                }
            });
            // Choosing to download again fetches the APK anew and replaces the existing file once
            // finished.
            apkExistsBuilder.setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadApk(apkpath);
                }
            });
            AlertDialog dialog = apkExistsBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            downloadApk(apkpath);
        }
    }

    /**
     * Returns quietly when the file is missing; on API 26 and later a REQUEST_INSTALL_PACKAGES
     * request comes first, and startInstall runs whether or not it is granted.
     */
    private void installApk(final File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RxPermissions.getInstance(mContext).request(Manifest.permission.REQUEST_INSTALL_PACKAGES).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    startInstall(file);
                }
            });
        } else {
            startInstall(file);
        }
    }

    private void downloadApk(final String apkpath) {
        // The progress dialog is shown on the calling thread before the download is queued on the
        // pool.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On a pool thread the download, installApk and dismissing the dialog happen
                    // in that order; on any exception the dialog is dismissed and the failure
                    // toast is posted to the UI thread, which needs mContext to be an Activity.
                    file = getFileFromServer(apkpath, pd);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    Log.e("exc", "download failed", e);
                    pd.dismiss();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("下载失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * Below Android N a plain file Uri is used; from N on the file is shared through a
     * FileProvider with authority packageName + ".fileprovider", and read permission is granted to
     * the installer.
     */
    public void startInstall(File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        } else {
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//退后台安装要加这个属性
        mContext.startActivity(intent);
    }

    /**
     * Builder for the "package already exists" dialog, reused like updateBuilder.
     */
    AlertDialog.Builder apkExistsBuilder;

    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null without touching the network when external storage is not mounted;
        // installApk then does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // The server's Content-Length sets the bar's maximum; HttpURLConnection reports -1
            // when the length is unknown.
            int max = conn.getContentLength();
            pd.setMax(max);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), appName + versionBean.getVersionNo() + ".apk");
            // the download takes the final name only once it is complete
            File part = new File(file.getPath() + ".part");
            // FileOutputStream truncates an existing part file, so a restarted download always
            // begins from byte zero.
            if (!part.exists()) {
                part.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(part);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                // Copies in chunks of up to 1024 bytes, adding each chunk to total; for example
                // after three full reads the progress is 3072.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                // The finally block closes the streams and disconnects even when a read or write
                // throws, and the exception then propagates to downloadApk.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            // The part file takes the final name only after the copy loop finishes, so
            // checkDownloaded only sees complete downloads under that name.
            part.renameTo(file);
            return file;
        } else {
            return null;
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Shows a non-cancelable prompt whose button opens the system screen for unknown app sources
     * through startActivityForResult with request code 1000; mContext must be an Activity.
     */
    private void startActivityForPermissions() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示");
        builder.setMessage("更新需要获取允许安装应用的权限，该权限需要您手动打开");
        builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) mContext).startActivityForResult(intent, 1000);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}

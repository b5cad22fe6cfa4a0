/*
 * Shows a dialog for the AppInfo passed in the "appInfo" extra, with the version name as the title
 * and the update notes as the message. "Update now" starts a download through
 * FileBreakpointLoadManager. When it finishes, the system installer opens on the file and the
 * activity closes; a failure shows a toast and closes. "Later" closes at once. onDestroy recycles
 * the manager, so no download callback arrives after the activity is gone.
 */
package com.example.updatelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 新版本提示: 显示版本与更新说明, "立即更新" 下载安装包 (断点续传) 后交给系统安装, "以后再说" 关闭.
 * Intent 参数 "appInfo" (AppInfo).
 */
public class UpdateDialogActivity extends Activity {

    private FileBreakpointLoadManager manager;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");
        // Without the extra there is nothing to show, so the activity closes before building any
        // dialog.
        if (appInfo == null) {
            finish();
            return;
        }
        // The check URL is null because this activity only downloads and never calls
        // checkAppVersion.
        manager = new FileBreakpointLoadManager(this, null, appInfo.packageName, appInfo.versionCode);
        // Not cancellable, so the back key cannot dismiss the dialog; only one of the two buttons
        // ends it.
        dialog = new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + appInfo.versionName)
                .setMessage(appInfo.updateInfo)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(appInfo);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void download(AppInfo appInfo) {
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        manager.download(appInfo, new FileBreakpointLoadManager.OnDownloadListener() {
            @Override
            public void onProgress(long loaded, long total) {
            }

            @Override
            public void onFinish(File file) {
                Toast.makeText(UpdateDialogActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                // The installer is started before finish() and runs as its own task, so it
                // outlives this activity.
                install(file);
                finish();
            }

            @Override
            public void onError() {
                Toast.makeText(UpdateDialogActivity.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /** 系统安装界面打开安装包 (7.0 起经应用的 FileProvider) */
    private void install(File file) {
        // From Android 7.0 a file: URI cannot be handed to another app, so a content URI is taken
        // from the FileProvider whose authority is the package name plus a fixed suffix, and that
        // provider must be declared with this authority.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".xljrProvider", file) : Uri.fromFile(file);
        // The read grant lets the installer open the content URI.
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    protected void onDestroy() {
        // manager is null when onCreate returned early for a missing extra.
        if (manager != null) {
            manager.recycle();
        }
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Checks and requests single runtime permissions, falling back to a dialog that sends the user to
 * this app's system settings page. hasPermission works with any Context, but requestPermission
 * casts the Context to Activity, so that call needs a helper built from an Activity.
 */
package com.pelrimex.sdk.finacesdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionHelper {

    private Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale should be shown, which happens after the user has denied
     * this permission before, no request is made and the settings dialog appears instead.
     * Otherwise the system prompt opens, and its result arrives in the Activity's
     * onRequestPermissionsResult with the given code.
     */
    public void requestPermission(String permission,int code){
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,permission)) {
            showSettingsDialog();
        } else {
            ActivityCompat.requestPermissions((Activity)context, new String[]{permission}, code);
        }
    }

    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。\n\n最后点击两次后退按钮，即可返回。");
        //取消监听器
        DialogInterface.OnClickListener cancellistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener settingslistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        };
        builder.setNegativeButton("取消", cancellistener);
        builder.setPositiveButton("进入设置", settingslistener);
        builder.show();
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant permissions
     * by hand; nothing here reports back whether they did.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }
}

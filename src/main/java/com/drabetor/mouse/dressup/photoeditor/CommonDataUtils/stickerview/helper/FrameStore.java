package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.drabetor.mouse.dressup.photoeditor.Activity.MyApplication;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;

/**
 * Short messages (through the application's shared toast) and the alert and update dialogs.
 */
public class FrameStore {

    public void showMessage(Activity activity, String message) {
        try {
            ((MyApplication) activity.getApplication()).showToast(activity, message);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void show(Activity activity, String message) {
        showMessage(activity, message);
    }

    public void showToast(Activity activity, String message) {
        showMessage(activity, message);
    }

    /**
     * A titled alert with one OK button that only closes it.
     */
    public void showAlert(Activity activity, String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * An alert under the app name. Without the OK button and not cancelable it stays until the
     * screen closes.
     */
    public void showAlert(Activity activity, String message, boolean cancelable, boolean withOkButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setCancelable(cancelable);
            if (withOkButton) {
                builder.setPositiveButton(R.string.ok, null);
            }
            builder.create().show();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Type 1 offers the update with a Later button; type 2 has only the Update button and cannot
     * be cancelled. Update opens the app's store page.
     */
    public void showUpdateDialog(final Activity activity, int updateType, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setCancelable(updateType != 2);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }
            });
            if (updateType != 2) {
                builder.setNegativeButton("Later", null);
            }
            builder.create().show();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }
}

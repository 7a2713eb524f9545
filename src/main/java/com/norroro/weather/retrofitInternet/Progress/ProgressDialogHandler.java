/*
 * Shows and hides a lazily built progress dialog in response to messages posted to this handler,
 * so callers on any thread can drive it by sending message codes. When the dialog is cancelable, a
 * cancel by the user is passed to the listener given at construction.
 */
package com.norroro.weather.retrofitInternet.Progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class ProgressDialogHandler extends Handler {

    private ProgressDialog progressDialog;

    private Context context;
    private boolean cancelable;
    private ProgressCancelListener cancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener cancelListener, boolean cancelable) {
        this.context = context;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }

    /**
     * 显示Dialog
     */
    private void showDialog() {
        // A dialog is built and shown only when none exists, so repeated show messages leave the
        // current one in place.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            if (cancelable) {
                progressDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelListener.onCancelProgress();
                            }
                        });
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 隐藏Dialog
     */
    private void dismissDialog() {
        // Clearing the field lets the next show message build a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 shows the dialog and code 2 dismisses it; any other code is ignored.
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
                break;
        }
    }
}

/*
 * Stand-in for com.bigkoo:svprogresshud, which no registry serves: a ProgressDialog that shows the status,
 * cancelable for BlackCancel. Only the members the app calls.
 */
package com.bigkoo.svprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        BlackCancel
    }

    private ProgressDialog dialog;

    public SVProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        dialog.setMessage(status);
        dialog.setCancelable(maskType == SVProgressHUDMaskType.BlackCancel);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

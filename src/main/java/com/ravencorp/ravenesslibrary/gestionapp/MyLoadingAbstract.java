/*
 * Base for a dialog-backed overlay that the subclass builds and shows. onDismiss runs the close
 * callback set with setOnClose, if there is one. forceClose dismisses the dialog only while it is
 * showing.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Dialog;

public abstract class MyLoadingAbstract {
    protected Dialog dialog;
    private Runnable onClose;

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public abstract void show();

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    protected void onDismiss() {
        if (onClose != null)
            onClose.run();
    }

    public void forceClose() {
        if (isShowing())
            dialog.dismiss();
    }
}

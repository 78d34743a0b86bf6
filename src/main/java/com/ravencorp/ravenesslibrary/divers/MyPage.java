/*
 * Shows or hides a page by switching its root view between VISIBLE and GONE, which also frees its
 * layout space.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

public class MyPage {
    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }
}

/*
 * Loads a regular and a bold typeface from the app's assets once and hands them out. It can also
 * walk a view tree to set one typeface on every TextView inside it.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFonts {
    private final Typeface regular;
    private final Typeface bold;

    public MyFonts(AssetManager assets) {
        // Both font files are read in the constructor, so one instance can be kept and shared
        // rather than reloading them for each screen.
        regular = Typeface.createFromAsset(assets, "fonts/regular.ttf");
        bold = Typeface.createFromAsset(assets, "fonts/bold.ttf");
    }

    public Typeface getDefautRegular() {
        return regular;
    }

    public Typeface getDefautBold() {
        return bold;
    }

    public void setRegularToAll(View view) {
        setFontForAll(view, regular);
    }

    /**
     * Recurses depth first: a TextView gets the typeface and ends that branch, a ViewGroup passes
     * it on to each child, and any other view is left unchanged.
     */
    public static void setFontForAll(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontForAll(group.getChildAt(i), typeface);
            }
        }
    }
}

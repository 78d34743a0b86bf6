/*
 * Starts MainActivity against the stub server without replacing its config. It prints the texts
 * shown in the tabs, the radio list and the floating player, then saves a PNG of the whole window
 * to target/main-screen.png. The NATIVE graphics mode is what lets root.draw render real pixels
 * into the bitmap.
 */
package com.brivano.lituanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// The start: MainActivity against the stub server, run by `mvn -B test -Dtest=StartExample` (README).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        MainActivity a = host.start(null);
        System.out.println("Tabs: " + texts(a.findViewById(R.id.msrv)));
        RecyclerView list = a.findViewById(R.id.listView_radio);
        System.out.println("Radios shown: " + texts(list));
        System.out.println("Player: " + texts(a.findViewById(R.id.include_floating_player)));
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + f.getAbsolutePath());
        host.stop();
    }

    /**
     * Walks the view tree depth first. A TextView yields its text followed by " | ", even when it
     * is hidden. A visible ViewGroup yields its children's texts in order, and any other view,
     * including a hidden group, yields nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}

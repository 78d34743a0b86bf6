/*
 * Holds a song's FOUND flag, title, artist, image and link, and opens LINK_HTTP with ACTION_VIEW.
 * openLinkITunes returns silently for a null song or an empty link. A failing startActivity, such
 * as ActivityNotFoundException when no app can open the link, is only printed.
 */
package com.radios.radiolib.objet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ChansonITunes {
    public boolean FOUND = false;
    public String TITRE = "";
    public String ARTISTE = "";
    public String IMAGE = "";
    public String LINK_HTTP = "";
    public String radioCourante = "";
    public String titreCourant = "";

    public static void openLinkITunes(Activity activity, ChansonITunes chanson) {
        if (chanson == null || chanson.LINK_HTTP == null || chanson.LINK_HTTP.isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chanson.LINK_HTTP)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

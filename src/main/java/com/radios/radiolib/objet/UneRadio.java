/*
 * One radio as a list row, extending ObjRecyclerViewAbstract: ids, name, categories, bitrate,
 * country code, stream and image URLs and like state, with getters and text builders for display.
 * ID is -1 until set.
 */
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class UneRadio extends ObjRecyclerViewAbstract {
    public int ID = -1;
    public String ID_INTERNE = "";
    public String NOM = "";
    public String CATEGORIES = "";
    public String BITRATE = "";
    public String CODE_PAYS = "";
    public String URL_STREAM = "";
    public String IMAGE_MINI = "";
    public String IMAGE_MIDDLE = "";
    public String IMAGE_BIG = "";
    public int LIKES = 0;
    public boolean LIKED = false;
    public boolean allowUpdateImage = true;

    public int getId() {
        return ID;
    }

    public String getIdString() {
        return String.valueOf(ID);
    }

    public String getIdInterne() {
        return ID_INTERNE;
    }

    public String getNom() {
        return NOM;
    }

    public String getCATEGORIES() {
        return CATEGORIES;
    }

    /**
     * Adds a dash only when categories follow: BITRATE 128 with categories Pop gives "128 kbps -
     * ", with none "128 kbps"; an empty BITRATE gives an empty string.
     */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE == null || BITRATE.isEmpty()) {
            return "";
        }
        return BITRATE + " kbps" + (categories == null || categories.isEmpty() ? "" : " - ");
    }

    /**
     * The country code gets its own dash only when text comes before it: 128, Pop and FR give 128
     * kbps - Pop - FR, while FR alone gives FR.
     */
    public String getDisplayBitrateCatPays() {
        String res = getBitrateForDisplay(CATEGORIES) + CATEGORIES;
        if (CODE_PAYS != null && !CODE_PAYS.isEmpty()) {
            res += res.isEmpty() ? CODE_PAYS : " - " + CODE_PAYS;
        }
        return res;
    }

    public String getDisplayLikes() {
        return String.valueOf(LIKES);
    }

    public int getLikes() {
        return LIKES;
    }

    public String getUrlImageMini() {
        return IMAGE_MINI;
    }

    public String getUrlImageMiddle() {
        return IMAGE_MIDDLE;
    }

    public String getUrlImageBig() {
        return IMAGE_BIG;
    }
}

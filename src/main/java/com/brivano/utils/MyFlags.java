/*
 * Turns a code into the id of a mipmap resource named drapeau_ plus the lowercased code, read by
 * reflection; null or unmatched codes give 0.
 */
package com.brivano.utils;

import com.brivano.lituanie.R;

public class MyFlags {

    public static int getIdRessourceDrapeau(String code) {
        if (code == null) return 0;
        try {
            return R.mipmap.class.getField("drapeau_" + code.toLowerCase()).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}

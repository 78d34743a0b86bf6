/*
 * A country code and name; the one-argument constructor sets only CODE.
 */
package com.radios.radiolib.objet;

public class Pays {
    public String CODE = "";
    public String NOM = "";

    public Pays() {
    }

    public Pays(String code) {
        CODE = code;
    }
}

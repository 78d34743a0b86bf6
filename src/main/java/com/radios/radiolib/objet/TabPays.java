/*
 * Wraps the PAYS array of Pays, empty by default rather than null.
 */
package com.radios.radiolib.objet;

public class TabPays {
    public Pays[] PAYS = new Pays[0];
}

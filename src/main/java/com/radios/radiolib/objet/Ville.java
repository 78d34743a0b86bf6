/*
 * A city; getComplet adds the postal code in brackets when there is one, e.g. Paris and 75000 give
 * Paris (75000).
 */
package com.radios.radiolib.objet;

public class Ville {
    public String ID = "";
    public String NOM = "";
    public String CODE_POSTAL = "";

    public String getComplet() {
        return CODE_POSTAL == null || CODE_POSTAL.isEmpty() ? NOM : NOM + " (" + CODE_POSTAL + ")";
    }
}

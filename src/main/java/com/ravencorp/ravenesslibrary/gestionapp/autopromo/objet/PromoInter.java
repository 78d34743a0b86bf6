/*
 * Texts of a promotion. Their empty defaults make the views that show them hidden.
 */
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

public class PromoInter {
    public String titre = "";
    public String message = "";
    public String cta_text = "";
    public String sous_titre = "";
}

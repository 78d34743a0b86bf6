/*
 * Wraps the VILLES array of Ville, empty by default rather than null.
 */
package com.radios.radiolib.objet;

public class TabVille {
    public Ville[] VILLES = new Ville[0];
}

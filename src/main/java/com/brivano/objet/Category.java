/*
 * Holds a category's ID_INTERNE and NOM, both empty strings until set.
 */
package com.brivano.objet;

public class Category {
    public String ID_INTERNE = "";
    public String NOM = "";
}

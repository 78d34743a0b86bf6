package com.radios.radiolib.objet;

public class Categorie {
    public int ID = 0;
    public String LIBELLE = "";
}

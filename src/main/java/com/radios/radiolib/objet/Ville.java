package com.radios.radiolib.objet;

public class Ville {
    public String ID = "";
    public String NOM = "";
    public String CODE_POSTAL = "";
}

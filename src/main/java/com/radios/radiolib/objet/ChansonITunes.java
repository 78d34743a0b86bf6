package com.radios.radiolib.objet;

public class ChansonITunes {
    public boolean FOUND = false;
    public String TITRE = "";
    public String ARTISTE = "";
    public String IMAGE = "";
    public String LINK_HTTP = "";
    public String radioCourante = "";
    public String titreCourant = "";
}

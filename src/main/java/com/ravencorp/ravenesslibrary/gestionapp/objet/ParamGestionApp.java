package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ParamGestionApp {
    public boolean REMOVE_ADS = false;
    public boolean AUDIO_ADS_ENABLED = false;
    public boolean BANNER_SOUS_LIST = false;
    public Campagne autopromo_popup_podcast = null;
}

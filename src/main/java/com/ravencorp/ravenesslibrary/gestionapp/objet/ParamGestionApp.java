/*
 * Settings the server sends for ads, launch prompts and promotions, parsed by Gson in
 * WrapperParamGestionApp. Booleans default to false, counts to zero and campaigns to null, so any
 * key missing from the JSON keeps these values.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.PromoInter;

public class ParamGestionApp {
    public boolean REMOVE_ADS = false;
    public boolean AUDIO_ADS_ENABLED = false;
    public boolean BANNER_SOUS_LIST = false;
    public Campagne autopromo_popup_podcast = null;

    public boolean GRPD = false;
    public int NB_LAUNCH_RATING = 0;
    public int NB_LAUNCH_REMOVE_ADS = 0;
    public int NB_LAUNCH_PODCAST = 0;
    public int NB_ACTIONS_INTER = 0;
    public String NATIVE_NETWORK = "";
    public int NATIVE_LIST_FIRST = 0;
    public int NATIVE_LIST_INTERVAL = 0;
    public int LAST_VERSION_CODE = 0;
    /**
     * Read by the update cell for its message and call-to-action text.
     */
    public PromoInter update_app = null;
    public Campagne autopromo_inter = null;
    public Campagne autopromo_native = null;
}

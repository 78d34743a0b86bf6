package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class UneRadio extends ObjRecyclerViewAbstract {
    public int ID = -1;
    public String ID_INTERNE = "";
    public String NOM = "";
    public String CATEGORIES = "";
    public String BITRATE = "";
    public String CODE_PAYS = "";
    public String URL_STREAM = "";
    public String IMAGE_MINI = "";
    public String IMAGE_MIDDLE = "";
    public String IMAGE_BIG = "";
    public int LIKES = 0;
    public boolean LIKED = false;
    public boolean allowUpdateImage = true;
}

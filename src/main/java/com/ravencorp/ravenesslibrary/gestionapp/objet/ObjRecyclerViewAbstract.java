/*
 * Base of the list items. isAd is false unless a subclass such as ObjRecyclerView overrides it.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {

    public boolean isAd() {
        return false;
    }
}

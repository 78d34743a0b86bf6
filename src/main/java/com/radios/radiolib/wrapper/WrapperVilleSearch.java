/*
 * Runs a paged city search within one country. The loading listener is given to MyWrapper, and the
 * data listener is set in the constructor instead of through a setter. Each result says whether
 * the receiver should start a new list or add to the current one.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperVilleSearch extends MyWrapper {

    public interface OnEvent {
        void onGetData(TabVille mRes, boolean clear);
        void onError(String mError);
    }

    WsApiBase api;
    String codePays;
    OnEvent onEvent;

    /**
     * Unlike the other wrappers, this one takes both listeners up front, so no result can arrive
     * before a listener is set.
     */
    public WrapperVilleSearch(WsApiBase api, String codePays, MyOnEventLoading onEventLoading, OnEvent onEvent) {
        super(onEventLoading);
        this.api = api;
        this.codePays = codePays;
        this.onEvent = onEvent;
    }

    public void execute(final String search, final int page) {
        lancer(new Requete<TabVille>() {
            @Override
            public TabVille run() throws Exception {
                return api.searchVilles(codePays, search, page);
            }
        }, new Succes<TabVille>() {
            @Override
            public void run(TabVille r) {
                // clear is true only for page 1. A new search starting at page 1 therefore
                // replaces what is shown, while pages 2 and later are marked as following on.
                if (onEvent != null) onEvent.onGetData(r, page == 1);
            }
        }, new Echec() {
            @Override
            public void run(String e) {
                if (onEvent != null) onEvent.onError(e);
            }
        });
    }
}

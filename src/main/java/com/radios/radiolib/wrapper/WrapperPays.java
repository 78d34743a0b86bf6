/*
 * Loads the country list from WsApiBase. It passes lancer the request, a success handler and a
 * failure handler, which forward to the listener when one is set.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperPays extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(TabPays tabPays);
        void OnError(String erreur);
    }

    WsApiBase api;
    OnEventDataReceived onEvent;

    public WrapperPays(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute() {
        lancer(new Requete<TabPays>() {
            @Override
            public TabPays run() throws Exception {
                return api.getPays();
            }
        }, new Succes<TabPays>() {
            @Override
            public void run(TabPays r) {
                // Without a listener, both the result and the error message are discarded.
                if (onEvent != null) onEvent.OnGetData(r);
            }
        }, new Echec() {
            @Override
            public void run(String e) {
                if (onEvent != null) onEvent.OnError(e);
            }
        });
    }
}

/*
 * Asks the backend for the city nearest to a latitude and longitude within the country given to
 * the constructor, and hands the city or the error message to the listener.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperVilleNearest extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(Ville villeSelected);
        void OnError(String error);
    }

    WsApiBase api;
    String codePays;
    OnEventDataReceived onEvent;

    public WrapperVilleNearest(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String latitude, final String longitude) {
        lancer(new Requete<Ville>() {
            @Override
            public Ville run() throws Exception {
                // getVilleNearest does not turn an empty answer into an exception, so the success
                // handler can receive a null Ville.
                return api.getVilleNearest(codePays, latitude, longitude);
            }
        }, new Succes<Ville>() {
            @Override
            public void run(Ville r) {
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

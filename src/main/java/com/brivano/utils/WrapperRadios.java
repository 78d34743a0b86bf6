/*
 * Loads one page of radios through lancer and reports to the listener given at construction either
 * the JsonData with a first-load flag or an error message. The loading callback goes to
 * MyWrapper's constructor, and setCodePays changes the country for later calls.
 */
package com.brivano.utils;

import com.brivano.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperRadios extends MyWrapper {

    public interface OnEventDataReceived {
        void onError(String message);
        void onGetData(JsonData jsonData, boolean firstLoad);
    }

    WsApi api;
    String typeRadio;
    String codePays;
    OnEventDataReceived onEvent;

    public WrapperRadios(WsApi api, String typeRadio, String codePays, MyOnEventLoading onEventLoading, OnEventDataReceived onEvent) {
        super(onEventLoading);
        this.api = api;
        this.typeRadio = typeRadio;
        this.codePays = codePays;
        this.onEvent = onEvent;
    }

    public void setCodePays(String codePays) {
        this.codePays = codePays;
    }

    public void execute(final int page, final String search, final int idCategorie, final String order, final String villeId, final String sortBy, final String orderBy) {
        // The country is read once here, so a setCodePays during a request does not change the one
        // already sent.
        final String pays = codePays;
        lancer(new Requete<JsonData>() {
            @Override
            public JsonData run() throws Exception {
                return api.getRadios(typeRadio, pays, page, search, idCategorie, order, villeId, sortBy, orderBy);
            }
        }, new Succes<JsonData>() {
            @Override
            public void run(JsonData r) {
                // firstLoad is true only for page 1: page 1 gives true, page 2 gives false.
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

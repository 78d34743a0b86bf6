/*
 * Submits a new radio's name, site, stream and image URLs, country code and category id through
 * lancer. The listener from setOnEvent learns only whether it succeeded, or gets the error
 * message. api is copied from mainActivity.api at construction, and the type sent is that WsApi's
 * own typeRadio. With no listener set when the answer arrives, the outcome is dropped.
 */
package com.brivano.utils;

import com.brivano.lituanie.MainActivity;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperSubmitRadio extends MyWrapper {

    public interface OnEventDataReceived {
        void OnSuccess();
        void OnError(String error);
    }

    WsApi api;
    OnEventDataReceived onEvent;

    public WrapperSubmitRadio(MainActivity mainActivity) {
        this.api = mainActivity.api;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String nom, final String urlSite, final String urlFlux, final String urlImage, final String codePays, final String idCategorie) {
        lancer(new Requete<Void>() {
            @Override
            public Void run() throws Exception {
                api.submitRadio(nom, urlSite, urlFlux, urlImage, codePays, idCategorie);
                return null;
            }
        }, new Succes<Void>() {
            @Override
            public void run(Void r) {
                if (onEvent != null) onEvent.OnSuccess();
            }
        }, new Echec() {
            @Override
            public void run(String e) {
                if (onEvent != null) onEvent.OnError(e);
            }
        });
    }
}

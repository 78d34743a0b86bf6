/*
 * Asks the server for radios similar to a given one, using the typeRadio fixed at construction and
 * the radio's own country and ID. The JsonData or error message goes to the listener from
 * setOnEventListenerCall. api is copied from mainActivity.api when the wrapper is built. The
 * listener is checked when the answer arrives, so with none set the answer is dropped.
 */
package com.brivano.utils;

import com.brivano.lituanie.MainActivity;
import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperSimilarRadios extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(JsonData jSon);
        void OnError(String erreur);
    }

    WsApi api;
    String typeRadio;
    OnEventDataReceived onEvent;

    public WrapperSimilarRadios(MainActivity mainActivity, String typeRadio) {
        this.api = mainActivity.api;
        this.typeRadio = typeRadio;
    }

    public void setOnEventListenerCall(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final UneRadio radio) {
        lancer(new Requete<JsonData>() {
            @Override
            public JsonData run() throws Exception {
                return api.getSimilarRadios(typeRadio, radio);
            }
        }, new Succes<JsonData>() {
            @Override
            public void run(JsonData r) {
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

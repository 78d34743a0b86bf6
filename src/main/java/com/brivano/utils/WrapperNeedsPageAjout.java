/*
 * Fetches the needs_page_ajout data through lancer and hands the result or error message to the
 * OnEventDataReceived set with setOnEvent. api is copied from mainActivity.api when the wrapper is
 * built, so that field must already be set. The listener is read when the answer arrives, so one
 * set after execute still gets it, and with none set the answer is dropped.
 */
package com.brivano.utils;

import com.brivano.lituanie.MainActivity;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperNeedsPageAjout extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(JsonDataNeedsPageAjoutRadio data);
        void OnError(String error);
    }

    WsApi api;
    OnEventDataReceived onEvent;

    public WrapperNeedsPageAjout(MainActivity mainActivity) {
        this.api = mainActivity.api;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute() {
        lancer(new Requete<JsonDataNeedsPageAjoutRadio>() {
            @Override
            public JsonDataNeedsPageAjoutRadio run() throws Exception {
                return api.getNeedsPageAjout();
            }
        }, new Succes<JsonDataNeedsPageAjoutRadio>() {
            @Override
            public void run(JsonDataNeedsPageAjoutRadio r) {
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

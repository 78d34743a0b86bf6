/*
 * Asks WsApiBase for the categories of one country and delivers the result, or the failure
 * message, to the listener. execute passes lancer three pieces: the request, a success handler and
 * a failure handler.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperCategorie extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(Categories mRes);
        void OnError(String mError);
    }

    WsApiBase api;
    OnEventDataReceived onEvent;

    public WrapperCategorie(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String codePays) {
        lancer(new Requete<Categories>() {
            @Override
            public Categories run() throws Exception {
                return api.getCategories(codePays);
            }
        }, new Succes<Categories>() {
            @Override
            public void run(Categories r) {
                // Results that arrive before setOnEvent is called are dropped.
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

/*
 * Fetches the app settings. The request, built from the api's gestion base URL and device id, runs
 * through lancer. Gson parses the body into ParamGestionApp, and the result or the error message
 * is passed to OnEvent.
 */
package com.ravencorp.ravenesslibrary.gestionapp.wrapper;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class WrapperParamGestionApp extends MyWrapper {
    private final WsApiBase api;

    public interface OnEvent {
        void onGetData(ParamGestionApp param);

        void onError(String message);
    }

    public WrapperParamGestionApp(WsApiBase api) {
        this.api = api;
    }

    public void execute(final OnEvent onEvent) {
        lancer(new Requete<ParamGestionApp>() {
            @Override
            public ParamGestionApp run() throws Exception {
                // The URL is the gestion base followed by param?identifiant= and the device id; a
                // device id "abc" ends the URL with "param?identifiant=abc". A body that is not
                // JSON, such as "not json", makes fromJson throw here.
                ParamGestionApp p = new Gson().fromJson(api.get(api.urlApiGestionApp + "param?identifiant=" + api.deviceId), ParamGestionApp.class);
                // Gson returns null for an empty body, so this turns that case into a failure with
                // the message "empty parameters".
                if (p == null)
                    throw new Exception("empty parameters");
                return p;
            }
        }, new Succes<ParamGestionApp>() {
            @Override
            public void run(ParamGestionApp r) {
                onEvent.onGetData(r);
            }
        }, new Echec() {
            @Override
            public void run(String e) {
                onEvent.onError(e);
            }
        });
    }
}

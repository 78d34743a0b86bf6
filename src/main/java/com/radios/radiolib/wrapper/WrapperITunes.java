/*
 * Looks up a song for a country, radio name and title, and returns the found song to the listener.
 * The radio name and title that were asked for are written into the result, so the receiver can
 * tell which request an answer belongs to.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperITunes extends MyWrapper {

    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes result);
        void OnError(String error);
    }

    WsApiBase api;
    String codePays;
    OnEventDataReceived onEvent;

    public WrapperITunes(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String radioName, final String titre) {
        lancer(new Requete<ChansonITunes>() {
            @Override
            public ChansonITunes run() throws Exception {
                // call never returns null, so c can be written to here; when the search throws,
                // the failure handler runs instead.
                ChansonITunes c = api.searchChanson(codePays, radioName, titre);
                c.radioCourante = radioName;
                c.titreCourant = titre;
                return c;
            }
        }, new Succes<ChansonITunes>() {
            @Override
            public void run(ChansonITunes r) {
                // OnGetData and OnError are only called once setOnEvent has given a listener;
                // results that arrive before that are dropped.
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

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
        lancer(() -> api.getVilleNearest(codePays, latitude, longitude),
                r -> { if (onEvent != null) onEvent.OnGetData(r); },
                e -> { if (onEvent != null) onEvent.OnError(e); });
    }
}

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
        lancer(() -> api.getCategories(codePays),
                r -> { if (onEvent != null) onEvent.OnGetData(r); },
                e -> { if (onEvent != null) onEvent.OnError(e); });
    }
}

/*
 * Fetches a page by its full URL through the inherited api.get and hands the returned text to
 * OnGetHtml. No failure handler is passed to lancer, so OnEvent has no error callback.
 */
package com.radios.radiolib.wrapper;

import com.radios.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperGetPolicy extends MyWrapper {

    public interface OnEvent {
        void OnGetHtml(String result);
    }

    WsApiBase api;
    OnEvent onEvent;

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String url) {
        lancer(new Requete<String>() {
            @Override
            public String run() throws Exception {
                return api.get(url);
            }
        }, new Succes<String>() {
            @Override
            public void run(String r) {
                if (onEvent != null) onEvent.OnGetHtml(r);
            }
        }, null);
    }
}

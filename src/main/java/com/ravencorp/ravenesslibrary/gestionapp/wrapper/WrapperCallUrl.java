/*
 * Requests a URL through the inherited lancer with no success or failure callback, so the response
 * is dropped. A null or empty URL is skipped before anything is sent. It is used to report
 * campaign impressions.
 */
package com.ravencorp.ravenesslibrary.gestionapp.wrapper;

import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public class WrapperCallUrl extends MyWrapper {
    private final WsApiBase api;

    public WrapperCallUrl(WsApiBase api) {
        this.api = api;
    }

    public void execute(final String url) {
        if (url == null || url.isEmpty())
            return;
        lancer(new Requete<String>() {
            @Override
            public String run() throws Exception {
                return api.get(url);
            }
        }, null, null);
    }
}

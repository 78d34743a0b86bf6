/*
 * Sends a like or unlike for one radio through lancer with null success and failure handlers, so
 * the caller gets nothing back. api is copied from mainActivity.api at construction.
 */
package com.brivano.utils;

import com.brivano.lituanie.MainActivity;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

public class WrapperLike extends MyWrapper {

    WsApi api;

    public WrapperLike(MainActivity mainActivity) {
        this.api = mainActivity.api;
    }

    public void execute(final UneRadio radio, final boolean liked) {
        lancer(new Requete<Void>() {
            @Override
            public Void run() throws Exception {
                api.like(radio, liked);
                return null;
            }
        }, null, null);
    }
}

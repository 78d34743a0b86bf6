/*
 * Client for the radio backend. Every request is a POST to urlApi followed by an action name,
 * carrying id_device plus key/value pairs, and the reply is parsed as JSON with Gson into the
 * requested class. The wrapper classes call these methods and pass the results on.
 */
package com.radios.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.radios.radiolib.R;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.objet.Ville;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WsApiBase extends com.ravencorp.ravenesslibrary.divers.WsApiBase {

    public String urlApi;
    protected Gson gson = new Gson();

    public WsApiBase(Context context, String identifiant) {
        super(context, identifiant, context.getString(R.string.link_api_gestion_app));
        // Both base URLs come from string resources; the second argument to super is the URL of
        // the app-management API.
        urlApi = context.getString(R.string.url_api_radio);
    }

    /**
     * Takes its arguments in pairs, key then value, after id_device. An unpaired last key is
     * ignored, so params("a","1","b") gives {id_device, a=1}. A later pair with the same key,
     * including id_device, overwrites the earlier value.
     */
    protected Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        m.put("id_device", deviceId);
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Treats a null parse result as a failure, so callers get either an object or an IOException.
     * Gson parses an empty reply as null, so an empty reply also becomes the "Empty answer"
     * exception.
     */
    protected <T> T call(String action, Class<T> classe, String... kv) throws IOException {
        T res = gson.fromJson(post(urlApi + action, params(kv)), classe);
        if (res == null) throw new IOException("Empty answer: " + action);
        return res;
    }

    public void addPlay(UneRadio radio) throws IOException {
        // The reply is parsed as a plain Object only so that an empty answer throws; its content
        // is not used.
        call("add_play", Object.class, "id_radio", String.valueOf(radio.ID));
    }

    public Categories getCategories(String codePays) throws IOException {
        return call("categories", Categories.class, "code_pays", codePays);
    }

    public TabPays getPays() throws IOException {
        return call("pays", TabPays.class);
    }

    public TabVille searchVilles(String codePays, String search, int page) throws IOException {
        return call("villes", TabVille.class, "code_pays", codePays, "search", search, "page", String.valueOf(page));
    }

    public Ville getVilleNearest(String codePays, String latitude, String longitude) throws IOException {
        // Unlike the other methods, this one calls post directly instead of going through call, so
        // an empty answer comes back as null instead of raising an IOException.
        return gson.fromJson(post(urlApi + "ville_proche", params("code_pays", codePays, "lat", latitude, "lng", longitude)), Ville.class);
    }

    public ChansonITunes searchChanson(String codePays, String radio, String titre) throws IOException {
        return call("itunes", ChansonITunes.class, "code_pays", codePays, "radio", radio, "titre", titre);
    }
}

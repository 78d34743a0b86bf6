/*
 * Names the server calls the app makes; each passes the endpoint, the result class and alternating
 * parameter names and values to the inherited call. The typeRadio field serves needs_page_ajout
 * and submit_radio, while getRadios and getSimilarRadios take the type as an argument. uploadFile
 * is static and sends a file's raw bytes to upload_logo under the url_api_radio string resource.
 */
package com.brivano.utils;

import android.content.Context;

import com.brivano.lituanie.R;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.WsApiBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WsApi extends WsApiBase {

    public String typeRadio;

    public WsApi(Context context, String typeRadio, String identifiant) {
        super(context, identifiant);
        this.typeRadio = typeRadio;
    }

    public static String ListeRadioToJson(JsonData jsonData) {
        // Gson writes the fields under their Java names, such as RADIOS and NB_RADIOS_LIKED.
        return new Gson().toJson(jsonData);
    }

    public JsonData getRadios(String typeRadio, String codePays, int page, String search, int idCategorie, String order, String villeId, String sortBy, String orderBy) throws IOException {
        // Numbers go as strings: page 2 and category 0 become "2" and "0".
        return call("radios", JsonData.class, "type_radio", typeRadio, "code_pays", codePays, "page", String.valueOf(page),
                "search", search, "id_categorie", String.valueOf(idCategorie), "order", order, "id_ville", villeId,
                "sort_by", sortBy, "order_by", orderBy);
    }

    public JsonData getSimilarRadios(String typeRadio, UneRadio radio) throws IOException {
        return call("similar_radios", JsonData.class, "type_radio", typeRadio, "code_pays", radio.CODE_PAYS, "id_radio", String.valueOf(radio.ID));
    }

    public void like(UneRadio radio, boolean liked) throws IOException {
        // liked is sent as 1 or 0; Object.class is passed because the reply is not used.
        call("like", Object.class, "id_radio", String.valueOf(radio.ID), "liked", liked ? "1" : "0");
    }

    public JsonDataNeedsPageAjoutRadio getNeedsPageAjout() throws IOException {
        return call("needs_page_ajout", JsonDataNeedsPageAjoutRadio.class, "type_radio", typeRadio);
    }

    public void submitRadio(String nom, String urlSite, String urlFlux, String urlImage, String codePays, String idCategorie) throws IOException {
        call("submit_radio", Object.class, "type_radio", typeRadio, "nom", nom, "url_site", urlSite, "url_flux", urlFlux,
                "url_image", urlImage, "code_pays", codePays, "id_categorie", idCategorie);
    }

    public static String uploadFile(String path, String idInterne, Context context, String identifiant) throws IOException {
        Map<String, String> p = new HashMap<>();
        p.put("id_interne", idInterne);
        p.put("id_device", identifiant);
        // The whole file is read into memory before anything is sent, so a missing or unreadable
        // path throws IOException first; the two ids go in the query string and the bytes in the
        // body.
        return send(context.getString(R.string.url_api_radio) + "upload_logo?" + encode(p), "application/octet-stream",
                Files.readAllBytes(new File(path).toPath()));
    }
}

/*
 * Supplies radios to a media browser client. The constructor loads the cached radio list from the
 * database. setMediaItems detaches the result and fetches the POPULAR list for the selected
 * country through WrapperRadios. Each radio becomes a playable MediaItem. listRadio is replaced on
 * every response, so getRadios returns the latest list received.
 */
package com.brivano.utils;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.brivano.lituanie.R;
import com.brivano.objet.JsonData;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AndroidAutoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAndroidAutoService extends AndroidAutoService {

    List<UneRadio> listRadio = new ArrayList<>();
    public MyBddParam myBddParam;

    public MyAndroidAutoService(Context context) {
        super(context);
        myBddParam = new MyBddParam(new MyBdd(context).getLink());
        // If reading the cached data throws, listRadio stays the empty list. Arrays.asList gives a
        // fixed-size view of the array.
        try {
            listRadio = Arrays.asList(myBddParam.getJsonData().RADIOS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<UneRadio> getRadios() {
        return listRadio;
    }

    @Override
    public void setMediaItems(@NonNull MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The result is sent later from the WrapperRadios callback, so it must be detached before
        // this method returns; sendResult then has to be called once.
        result.detach();

        new WrapperRadios(new WsApi(context, context.getString(R.string.type_radio), myBddParam.getIdentifiant(context)), context.getString(R.string.type_radio), myBddParam.getPaysSelected().CODE, null, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onError(String message) {
                // The browser still gets its one result: the cached radios.
                onGetData(myBddParam.getJsonData(), true);
            }

            @Override
            public void onGetData(JsonData jsonData, boolean fromCache) {
                listRadio = Arrays.asList(jsonData.RADIOS);
                List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
                for (UneRadio uneRadio : jsonData.RADIOS) {
                    // Artist and genre both carry the categories string, and album art and display
                    // icon use the same large image.
                    MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, uneRadio.getIdString())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, uneRadio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, uneRadio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uneRadio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, uneRadio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, uneRadio.getNom())
                            .build();
                    // Every item is playable and none is browsable, so the client sees one flat
                    // list.
                    mediaItems.add(new MediaBrowserCompat.MediaItem(mediaMetadataCompat.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                result.sendResult(mediaItems);
            }
        }).execute(-1, "", 0, "POPULAR", "", "", "");
    }
}

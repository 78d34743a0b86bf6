/*
 * Shows a popup for a campaign, taking the title, description and both button labels from the
 * campaign's promo_inter fields. The event callbacks go to the parent constructor. When the popup
 * is displayed, it sends the campaign's link_impression URL through WrapperCallUrl. When yes is
 * pressed, it stores the podcast-popup flag through myBddParam and starts an ACTION_VIEW intent
 * for the campaign link. The no button does nothing.
 */
package com.brivano.view.include;

import android.content.Intent;
import android.net.Uri;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperCallUrl;

public class PopupPodcast extends PopupGenericAbstract {

    Campagne campagne;

    public PopupPodcast(MainActivity mMainActivity,Campagne campagne) {

        super(mMainActivity, new OnEvent() {
            @Override
            public void onClickYes() {
                // The flag is stored before the intent is started, so it stays set even if
                // starting the view intent throws.
                mMainActivity.myBddParam.setPopupPodcastDone(true);
                mMainActivity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(campagne.link)
                ));
            }

            @Override
            public void onDisplayed() {
                new WrapperCallUrl(new WsApiBase(
                        mMainActivity,
                        mMainActivity.api.deviceId,
                        mMainActivity.getString(R.string.link_api_gestion_app)))
                        .execute(campagne.link_impression);
            }

            @Override
            public void onClickNo() {

            }
        }, true,false,
                "popup_podcast_no",
                "popup_podcast_yes",
                "popup_podcast_open");

        // The field is assigned only after super returns. The callbacks read the constructor
        // parameter, while the text getters read this field.
        this.campagne = campagne;
    }

    @Override
    public String getTextTitre() {
        return campagne.promo_inter.titre;
    }

    @Override
    public String getTextDescription() {
        return campagne.promo_inter.message;
    }

    @Override
    public String getTextYes() {
        return campagne.promo_inter.cta_text;
    }

    @Override
    public String getTextNo() {
        return campagne.promo_inter.sous_titre;
    }
}

/*
 * Adapts the library's promo interstitial to this app by giving it the layout and the view and
 * image resource ids to fill. Ids mix the app's R and the library's R, so every id must exist in
 * whichever layout getLayoutId returns.
 */
package com.brivano.utils;

import android.content.Context;

import com.brivano.lituanie.R;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class MyAutoPromoInter extends MyAutoPromoInterAbstract {

    /**
     * The constructor is package-private, so only com.brivano.utils creates these.
     */
    MyAutoPromoInter(Campagne campagne, Context context, MyFonts myFonts) {
        super(campagne, context, myFonts);
    }

    /**
     * Campaigns with interDesignPopup use the app's popup layout; the others use the library's
     * layout.
     */
    @Override
    public int getLayoutId() {
        return campagne.interDesignPopup ? R.layout.layer_auto_promo_inter_popup : com.radios.radiolib.R.layout.layer_auto_promo_inter;
    }

    @Override
    public int getBlockCloseId() {
        return R.id.bt_close;
    }

    @Override
    public int getBlockContentId() {
        return R.id.rl_content;
    }

    /**
     * Returns the same view as getCtaId.
     */
    @Override
    public int getBlockCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
    }

    @Override
    public int getCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getEtoile1Id() {
        return R.id.iv_etoile1;
    }

    @Override
    public int getEtoile2Id() {
        return R.id.iv_etoile2;
    }

    @Override
    public int getEtoile3Id() {
        return R.id.iv_etoile3;
    }

    @Override
    public int getEtoile4Id() {
        return R.id.iv_etoile4;
    }

    @Override
    public int getEtoile5Id() {
        return R.id.iv_etoile5;
    }

    /**
     * A library id, which must also exist in the app's popup layout.
     */
    @Override
    public int getIconeId() {
        return com.radios.radiolib.R.id.iv_logo;
    }

    /**
     * This and getImageStarId return image resources for the rating stars, not view ids.
     */
    @Override
    public int getImageStarHalfId() {
        return R.mipmap.star_half;
    }

    @Override
    public int getImageStarId() {
        return R.mipmap.star;
    }

    /**
     * A library id, like the icon and title ids.
     */
    @Override
    public int getMessageId() {
        return com.radios.radiolib.R.id.tv_message;
    }

    @Override
    public int getSousTitreId() {
        return R.id.tv_sous_titre;
    }

    /**
     * The rating text view, shown next to the five star views.
     */
    @Override
    public int getTextNoteId() {
        return R.id.tv_note;
    }

    @Override
    public int getTitreDescriptionId() {
        return R.id.tv_titre_description;
    }

    @Override
    public int getTitreId() {
        return com.radios.radiolib.R.id.tv_titre;
    }

}

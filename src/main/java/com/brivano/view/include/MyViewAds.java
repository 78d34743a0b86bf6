/*
 * Supplies view holders for native ad slots in a list, built on the library's abstract ad view.
 * The Admob and Facebook types get holders that pass this app's ad layout views to their library
 * base classes, while the auto-promo and update-app holders and all four view getters return null.
 * Each holder's constructor then calls init with its position and the app fonts, and any exception
 * from init is shown in a short toast and printed, so the holder is still created.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brivano.lituanie.MainActivity;
import com.radios.radiolib.R;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class MyViewAds extends MyViewAdsAbstract {
    MainActivity mainActivity;


    /**
     * The activity is kept for the inner holder classes, which use it as their context and as the
     * source of fonts.
     */
    public MyViewAds(MainActivity mainActivity, ObjRecyclerViewAbstract myObjAds) {
        super(mainActivity, myObjAds);

        this.mainActivity = mainActivity;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View view, int pos) {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int pos) {
        return new ViewHolderModelAdmob(view, pos);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View view, int pos) {
        return new ViewHolderModelFacebook(view, pos);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int pos) {
        return null;
    }

    @Override
    public View getViewAdsAutoPromo() {
        return null;
    }

    @Override
    public View getViewAdsFacebook() {
        return null;
    }

    @Override
    public View getViewAdsAdmob() {
        return null;
    }

    @Override
    public View getViewAdsUpdateApp() {
        return null;
    }


    /**
     * The title view ID comes from the radio library's resources and the others from the app's, so
     * the inflated ad layout has to contain both sets of IDs.
     */
    public class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {
        public ViewHolderModelFacebook(View rootView, final int pos) {
            // Each findViewById result is cast before the try block, so a view of the wrong type
            // throws ClassCastException from the constructor, and that exception is not caught
            // below.
            super(mainActivity, rootView,
                    (TextView) rootView.findViewById(R.id.tv_titre),
                    (TextView) rootView.findViewById(com.brivano.lituanie.R.id.tv_description),
                    (TextView) rootView.findViewById(com.brivano.lituanie.R.id.tv_sponsored),
                    rootView.findViewById(com.brivano.lituanie.R.id.native_ad_call_to_action),
                    (RelativeLayout) rootView.findViewById(com.brivano.lituanie.R.id.rl_view),
                    (LinearLayout) rootView.findViewById(com.brivano.lituanie.R.id.ll_ad_choices_container),
                    (MediaView) rootView.findViewById(com.brivano.lituanie.R.id.native_media_fb),
                    (NativeAdLayout) rootView.findViewById(com.brivano.lituanie.R.id.native_ad_container_fb),
                    (MediaView) rootView.findViewById(com.brivano.lituanie.R.id.native_icon_image_fb),
                    (RelativeLayout) rootView.findViewById(com.brivano.lituanie.R.id.rl_image)
            );

            // A failure in init is caught: its message appears in a short toast and its stack
            // trace is printed, while the holder object is still returned to the list.
            try {
                this.init(pos, mainActivity.mf);

            } catch (Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }


    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {
        public ViewHolderModelAdmob(View rootView, final int pos) {
            // The Admob holder binds an icon, three texts, the call-to-action view, an Admob media
            // view and the NativeAdView with the ID una.
            super(mainActivity, rootView,
                    (ImageView) rootView.findViewById(com.brivano.lituanie.R.id.native_icon_image),
                    (TextView) rootView.findViewById(R.id.tv_titre),
                    (TextView) rootView.findViewById(com.brivano.lituanie.R.id.tv_description),
                    (TextView) rootView.findViewById(com.brivano.lituanie.R.id.tv_sponsored),
                    rootView.findViewById(com.brivano.lituanie.R.id.native_ad_call_to_action),
                    (com.google.android.gms.ads.nativead.MediaView) rootView.findViewById(com.brivano.lituanie.R.id.native_media_admob),
                    (NativeAdView) rootView.findViewById(com.brivano.lituanie.R.id.una));

            // Same handling as the Facebook holder: errors from init become a toast plus a printed
            // stack trace.
            try {
                this.init(pos, mainActivity.mf);

            } catch (Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows a warning popup with a single OK button and a custom body view. OK starts the system image
 * picker with request code 1, so the chosen image comes back to the main activity's
 * onActivityResult. Empty tag strings turn off analytics events, and both button images are
 * hidden.
 */
package com.brivano.view.include;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public class PopupAlertUploadLogo extends PopupGenericAbstract {

    View include_popup_alert_upload_logo;

    public PopupAlertUploadLogo(final MainActivity main) {
        // The three empty strings are the no, yes and open tags, and the base class logs an
        // analytics event only for a non-empty tag.
        super(main, new OnEvent() {
            @Override
            public void onClickYes() {
                // Request code 1 is how the activity tells this picker result apart in
                // onActivityResult.
                main.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }

            @Override
            public void onClickNo() {

            }

            @Override
            public void onDisplayed() {

            }
        }, false, false, "", "", "");
    }

    @Override
    public View getDescriptionView() {
        // The view is inflated once and the same instance is returned on every call, taken out of
        // the root of an earlier show so that it can be added to the new one.
        if (include_popup_alert_upload_logo == null)
            include_popup_alert_upload_logo = LayoutInflater.from(this.mMainActivity).inflate(R.layout.include_popup_alert_upload_logo, null);
        else if (include_popup_alert_upload_logo.getParent() != null)
            ((ViewGroup) include_popup_alert_upload_logo.getParent()).removeView(include_popup_alert_upload_logo);

        return include_popup_alert_upload_logo;
    }


    @Override
    public String getTextDescription() {
        // An empty description makes the base class hide its help text, so only the custom view
        // and the title show.
        return "";
    }

    @Override
    public String getTextTitre() {
        return this.mMainActivity.getString(R.string.warning);
    }

    @Override
    public String getTextYes() {
        return "OK";
    }

    @Override
    public boolean withBtNo() {
        // Hides the No button, but the close icon still calls onClickNo, which does nothing here.
        return false;
    }
}

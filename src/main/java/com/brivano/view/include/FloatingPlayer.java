/*
 * Drives the floating mini player: tapping it opens the player page through the menu bar, and
 * refresh fills in the radio's name, logo and a categories line. The hide icon and refresh both
 * set the hide flag before calling the menu bar's refreshWhenClavier, true after a tap on the icon
 * and false after a refresh. setTitre shows the current title, and setDisplayed and isDisplayed
 * toggle and read the root's visibility.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.UneRadio;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class FloatingPlayer {
    View root;
    MainActivity mMainActivity;

    public TextView tv_nom_radio;
    public TextView tv_categories;
    private TextView tv_titre;
    CircleImageView logo_radio;
    ImageView iv_hide;
    /**
     * True after the user taps the hide icon, and reset to false each time refresh shows a radio.
     */
    public boolean hide = false;

    public FloatingPlayer(View root_, MainActivity mMainActivity) {
        this.mMainActivity = mMainActivity;
        this.root = root_;

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.barMenu.setPageActive(BarMenu.Page.PLAYER);
            }
        });
        this.tv_nom_radio = root.findViewById(R.id.tv_nom_radio);
        // This ID comes from the radio library's resources, unlike the other views, which use the
        // app's resources.
        this.tv_titre = root.findViewById(com.radios.radiolib.R.id.tv_titre);
        this.tv_categories = root.findViewById(R.id.tv_categories);
        this.logo_radio = root.findViewById(R.id.logo_radio);
        this.iv_hide = root.findViewById(R.id.iv_hide);

        tv_nom_radio.setTypeface(mMainActivity.mf.getDefautBold());
        tv_titre.setTypeface(mMainActivity.mf.getDefautRegular());

        this.iv_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide = true;
                mMainActivity.barMenu.refreshWhenClavier();
            }
        });
    }

    public void refresh(UneRadio radio) {
        this.tv_nom_radio.setText(radio.getNom());

        if (!radio.getUrlImageMiddle().equals(""))
            Picasso.get().load(radio.getUrlImageMiddle()).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(this.logo_radio);
        else
            logo_radio.setImageResource(R.drawable.rond_gris_radio_ss_image);

        // The line is the bitrate text derived from the categories followed by the categories
        // themselves; when both are empty, the view is set to GONE.
        this.tv_categories.setText(radio.getBitrateForDisplay(radio.getCATEGORIES()) + radio.getCATEGORIES());
        this.tv_categories.setVisibility(this.tv_categories.getText().toString().equals("") ? View.GONE : View.VISIBLE);

        hide = false;
        mMainActivity.barMenu.refreshWhenClavier();
    }

    public void setTitre(String titre) {
        this.tv_titre.setText(titre);
        // An empty title hides the view; titre must not be null, because equals is called on it.
        this.tv_titre.setVisibility(titre.equals("") ? View.GONE : View.VISIBLE);
    }

    public void setOnEvent(onEvent onEvent) {
        this.onEvent = onEvent;
    }

    public interface onEvent {
    }

    protected onEvent onEvent = null;

    /**
     * Only VISIBLE counts as displayed, so INVISIBLE and GONE both return false.
     */
    public boolean isDisplayed() {
        return this.root.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean b) {
        if (b)
            this.root.setVisibility(View.VISIBLE);
        else
            this.root.setVisibility(View.GONE);
    }
}

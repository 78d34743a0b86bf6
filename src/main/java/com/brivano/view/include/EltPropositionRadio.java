/*
 * Builds one suggested-radio tile from a freshly inflated layout, filling in the logo, the like
 * count and the name, and opens that radio through the main activity when the tile is tapped.
 * getView hands the detached root to the caller, who adds it to a container.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.TextView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class EltPropositionRadio {
    MainActivity mainActivity;

    View root;

    TextView tv_nom_radio;
    TextView tv_nb_likes;
    CircleImageView logo_radio;

    public EltPropositionRadio(MainActivity mainActivity, UneRadio radio) {
        this.mainActivity = mainActivity;
        // Inflated with a null parent, so the view stays detached until the caller adds getView()
        // somewhere.
        this.root = View.inflate(mainActivity, R.layout.elt_proposition_radio, null);
        // The regular font is applied to every text first, then the name is switched to bold;
        // reversing the order would lose the bold.
        MyFonts.setFontForAll(this.root, mainActivity.mf.getDefautRegular());

        this.logo_radio = this.root.findViewById(R.id.logo_radio);
        this.tv_nb_likes = this.root.findViewById(R.id.tv_nb_likes);
        this.tv_nom_radio = this.root.findViewById(R.id.tv_nom_radio);
        this.tv_nom_radio.setTypeface(mainActivity.mf.getDefautBold());

        // An empty big-image URL shows the grey placeholder directly; otherwise Picasso shows the
        // same placeholder while loading, then scales the image to fill the circular view.
        if (!radio.getUrlImageBig().equals("")) {
            Picasso.get().load(radio.getUrlImageBig()).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(this.logo_radio);
        } else {
            this.logo_radio.setImageResource(R.drawable.rond_gris_radio_ss_image);
        }

        this.tv_nb_likes.setText(radio.getDisplayLikes());
        this.tv_nom_radio.setText(radio.getNom());

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.clickRadio(radio);
            }
        });
    }

    public View getView() {
        return root;
    }
}

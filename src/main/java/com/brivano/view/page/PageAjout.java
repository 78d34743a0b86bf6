/*
 * Drives the form for proposing a radio station: name, website, stream and image URLs, a country,
 * a category and a privacy checkbox. The first time the page is shown, it fetches the country and
 * category lists through WrapperNeedsPageAjout, keeps them in data and fills both spinners, each
 * headed by a placeholder label. The submit button validates every field, swaps itself for a
 * progress bar and sends the values through WrapperSubmitRadio. The chosen spinner labels are
 * turned back into a country code and a category id through data. Either submit outcome restores
 * the button and shows a toast.
 */
package com.brivano.view.page;

import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.objet.Category;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.utils.WrapperNeedsPageAjout;
import com.brivano.utils.WrapperSubmitRadio;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.Pays;

import java.util.ArrayList;
import java.util.List;

public class PageAjout {

    MainActivity mMainActivity;
    View root;
    /**
     * True once a fetch has been started. It keeps setDisplayed from fetching again on every
     * display.
     */
    boolean init = false;
    /**
     * Starts as an empty instance so the field is never null before the fetch answers. It is
     * replaced whole by the received data.
     */
    JsonDataNeedsPageAjoutRadio data = new JsonDataNeedsPageAjoutRadio();

    TextView tv_text_privacy;
    Button bt_ajouter;
    CheckBox cb_privacy;
    EditText et_url_site, et_url_image, et_url_flux, et_nom_radio;
    Spinner spinner_categories, spinner_pays;
    ProgressBar pb_ajout;
    /**
     * Created once in the constructor and reused for every later fetch.
     */
    WrapperNeedsPageAjout wrapperNeedsPageAjout;


    public PageAjout(View ajout, MainActivity mMainActivity) {

        this.mMainActivity = mMainActivity;
        this.root = ajout;


        // The empty listener makes the page root clickable, so taps on it are consumed rather than
        // reaching views behind the page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pb_ajout = root.findViewById(R.id.pb_ajout);
        et_url_site = root.findViewById(R.id.et_url_site);
        cb_privacy = root.findViewById(R.id.cb_privacy);
        bt_ajouter = root.findViewById(R.id.bt_ajouter);
        et_url_image = root.findViewById(R.id.et_url_image);
        et_url_flux = root.findViewById(R.id.et_url_flux);
        et_nom_radio = root.findViewById(R.id.et_nom_radio);
        spinner_categories = root.findViewById(R.id.spinner_categories);
        spinner_pays = root.findViewById(R.id.spinner_pays);
        tv_text_privacy = root.findViewById(R.id.tv_text_privacy);


        wrapperNeedsPageAjout = new WrapperNeedsPageAjout(mMainActivity);
        wrapperNeedsPageAjout.setOnEvent(new WrapperNeedsPageAjout.OnEventDataReceived() {
            @Override
            public void OnGetData(JsonDataNeedsPageAjoutRadio d) {

                // The data is stored before the spinners are filled, because both validation and
                // submit map the chosen labels back through this object.
                data = d;
                remplirSelectPays(data.getPays());
                remplirSelectCategorie(data.getCategories());
            }

            // On error init is cleared, so the next display of the page asks again.
            @Override
            public void OnError(String error) {
                init = false;
            }
        });


        bt_ajouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkInputPageAjout()) {

                    // Each valid submit builds a new wrapper with its own callbacks.
                    WrapperSubmitRadio wrapperSubmitRadio = new WrapperSubmitRadio(mMainActivity);
                    wrapperSubmitRadio.setOnEvent(new WrapperSubmitRadio.OnEventDataReceived() {
                        @Override
                        public void OnSuccess() {

                            pb_ajout.setVisibility(View.GONE);
                            bt_ajouter.setVisibility(View.VISIBLE);

                            String message = mMainActivity.getString(R.string.demande_envoye);
                            Toast.makeText(mMainActivity, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void OnError(String error) {

                            pb_ajout.setVisibility(View.GONE);
                            bt_ajouter.setVisibility(View.VISIBLE);

                            Log.e("DEBUG", "Ajout radio : " + error);
                            String message = mMainActivity.getString(R.string.erreur_ajout);
                            Toast.makeText(mMainActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The button is hidden before the request starts, so it cannot be pressed
                    // again meanwhile. Each callback shows it again and hides the progress bar.
                    pb_ajout.setVisibility(View.VISIBLE);
                    bt_ajouter.setVisibility(View.GONE);

                    // The values are sent in this order: name, site, stream, image, country code,
                    // category id. The last two are looked up by the spinner's visible label, not
                    // by its position.
                    wrapperSubmitRadio.execute(
                            et_nom_radio.getText().toString(),
                            et_url_site.getText().toString(),
                            et_url_flux.getText().toString(),
                            et_url_image.getText().toString(),
                            data.getCodePaysFromLibelle((String) spinner_pays.getSelectedItem()),
                            data.getIdCategorieFromLibelle((String) spinner_categories.getSelectedItem())
                    );
                }
            }
        });


        // OR-ing the flag adds the underline while keeping the paint flags already set.
        tv_text_privacy.setPaintFlags( tv_text_privacy.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        tv_text_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the text switches the menu bar to the privacy page used by this form.
                mMainActivity.barMenu.setPageActive(BarMenu.Page.PRIVACY_AJOUT);
            }
        });


        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cb_privacy.setButtonTintList(ContextCompat.getColorStateList(mMainActivity, R.color.timerVert));
        }
    }

    /**
     * Returns true only when every field passes. The checks never stop early, so all faulty fields
     * turn red in one pass and fields that became valid are reset to normal. setBackground is
     * called only from API 16, so older devices change only the colours.
     */
    private boolean checkInputPageAjout() {

        boolean ok = true;

        if (et_nom_radio.getText().toString().equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_nom_radio.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
            et_nom_radio.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            et_nom_radio.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            ok = false;

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_nom_radio.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_normal));
            et_nom_radio.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
            et_nom_radio.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
        }


        if (et_url_flux.getText().toString().equals("")
                || !et_url_flux.getText().toString().startsWith("http")
                ||! (et_url_flux.getText().toString().length() >= 14) ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_url_flux.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
            et_url_flux.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            et_url_flux.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            ok = false;

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_url_flux.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_normal));
            et_url_flux.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
            et_url_flux.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
        }

        if (!et_url_image.getText().toString().equals("")
                && !et_url_image.getText().toString().startsWith("http")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_url_image.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
            et_url_image.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            et_url_image.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            ok = false;

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                et_url_image.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_normal));
            et_url_image.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
            et_url_image.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
        }

        if (!cb_privacy.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                cb_privacy.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
            cb_privacy.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            cb_privacy.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputRouge));
            ok = false;

        } else {
            // A null background removes the red marker set while the box was unchecked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                cb_privacy.setBackground(null);
            cb_privacy.setTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
            cb_privacy.setHintTextColor(ContextCompat.getColor(mMainActivity, R.color.inputGris));
        }

        // Position 0 is the placeholder label added when the spinners are filled, so it counts as
        // no choice. A label for which data finds no code or id also fails. Any exception in these
        // lookups prints its trace and marks the form invalid.
        try {
            // Before the lists arrive, a spinner has no adapter. Its position is then -1 rather
            // than 0, so the check goes on to the lookup with a null label.
            if ( spinner_pays.getSelectedItemPosition() == 0
                    || data.getCodePaysFromLibelle((String) spinner_pays.getSelectedItem()).equals("")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    spinner_pays.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
                ok = false;

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    spinner_pays.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_normal));
            }

            if ( spinner_categories.getSelectedItemPosition() == 0
                    || data.getIdCategorieFromLibelle((String) spinner_categories.getSelectedItem()).equals("")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    spinner_categories.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_rouge));
                ok = false;

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    spinner_categories.setBackground(ContextCompat.getDrawable(mMainActivity, R.drawable.et_pa_normal));
            }

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    /**
     * Builds the country list as the placeholder followed by each NOM in array order, so spinner
     * index i+1 shows pays[i]. An empty array leaves only the placeholder, which validation
     * rejects, and a null array throws in the loop.
     */
    private void remplirSelectPays(Pays[] pays) {

        List<String> list = new ArrayList<>();
        list.add(mMainActivity.getString(R.string.pays));

        for (Pays p : pays) {

            list.add(p.NOM);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity, R.layout.spinner_ajout, list);
        adapter.setDropDownViewResource(R.layout.spinner_ajout_dropdown);
        spinner_pays.setAdapter(adapter);
    }

    /**
     * Mirrors the country list: the placeholder comes first, then each category NOM, with the same
     * item and dropdown layouts.
     */
    private void remplirSelectCategorie(Category[] categories) {

        List<String> list = new ArrayList<>();
        list.add(mMainActivity.getString(R.string.categorie));

        for (Category c : categories) {

            list.add(c.NOM);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mMainActivity, R.layout.spinner_ajout, list);
        adapter.setDropDownViewResource(R.layout.spinner_ajout_dropdown);
        spinner_categories.setAdapter(adapter);
    }


    public void setDisplayed(boolean display) {

        if (display) {
            root.setVisibility(View.VISIBLE);

            // init is set before the request starts, so showing the page again while the fetch is
            // still running does not start a second one.
            if (!init) {
                init = true;
                // The first display starts the fetch. Later displays reuse the data that arrived,
                // or ask again after an error.
                wrapperNeedsPageAjout.execute();
            }

        } else {
            root.setVisibility(View.GONE);
        }
    }
}

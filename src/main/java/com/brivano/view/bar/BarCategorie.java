/*
 * Drives the category bar shown above the radio list. It keeps the currently chosen category and
 * shows its label. A tap on the bar asks the listener to open the category page and hides the
 * keyboard. Every visibility change in this class goes through setDisplayed, which reports the new
 * state to the listener and, when showing, asks the search bar to recheck its clear icon.
 */
package com.brivano.view.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.Categorie;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie {
    /**
     * Must be set through the constructor, because the constructor already calls
     * setDisplayed(false), which calls onEvent.isDisplayed.
     */
    protected onEvent onEvent = null;
    /**
     * Written from outside this class and read only by checkDisplay, where it keeps the bar
     * visible while a search text exists.
     */
    public boolean hasTextInSearch = false;
    ImageView iv_filter;
    TextView tv_cat;
    TextView tv_cat_selected;
    MainActivity mMainActivity;
    View root;

    /**
     * Never null after construction. An ID above 0 counts as a real filter for setCatSelected and
     * checkDisplay. BarSearch.checkRedrawCroix reads this field directly and treats ID 0 as no
     * filter.
     */
    Categorie categorie;

    // ---------------------------------------------------------------------------------------------
    // -- EVENT ----------------------------------------------------------------------------------
    public interface onEvent {
        public void askDisplayPageCategorie();
        public void isDisplayed(boolean isDisplayed);
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    public BarCategorie(View root, final MainActivity mMainActivity, onEvent onEvent){
        this.mMainActivity = mMainActivity;
        this.root = root;
        this.onEvent = onEvent;


        tv_cat = root.findViewById(R.id.tv_cat);
        tv_cat_selected = this.root.findViewById(R.id.tv_cat_selected);
        iv_filter = this.root .findViewById(R.id.iv_filter);


        tv_cat.setTypeface(mMainActivity.mf.getDefautBold());
        tv_cat_selected.setTypeface(mMainActivity.mf.getDefautBold());

        // Starts on a default category labelled with the localized "all" string, so checkDisplay
        // and BarSearch can read categorie.ID before any selection is made.
        categorie = Categorie.createDefautAll(mMainActivity.getString(R.string.all));

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarCategorie.this.onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });


        // The bar starts hidden. This already notifies the listener, so a null onEvent fails here.
        setDisplayed(false);
    }

    /**
     * Only the label is reset. The categorie field keeps its last value, so checkDisplay can still
     * show the bar if that category's ID is above 0.
     */
    public void clear(){
        tv_cat_selected.setText(R.string.all);
    }

    public void setCatSelected(Categorie cat){
        this.categorie = cat;
        tv_cat_selected.setText(cat.LIBELLE);
        // A category with ID 0 or less leaves visibility as it is; this method only ever shows the
        // bar, never hides it.
        if(cat.ID>0)setDisplayed(true);
    }

    public void closeKeyboard(){
        UIUtil.hideKeyboard(mMainActivity);
    }

    // ---------------------------------------------------------------------------------------------
    // -- AFFICHER / MASQUER ---------------------------------------------------------------------
    public boolean isDisplayed(){
        return root.getVisibility()==View.VISIBLE;
    }

    public void setDisplayed(boolean _is){
        if(_is){
            root.setVisibility(View.VISIBLE);
            // Visibility is set to VISIBLE first, so that BarSearch.checkRedrawCroix sees the bar
            // as displayed and keeps its clear icon visible. mMainActivity.barSearch must exist by
            // the time the bar is first shown.
            mMainActivity.barSearch.checkRedrawCroix();
        }else {
            root.setVisibility(View.GONE);

        }
        onEvent.isDisplayed(_is);
    }

    public void checkDisplay(boolean hasFocus,boolean disp){
        //affichage barre Categorie si clavier à l'ouverture
        if(hasFocus || hasTextInSearch || categorie.ID>0 || disp){
            setDisplayed(true);
        }else {
            setDisplayed(false);
        }
    }

}//end ccass

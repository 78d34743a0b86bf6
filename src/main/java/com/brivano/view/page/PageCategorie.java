/*
 * A full-screen category chooser shown in a grid. The adapter loads and displays the categories
 * and reports a tap. The page passes that tap on to the listener registered with setOnEvent. The
 * page starts hidden; each time it is shown the adapter is notified and reloaded. The OK button
 * hides the page again and asks the menu bar to refresh.
 */
package com.brivano.view.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvCategorieSelection;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.Categorie;

public class PageCategorie{

    View root;

    GridLayoutManager layoutManager;

    RecyclerView rv_categorie;
    TextView tv_ok;
    MainActivity mMainActivity;
    public RvCategorieSelection rvCategorieSelection;

    public PageCategorie(View view, final MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        this.root = view;
        // An empty listener makes the page clickable, so taps on it do not fall through to views
        // behind it.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.rv_categorie = (RecyclerView)this.root.findViewById(R.id.rv_categorie);
        this.tv_ok = (TextView)this.root.findViewById(R.id.tv_ok);

        rvCategorieSelection = new RvCategorieSelection(mainActivity,
                (ProgressBar)this.root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(final Categorie categorie) {
                // onEvent starts as null and is called here without a check, so setOnEvent must be
                // called before any category can be tapped.
                onEvent.onCategorieSelected(categorie);
            }
        });
        this.tv_ok.setTypeface(mainActivity.mf.getDefautBold());
        this.rv_categorie.setAdapter(rvCategorieSelection);
        // The column count comes from a string resource parsed as an int. The same resource is
        // read again in onConfigurationChanged.
        this.layoutManager = new GridLayoutManager(mainActivity, Integer.parseInt(mainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
        this.rv_categorie.setLayoutManager(this.layoutManager);

        this.setDisplayed(false);

        this.tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDisplayed(false);
                mainActivity.barMenu.refreshWhenClavier();
            }
        });
    }
    public void load(){
        rvCategorieSelection.load();
    }

    public interface onEvent{
        public void onCategorieSelected(Categorie categorie);
    }
    protected onEvent onEvent = null;
    public void setOnEvent(onEvent onEvent) {
        this.onEvent = onEvent;
    }

    public boolean isDisplayed() {
        return this.root.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean visible) {
        if( visible ){
            rvCategorieSelection.notifyDataSetChanged();
            load();
            this.root.setVisibility(View.VISIBLE);
        }else{
            this.root.setVisibility(View.GONE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig){
        // Re-reads the column count after a configuration change such as rotation, so the grid
        // follows whatever value the resource gives for the new configuration.
        layoutManager.setSpanCount(Integer.parseInt(mMainActivity.getString(R.string.gridview_nb_case_categorie_selection)));
    }
}

/*
 * A history page: a vertical list whose adapter receives the "no history" text view along with the
 * activity. Showing the page reloads the adapter's data; hiding it only sets the page to GONE.
 */
package com.brivano.view.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvHistorique;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public class PageHistorique {

    RecyclerView rv_histo;
    View root;
    RvHistorique rvHistorique;
    MainActivity mainActivity;
    OnEvent onEvent;

    public PageHistorique(View root, final MainActivity mainActivity) {
        this.root = root;
        this.rv_histo = (RecyclerView)root.findViewById(R.id.rv_histo);
        // An empty listener keeps taps on the page from reaching views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.rvHistorique = new RvHistorique(mainActivity, (TextView)root.findViewById(R.id.tv_no_histo));
        this.rv_histo.setAdapter(this.rvHistorique);
        this.rv_histo.setLayoutManager(new LinearLayoutManager(mainActivity));



        this.mainActivity = mainActivity;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public interface OnEvent{
    }

    public void setDisplayed(boolean display){
        if( display ) {
            // The page is made visible first and then the adapter reloads, so each time the page
            // is opened the list shows current history data.
            root.setVisibility(View.VISIBLE);
            rvHistorique.reload();
        }else{
            root.setVisibility(View.GONE);
        }
    }

    public boolean isVisible(){
        return root.getVisibility() == View.VISIBLE;
    }
}

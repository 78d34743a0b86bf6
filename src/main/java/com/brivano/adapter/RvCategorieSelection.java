/*
 * Shows the categories of the selected country as a tappable list. load fetches them through
 * WrapperCategorie for the country code in mainActivity.myBddParam, and the callback puts an "all"
 * entry first, replaces mList and redraws. selectedCategorieId is shared by all rows and decides
 * which row gets the highlight color and check mark. A tap updates it, redraws every row and
 * passes the category to the listener given to setOnEventListener. The loading flag and codePays
 * stop a second request for the same country.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.Categories;
import com.radios.radiolib.wrapper.WrapperCategorie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder>    {
    /**
     * getItemViewType is not overridden, so every holder reports the default type 0, which this
     * constant matches.
     */
    private static final int ITEM_CAT = 0;
    List<Categorie> mList = new ArrayList<>();
    /**
     * A row is highlighted when its ID equals this value. It starts at 0, and a tap on a row
     * changes it.
     */
    public int selectedCategorieId = 0;
    boolean loading = false;
    MainActivity mainActivity;
    ProgressBar progressBar_first_load;
    WrapperCategorie wrapperCategorie;
    /**
     * Country code of the last request. load compares it with the current selection to see whether
     * the list belongs to another country.
     */
    String codePays = "";


    public RvCategorieSelection(MainActivity mainActivity, ProgressBar progressBar_first_load) {
        this.mainActivity = mainActivity;
        this.progressBar_first_load = progressBar_first_load;
        progressBar_first_load.setVisibility(View.GONE);
        wrapperCategorie = new WrapperCategorie(mainActivity.api);
        wrapperCategorie.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            @Override
            public void OnGetData(Categories mRes) {
                // The received array replaces the current rows.
                addData(Arrays.asList(mRes.CATEGORIES));
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnError(String mError) {
                // On error the list stays empty and loading is cleared, so the next load call
                // sends the request again.
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }
        });
    }


    public void load() {
        // A change of selected country since the last fetch empties the list and lifts the loading
        // flag, so the check below sends a new request for the new country even while the old one
        // is pending. Its answer comes after the old one and replaces it.
        if(!codePays.equals(mainActivity.myBddParam.getPaysSelected().CODE)){
            mList.clear();
            loading = false;
        }
        // A request goes out only when the list is empty, so repeated calls for the same country
        // after a success do nothing.
        if (!loading && mList.isEmpty()) {
            loading = true;
            progressBar_first_load.setVisibility(View.VISIBLE);
            wrapperCategorie.execute(mainActivity.myBddParam.getPaysSelected().CODE);
            // The code is recorded when the request is sent, not when its answer arrives.
            codePays = mainActivity.myBddParam.getPaysSelected().CODE;
        }
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

    private OnEventRecycleView onEvent = null;
    public void setOnEventListener(OnEventRecycleView e) {
        this.onEvent = e;
    }



    private void addData(List<Categorie> elements) {
        mList.clear();
        // The "all" entry always sits at position 0, so 5 received categories give 6 rows.
        mList.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
        mList.addAll(elements);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
        return new ViewHolderCategorie(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // A failing bind is printed and skipped, so the holder keeps its previous content.
        try{

            Categorie mCat = mList.get(pos);
            switch (holder.getItemViewType()) {
                case ITEM_CAT:
                    ((ViewHolderCategorie) holder).update(mCat);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class ViewHolderCategorie extends RecyclerView.ViewHolder {
        TextView tv_libelle;
        LinearLayout ll_cat;
        ImageView iv_check;
        public View v;

        public ViewHolderCategorie(View view) {
            super(view);
            v = view;
            tv_libelle = view.findViewById(R.id.tv_libelle);
            ll_cat = view.findViewById(R.id.ll_cat);
            iv_check = view.findViewById(R.id.iv_check);
            // The bold typeface is set once per holder, not on each bind.
            tv_libelle.setTypeface(mainActivity.mf.getDefautBold());
        }


        public void update(Categorie item) {
            try {
                // The selected row gets the pagePlayerNomRadio color and a visible check; every
                // other row gets categoerieSelected with the check hidden.
                if(item.ID == selectedCategorieId){
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, R.color.pagePlayerNomRadio));
                    iv_check.setVisibility(View.VISIBLE);
                }else{
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, R.color.categoerieSelected));
                    iv_check.setVisibility(View.GONE);
                }

                tv_libelle.setText(item.LIBELLE);
                // The listener is rebuilt on each bind because holders are reused for other
                // categories.
                ll_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedCategorieId = item.ID;
                        // A full redraw is needed so the previously selected row loses its check
                        // as well.
                        notifyDataSetChanged();
                        // setOnEventListener must have been called before the first tap.
                        onEvent.onCategorieSelected(item);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

}

/*
 * Draws the tabs held in mList and highlights the one whose order key equals selectedOnglet, which
 * is read from saved settings in the constructor. The FAVORIS tab shows nbFav after its label;
 * setNbFav, plusUn and moinsUn change that count and redraw every row. Tapping a tab notifies the
 * OnEvent listener, scrolls the layout manager so a neighbouring tab comes into view, and asks the
 * activity's bar menu to refresh. The caller fills mList directly and must call setLayoutManager
 * before any tab is tapped.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.onglet_order.EltOngletOrder;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

import java.util.ArrayList;
import java.util.List;

public class RvOnglet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EltOngletOrder> mList = new ArrayList<>();
    private static final int ITEM_ONGLET = 0;
    OnEvent onEvent;

    public interface OnEvent{
        void onOngletSelected(EltOngletOrder onglet);
    }

    /**
     * Nothing in this class changes it after construction, so the highlight moves only when the
     * caller assigns it and redraws.
     */
    public String selectedOnglet;
    int nbFav = 0;
    LinearLayoutManager layoutManager;
    MainActivity mainActivity;

    /**
     * Every row is redrawn, though only the FAVORIS label uses the count.
     */
    public void setNbFav(int nbFav) {
        this.nbFav = nbFav;
        notifyDataSetChanged();
    }

    public void moinsUn(){
        setNbFav(nbFav - 1);
    }

    public void plusUn(){
        setNbFav(nbFav + 1);
    }

    public RvOnglet(MainActivity mainActivity, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = mainActivity;
        selectedOnglet = mainActivity.myBddParam.getOngletOrderSelected();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false);
        // viewType is ignored, as the adapter has a single row layout.
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try{
            EltOngletOrder item = mList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_ONGLET:
                    ((MyViewHolder) holder).update(item, position);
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

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View v;
        private TextView tv_libelle;
        private ImageView iv_fleche;
        public MyViewHolder(View view) {
            super(view);
            this.v = view;
            // All text in the cell gets the bold typeface once, when the holder is created.
            MyFonts.setFontForAll(v, mainActivity.mf.getDefautBold());

            iv_fleche = view.findViewById(R.id.iv_fleche);
            tv_libelle = (TextView) view.findViewById(R.id.tv_libelle);
        }

        public void update(final EltOngletOrder eltOngletOrder, final int position) {
            try{
                if(eltOngletOrder.getOrder().equals("FAVORIS")){
                    // The label is followed by a space and the count, e.g. a count of 4 appends "
                    // 4".
                    tv_libelle.setText(eltOngletOrder.libelle+" "+nbFav);
                }else{
                    tv_libelle.setText(eltOngletOrder.libelle);
                }
                tv_libelle.invalidate();
                tv_libelle.requestLayout();

                tv_libelle.setTextColor(selectedOnglet.equals(eltOngletOrder.getOrder()) ? ContextCompat.getColor(mainActivity, R.color.onglet_order_libelle_selected) : ContextCompat.getColor(mainActivity, R.color.onglet_order_libelle_unselected));

                // The arrow is shown only on the selected tab, matching the selected text color.
                iv_fleche.setVisibility(selectedOnglet.equals(eltOngletOrder.getOrder()) ? View.VISIBLE : View.GONE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEvent.onOngletSelected(eltOngletOrder);

                        // Inner tabs scroll one step past themselves so a neighbour shows. With 6
                        // tabs (0 to 5), tapping 3 scrolls to 4, tapping 1 scrolls to 0, and
                        // tapping 0 or 5 scrolls to the tab itself.
                        if(position > 0 && position < mList.size() - 1){
                            if(position >= 2){
                                // This runs against layoutManager, which only setLayoutManager
                                // supplies.
                                layoutManager.scrollToPosition(position + 1);
                            }else{
                                layoutManager.scrollToPosition(position - 1);
                            }
                        }else{
                            layoutManager.scrollToPosition(position);
                        }

                        mainActivity.barMenu.refreshWhenClavier();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }






}

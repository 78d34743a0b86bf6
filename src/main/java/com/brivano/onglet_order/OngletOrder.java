/*
 * Builds the horizontal tab strip and the sort and order controls above the radio list. Tapping a
 * tab logs an analytics event. It then either opens the podcast popup or stores the tab key in the
 * adapter's selectedOnglet, saves it and reloads the list. Every change ends in updateAff, which
 * syncs the city bar, the sort block and the labels with the state on MainActivity. The sort
 * fields sortBy and orderBy live on MainActivity and are saved through myBddParam. A PODCAST tab
 * appears only after setAutoPromoPartenaire receives a non-null campaign.
 */
package com.brivano.onglet_order;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.flurry.android.FlurryAgent;
import com.brivano.adapter.RvOnglet;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.takusemba.multisnaprecyclerview.OnSnapListener;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {
    MainActivity mainActivity;
    MultiSnapRecyclerView msrv;
    LinearLayout ll_sort_by;
    TextView tv_sort_by, tv_order_by;
    ImageView iv_sort_by;
    public RvOnglet rvOnglet;
    /**
     * Set only by setAutoPromoPartenaire and passed to the podcast popup when the PODCAST tab is
     * tapped.
     */
    Campagne campagnePopupPodcast;


    public OngletOrder(MainActivity mainActivity, MultiSnapRecyclerView msrv,
                       LinearLayout ll_sort_by) {
        this.mainActivity = mainActivity;
        this.msrv = msrv;
        this.ll_sort_by = ll_sort_by;


        this.iv_sort_by = ll_sort_by.findViewById(R.id.iv_sort_by);
        this.tv_order_by = ll_sort_by.findViewById(R.id.tv_order_by);
        tv_order_by.setTypeface(mainActivity.mf.getDefautBold());
        this.tv_sort_by = ll_sort_by.findViewById(R.id.tv_sort_by);
        tv_sort_by.setTypeface(mainActivity.mf.getDefautBold());
        tv_order_by.setPaintFlags(tv_order_by.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_sort_by.setPaintFlags(tv_order_by.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The adapter must exist before recreateList runs, because recreateList fills its mList.
        rvOnglet = new RvOnglet(mainActivity, new RvOnglet.OnEvent() {
            @Override
            public void onOngletSelected(EltOngletOrder selectedOnglet) {
                FlurryAgent.logEvent("onglet_" + selectedOnglet.getOrder());
                // PODCAST leaves selectedOnglet unchanged, so the highlighted tab and the list
                // stay as they were while the popup shows.
                if (selectedOnglet.getOrder().equals("PODCAST")) {
                    mainActivity.displayPopupPodcast(campagnePopupPodcast);
                } else {
                    rvOnglet.selectedOnglet = selectedOnglet.getOrder();
                    reloadListview();
                }
                mainActivity.checkDisplayBanner();
                updateAff();
            }
        });

        // No podcast tab at first, so the strip holds six tabs.
        recreateList(false);

        LinearLayoutManager llm = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        msrv.setLayoutManager(llm);
        rvOnglet.setLayoutManager(llm);
        msrv.setAdapter(rvOnglet);
        msrv.setOnSnapListener(new OnSnapListener() {
                                   @Override
                                   public void snapped(int index) {
                                   }
                               }
        );

        // Toggles between the two sort keys, and any value other than SORT_BY_DATE becomes
        // SORT_BY_DATE. The list reloads before the new value is saved.
        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity.sortBy.equals("SORT_BY_DATE")) {
                    mainActivity.sortBy = "SORT_BY_NAME";
                } else {
                    mainActivity.sortBy = "SORT_BY_DATE";
                }
                reloadListview();
                updateAff();
                mainActivity.myBddParam.setSortBy(mainActivity.sortBy);
            }
        });

        // Same toggle for direction: "asc" becomes "desc", and anything else becomes "asc".
        tv_order_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity.orderBy.equals("asc")) {
                    mainActivity.orderBy = "desc";
                } else {
                    mainActivity.orderBy = "asc";
                }
                reloadListview();
                updateAff();
                mainActivity.myBddParam.setOrderBy(mainActivity.orderBy);
            }
        });



        updateAff();
    }

    /**
     * Clears the list first, so calling it again rebuilds the list rather than appending to it.
     * The order is POPULAR, FAVORIS, RECENT, optional PODCAST, NOUVEAUTE, DISCOVER, LOCAL. It does
     * not notify the adapter; the caller must.
     */
    private void recreateList(boolean inclurePodcast) {
        rvOnglet.mList.clear();
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.all_radios), "POPULAR"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.favoris), "FAVORIS"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.recent), "RECENT"));
        if (inclurePodcast) rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.podcast), "PODCAST"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.nouveaute), "NOUVEAUTE"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.discover), "DISCOVER"));
        rvOnglet.mList.add(new EltOngletOrder(mainActivity, mainActivity.getString(R.string.local), "LOCAL"));
    }

    /**
     * LOCAL is never saved as the selected tab, so the stored value stays the last non-LOCAL tab.
     * The list itself still reloads with LOCAL as its order.
     */
    private void reloadListview() {
        if (!rvOnglet.selectedOnglet.equals("LOCAL"))
            mainActivity.myBddParam.setOngletOrderSelected(rvOnglet.selectedOnglet);

        mainActivity.myListViewRadio.setOrder(rvOnglet.selectedOnglet);
        mainActivity.myListViewRadio.reload();
        mainActivity.barVille.closePopup();
    }

    /**
     * A null campaign is ignored. Otherwise the tab list is rebuilt with PODCAST at index 3, and
     * the adapter is refreshed.
     */
    public void setAutoPromoPartenaire(Campagne campagne) {
        if (campagne != null) {
            campagnePopupPodcast = campagne;
            recreateList(true);
            rvOnglet.notifyDataSetChanged();
        }
    }

    /**
     * The city bar shows only on the LOCAL tab and the sort block only on FAVORIS. The barVille
     * null check covers a MainActivity whose city bar is not yet set.
     */
    private void updateAff() {
        UIUtil.hideKeyboard(mainActivity);
        rvOnglet.notifyDataSetChanged();
        if (mainActivity.barVille != null) mainActivity.barVille.setDisplayed(rvOnglet.selectedOnglet.equals("LOCAL"));
        ll_sort_by.setVisibility(rvOnglet.selectedOnglet.equals("FAVORIS") ? View.VISIBLE : View.GONE);
        tv_sort_by.setText(mainActivity.sortBy.equals("SORT_BY_DATE") ? R.string.sort_by_date : R.string.sort_by_name);
        tv_order_by.setText(mainActivity.orderBy.equals("asc") ? R.string.ascending : R.string.descending);
        iv_sort_by.setImageResource(mainActivity.orderBy.equals("asc") ? R.mipmap.ascending : R.mipmap.descending);
    }


    private void setDisplayed(boolean displayed) {
        msrv.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab strip is hidden while the category bar is displayed, and shown when that bar is
     * null.
     */
    public void updateDisplayed() {
        setDisplayed(mainActivity.barCategorie == null || !mainActivity.barCategorie.isDisplayed());
    }

    /**
     * Resets the highlight to POPULAR without reloading the list or saving the choice.
     */
    public void closePodcast() {
        rvOnglet.selectedOnglet = "POPULAR";
        rvOnglet.notifyDataSetChanged();
        updateAff();
    }

    public boolean canDisplayBanner() {
        return true;
    }
}

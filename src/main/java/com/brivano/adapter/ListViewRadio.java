/*
 * Shows a paged list of radio stations with ad cells mixed in, and lets the player step to the
 * next, previous or a named radio. The constructor seeds mList from the JsonData cached in
 * MyBddParam and builds a WrapperRadios. Its callbacks replace the list on a first-load answer and
 * append every other page. Fetches start from reload, from binding the last entry, or from
 * getNextRadio nearing the end. The fields page, fin and loading are shared by all three paths,
 * and navigation walks mList skipping ad entries.
 */
package com.brivano.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.WrapperRadios;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends MyRecyclerView {

    /**
     * Sent with every page request; setOrder clears it for any order other than "LOCAL".
     */
    public String ville_id = "";
    public WrapperRadios wr;

    /**
     * View type of a radio row; getItemViewType passes any positive type from the base class
     * through unchanged.
     */
    private static final int ITEM_RADIO = 0;

    /**
     * Next page number to ask. Each execute call sends the current value and then increments it,
     * so after reload it holds 2.
     */
    private int page = 1;
    /**
     * Set once a page comes back empty. It stops both fetchNextOthersRadios and the prefetch in
     * getNextRadio until reload clears it.
     */
    private boolean fin = false;
    /**
     * Set when a follow-up page is asked and cleared only in the endLoading callback, which blocks
     * further follow-up requests until the pending one ends.
     */
    private boolean loading = false;
    private String search = "";
    private String CODE_PAYS, order;
    private int idFiltreCat = 0;
    /**
     * Starts true so the constructor's addData of cached data skips the alarm step. It is set
     * false right after, so the first fetched page holding the alarm's radio id swaps that radio
     * in once.
     */
    private boolean radioAlarmUpdated = true;

    private MainActivity mainActivity;
    /**
     * Passed to every bound row and used as the anchor for next and previous navigation.
     */
    private UneRadio radioEnCours = new UneRadio();
    /**
     * Used by getNextRadio and getPreviousRadio in place of the current radio when that radio has
     * id -1.
     */
    private UneRadio oldRadioEnCours = new UneRadio() ;
    private JsonData jsonData;
    private MyBddParam mParam;

    /**
     * Null until setOnEventListener is called; row clicks, like toggles and first-load data are
     * all forwarded here.
     */
    private OnEventRecycleView onEvent = null;
    private SwipeRefreshLayout swipe;

    public void setOnEventListener(OnEventRecycleView l){
        this.onEvent = l;
    }

    public interface OnEventRecycleView{
        void revertLike(UneRadio uneRadio);

        void onClickRadio(UneRadio uneRadio);

        void onLongClickRadio(UneRadio uneRadio);

        void OnGetData(JsonData jsonData);
    }

    /**
     * Seeds the list from cached data and wires the loader callbacks; no request is sent here, so
     * fresh data needs reload or a bind of the last entry.
     */
    public ListViewRadio(final MainActivity c, MyBddParam mParam, ParamGestionApp pParams, String typeRadio, String CODE_PAYS, SwipeRefreshLayout swipe, final ProgressBar progressBar_first_load, final ImageView iv_refresh, RecyclerView recyclerView, final TextView tv_no_radios){
        super(pParams, recyclerView);

        this.CODE_PAYS = CODE_PAYS;
        this.swipe = swipe;
        this.mainActivity = c ;
        this.mParam = mParam;
        order = mParam.getOngletOrderSelected();
        search = mParam.getSearchText();

        jsonData = mParam.getJsonData();

        // Any failure reading the cached data, such as a missing RADIOS array, falls back to an
        // empty list so the adapter still starts.
        try {
            addData(Arrays.asList(jsonData.RADIOS), true);
            c.ongletOrder.rvOnglet.setNbFav(jsonData.NB_RADIOS_LIKED);
        }catch (Exception e){
            addData(new ArrayList<UneRadio>(), true);
            e.printStackTrace();
        }

        radioAlarmUpdated = false;
        // The first-load spinner only shows when the cache gave nothing; endLoading hides it
        // again.
        if(mList.size()==0)
            progressBar_first_load.setVisibility(View.VISIBLE);

        wr = new WrapperRadios(c.api, typeRadio, CODE_PAYS, new MyWrapper.MyOnEventLoading(){
            @Override
            public void startLoading(){

            }

            @Override
            public void endLoading(){
                // Clearing loading here is what allows the next page request from binding or from
                // getNextRadio.
                loading = false;
                swipe.setRefreshing(false);
                progressBar_first_load.setVisibility(View.GONE);
            }
        }, new WrapperRadios.OnEventDataReceived(){
            @Override
            public void onError(String msg){
                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
                iv_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetData(JsonData newJsonData, boolean first_load){
                try{
                    if(first_load) {
                        jsonData = newJsonData;
                        mList.clear();
                        mParam.setListeRadio(newJsonData);
                    }

                    addData(Arrays.asList(newJsonData.RADIOS), false);
                    // The favourites count is read from jsonData, which only a first-load answer
                    // replaces.
                    c.ongletOrder.rvOnglet.setNbFav(jsonData.NB_RADIOS_LIKED);

                    // An empty page ends paging; addData has already set fin and removed the
                    // loading cell in this case.
                    if(newJsonData.RADIOS.length==0)
                        fin = true;

                    if(first_load) {
                        onEvent.OnGetData(newJsonData);
                        if(newJsonData.RADIOS.length>0)
                            tv_no_radios.setVisibility(View.GONE);
                        else{
                            tv_no_radios.setVisibility(View.VISIBLE);
                            // The empty-result message depends on the order: favourites and recent
                            // lists get a text, and any other order hides the label.
                            if(order.equals("FAVORIS"))
                                tv_no_radios.setText(R.string.no_radios_favoris);
                            else if(order.equals("RECENT"))
                                tv_no_radios.setText(R.string.no_radios_recentes);
                            else
                                tv_no_radios.setVisibility(View.GONE);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Runs after success and after a caught exception, hiding the retry icon that
                // onError shows.
                iv_refresh.setVisibility(View.GONE);
            }
        });

        // The retry icon restarts from page 1 with the stored search text and category.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                iv_refresh.setVisibility(View.GONE);
            }
        });
    }

    public JsonData getJsonData(){
        return jsonData;
    }

    /**
     * reset_recycle is true only for the constructor's cached data. An empty list then leaves fin
     * untouched, while an empty fetched page ends paging.
     */
    private void addData(List<UneRadio> l, boolean reset_recycle){
        //Si je viens de créer une alarm et que l'ID de la radio correspond à la radio en cours, je mets la radio lourde à jour !!!
        if(!radioAlarmUpdated && mainActivity.objAlarm!=null && mainActivity.objAlarm.radio != null && mainActivity.objAlarm.radio.getId()!=-1){
            // Replaces the alarm's radio with the full list object that has the same id, stopping
            // at the first match.
            for(UneRadio r : l){
                if(mainActivity.objAlarm.radio.getId()==r.getId()) {
                    mainActivity.objAlarm.radio = r;
                    radioAlarmUpdated = true;
                    break;
                }
            }
        }

        if (!l.isEmpty()) {
            // Only a non-empty list changes mList; setAllAds and addLoading from the base class
            // then run over the updated list.
            mList.addAll(l);
            setAllAds();
            addLoading();
        }else {
            if(!reset_recycle) {
                fin = true;
                removeLoading();
            }
        }
    }

    public String getOrder(){
        return order;
    }

    /**
     * Any order except "LOCAL" drops the city filter, so switching back to LOCAL needs ville_id
     * set again.
     */
    public void setOrder(String order){
        this.order = order;
        if(!order.equals("LOCAL"))
            ville_id = "";
    }

    /**
     * Each overload keeps the stored value of whichever argument it doesn't take.
     */
    @Override
    public void reload() {
        reload(search, idFiltreCat);
    }

    public void reload(String search) {
        reload(search, idFiltreCat);
    }

    public void reload(int idFiltreCat) {
        reload(search, idFiltreCat);
    }

    /**
     * Restarts paging: scrolls to the top, stores and persists the search, resets page and fin,
     * then asks page 1. The answer replaces the list when WrapperRadios reports it as a first
     * load.
     */
    public void reload(String searchTo, int idFiltreTo) {
        // Scrolling is skipped when nothing is listed or the RecyclerView has no layout manager
        // yet.
        if(mList.size()>0 && recyclerView!=null && recyclerView.getLayoutManager()!=null)
            recyclerView.getLayoutManager().scrollToPosition(0);

        search = searchTo;
        idFiltreCat = idFiltreTo;
        mParam.setSearchText(search);
        swipe.setRefreshing(true);
        page=1;
        fin=false;
        addLoading();

        // page++ sends 1 and leaves page at 2, so the log below prints 2.
        wr.execute(page++, searchTo, idFiltreTo, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
        Log.i("DEBUG", "api/  Page="+page+" idFiltreCat="+idFiltreTo+" search="+searchTo);
    }

    public void setCodePays(String CODE_PAYS) {
        this.CODE_PAYS = CODE_PAYS;
        wr.setCodePays(CODE_PAYS);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // The base class reports positive types for its own cells; zero and negative values become
        // ITEM_RADIO.
        int type = super.getItemViewType(pos);
        if(type>0)
            return type;
        else
            return ITEM_RADIO;
    }

    @Override
    public MyFonts getMyFonts() {
        return mainActivity.mf;
    }

    /**
     * Returns the current radio when its id isn't -1; otherwise the first entry whose view type is
     * ITEM_RADIO, and failing that a new UneRadio.
     */
    public UneRadio getRadioEnCoursOuFirstRadio(){
        if(getRadioEnCours().getId()!=-1)
            return getRadioEnCours();
        else{
            int pos=0;
            for(ObjRecyclerViewAbstract orv : mList) {
                if(getItemViewType(pos) == ITEM_RADIO) {
                    return (UneRadio) orv;
                }
                pos++;
            }
            return new UneRadio();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class call runs for every view type, but its holder is returned only for types
        // other than radio rows.
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if(viewType != ITEM_RADIO)
            return vh;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_radio, parent, false);
        return new ViewHolderCellRadio(v);
    }

    private void fetchNextOthersRadios(int pos){
        // Binding the last entry of mList asks for the next page, unless an empty page has already
        // been received or the page asked is still pending.
        if (pos == getCount()-1 && !fin && !loading) {
            // Because loading is cleared only by endLoading, scrolling back and forth over the
            // last row doesn't queue the same page twice.
            loading = true;
            wr.execute(page++, search, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
            swipe.setRefreshing(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first, then the paging check and the row update. Exceptions from these
        // steps are only logged, so one bad entry doesn't stop binding.
        super.onBindViewHolder(holder, position);

        try{
            fetchNextOthersRadios(position);

            switch(holder.getItemViewType()) {
                case ITEM_RADIO:
                    ((ViewHolderCellRadio) holder).update((UneRadio) mList.get(position), radioEnCours);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holder for one radio row; it looks up its views and applies fonts from mainActivity once,
     * when created.
     */
    private class ViewHolderCellRadio extends RecyclerView.ViewHolder {
        private TextView tv_nom_radio, tv_categorie, tv_nb_likes;
        private CircleImageView logo_radio;
        private ImageView iv_like;
        View v;

        public ViewHolderCellRadio(View v) {
            super(v);
            this.v = v;
            iv_like = (ImageView) v.findViewById(R.id.iv_like);
            logo_radio = (CircleImageView) v.findViewById(R.id.logo_radio);
            tv_nom_radio = (TextView) v.findViewById(R.id.tv_nom_radio);
            tv_categorie = (TextView) v.findViewById(R.id.tv_categorie);
            tv_nb_likes = (TextView) v.findViewById(R.id.tv_nb_likes);

            tv_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
            tv_nb_likes.setTypeface(mainActivity.mf.getDefautBold());
            tv_categorie.setTypeface(mainActivity.mf.getDefautRegular());
        }

        /**
         * Listeners are set on every update because holders are reused for other radios; each
         * listener captures the radio being bound.
         */
        public void update(final UneRadio radio, UneRadio radioEnCours ) {
            // An empty image URL shows the default logo directly. Otherwise Picasso shows that
            // logo as a placeholder and scales the image to fill the circle view.
            if(!radio.getUrlImageMini().equals("")) {
                Picasso.get().load(radio.getUrlImageMini()).placeholder(R.mipmap.defaut_bleu).fit().centerCrop().into(logo_radio);
            }else {
                logo_radio.setImageResource(R.mipmap.defaut_bleu);
            }

            tv_nom_radio.setText(radio.getNom());

            // With CODE_PAYS "ALL" the text comes from getDisplayBitrateCatPays. Otherwise it
            // joins the bitrate text for the categories with the categories themselves.
            if(CODE_PAYS.equals("ALL"))
                tv_categorie.setText(radio.getDisplayBitrateCatPays());
            else
                tv_categorie.setText(radio.getBitrateForDisplay(radio.getCATEGORIES()) + radio.getCATEGORIES());

            if(radio.LIKED) {
                iv_like.setImageResource(R.mipmap.coeur_rose);
                tv_nb_likes.setTextColor(ContextCompat.getColor(mainActivity, R.color.lrLikeColorOn));
            }else{
                iv_like.setImageResource(R.mipmap.coeur_bleu);
                tv_nb_likes.setTextColor(ContextCompat.getColor(mainActivity, R.color.lrLikeColorOff));
            }
            tv_nb_likes.setText(radio.getDisplayLikes());
            // The like count is hidden when the radio has zero likes.
            tv_nb_likes.setVisibility(radio.getLikes()==0? View.GONE : View.VISIBLE);

            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.revertLike(radio);
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEvent.onClickRadio(radio);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onEvent.onLongClickRadio(radio);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
    }

    public UneRadio getRadioEnCours() {
        return radioEnCours;
    }

    public void setRadioEnCours(UneRadio radioEnCours) {
        this.radioEnCours = radioEnCours;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Scans non-ad entries for a matching id. An absent radio yields 0, the same result as a radio
     * at the first position.
     */
    public int getPositionRadio(UneRadio uneRadio) {
        for (int i = 0; i<mList.size(); i++)
            if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == uneRadio.getId())
                return i;

        return 0;
    }

    /**
     * Picks the radio after the current one for playback, skipping ad entries, and may first ask
     * the next page.
     */
    public UneRadio getNextRadio() {
        if(radioEnCours.getId()==-1)
            radioEnCours = oldRadioEnCours;

        // Prefetches the next page when the current radio is 6 entries from the end. Because a
        // missing radio maps to position 0, a list of exactly 6 entries also triggers this. Nothing is
        // asked while a page is still pending.
        if (getPositionRadio(radioEnCours) == getCount() - 6)
            if (!fin && !loading) {
                loading = true;
                wr.execute(page++, search, idFiltreCat, order, ville_id, mainActivity.sortBy, mainActivity.orderBy);
                swipe.setRefreshing(true);
            }

        // Example with [R1, Ad, R2]: current R1 gives R2, because cpt+1 is an ad and cpt+2 is R2.
        // Current R2 is last, so it wraps to R1.
        int size = mList.size();
        if (size > 0) {
            // With no current radio, the result is the first non-ad among the first three entries,
            // else a new UneRadio.
            if (radioEnCours.getId() == -1) {
                if (!mList.get(0).isAd()) {
                    return (UneRadio) mList.get(0);
                } else{
                    if (size > 1 && !mList.get(1).isAd()) {
                        return (UneRadio) mList.get(1);
                    } else {
                        if (size > 2 && !mList.get(2).isAd()) {
                            return (UneRadio) mList.get(2);
                        } else {
                            return new UneRadio();
                        }
                    }
                }
            } else

                for (int cpt = 0; cpt<size; cpt++) {
                    // Up to three entries after the match are checked. If all of them are ads, the
                    // loop ends and the start-of-list fallback below applies.
                    if (!mList.get(cpt).isAd() && ((UneRadio) mList.get(cpt)).getId() == radioEnCours.getId()) {
                        // The last entry wraps to the start, checking only the first three
                        // entries.
                        if ((cpt + 1) >= size) {
                            if (!mList.get(0).isAd()) {
                                return (UneRadio) mList.get(0);
                            } else {
                                if (size > 1 && !mList.get(1).isAd()) {
                                    return (UneRadio) mList.get(1);
                                } else {
                                    if (size > 2 && !mList.get(2).isAd()) {
                                        return (UneRadio) mList.get(2);
                                    }
                                }
                            }
                        } else if (!mList.get(cpt + 1).isAd()) {
                            return (UneRadio) mList.get(cpt + 1);
                        } else if (cpt + 2 < size && !mList.get(cpt + 2).isAd()) {
                            return (UneRadio) mList.get(cpt + 2);
                        } else if (cpt + 3 < size && !mList.get(cpt + 3).isAd()) {
                            return (UneRadio) mList.get(cpt + 3);
                        }
                    }
                }

            // Reached when the current radio isn't in the list or no radio was found near it. It
            // returns the first non-ad among the first three entries, else a new UneRadio.
            if (!mList.get(0).isAd()) {
                return (UneRadio) mList.get(0);
            } else{
                if (size > 1 && !mList.get(1).isAd()) {
                    return (UneRadio) mList.get(1);
                } else {
                    if (size > 2 && !mList.get(2).isAd()) {
                        return (UneRadio) mList.get(2);
                    } else{
                        return new UneRadio();
                    }
                }
            }
        }

        else{
            return new UneRadio();
        }
    }

    /**
     * The first pass matches the whole text as a case-sensitive substring of a name. The second
     * tries each space-separated word, and no match moves on to getNextRadio. An empty text
     * matches the first radio entry.
     */
    public UneRadio findRadio(String rechercheRadio){
        for(ObjRecyclerViewAbstract o : mList)
            if(!o.isAd() && ((UneRadio)o).getNom().contains(rechercheRadio))
                return (UneRadio)o;

        // For example, "Radio Vilnius" with no name containing the whole text returns the first
        // radio whose name contains "Radio", before "Vilnius" is tried.
        for(String word : rechercheRadio.split(" "))
            for(ObjRecyclerViewAbstract o : mList)
                if(!o.isAd() && ((UneRadio)o).getNom().contains(word))
                    return (UneRadio)o;

        return getNextRadio();
    }

    /**
     * Mirrors getNextRadio but looks back up to two entries and wraps from the first entry to the
     * end of the list; it never asks for another page.
     */
    public UneRadio getPreviousRadio()
    {
        if(radioEnCours.getId()==-1)
            radioEnCours = oldRadioEnCours;

        int size = this.mList.size();
        if (size > 0) {
            if (radioEnCours.getId() == -1) {
                if (!this.mList.get(0).isAd())
                    return (UneRadio) this.mList.get(0);
                else {
                    if (size > 1) {
                        return (UneRadio) this.mList.get(1);
                    }else{
                        return new UneRadio();
                    }
                }
            }
            else{
                // Example with [R1, Ad, R2]: current R2 gives R1, because cpt-1 is an ad and cpt-2
                // is R1. Current R1 wraps to R2 at size-1.
                for(int cpt = 0; cpt<size; cpt++){
                    if (!this.mList.get(cpt).isAd() && ((UneRadio)this.mList.get(cpt)).getId() == this.radioEnCours.getId()){
                        if (cpt - 1 >= 0 && !this.mList.get(cpt-1).isAd()) {
                            return (UneRadio) this.mList.get(cpt-1);
                        }
                        else if (cpt - 1 < 0 && !this.mList.get(size-1).isAd()) {
                            return (UneRadio) this.mList.get(size-1);
                        }
                        else if (cpt - 2 >= 0 && !this.mList.get(cpt-2).isAd()) {
                            return (UneRadio) this.mList.get(cpt-2);
                        }
                        else if (cpt - 2 < 0 && size-2 >= 0 && !this.mList.get(size-2).isAd()) {
                            return (UneRadio) this.mList.get(size-2);
                        }
                    }
                }
                // This fallback is used when the current radio isn't found or has no radio near
                // it. It returns the first entry, or index 1 when the first entry is an ad.
                if(!this.mList.get(0).isAd()){
                    return (UneRadio) this.mList.get(0);
                }
                else {
                    if (size > 1) {
                        return (UneRadio) this.mList.get(1);
                    }else{
                        return new UneRadio();
                    }
                }
            }
        }else{
            return new UneRadio();
        }
    }

    @Override
    public int getIdLayoutLoading() {
        // Layout for the loading cell that addLoading places after the radios.
        return R.layout.cell_loading;
    }

    @Override
    public View getViewAdsAdmob(ViewGroup parent) {
        // AdMob cell layout; ViewHolderModelAdmob reads its icon, texts, call-to-action and
        // NativeAdView ids.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View getViewAdsFacebook(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_facebook, parent, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup parent) {
        // The autopromo and update-app cells share this layout and the ViewHolderModelDefaut
        // holder.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    /**
     * Binds the AdMob native ad views for one cell. The title id comes from the radiolib resources
     * and the other ids from the app, with null in one slot of the base constructor.
     */
    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

        public ViewHolderModelAdmob(View v, int position) {
            super(mainActivity, v, (ImageView) v.findViewById(R.id.native_icon_image), (TextView) v.findViewById(com.radios.radiolib.R.id.tv_titre), (TextView) v.findViewById(R.id.tv_description), (TextView) v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), null, (NativeAdView) v.findViewById(R.id.una));

            // A failure in init is shown as a toast and logged, and the holder is still returned.
            try{
                init(position, mainActivity.mf);
            }catch(Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the Facebook native ad views, including the AdChoices container, the media and icon
     * views, and the ad layout wrapper.
     */
    public class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {

        public ViewHolderModelFacebook(View v, int position) {
            super(mainActivity, v, (TextView) v.findViewById(com.radios.radiolib.R.id.tv_titre), (TextView) v.findViewById(R.id.tv_description), (TextView) v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), (RelativeLayout) v.findViewById(R.id.rl_view), (LinearLayout) v.findViewById(R.id.ll_ad_choices_container), (MediaView) v.findViewById(R.id.native_media_fb), (NativeAdLayout) v.findViewById(R.id.native_ad_container_fb), (MediaView) v.findViewById(R.id.native_icon_image_fb), (RelativeLayout) v.findViewById(R.id.rl_image));

            try{
                init(position, mainActivity.mf);
            }catch(Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for the in-house cells; its title and icon come from the radiolib resources rather
     * than the app's own.
     */
    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {

        @Override
        public String getTitreApp(){
            return mainActivity.getString(com.radios.radiolib.R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource(){
            return com.radios.radiolib.R.mipmap.ic_launcher;
        }

        public ViewHolderModelDefaut(View v, int position) {
            // Each holder builds its own WsApiBase from the stored user identifier and the
            // gestion-app API link before init runs.
            super(mainActivity, v, new WsApiBase(mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity), mainActivity.getString(R.string.link_api_gestion_app)), (ImageView) v.findViewById(R.id.native_icon_image), null, (TextView) v.findViewById(com.radios.radiolib.R.id.tv_titre), (TextView) v.findViewById(R.id.tv_description), (TextView) v.findViewById(R.id.tv_sponsored), v.findViewById(R.id.native_ad_call_to_action), (RelativeLayout) v.findViewById(R.id.rl_view), (RelativeLayout) v.findViewById(R.id.rl_image));

            try{
                init(position, mainActivity.mf);
            }catch(Exception e) {
                Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int position) {
        return new ViewHolderModelAdmob(v, position);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View v, int position) {
        return new ViewHolderModelFacebook(v, position);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View v, int position) {
        // Autopromo and update-app positions both get a ViewHolderModelDefaut built over the
        // shared cell_ads view.
        return new ViewHolderModelDefaut(v, position);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int position){
        return new ViewHolderModelDefaut(v, position);
    }
}

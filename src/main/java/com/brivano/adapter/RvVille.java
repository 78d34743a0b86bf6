/*
 * Shows cities of the selected country that match a search text, fetched one page at a time
 * through WrapperVilleSearch. The constructor builds the wrapper and asks for page 1 with an empty
 * search; search restarts at page 1 with new text, and binding the last row asks for the next
 * page. page holds the number of the next page to request, loading blocks a second scroll-driven
 * request while one is pending, and fin stops paging once a page comes back empty. Tapping a row
 * hands its Ville to the OnEvent listener.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.TabVille;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.WrapperVilleSearch;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvVille extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VILLE = 0;
    OnEvent onEvent;
    List<Ville> mList = new ArrayList<>();
    MainActivity mainActivity;
    String search = "";
    WrapperVilleSearch wrapperVilleSearch ;
    private boolean fin = false;
    private boolean loading = false;
    ProgressBar progressBar;
    private int page = 1;

    public RvVille(MainActivity mainActivity, ProgressBar progressBar, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = mainActivity;
        this.progressBar = progressBar;
        initWrapper();
        // page++ sends page 1 and leaves page at 2 for the next request.
        wrapperVilleSearch.execute(search,page++);
    }

    public interface OnEvent{
        void onVilleSelected(Ville ville);
    }

    public void initWrapper(){
        // The country code is read once here, so a new selected country takes effect only after
        // initWrapper is called again.
        wrapperVilleSearch = new WrapperVilleSearch(mainActivity.api, mainActivity.myBddParam.getPaysSelected().CODE, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void endLoading() {
                progressBar.setVisibility(View.GONE);
            }
        }, new WrapperVilleSearch.OnEvent() {
            @Override
            public void onGetData(TabVille mRes, boolean clear) {
                loading = false;
                // When the wrapper reports clear, the results replace the list; otherwise they are
                // appended after the rows already shown.
                if (clear)mList.clear();
                mList.addAll(Arrays.asList(mRes.VILLES));
                notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);

                // An empty page sets fin, e.g. page 4 with no cities stops further requests until
                // search resets it.
                if(mRes.VILLES.length == 0)fin = true;
            }

            @Override
            public void onError(String mError) {
                // The page that failed is asked again when the last row is bound again.
                loading = false;
                // This undoes the page++ of the failed request: asking for page 3 left page at 4,
                // and the error sets it back to 3.
                page--;
                Toast.makeText(mainActivity, mError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void search(String text){
        search = text;
        fin = false;
        page  = 1;
        // The old results are cleared and redrawn at once, before the new first page arrives.
        mList.clear();
        notifyDataSetChanged();
        // As in the constructor, page 1 is sent and page moves on to 2.
        wrapperVilleSearch.execute(search,page++);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ville, parent, false);
        return new ViewHolderChanson(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        try{
            // Binding the last row asks for the following page unless the end was reached or that
            // page is still pending. This gives scroll-driven loading.
            if( pos == mList.size() - 1 && !fin && !loading){
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                wrapperVilleSearch.execute(search, page++);
            }

            // The row is bound at once; the requested page arrives later through onGetData.
            Ville item = mList.get(pos);
            switch (holder.getItemViewType()) {
                case ITEM_VILLE:
                    ((ViewHolderChanson) holder).update(item);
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


    public class ViewHolderChanson extends RecyclerView.ViewHolder {
        TextView tv_text;
        public View v;

        public ViewHolderChanson(View view) {
            super(view);
            v = view;
            tv_text = view.findViewById(R.id.tv_text);
            tv_text.setTypeface(mainActivity.mf.getDefautRegular());

        }


        public void update(Ville item) {
            try {
                // The listener is rebuilt on each bind because the holder may now show another
                // city.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onVilleSelected(item);
                    }
                });
                // The row shows the city's full text from getComplet.
                tv_text.setText(item.getComplet());
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
}

/*
 * Lists the stored song history, one row per song with picture, station, title, a download button
 * and a delete link. reload replaces mList with the history kept in mainActivity.myBddParam, shows
 * tv_no_histo only when it is empty, and redraws; mList starts empty, so rows appear only after a
 * reload. A row's delete link removes the song through the player page's song manager, then calls
 * reload and refreshNuage so the list and the player page both reflect it. The download button
 * opens the song's link when a given app package is installed, or a store page otherwise.
 */
package com.brivano.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.objet.ChansonITunes;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RvHistorique extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_CHANSON = 0;
    List<ChansonITunes> mList = new ArrayList<>();
    MainActivity mainActivity;
    TextView tv_no_histo;


    public RvHistorique(MainActivity mainActivity, TextView tv_no_histo) {
        this.mainActivity = mainActivity;
        this.tv_no_histo = tv_no_histo;
    }



    public void reload() {
        mList = mainActivity.myBddParam.getHistoricChanonsITunes();
        // The empty message and the list are switched together, so exactly one of them carries
        // content.
        tv_no_histo.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false);
        return new ViewHolderChanson(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        try{

            ChansonITunes item = mList.get(pos);
            switch (holder.getItemViewType()) {
                case ITEM_CHANSON:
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
        TextView tv_radio,tv_titre,tv_download,tv_supprimer;
        CircleImageView iv_image;
        public View v;

        public ViewHolderChanson(View view) {
            super(view);
            v = view;
            tv_radio = view.findViewById(R.id.tv_radio);
            // This id comes from the radiolib resource class, not the app's own R.
            tv_titre = view.findViewById(com.radios.radiolib.R.id.tv_titre);
            iv_image = view.findViewById(R.id.iv_image);
            tv_download = view.findViewById(R.id.tv_download);

            tv_supprimer = view.findViewById(R.id.tv_supprimer);

            // OR-ing keeps the existing paint flags and only adds the underline.
            tv_supprimer.setPaintFlags(tv_supprimer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            tv_download.setTypeface(mainActivity.mf.getDefautBold());
            tv_titre.setTypeface(mainActivity.mf.getDefautBold());
            tv_radio.setTypeface(mainActivity.mf.getDefautRegular());
        }


        public void update(ChansonITunes item) {
            try {

                // An empty IMAGE cancels a load still pending from the row's previous song and shows
                // the default picture directly. Otherwise Picasso loads the URL with the same
                // picture as placeholder.
                if (item.IMAGE.equals("")) {
                    // Cancelling stops a pending load for the row's previous song from overwriting
                    // the default picture later.
                    Picasso.get().cancelRequest(iv_image);
                    iv_image.setImageResource(R.mipmap.defaut_bleu);
                } else {
                    Picasso.get().load(item.IMAGE).placeholder(R.mipmap.defaut_bleu).fit().centerCrop().into(iv_image);
                }

                // An empty LINK_HTTP both disables the button and switches it to the off
                // background, e.g. "" gives a disabled button on bg_histo_download_off.
                tv_download.setEnabled(!item.LINK_HTTP.equals(""));
                tv_download.setBackgroundResource(item.LINK_HTTP.equals("") ? R.drawable.bg_histo_download_off : R.drawable.bg_histo_download);

                // Listeners are set again on each bind because the holder may now show another
                // song.
                tv_download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            try {
                                // getPackageInfo throws NameNotFoundException when the package is
                                // absent, which serves here as the install check.
                                mainActivity.getPackageManager().getPackageInfo("com.apple.android.music", 0);

                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.LINK_HTTP)));

                            } catch (PackageManager.NameNotFoundException e) {


                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apple.android.music")));
                            }
                        }catch (Exception e){

                            Toast.makeText(mainActivity,"Could not open the link.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                tv_radio.setText(item.radioCourante);

                /// TITRE
                if (item.TITRE.equals(""))
                    tv_titre.setText(item.titreCourant);
                else
                    tv_titre.setText(item.TITRE);


                tv_supprimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The entry is removed by its TITRE value, then reload reads the stored
                        // history again to redraw the list and the empty message.
                        mainActivity.pagePlayer.myGestionChansonsITunes.removeWithTitle(item.TITRE);

                        reload();

                        mainActivity.pagePlayer.refreshNuage();

                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

}

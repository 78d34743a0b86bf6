/*
 * Builds the settings panel: the constructor finds each row inside root, sets its click handler,
 * then fills the theme and Pays labels from mMainActivity.myBddParam. Most handlers log an
 * analytics event, then hide the panel through setDisplayed(false) or hand off to MainActivity,
 * such as barMenu pages, popups or the ad-consent flow. Picking a Pays in showChoixPays stores it
 * and pushes its CODE to the search bar, radio list, menu bar, city popup and category page.
 * setDisplayed(true) recomputes whether the battery and consent rows appear, so the panel should
 * be opened through it rather than by toggling root directly.
 */
package com.brivano.view.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.wrapper.WrapperPays;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.ArrayList;

public class PageParam
{
    /**
     * Public so that code outside this class can reach the remove-ads row; only its click handler
     * is set here.
     */
    public RelativeLayout rl_remove_ads;


    MainActivity mMainActivity;
    View root;
    RelativeLayout rl_privacy_policy;
    RelativeLayout rl_country;
    RelativeLayout rl_theme;
    RelativeLayout rl_ajout;
    RelativeLayout rl_podcast;
    RelativeLayout rl_rate;
    RelativeLayout rl_share;
    RelativeLayout rl_consent;
    RelativeLayout rl_optimization;

    TextView tv_theme_value;
    TextView tv_country_value;

    /**
     * Campaign stored by setLienPodcasts and passed to displayPopupPodcast when the podcast row is
     * clicked; while it is null the row stays hidden.
     */
    Campagne myAutoPromoPartenaire;

    public PageParam(View root, final MainActivity mMainActivity)
    {
        this.mMainActivity=mMainActivity;
        this.root=root;
        // swallow clicks so they don't reach the views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_privacy_policy = (RelativeLayout) this.root.findViewById(R.id.rl_privacy_policy);
        rl_country = (RelativeLayout) this.root.findViewById(R.id.rl_country);
        rl_theme = (RelativeLayout) this.root.findViewById(R.id.rl_theme);
        rl_ajout = (RelativeLayout) this.root.findViewById(R.id.rl_ajout);
        tv_theme_value = (TextView) this.root.findViewById(R.id.tv_theme_value);
        tv_country_value = (TextView) this.root.findViewById(R.id.tv_country_value);
        rl_remove_ads = (RelativeLayout) this.root.findViewById(R.id.rl_remove_ads);
        rl_consent = (RelativeLayout) this.root.findViewById(R.id.rl_consent);
        rl_share = (RelativeLayout) this.root.findViewById(R.id.rl_share);
        rl_rate = (RelativeLayout) this.root.findViewById(R.id.rl_rate);
        rl_podcast = (RelativeLayout) this.root.findViewById(R.id.rl_podcast);
        rl_optimization = (RelativeLayout) root.findViewById(R.id.rl_optimization);
        // Opens the system battery-optimisation settings and hides the panel; setDisplayed(true)
        // hides this row once the app already ignores optimisations.
        rl_optimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");
                GestionApp.openBatteryOptimizations(mMainActivity);
                setDisplayed(false);
            }
        });

        rl_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("menu_click_rating");
                setDisplayed(false);
                mMainActivity.popupRating.show();
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the url_app string as a plain-text ACTION_SEND through a chooser; if
                // startActivity throws, the exception is printed and the panel stays open, because
                // setDisplayed(false) is only reached after a successful start.
                try {
                    FlurryAgent.logEvent("menu_share_app");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mMainActivity.getString(R.string.url_app));
                    mMainActivity.startActivity(Intent.createChooser(sendIntent, mMainActivity.getString(R.string.partager_l_application)));
                    setDisplayed(false);
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                }
            }
        });
        // The privacy and consent rows do not hide the panel, unlike rate, share, podcast and
        // battery.
        rl_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("menu_open_privacy");
               mMainActivity.barMenu.setPageActive(BarMenu.Page.PRIVACY);
            }
        });
        rl_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("menu_open_consent");
                mMainActivity.gestionApp.gestionPub.displayConsent();
            }
        });

        rl_podcast = (RelativeLayout) root.findViewById(R.id.rl_podcast);
        rl_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("menu_click_podcast");
                setDisplayed(false);
                mMainActivity.displayPopupPodcast(myAutoPromoPartenaire);
            }
        });
        // Hidden until setLienPodcasts receives a non-null campaign.
        rl_podcast.setVisibility(View.GONE);
        rl_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                mMainActivity.popupRemoveAds.show();
            }
        });
        rl_ajout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.barMenu.setPageActive(BarMenu.Page.AJOUT);
            }
        });
        rl_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoixTheme();
            }
        });
        rl_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayChoixPays();


            }
        });

        refreshTheme();



        // With code_pays equal to "ALL" the row shows the stored selection and opens the Pays
        // picker; any other value hides the row, so displayChoixPays can't be reached from it.
        if(mMainActivity.getString(R.string.code_pays).equals("ALL"))
        {
            // setPaysSelected reads p.NOM, so getPaysSelected must return a non-null Pays here.
            setPaysSelected(mMainActivity.myBddParam.getPaysSelected());
        }
        else
        {
            rl_country.setVisibility(View.GONE);
        }

    }

    /**
     * Either branch starts an asynchronous WrapperPays fetch whose OnGetData stores the new
     * TabPays in myBddParam; the branches differ only in when the dialog opens.
     */
    public void displayChoixPays()
    {
        // An empty PAYS array means nothing is stored yet, so the dialog opens only after
        // OnGetData has stored the fetched list.
        if(mMainActivity.myBddParam.getPays().PAYS.length==0) {
            WrapperPays p = new WrapperPays(mMainActivity.api);
            p.setOnEvent(new WrapperPays.OnEventDataReceived() {
                @Override
                public void OnGetData(TabPays tab) {
                    mMainActivity.myBddParam.setPays(tab);
                    showChoixPays();
                }

                @Override
                public void OnError(String message) {

                }
            });
            p.execute();
        }
        else
        {
            // show the cached list right away, then refresh it in the background
            showChoixPays();
            // This fetch only updates myBddParam; a dialog that is already open keeps the items it
            // was built with.
            WrapperPays p = new WrapperPays(mMainActivity.api);
            p.setOnEvent(new WrapperPays.OnEventDataReceived() {
                @Override
                public void OnGetData(TabPays tab) {
                    mMainActivity.myBddParam.setPays(tab);

                }

                @Override
                public void OnError(String message) {

                }
            });
            p.execute();
        }
    }

    /**
     * Only updates the label; storing the selection is the caller's job, as in showChoixPays.
     */
    public void setPaysSelected(Pays p)
    {
        tv_country_value.setText(p.NOM);
    }

    /**
     * The black label stands for night mode, matching item 1 in showChoixTheme.
     */
    public void refreshTheme()
    {
        if(mMainActivity.myBddParam.isNightMode())
            tv_theme_value.setText(mMainActivity.getString(R.string.black));
        else
            tv_theme_value.setText(mMainActivity.getString(R.string.white));
    }

    /**
     * Item indices follow the order of the PAYS array, which the click handler relies on to map
     * the tapped index back to a Pays.
     */
    private void showChoixPays() {

        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        for(Pays p : mMainActivity.myBddParam.getPays().PAYS)
        {
            list.add(p.NOM);
        }

        CharSequence[] items = list.toArray(new CharSequence[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The array is read again and bounds-checked on click because a background fetch
                // from displayChoixPays may have replaced it after the dialog was built; e.g. with
                // 10 items shown and a new 8-entry array, a tap on item 9 is ignored.
                if(mMainActivity.myBddParam.getPays().PAYS!=null && mMainActivity.myBddParam.getPays().PAYS.length>item) {
                    Pays pay = mMainActivity.myBddParam.getPays().PAYS[item];
                    mMainActivity.myBddParam.setPaysSelected(pay);

                    // The new CODE goes to every view that filters by Pays; reload follows
                    // setCodePays so the radio list is rebuilt with the new code.
                    mMainActivity.barSearch.setCodePays(pay.CODE);

                    mMainActivity.myListViewRadio.setCodePays(pay.CODE);
                    mMainActivity.myListViewRadio.reload();
                    mMainActivity.barMenu.tv_code_pays.setText(pay.CODE);
                    setPaysSelected(pay);

                    // Each link in the chain is null-checked because barVille and its popup may
                    // not have been created yet.
                    if(mMainActivity.barVille!=null && mMainActivity.barVille.popupVille!=null && mMainActivity.barVille.popupVille.rvVille!=null) {
                        mMainActivity.barVille.popupVille.rvVille.initWrapper();
                        mMainActivity.barVille.popupVille.rvVille.search("");
                    }
                    mMainActivity.pageCategorie.load();
                }
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }


    /**
     * Item 0 is the white label and item 1 the black one; picking 1 stores night mode as true,
     * anything else as false.
     */
    public void showChoixTheme()
    {

        ArrayList<CharSequence> list = new ArrayList<CharSequence>();

        list.add(mMainActivity.getString(R.string.white));
        list.add(mMainActivity.getString(R.string.black));

        CharSequence[] items = list.toArray(new CharSequence[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mMainActivity.myBddParam.setNightMode(item==1);
                // restart the activity so the new theme is applied
                mMainActivity.finish();
                Intent mStartActivity = new Intent(mMainActivity, MainActivity.class);
                // These flags put the restarted MainActivity on top of its task, clearing any
                // activities above an existing instance.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mMainActivity.startActivity(mStartActivity);
            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Passing null hides the podcast row again and clears the stored campaign.
     */
    public void setLienPodcasts(Campagne autoPromoPartenaire)
    {
        this.myAutoPromoPartenaire=autoPromoPartenaire;
        rl_podcast.setVisibility(autoPromoPartenaire==null?View.GONE:View.VISIBLE);
    }


    /**
     * Opening recomputes row visibility each time: the battery row shows only while the app is not
     * ignoring battery optimisations, and the consent row only when gestionApp and gestionPub
     * exist and hasToDisplayGrpd returns true. Closing only hides root.
     */
    public void setDisplayed(boolean b)
    {
        if(b) {

            rl_optimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(mMainActivity) ? View.GONE : View.VISIBLE);
            rl_consent.setVisibility(mMainActivity.gestionApp!=null && mMainActivity.gestionApp.gestionPub !=null && mMainActivity.gestionApp.gestionPub.hasToDisplayGrpd()?View.VISIBLE:View.GONE);
            root.setVisibility(View.VISIBLE);
        }
        else
            root.setVisibility(View.GONE);
    }
}

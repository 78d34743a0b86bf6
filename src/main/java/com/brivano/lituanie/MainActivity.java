/*
 * Runs the app's main screen, which shows the radio list and ties together the player page, the
 * menu, search, category and city bars, the popups, the player and the ad and billing helpers.
 * onCreate must read the stored parameters and set night mode before super.onCreate, and it then
 * builds every view helper and connects their callbacks to methods here. Playback state is shared
 * by three objects: the playing state in mGestionRadio, the current radio held by myListViewRadio,
 * and titleSong. Player and user events update those three, then call refreshAffichage, which
 * redraws the player views and re-checks the banners.
 */
package com.brivano.lituanie;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.JsonData;
import com.brivano.onglet_order.OngletOrder;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyGestionApp;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.WrapperSimilarRadios;
import com.brivano.utils.WsApi;
import com.brivano.view.bar.BarCategorie;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.bar.BarMenu.Page;
import com.brivano.view.bar.BarSearch;
import com.brivano.view.bar.BarVille;
import com.brivano.view.include.FloatingPlayer;
import com.brivano.view.include.PopupPodcast;
import com.brivano.view.include.PopupRating;
import com.brivano.view.include.PopupRemoveAds;
import com.brivano.view.page.PageAjout;
import com.brivano.view.page.PageCategorie;
import com.brivano.view.page.PageHistorique;
import com.brivano.view.page.PageParam;
import com.brivano.view.page.PagePlayer;
import com.brivano.view.page.PagePrivacyPolicy;
import com.brivano.view.page.PageTimerAlarm;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyMainActivity;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.radios.radiolib.wrapper.WrapperPays;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.ravencorp.ravenesslibrarycast.core.MyCast;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends MyMainActivity {

	/**
	 * Request code for the fine location permission. onRequestPermissionsResult passes a grant on
	 * this code to barVille.requestLocation.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE=1;
	/**
	 * Request code for the read-storage permission. When it is granted, onRequestPermissionsResult
	 * opens the logo upload alert on the player page.
	 */
	static final int REQUEST_CODE_PERMISSION_STORAGE = 20;

	/**
	 * Latest list payload. It is first loaded from myBddParam in onCreate, then replaced whenever
	 * the list adapter reports new data through OnGetData.
	 */
	JsonData jData;

	/**
	 * Launch count, read after AddNbLaunch so it includes the current launch. It is passed to the
	 * player page and to the service's initTargetSpot.
	 */
	int nbLaunch;

    public MyFonts mf;

    private LinearLayout ll_grpd;

    SwipeRefreshLayout swipe;

    public PagePlayer pagePlayer = null;
	public PopupPodcast popupPodcast = null;

	public ListViewRadio myListViewRadio = null;



    public PageCategorie pageCategorie;
    public PageAjout pageAjout;
    public PageTimerAlarm pageTimerAlarm;


    public PageHistorique pageHistorique;
    public PageParam pageParam;
    public PagePrivacyPolicy pagePrivacyPolicy;

	public  BarCategorie barCategorie;

    public FloatingPlayer floatingPlayer;

    public WsApi api;



	//Popup Avis
	public PopupRating popupRating;

    public BarMenu barMenu;
    public BarSearch barSearch;
	public BarVille barVille;

    public MyBddParam myBddParam;


	public ObjAlarm objAlarm=null;

	private LinearLayout ll_native_inter;
	private LinearLayout mainAdBottom;
	private LinearLayout mMainAdMiddle;
	private LinearLayout mainAdTop;
	private RecyclerView gvListRadio;

	public MyGestionApp gestionApp;

	public GestionRadio mGestionRadio;

	public OngletOrder ongletOrder;

	/**
	 * Sort keys restored from myBddParam in onCreate.
	 */
	public String sortBy="";
	public String orderBy="";
	private AudioManager mAudio;


	public PopupRemoveAds popupRemoveAds;

	/**
	 * Current song title from the player, or empty when nothing plays. An empty value makes the
	 * title views show only the radio name.
	 */
	private String titleSong="";


	/**
	 * Set when the remove-ads popup is requested before billing details have loaded.
	 * skuInAvaliable then shows the popup and clears the flag.
	 */
	boolean needDisplayPopupRemoveAdds = false;


	/**
	 * Returns true at once when the permission is held, or below API 23, where storage access is
	 * granted at install. Otherwise it starts the system request and returns false, and the answer
	 * arrives later in onRequestPermissionsResult under REQUEST_CODE_PERMISSION_STORAGE.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int result = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
			if (result == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
						REQUEST_CODE_PERMISSION_STORAGE);
				return false;
			}
		} else {
			return true;
		}
	}




	@Override
    public MyRecyclerView getListView(){
        // Gives the shared base activity the same adapter that drives the radio grid.
        return this.myListViewRadio;
    }

	/**
	 * Request code 1 here is an activity result, a separate channel from the permission code
	 * LOCATION_PERMISSION_REQUEST_CODE, which has the same value. The picked image is resolved to
	 * a file path through the MediaStore DATA column and passed to the player page; the cursor is
	 * closed in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePath = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
			if (c == null) return;
			String picturePath = null;
			try {
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(filePath[0]);
					// getColumnIndex returns -1 when the provider has no DATA column, and in that
					// case picturePath stays null.
					if (columnIndex >= 0) picturePath = c.getString(columnIndex);
				}
			} finally {
				c.close();
			}
			// A provider that gives no file path leaves nothing to upload.
			if (picturePath == null) return;
			Log.i(this.getClass().getSimpleName(), "Récupération de la photo : " + picturePath);
            pagePlayer.sendPhoto(picturePath);
		}

	}




	@Override
	public void playRadio(UneRadio r) {
		// Stopping first means only one stream plays at a time. A failure while starting the
		// player only sets the error state, and the list, the display and the menu blinking are
		// still refreshed after the try block.
		try {
			stopRadio();
			player.play(r);
			updateDisplayPlay();
		}catch (Exception e){
			mGestionRadio.setError();
			e.printStackTrace();
		}
		myListViewRadio.notifyDataSetChanged();
		refreshAffichage();
		barMenu.startBlinking();
	}




	/**
	 * grantPermissions and grantResults are parallel arrays, so the result is read at the index
	 * where the permission name is found. For example, with permissions [A, B] and results
	 * [granted, denied], asking for B returns false. A permission that is absent from the array
	 * also returns false.
	 */
	public  static boolean isPermissionGranted(String grantPermissions[], int[] grantResults, String permission) {
		for (int i = 0; i < grantPermissions.length; i++) {
			if (permission.equals(grantPermissions[i])) {
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Parameters must be opened first because the night mode choice below is read from them
		// before super.onCreate.
		myBddParam=new MyBddParam(new MyBdd(this).getLink());

		Log.i("DEBUG_8", " AppCompatDelegate.getDefaultNightMode()="+AppCompatDelegate.getDefaultNightMode());
		Log.i("DEBUG_8", " savedInstanceState="+savedInstanceState);

		Log.d("DEBUG_8", "Manually instantiating WebView to avoid night mode issue.");
		// A WebView is built and discarded before night mode is applied. Any exception it throws
		// is only logged.
		try {
			new WebView(getApplicationContext());
		} catch (Exception e) {
			Log.e("DEBUG_8", "Got exception while trying to instantiate WebView to avoid night mode issue. Ignoring problem.", e);
		}

		// Local and default night modes are both set, then applied before super.onCreate, so the
		// layout inflated below uses the chosen theme.
		if (myBddParam.isNightMode()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		}
		getDelegate().applyDayNight();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// In night mode on API 21 and later, the status and navigation bars take the base
		// background colour.
		if (myBddParam.isNightMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.fondBase));
			getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.fondBase));
		}

		myBddParam.AddNbLaunch();


		sortBy=myBddParam.getSortBy();
		orderBy=myBddParam.getOrderBy();

		objAlarm=myBddParam.getAlarm();

		// A build with a fixed country code presets it when no country is stored yet. The "ALL"
		// case is handled later by initCodePays, which looks the country up from the device
		// locale.
		if (!getString(R.string.code_pays).equals("ALL") && myBddParam.getPaysSelected().CODE.isEmpty())
			myBddParam.setPaysSelected(new Pays(getString(R.string.code_pays)));

		try {
			FirebaseAnalytics.getInstance(this);
			MyFlurry.initFlurry(this,getString(R.string.flurry));
		}catch (Exception e){
			e.printStackTrace();
		}

		mf = new MyFonts(getAssets());


		api=new WsApi(this,getString(R.string.type_radio),myBddParam.getIdentifiant(this));


		ll_grpd=(LinearLayout)findViewById(R.id.ll_grpd);
		ll_native_inter=(LinearLayout)findViewById(R.id.ll_native_inter);

		mainAdBottom=(LinearLayout)findViewById(R.id.main_ad_bottom);
		mMainAdMiddle=(LinearLayout)findViewById(R.id.main_ad_middle);

		mainAdTop=(LinearLayout)findViewById(R.id.main_ad_top);


		gvListRadio=(RecyclerView)findViewById(R.id.listView_radio);

		swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipe.setColorSchemeResources(R.color.black, R.color.bleu, R.color.bleu_clair, R.color.bleu_fonce);
		// The refresh indicator shows from the start. The swipe view is handed to ListViewRadio
		// below, which receives the same view for its loading display.
		swipe.setRefreshing(true);

		mAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		nbLaunch=myBddParam.getNbLaunch();
		jData = myBddParam.getJsonData();

		popupRemoveAds=new PopupRemoveAds(this);


        popupRating = new PopupRating(this);
        pageTimerAlarm=new PageTimerAlarm(findViewById(R.id.include_timer_alarm),this);
        pageCategorie=new PageCategorie(findViewById(R.id.include_page_categorie),this);


        // The null check is needed because this listener is attached before myListViewRadio is
        // assigned further down in onCreate. The list reloads with the category id chosen on the
        // page.
        pageCategorie.setOnEvent(new PageCategorie.onEvent() {
            @Override
            public void onCategorieSelected(Categorie cat) {
                pageCategorie.setDisplayed(false);
                barCategorie.setCatSelected(cat);
                if (myListViewRadio!=null){
                    myListViewRadio.reload(pageCategorie.rvCategorieSelection.selectedCategorieId);
                    checkDisplayBanner();
                }
                barSearch.redrawCroix();
            }
        });

		// The two RelativeLayouts are the containers the city bar uses for its popup.
		barVille=new BarVille(findViewById(R.id.include_bar_ville),this,(RelativeLayout)findViewById(R.id.container_popup_ville),(RelativeLayout)findViewById(R.id.container_popup_ville_top));

		MultiSnapRecyclerView msrv = (MultiSnapRecyclerView)findViewById(R.id.msrv);
		ongletOrder = new OngletOrder(this,msrv,(LinearLayout)findViewById(R.id.ll_sort_by));

		// When the bar becomes visible, categories load on the category page. Either way the sort
		// tabs update their own visibility.
		barCategorie=new BarCategorie(findViewById(R.id.include_bar_categorie),this,new BarCategorie.onEvent() {

			@Override
			public void askDisplayPageCategorie() {
				pageCategorie.setDisplayed(true);
			}

			@Override
			public void isDisplayed(boolean displayed) {
				if (displayed){
					pageCategorie.load();
				}
				ongletOrder.updateDisplayed();
			}});

        floatingPlayer=new FloatingPlayer(findViewById(R.id.include_floating_player),this);
        floatingPlayer.setOnEvent(new FloatingPlayer.onEvent() {

        });


		pageHistorique = new PageHistorique(findViewById(R.id.include_page_historique),this);

        pageHistorique.setOnEvent(new PageHistorique.OnEvent() {

        });

		pageAjout = new PageAjout(findViewById(R.id.include_page_ajout),this);

		pageParam = new PageParam(findViewById(R.id.include_page_param),this);

		pagePlayer = new PagePlayer(findViewById(R.id.include_page_player),this,nbLaunch);
        // These callbacks use mGestionRadio and gestionApp, which are only assigned further down
        // in onCreate.
        pagePlayer.setOnEvent(new PagePlayer.onEvent() {

            @Override
            public void playPause() {
                mGestionRadio.addAction();
                TogglePlayStop();
                refreshAffichage();
                myListViewRadio.notifyDataSetChanged();
            }

            @Override
            public void stopAndclose() {
                stopRadio();
                refreshAffichage();
                barMenu.setPageActive(Page.LIST_RADIO);
                myListViewRadio.notifyDataSetChanged();
                gestionApp.addAction();
            }
        });


		barMenu=new BarMenu(findViewById(R.id.include_bar_menu),this);
        barMenu.setOnEvent(new BarMenu.onEvent() {

			});

		// The search bar gets the input method service so it can open and close the keyboard, and
		// barCategorie so it can act on that bar.
		barSearch=new BarSearch(findViewById(R.id.include_bar_search),this,mf.getDefautRegular(),(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE),barCategorie);
        barSearch.setOnEvent(new BarSearch.onEvent() {
            @Override
            public void search(String text) {
				// As with the category listener, the list may not exist yet. hasTextInSearch tells
				// the category bar whether a search filter is active.
				if (myListViewRadio!=null){
					myListViewRadio.reload(text);
					checkDisplayBanner();
				}
				barCategorie.hasTextInSearch = !text.isEmpty();
            }

            @Override
            public void close() {
                pageCategorie.rvCategorieSelection.selectedCategorieId = 0;
                myListViewRadio.reload("",pageCategorie.rvCategorieSelection.selectedCategorieId);
				checkDisplayBanner();
				barCategorie.setCatSelected(Categorie.createDefautAll(getString(R.string.all)));
				barCategorie.setDisplayed(false);
				pageCategorie.setDisplayed(false);
				mGestionRadio.addAction();
			}
		});

		// The adapter drives the grid, the swipe indicator, the first-load progress bar, the
		// refresh icon and the empty-list text, and it starts from the stored country code.
		myListViewRadio=new ListViewRadio(this,myBddParam,myBddParam.getParamGestionApp(),getString(R.string.type_radio),myBddParam.getPaysSelected().CODE,swipe,(ProgressBar)findViewById(R.id.progressBar_first_load),(ImageView)findViewById(R.id.iv_refresh),gvListRadio,(TextView)findViewById(R.id.tv_no_radios));
        myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {


            public void onClickRadio(UneRadio maRad) {
                clickRadio(maRad);
            }

            // A long press and the explicit like action both toggle the favourite through
            // mGestionRadio, then redraw the list and the player.
            public void onLongClickRadio(UneRadio maRad) {
                mGestionRadio.setLikeRevert(maRad);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            @Override
            public void revertLike(UneRadio maRad) {
                mGestionRadio.setLikeRevert(maRad);
                myListViewRadio.notifyDataSetChanged();
                refreshAffichage();
            }

            @Override
            public void OnGetData(JsonData jD) {
                jData = jD;
            }
        });

		// Ads inside the list are allowed only in portrait. The keyboard listener and
		// onConfigurationChanged later re-apply this rule.
		myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		// mGestionRadio must exist before the first refreshAffichage and updateTitleAndBuffering
		// calls below, which read its state.
		mGestionRadio=new GestionRadio(this);

		myListViewRadio.reload();




		pagePrivacyPolicy=new PagePrivacyPolicy(findViewById(R.id.include_privacy),this, api);

        // The player must exist before the volume listener and stopRadio use it.
        initMyPlayer();


		pagePlayer.ll_bt_google_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			FlurryAgent.logEvent("player_rating");
			popupRating.show();
		}
		});

		// The remove-ads row is hidden when ads are already removed or the stored parameters do
		// not offer removal. onParamReceived re-evaluates this when fresh parameters arrive.
		if (myBddParam.isAdsRemoved() || !myBddParam.getParamGestionApp().REMOVE_ADS){
			pageParam.rl_remove_ads.setVisibility(View.GONE);
		}


		// The seek bar starts at the current music stream volume, mapped by getVolumeVolumeToSeek.
		pagePlayer.seekBar_volume.setProgress(getVolumeVolumeToSeek(mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)));
			pagePlayer.seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int actualVolume, boolean fromUser) {


				// Progress is held between 3 and 97. Moving past either end snaps the bar back and
				// forces the volume sent to 100 or 0. For example, a drag to 99 leaves the bar at
				// 97 and sends 100.
				if (pagePlayer.seekBar_volume.getProgress()>97) {
					pagePlayer.seekBar_volume.setProgress(97);
					actualVolume = 100;
				}else if (pagePlayer.seekBar_volume.getProgress()<3){
					pagePlayer.seekBar_volume.setProgress(3);
					actualVolume = 0;
				}
				// With a cast session, the seek value goes straight to the cast device. Otherwise
				// it is converted to music stream steps, with flag 0 so no system volume UI is
				// shown.
				if (player.myCast.isConnectedToCast()) {
					player.myCast.setVolume(actualVolume);
				}else {
					int streamVolume = getVolumeSeekToVolume(actualVolume);
					mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
				}
			}
		});


		swipe.setOnRefreshListener(new  SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myListViewRadio.reload();
			}
		});


		ll_grpd.setOnClickListener(new View.OnClickListener() {
			// The privacy page is closed first, then the consent form is shown again.
			@Override
			public void onClick(View view) {
				if (pagePrivacyPolicy!=null){
					pagePrivacyPolicy.setDisplayed(false);
				}
				gestionApp.gestionPub.displayConsent();
			}
		});

		// The grid gets its adapter and column count only here, after myListViewRadio exists.
		InitListRadio();

        updateTitleAndBuffering(false);

		refreshAffichage();

		// Runs after the list is built because the country lookup callbacks reload it.
		initCodePays();

		// gestionApp is created near the end of onCreate. Code that runs before this, such as
		// checkDisplayBanner, does nothing while it is still null.
		gestionApp = new MyGestionApp(getApplication(),this,myBddParam.getIdentifiant(this),false,getString(R.string.link_api_gestion_app), myBddParam, new MyFonts(getAssets()), new GestionApp.onEventGestionApp() {
			@Override
			public void showRemoveAdsPopup() {
				// myInApp is assigned only after gestionApp.run, so an early request is deferred
				// through needDisplayPopupRemoveAdds until skuInAvaliable fires.
				if (myInApp!=null && myInApp.skuDetails!=null)
					popupRemoveAds.show();
				else
					needDisplayPopupRemoveAdds=true;
			}

			@Override
			public void showRating() {
				popupRating.show();
			}

			@Override
			public void showPopupPodcast(Campagne c) {
				displayPopupPodcast(c);
			}

			@Override
			public void displayBtSettingGrpd(boolean canDisplay) {
				ll_grpd.setVisibility(canDisplay?View.VISIBLE:View.GONE);
			}

			@Override
			public void onClickNative() {
				removeNativeInter();
			}
			@Override
			public void askRemoveAds() {
				myInApp.askRemoveAds();
			}

			@Override
			public void onNativeReceived(ObjRecyclerViewAbstract objAds) {
				myListViewRadio.setParamGestionAppAndReloadNative(gestionApp.getParamGestionApp(), gestionApp);
			}

			@Override
			public void onInterClosed() {
			}

			@Override
			public void onNativeInterToDisplay(ObjRecyclerViewAbstract objAds) {
			}
			@Override
			public void onParamReceived(ParamGestionApp param) {
				// Fresh server parameters decide again whether both remove-ads buttons are shown.
				// initTargetSpot is called only when the player service is bound.
				if (!myBddParam.isAdsRemoved() && param.REMOVE_ADS){
					pageParam.rl_remove_ads.setVisibility(View.VISIBLE);
					pagePlayer.ll_bt_removes_ads.setVisibility(View.VISIBLE);
				}else {
					pageParam.rl_remove_ads.setVisibility(View.GONE);
					pagePlayer.ll_bt_removes_ads.setVisibility(View.GONE);
				}
				checkDisplayBanner();
				if (player.mService!=null)
					player.mService.initTargetSpot(nbLaunch,param,mAudio,null);

				// The podcast campaign from the parameters feeds both the sort tabs and the
				// settings page link.
				ongletOrder.setAutoPromoPartenaire(param.autopromo_popup_podcast);
				pageParam.setLienPodcasts(param.autopromo_popup_podcast);
			}
		}, null);
		gestionApp.placementAdChoiceAdmob=1;
		gestionApp.run();


		// The last argument passes the stored ads-removed state to the billing helper.
		myInApp = new MyInApp(this, new MyInApp.OnEvent() {
			@Override
			public void hasAdsRemoved() {
				// A purchase is saved, passed on to gestionApp if it exists, and applied to the
				// list and the settings row at once.
				Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
				myBddParam.setAdsRemoved(true);
				if (gestionApp!=null)
					gestionApp.setAdsRemoved();
				myListViewRadio.deleteAllAds();
				pageParam.rl_remove_ads.setVisibility(View.GONE);
			}

			@Override
			public void skuInAvaliable() {
				// A deferred popup is shown once. The flag is cleared in every case.
				if (needDisplayPopupRemoveAdds)
					popupRemoveAds.show();
				needDisplayPopupRemoveAdds=false;
			}
		}, myBddParam.isAdsRemoved());


		KeyboardVisibilityEvent.setEventListener(
		this,
		new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				// List ads are hidden while the keyboard is open. When it closes, the
				// portrait-only rule is restored and the bottom menu shows again.
				if (isOpen)
					myListViewRadio.setAdsAllowToBeDisplayed(false);
				else
					myListViewRadio.setAdsAllowToBeDisplayed(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

				checkDisplayBanner();
				barSearch.refreshWhenClavier();
				barMenu.refreshWhenClavier();
				barMenu.setDisplayed(!isOpen);
			}
		});

	}





	boolean initCheckDisplayBordelTop=false;
	/**
	 * Re-checks the category and city bars against the current keyboard state. The flag makes sure
	 * the extra keyboard listener is registered only on the first call. That listener re-checks
	 * the category bar only when the keyboard closes, and the city bar on every change.
	 */
	public void checkDisplayBordelTop(boolean checkMainAdToo){
		boolean displayedClavier = KeyboardVisibilityEvent.isKeyboardVisible(this);


		barCategorie.checkDisplay(displayedClavier, checkMainAdToo);
		barVille.checkCanDisplayed();

		if (!initCheckDisplayBordelTop){
			initCheckDisplayBordelTop=true;
			KeyboardVisibilityEvent.setEventListener(
					this,
					new KeyboardVisibilityEventListener() {
						@Override
						public void onVisibilityChanged(boolean isOpen) {
							if (!isOpen)
								barCategorie.checkDisplay(false, false);
							barVille.checkCanDisplayed();
						}
					});
		}
	}

	public void removeNativeInter() {
		// Clears the interstitial container and collapses it. onBackPressed uses its child count
		// to decide whether a native interstitial is showing.
		ll_native_inter.removeAllViews();
		ll_native_inter.setVisibility(View.GONE);
	}

	public void initCodePays() {
		// Runs only for an "ALL" build with no stored country. The country list is fetched and
		// matched against the device locale's country, with GB mapped to UK. For example, a GB
		// locale becomes UK and is selected if the list contains UK. If there is no match, the
		// thrown exception falls back to US. A fetch error also selects US, but without updating
		// the search bar.
		if (getString(R.string.code_pays).equals("ALL") && myBddParam.getPaysSelected().CODE.isEmpty()){

			WrapperPays wrapperPays=new WrapperPays(api);
			wrapperPays.setOnEvent(new WrapperPays.OnEventDataReceived() {

				@Override
				public void OnGetData(TabPays tabPays) {
					try {
						myBddParam.setPays(tabPays);
						String pays = getResources().getConfiguration().locale.getCountry().toUpperCase();
						if (pays.equals("GB"))
							pays="UK";

						Log.i("MY_DEBUG","getResources().getConfiguration().locale.getCountry="+pays);
						boolean paysAjout=false;
						for (Pays p:tabPays.PAYS) {
							if (p.CODE.equals(pays)) {
								paysAjout = true;
								myBddParam.setPaysSelected(p);
								myListViewRadio.wr.setCodePays(p.CODE);
								myListViewRadio.reload();
								break;
							}
						}
						if(!paysAjout){
							throw new Exception("Pays pas trouvé");
						}
					} catch (Exception e) {
						e.printStackTrace();
						myBddParam.setPaysSelected(new Pays("US"));
						myListViewRadio.wr.setCodePays(myBddParam.getPaysSelected().CODE);
						myListViewRadio.reload();
					}
					barMenu.tv_code_pays.setText(myBddParam.getPaysSelected().CODE);
					pageParam.setPaysSelected(myBddParam.getPaysSelected());
					barSearch.setCodePays(myBddParam.getPaysSelected().CODE);


				}

				@Override
				public void OnError(String erreur) {
					myBddParam.setPaysSelected(new Pays("US"));
					myListViewRadio.wr.setCodePays(myBddParam.getPaysSelected().CODE);
					myListViewRadio.reload();
					barMenu.tv_code_pays.setText(myBddParam.getPaysSelected().CODE);
					pageParam.setPaysSelected(myBddParam.getPaysSelected());
				}
			});
			wrapperPays.execute();
		}
	}

	public void clickRadio(UneRadio r){
		// A user action is counted only when the parameters exist and audio ads are disabled.
		if (gestionApp!=null && gestionApp.getParamGestionApp()!=null && gestionApp.getParamGestionApp().AUDIO_ADS_ENABLED==false)
			gestionApp.addAction();
		barSearch.closeKeyboard();
		// Ad entries in the list are ignored. Tapping the radio already held as current, while the
		// state is neither 2 nor 3, stops playback and hides the floating player. Any other tap
		// plays the radio. For example, with state 1, tapping the current radio stops it.
		if (!r.isAd()){
			boolean act=true;
			int etat=mGestionRadio.getEtatCourant();
			if ((etat!=2 && etat!=3)
					&& r.getId()==myListViewRadio.getRadioEnCours().getId()){
				stopRadio();
				floatingPlayer.setDisplayed(false);
				act=false;
			}
			if (act)
				playRadio(r);
		}
	}

	@Override
	public void checkDisplayBanner() {
		// Reads the live orientation and keyboard state.
		checkDisplayBanner(this.getResources().getConfiguration().orientation,KeyboardVisibilityEvent.isKeyboardVisible(this));
	}

	public void checkDisplayBanner(int orientation, boolean keyboardVisible) {
		try {
			Log.i("MY_DEBUG","checkDisplayBanner gestionApp="+(gestionApp!=null)+" barLecture.isDisplayed()="+(pagePlayer.isDisplayed())+" KeyboardVisibilityEvent.isKeyboardVisible(this)="+(KeyboardVisibilityEvent.isKeyboardVisible(this)));
			if (gestionApp != null) {
				// All three banner slots are shown only when the screen is landscape or
				// BANNER_SOUS_LIST is set, and the keyboard is hidden, and the sort tabs allow it.
				// Otherwise all three are hidden. Nothing changes while gestionApp is still null.
				if ((orientation == Configuration.ORIENTATION_LANDSCAPE || gestionApp.getParamGestionApp().BANNER_SOUS_LIST) && !keyboardVisible && ongletOrder.canDisplayBanner()) {
					mainAdBottom.setVisibility(View.VISIBLE);
					mainAdTop.setVisibility(View.VISIBLE);

					mMainAdMiddle.setVisibility(View.VISIBLE);
				} else {
					mainAdBottom.setVisibility(View.GONE);
					mainAdTop.setVisibility(View.GONE);
					mMainAdMiddle.setVisibility(View.GONE);
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


    private void initMyPlayer() {
        // The player is built with the player page's media route button and the cast callbacks.
        player = new MyPlayer(this,pagePlayer.media_route_button,new MyCast.onEvent(){

            @Override
            public void onConnectedToCast(boolean connected) {
            }

            @Override
            public void onConnectedVolume(double volume) {
                // The cast device's volume is copied onto the seek bar as an int.
                pagePlayer.seekBar_volume.setProgress((int)volume);
            }

            @Override
            public void castAvaliable(boolean avaliable) {
                // Playback is stopped unless something is playing and cast is available.
                if(!player.isPlaying() || !avaliable)
                    stopRadio();
            }

            @Override
            public void showBtCast(boolean show) {
                pagePlayer.ll_bt_cast.setVisibility(show?View.VISIBLE:View.GONE);
				pagePlayer.resizeBt();
            }
        });


        player.SetOnPlayerListener(new MyPlayerAbstract.OnPlayerListener() {



            @Override
            public void OnPlayerInitNotPlayingListener() {

            }

            @Override
            public void OnPlayerServiceStreamChange(String stream) {
            }

            @Override
            public void onPlayerStreamFormat(String format) { }

            @Override
            public void OnPlayerNextAsked() {
                try {
                    UneRadio r = myListViewRadio.getNextRadio();
                    playRadio(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnPlayerPreviousAsked() {
                try {
                    UneRadio r = myListViewRadio.getPreviousRadio();
                    playRadio(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnPlayerPlayListener() {
                // The playing state is set, the buffering display stops and the views redraw.
                updateDisplayPlay();
                mGestionRadio.setPlay();
                pagePlayer.myBuffering.stop();
                refreshAffichage();
            }

            @Override
            public void OnPlayerBufferingListener(int percentage) {
                // In states 2 and 0, buffering reports only stop a running spinner. In any other
                // state, more than 70 percent counts as playing, and 70 or less shows the spinner
                // and sets the buffering state.
                if (mGestionRadio.getEtatCourant() == 2 || mGestionRadio.getEtatCourant() == 0) {
                    if (pagePlayer.myBuffering.isBuffering()) {
                        pagePlayer.myBuffering.stop();
                    }
                }else {
                    if (percentage > 70) {
                        mGestionRadio.setPlay();
                        pagePlayer.myBuffering.stop();
                    } else {
                        pagePlayer.myBuffering.start();
                        mGestionRadio.setBuffering(null);
                    }
                    refreshAffichage();
                }
            }

            @Override
            public void OnPlayerErrorListener(String message, boolean fromPlayer) {
                Log.e("DEBUG", "Main:OnPlayerErrorListener:fromError="+fromPlayer+" error="+message);
                // Only errors that come from the player set the error state. It then asks for
                // radios similar to the current one, and the player page offers them when they
                // arrive.
                if (fromPlayer) {
                    mGestionRadio.setError();
                    pagePlayer.myBuffering.stop();
                    myListViewRadio.notifyDataSetChanged();
                    refreshAffichage();
                    WrapperSimilarRadios wsr = new WrapperSimilarRadios(MainActivity.this, getString(R.string.type_radio));
                    wsr.setOnEventListenerCall(new WrapperSimilarRadios.OnEventDataReceived() {
                        @Override
                        public void OnGetData(JsonData jSon) {
                            pagePlayer.setPropositionRadio(jSon);
                        }
                        @Override
                        public void OnError(String erreur) {

                        }
                    });
                    wsr.execute(myListViewRadio.getRadioEnCours());
                }
            }

            @Override
            public void OnPlayerErrorListenerAdmin(String message) { }

            @Override
            public void OnPlayerFindAsked(String search) {
                try {
                    UneRadio r = myListViewRadio.findRadio(search);
                    playRadio(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnPlayerTitleChangeListener(String title,boolean shouldDisplay) {
                titleSong = title;
                updateTitleAndBuffering(shouldDisplay);
            }

            @Override
            public void OnPlayerInitPlayingListener(UneRadio r) {
                updateDisplayPlay();
                mGestionRadio.setPlayForce();
                myListViewRadio.setRadioEnCours(r);
                refreshAffichage();
                if (gestionApp.myLoadingAbstract!=null){
                    gestionApp.myLoadingAbstract.forceClose();
                }
                barMenu.startBlinking();
            }




            @Override
            public void OnPlayerPauseListener() {
                // Pause and stop both clear the song title and set the stop state before
                // redrawing.
                mGestionRadio.setStop();
                pagePlayer.myBuffering.stop();
                myListViewRadio.notifyDataSetChanged();
                titleSong="";
                refreshAffichage();
            }

            @Override
            public void OnPlayerStopListener() {
                titleSong="";
                mGestionRadio.setStop();
                refreshAffichage();
            }

            @Override
            public void OnPlayerTimerListener(int valueInSec) {
                // The timer page always gets the remaining seconds. The menu shows the formatted
                // time only while the service reports an active timer, and is cleared otherwise.
                pageTimerAlarm.pageTimer.setValueInSec(valueInSec);
                if (player.mService.isTimerActivated())
                    barMenu.setTimeTimer(pageTimerAlarm.pageTimer.getValueAff(valueInSec));
                else
                    barMenu.setTimeTimer("");
            }

        });
    }


	private void updateTitleAndBuffering(boolean shouldDisplayNotification) {
		// The name of the current radio always goes to the name field. The song title is added to
		// the player page and the floating player only when titleSong is not empty.
		if (titleSong.isEmpty()){
			pagePlayer.tv_nom_radio.setText(myListViewRadio.getRadioEnCours().getNom());
			pagePlayer.setTitre(myListViewRadio.getRadioEnCours().getNom(),"",shouldDisplayNotification);
			floatingPlayer.setTitre("");
		}else{
			pagePlayer.tv_nom_radio.setText(myListViewRadio.getRadioEnCours().getNom());
			pagePlayer.setTitre(myListViewRadio.getRadioEnCours().getNom(),titleSong,shouldDisplayNotification);
			floatingPlayer.setTitre(titleSong);
		}
		updateBuffering();

	}

	private void updateBuffering(){
		// The buffering display is blocked in state 2 and allowed in all other states.
		if (mGestionRadio.getEtatCourant()==2)
			pagePlayer.myBuffering.setAllowDisplay(false);
		else
			pagePlayer.myBuffering.setAllowDisplay(true);
	}

    /**
     * Converts seek progress to music stream steps with integer division. For example, with a bar
     * max of 100 and 15 steps, progress 46 gives 46*15/100 = 6.
     */
    private int getVolumeSeekToVolume(int seekProgress){
        int max=pagePlayer.seekBar_volume.getMax();
        int maxVolume = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return seekProgress*maxVolume/max;
    }

    /**
     * Converts the other way. With a bar max of 100 and 15 steps, volume 7 gives 7*100/15 = 46, so
     * converting back yields 6, because division truncates.
     */
    private int getVolumeVolumeToSeek(int volume){
        int max=pagePlayer.seekBar_volume.getMax();
        int maxVolume = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volume*max/maxVolume;
    }



    public void InitListRadio() {
		gvListRadio.setAdapter(myListViewRadio);// set adapter
		// The column count is parsed from a string resource. A non-numeric value there makes
		// Integer.valueOf throw.
		gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));
	}


	private void stopRadio(){
		// The title is cleared before refreshAffichage, so the redraw shows no song. Menu blinking
		// stops along with playback.
		titleSong="";
		mGestionRadio.setStop();
		player.stop();
		pagePlayer.myBuffering.stop();
		myListViewRadio.notifyDataSetChanged();
		refreshAffichage();
		barMenu.stopBlinking();
	}

	public void displayPopupPodcast(Campagne campagne) {
	// The popup is built on the first call only. Later calls show the existing popup and do not
	// use their campaign argument.
	if (popupPodcast ==null)
		popupPodcast =new PopupPodcast(this, campagne);

	popupPodcast.show();
	}

	public void updateDisplayPlay(){
        // Switches to the player page and marks the player's radio as buffering and current.
        barMenu.setPageActive(Page.PLAYER);
		mGestionRadio.setBuffering(player.getRadio());
		myListViewRadio.setRadioEnCours(player.getRadio());
	}




	private void TogglePlayStop(){
		// States other than 2 and 3 stop the current radio. States 2 and 3 start it again.
		UneRadio r=myListViewRadio.getRadioEnCours();

			int etat = mGestionRadio.getEtatCourant();
			if (etat != 2 && etat != 3) {
				stopRadio();

			} else {
				try {
					playRadio(r);
				} catch (Exception e) {
					mGestionRadio.setError();
					e.printStackTrace();
				}
			}
	}

	public void likeRadio() {
		// Toggles the favourite on the current radio, then redraws the player and the list.
		mGestionRadio.setLikeRevert(myListViewRadio.getRadioEnCours());
		
		refreshAffichage();			
		myListViewRadio.notifyDataSetChanged();

		
	}

	private void refreshAffichage(){

		// Redraws both player views from the list's current radio and the playing state, then
		// re-checks the banners and the buffering display.
		pagePlayer.refresh(myListViewRadio.getRadioEnCours(),mGestionRadio.getEtatCourant());
		floatingPlayer.refresh(myListViewRadio.getRadioEnCours());

		checkDisplayBanner();
        updateBuffering();
	}


	@Override
	public void onBackPressed() {
		// Each back press undoes the first matching item, in order: search text, category page,
		// privacy subpage, timer or alarm page, any page other than the list, and the native
		// interstitial. Only when none of these applies does the system default run, and any
		// exception from it is printed.
		if (!barSearch.getText().equals(""))
			barSearch.clear();
        else if (pageCategorie.isDisplayed())
            pageCategorie.setDisplayed(false);
        else if (barMenu.getPageActive()==Page.PRIVACY_AJOUT)
            barMenu.setPageActive(Page.AJOUT);
        else if (barMenu.getPageActive()==Page.TIMER || barMenu.getPageActive()==Page.ALARM)
            barMenu.setPageActive(Page.PLAYER);
        else if (barMenu.getPageActive()!=Page.LIST_RADIO)
            barMenu.setPageActive(Page.LIST_RADIO);

		else if (ll_native_inter.getChildCount()>0)
			removeNativeInter();
		else {
			try {
				super.onBackPressed();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The storage branch checks only the first result, which is the single permission that
		// isStoragePermissionGranted asks for. The location branch looks up its permission by
		// name.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode==REQUEST_CODE_PERMISSION_STORAGE){
			pagePlayer.showAlertUploadLogo();
		}

		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)){
			barVille.requestLocation();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		pageCategorie.onConfigurationChanged(newConfig);
		// The grid column count is read again, so a configuration-specific value takes effect.
		gvListRadio.setLayoutManager(new GridLayoutManager(this, Integer.valueOf(getString(R.string.gridview_nb_case))));

		myListViewRadio.onConfigurationChanged(newConfig);
		// The keyboard is passed as hidden here, and in-list ads follow the new orientation.
		checkDisplayBanner(newConfig.orientation,false);
		myListViewRadio.setAdsAllowToBeDisplayed(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

	}

	public void setAdsBandeau(ObjRecyclerView adView){}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle events are forwarded to gestionApp, which is created during onCreate.
		gestionApp.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		gestionApp.onPause();
	}

}

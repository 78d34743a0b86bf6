/*
 * Drives the full-screen player page: it finds every control under a root view, wires their
 * clicks, and redraws them from the radio, playback state, alarm and song title that MainActivity
 * pushes in. refresh paints the radio, the like state and the play/pause state. setTitre records
 * the radio and title now playing and starts a wrapperITunes lookup; the answer is kept only if it
 * still matches, and it then feeds refreshChanson and the history counter. Play/pause and close go
 * out through the onEvent callback, previous and next through an intent to MyIntentService, and a
 * chosen logo image goes up through the uploadToApi background task. resizeBt shrinks the button
 * row step by step until it fits the screen width.
 */
package com.brivano.view.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyBuffering;
import com.brivano.utils.MyGestionChansonsITunes;
import com.brivano.utils.WsApi;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.include.EltPropositionRadio;
import com.brivano.view.include.PopupAlertUploadLogo;
import com.radios.radiolib.R;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyActionBroacast;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.wrapper.WrapperITunes;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Reads and changes shared state on MainActivity: the radio list, mGestionRadio, objAlarm, barMenu
 * and myBddParam. It keeps only the radio, the title and the lookup result now on screen.
 */
public class PagePlayer
{


	MainActivity mMainActivity;
	View root;
	RelativeLayout rl_top;
	public ImageView iv_alarm;
	public TextView tv_alarm_on_off;
	public TextView tv_heure_alarm;
	public View v_sep;
	public RelativeLayout rl_alarm_player;

	public ImageView iv_previous;
	public ImageView iv_next;
	private RelativeLayout rv_block_add_logo;
	public TextView tv_bt_removes_ads;
	public LinearLayout ll_bt_removes_ads;
	public TextView tv_titre_remove_ads;
	/**
	 * Starts null and is set only by setOnEvent. The play/pause and close buttons call it without
	 * a check, so setOnEvent has to run before the user can tap them.
	 */
	protected onEvent onEvent=null;
	public SeekBar seekBar_volume;
	public LinearLayout linearLayout_bouton;
	public ImageView iv_bt_close;
	public ImageView iv_bt_googe_plus;
	private LinearLayout ll_bt_share;
	public ImageView iv_bt_share;
	public TextView tv_download_song;
	CircleImageView logo_radio;

	public MediaRouteButton media_route_button;
	public LinearLayout ll_bt_cast;
	public ImageView iv_bt_like;
	public ImageView iv_bt_play_pause;
	private LinearLayout ll_bt_like;
	private LinearLayout ll_bt_play_pause;
	public LinearLayout ll_bt_google_plus;
	public TextView tv_nom_radio;
	public LinearLayout ll_proposition_radio;
	private TextView tv_titre;
	public LinearLayout ll_bt_close;
	public TextView tv_nb_likes;
	public TextView tv_like_plus_un;

	public LinearLayout ll_also;
	public TextView tv_categories;
	public TextView textView_add_station;
	public MyBuffering myBuffering;
	/**
	 * Radio last passed to refresh. It is null until then, and the like, alarm, display and upload
	 * paths check for that before using it.
	 */
	UneRadio radio=null;
	/**
	 * Keeps the songs that lookups found; its nbNewSongs drives the counter that refreshNuage
	 * writes to the bottom bar.
	 */
	public MyGestionChansonsITunes myGestionChansonsITunes;
	/**
	 * Needs a MainActivity whose mf fonts, myBddParam, api, barMenu and string resources are
	 * already usable, since all of them are read while the page is built.
	 */
	public PagePlayer(View element,final MainActivity mainActivity, int nbLaunch)
	{


		mMainActivity = mainActivity;
		root = element;
		// Consume clicks so they don't reach the views behind the page
		root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

			}
		});

		rl_top = (RelativeLayout) root.findViewById(R.id.rl_top);
		iv_alarm = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_alarm);
		tv_alarm_on_off = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_alarm_on_off);
		tv_heure_alarm = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_heure_alarm);
		v_sep = root.findViewById(com.brivano.lituanie.R.id.v_sep);
		rl_alarm_player = (RelativeLayout) root.findViewById(com.brivano.lituanie.R.id.rl_alarm_player);
		iv_previous = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_previous);

		iv_next = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_next);
		rv_block_add_logo = (RelativeLayout) root.findViewById(com.brivano.lituanie.R.id.rv_block_add_logo);
		tv_bt_removes_ads = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_bt_removes_ads);
		ll_bt_removes_ads = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_removes_ads);
		tv_titre_remove_ads = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_titre_remove_ads);
		seekBar_volume = (SeekBar) root.findViewById(com.brivano.lituanie.R.id.seekBar_volume);
		linearLayout_bouton = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.linearLayout_bouton);
		iv_bt_close = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_bt_close);
		iv_bt_googe_plus = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_bt_googe_plus);
		ll_bt_share = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_share);
		iv_bt_share = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_bt_share);
		tv_download_song = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_download_song);
		logo_radio = (CircleImageView) root.findViewById(com.brivano.lituanie.R.id.logo_radio);
		media_route_button = (MediaRouteButton) root.findViewById(com.brivano.lituanie.R.id.media_route_button);
		ll_bt_cast = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_cast);
		iv_bt_like = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_bt_like);
		iv_bt_play_pause = (ImageView) root.findViewById(com.brivano.lituanie.R.id.iv_bt_play_pause);
		ll_bt_like = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_like);
		ll_bt_play_pause = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_play_pause);
		ll_bt_google_plus = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_google_plus);
		tv_nom_radio = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_nom_radio);
		ll_proposition_radio = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_proposition_radio);
		tv_titre = (TextView) root.findViewById(R.id.tv_titre);
		ll_bt_close = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_bt_close);
		tv_nb_likes = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_nb_likes);
		tv_like_plus_un = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_like_plus_un);
		ll_also = (LinearLayout) root.findViewById(com.brivano.lituanie.R.id.ll_also);
		tv_categories = (TextView) root.findViewById(com.brivano.lituanie.R.id.tv_categories);
		textView_add_station = (TextView) root.findViewById(com.brivano.lituanie.R.id.textView_add_station);
		myBuffering = new MyBuffering((TextView)root.findViewById(com.brivano.lituanie.R.id.tv_buffering));


		ll_bt_play_pause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent("player_play_pause");
				onEvent.playPause();
			}
		});


		ll_bt_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent("player_close");
				onEvent.stopAndclose();
			}
		});

		ll_bt_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent("player_share_app");
				// Builds a plain-text ACTION_SEND carrying the url_app string and lets the system
				// choose the app that receives it.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(com.brivano.lituanie.R.string.url_app));
				mainActivity.startActivity(sendIntent);
			}
		});

		tv_like_plus_un.setTypeface(mainActivity.mf.getDefautBold());
		tv_nb_likes.setTypeface(mainActivity.mf.getDefautBold());
		tv_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
		tv_titre.setTypeface(mainActivity.mf.getDefautBold());
		tv_download_song.setTypeface(mainActivity.mf.getDefautBold());
		tv_bt_removes_ads.setTypeface(mainActivity.mf.getDefautBold());
		tv_alarm_on_off.setTypeface(mainActivity.mf.getDefautBold());
		myBuffering.tvBarBufferingValue.setVisibility(View.GONE);
		myBuffering.tvBarBufferingValue.setTypeface(mainActivity.mf.getDefautRegular());


		// The page starts with the suggestions block hidden and the button row, volume bar and
		// alarm bar shown.
		displaySimilar(false);

		// The download link stays hidden until refreshChanson sees a non-empty IMAGE; a tap opens
		// the link for the song now held in chansonITunesCourante.
		tv_download_song.setVisibility(View.GONE);
		tv_download_song.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent("player_download_bleu");
				ChansonITunes.openLinkITunes(mainActivity, chansonITunesCourante);
			}
		});


		myGestionChansonsITunes = new MyGestionChansonsITunes(mainActivity.myBddParam);
		// The lookup is built with the shared api client and the code_pays string resource; its
		// results come back through the listener below, not as a return value.
		wrapperITunes = new WrapperITunes(mainActivity.api, mainActivity.getString(com.brivano.lituanie.R.string.code_pays));
		wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived()
		{
			@Override
			public void OnGetData(ChansonITunes result)
			{


				// Accept a lookup result only if it still belongs to the radio and title on screen
				// and the lookup found a song. The result carries the radio and title it was asked
				// for, so an answer to an older request fails this check and is dropped.
				if ((result.radioCourante.equals(radioCourante)) && (result.titreCourant.equals(titreCourant)) && (result.FOUND))
				{

					// The result is stored first so that refreshChanson reads its IMAGE, and
					// addSong runs before refreshNuage, which reads nbNewSongs from the same
					// object.
					chansonITunesCourante = result;
					myGestionChansonsITunes.addSong(result);
					refreshNuage();
					refreshChanson();
				}


			}

			// Lookup errors are dropped; nothing on the page changes.
			@Override
			public void OnError(String error)
			{

			}

		});


		ll_bt_like.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FlurryAgent.logEvent("player_favoris");
				// The like is recorded in MainActivity first. refresh then stores the list's
				// current radio in radio, and the check below reads LIKED from that object.
				mainActivity.mGestionRadio.addAction();
				mainActivity.likeRadio();
				refresh(mainActivity.myListViewRadio.getRadioEnCours(), mainActivity.mGestionRadio.getEtatCourant());


				if ((radio!=null)&&( radio.LIKED==true))
				{
					// Fades the +1 label in over 1000 ms, then the end listener fades it out over
					// another 1000 ms. The listener is cleared before the fade-out so its end does
					// not fire this listener again and loop. The label stays VISIBLE at alpha 0
					// afterwards.
					tv_like_plus_un.setVisibility(View.VISIBLE);
					tv_like_plus_un.setAlpha(0.0f);
					tv_like_plus_un.animate().alpha(1.0f).setDuration(1000).setListener(new AnimatorListenerAdapter()
					{

						@Override
						public void onAnimationEnd(Animator animation)
						{
							super.onAnimationEnd(animation);
							tv_like_plus_un.animate().setListener(null).alpha(0.0f).setDuration(1000);
						}
					});
				}
			}
		});


		// The row and its text open the same remove-ads popup; only the tap on the text logs an
		// analytics event.
		ll_bt_removes_ads.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.popupRemoveAds.show();
			}
		});
		tv_bt_removes_ads.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				FlurryAgent.logEvent("player_pay");

				mainActivity.popupRemoveAds.show();
			}
		});






		// setSplitTrack exists only from API 21, so older devices skip it. With it off, the track
		// is drawn under the thumb instead of being split around it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			seekBar_volume .setSplitTrack(false);
		}

		rl_alarm_player.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				FlurryAgent.logEvent("player_alarm_timer");

				// Switches the bottom bar to the alarm page and, when a radio is shown, preselects
				// that radio there.
				mainActivity.barMenu.setPageActive(BarMenu.Page.ALARM );
				if (radio!=null)
				{
					mainActivity.pageTimerAlarm.pageAlarm.setRadio(radio);
				}

			}
		});
		iv_previous.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Previous and next do not change this page directly; they start MyIntentService
				// with the action string that MyActionBroacast supplies.
				MyActionBroacast actions = new MyActionBroacast(mainActivity);
				Intent i = new Intent(mainActivity, MyIntentService.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setAction(actions.getBroadcastPlaybackPrevious());
				mainActivity.startService(i);
			}
		});
		iv_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				MyActionBroacast actions = new MyActionBroacast(mainActivity);
				Intent i = new Intent(mainActivity, MyIntentService.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setAction(actions.getBroadcastPlaybackNext());
				mainActivity.startService(i);
			}
		});
		// Sizing runs once here, after all views are bound, so the widths it measures come from
		// the inflated layout.
		resizeBt();

		// The remove-ads views start hidden; refreshChanson shows the offer only when no title is
		// playing, REMOVE_ADS is on and the ads were not already removed.
		tv_titre_remove_ads.setVisibility(View.GONE);
		tv_bt_removes_ads.setVisibility(View.GONE);
		ll_bt_removes_ads.setVisibility(View.GONE);
		// Field initialisers run before this body, so titreCourant is already empty here and this
		// first call takes the no-title branch.
		refreshChanson();
		refreshBarAlarm();
	}


	WrapperITunes wrapperITunes;


	public void refreshNuage()
	{
		// Caps the counter text: 42 shows "42", 99 shows "99", and 100 or more shows "99+".
		int nb = myGestionChansonsITunes.nbNewSongs;
		if (nb<=99) mMainActivity.barMenu.tv_history.setText(String.valueOf(nb));
		else mMainActivity.barMenu.tv_history.setText("99+");
	}

	public void refreshBarAlarm()
	{
		// The time text is the hour, then "h", then the minute, joined as objAlarm returns them,
		// with no padding added here.
		this.tv_heure_alarm.setText(mMainActivity.objAlarm.getHeure() + "h" + mMainActivity.objAlarm.getMinute());
		this.tv_alarm_on_off.setText((mMainActivity.objAlarm.hasAlarm) ? "ON" : "OFF");


		// The text, time, separator and icon all switch together on hasAlarm, between the
		// timerVert and timerUnselectedNumber colors and the on and off icons.
		tv_alarm_on_off.setTextColor((mMainActivity.objAlarm.hasAlarm) ?
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerVert) :
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerUnselectedNumber));

		tv_heure_alarm.setTextColor((mMainActivity.objAlarm.hasAlarm) ?
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerVert) :
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerUnselectedNumber));

		v_sep.setBackgroundColor((mMainActivity.objAlarm.hasAlarm) ?
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerVert) :
				ContextCompat.getColor(mMainActivity, com.brivano.lituanie.R.color.timerUnselectedNumber));

		iv_alarm.setImageResource((mMainActivity.objAlarm.hasAlarm) ?
				com.brivano.lituanie.R.mipmap.alarm_menu_on :
				com.brivano.lituanie.R.mipmap.alarm_menu_off);

	}


	/**
	 * Lookup result for the current title. setTitre replaces it with an empty one stamped with the
	 * radio and title, and OnGetData swaps in the found result when it still matches.
	 */
	ChansonITunes chansonITunesCourante = new ChansonITunes();
	/**
	 * After this runs, the title and the remove-ads offer are never both visible. In the no-title
	 * branch the offer is only ever shown here, never hidden, so it keeps its earlier visibility
	 * when the conditions fail.
	 */
	private void refreshChanson()
	{
		if (titreCourant.isEmpty())
		{


			// Short-circuit order matters: REMOVE_ADS is read only after gestionApp and
			// getParamGestionApp() are known to be non-null.
			if (((mMainActivity.gestionApp!=null) && ( mMainActivity.gestionApp.getParamGestionApp()!=null)&&(mMainActivity.gestionApp.getParamGestionApp().REMOVE_ADS)))
			{
				if (mMainActivity.myBddParam.isAdsRemoved()==false)
				{
					tv_titre_remove_ads.setVisibility(View.VISIBLE);
					tv_bt_removes_ads.setVisibility(View.VISIBLE);
				}
			}
			tv_titre.setVisibility(View.GONE);
			tv_download_song.setVisibility(View.GONE);

		}
		else
		{
			tv_titre_remove_ads.setVisibility(View.GONE);
			tv_bt_removes_ads.setVisibility(View.GONE);

			// IMAGE has to be non-null for equals to run; an empty IMAGE hides the download link
			// and any other value shows it.
			if (chansonITunesCourante.IMAGE.equals("")) tv_download_song.setVisibility(View.GONE);
			else tv_download_song.setVisibility(View.VISIBLE);

			tv_titre.setText(titreCourant);
			tv_titre.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * The radio and title last accepted by setTitre. Both start empty, and each lookup result is
	 * compared with them so that stale answers are dropped.
	 */
	String titreCourant = "";
	String radioCourante = "";

	public void showAlertUploadLogo()
	{
		// The popup is shown only when isStoragePermissionGranted returns true; otherwise this
		// call does nothing.
		if (mMainActivity.isStoragePermissionGranted())
		{
			new PopupAlertUploadLogo(mMainActivity).show();
		}
	}
	/**
	 * Repaints the page for uneRadio, which must be non-null and have a non-null big image URL,
	 * since both are dereferenced at once.
	 */
	public void refresh(UneRadio uneRadio, int etat)
	{
		radio = uneRadio;
		if (! radio.getUrlImageBig().equals(""))
		{
			// Picasso shows the grey placeholder while loading, then fits and center-crops the
			// image into the round logo view.
			Picasso.get().load(radio.getUrlImageBig()).placeholder(com.brivano.lituanie.R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(logo_radio);
		}
		else logo_radio.setImageResource(com.brivano.lituanie.R.mipmap.image_ajout_bleu);

		textView_add_station.setText((radio.getUrlImageBig().equals(""))? com.brivano.lituanie.R.string.ajout_logo: com.brivano.lituanie.R.string.modify_logo);

		// The logo becomes tappable for upload when the radio has no image or allows an update.
		// Otherwise the block is hidden and the click listener is removed, so a listener set for
		// an earlier radio does not stay on.
		if  ( (radio.getUrlImageBig().equals("")) || ( radio.allowUpdateImage))
		{
			rv_block_add_logo.setVisibility(View.VISIBLE);
			logo_radio.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showAlertUploadLogo();
				}
			});

		}
		else
		{
			rv_block_add_logo.setVisibility(View.GONE);
			logo_radio.setOnClickListener(null);
		}

		// etat is the playback state code reported by mGestionRadio
		if ((etat != 2) && (etat != 3)) iv_bt_play_pause.setImageResource(com.brivano.lituanie.R.mipmap.pause);
		else iv_bt_play_pause.setImageResource(com.brivano.lituanie.R.mipmap.play);

		if (radio.LIKED) iv_bt_like.setImageResource(com.brivano.lituanie.R.mipmap.like_on);
		else iv_bt_like.setImageResource(com.brivano.lituanie.R.mipmap.like);

		// The category text is the display bitrate computed from the categories, followed by the
		// categories themselves.
		tv_categories.setText(radio.getBitrateForDisplay(radio.getCATEGORIES()) + radio.getCATEGORIES());

		tv_nb_likes.setText(radio.getDisplayLikes());
		tv_nom_radio.setText(radio.getNom());

		// States 0 and 1 also clear the suggestion list and bring the controls back. For example,
		// etat 1 clears the suggestions and shows the pause icon, while etat 2 shows the play icon
		// and keeps any suggestions.
		if ((etat == 0) || (etat == 1))
		{
			ll_proposition_radio.removeAllViews();
			displaySimilar(false);
		}


	}

	/**
	 * Suggestions and controls are mutually exclusive: true shows ll_also and hides the button
	 * row, volume bar and alarm bar, and false does the reverse.
	 */
	public void displaySimilar(boolean display)
	{
		ll_also.setVisibility((display)? View.VISIBLE: View.GONE);
		linearLayout_bouton.setVisibility((display)? View.GONE: View.VISIBLE);
		seekBar_volume.setVisibility((display)? View.GONE: View.VISIBLE);
		rl_alarm_player.setVisibility((display)? View.GONE: View.VISIBLE);
	}

	public void setPropositionRadio(JsonData json)
	{
		// Rebuilds the list from scratch, with one EltPropositionRadio view per radio in json
		// order. With three radios the suggestions show; with none the controls come back. RADIOS
		// must be non-null.
		ll_proposition_radio.removeAllViews();

		for (UneRadio uneRadio : json.RADIOS)
		{
			EltPropositionRadio view = new EltPropositionRadio(mMainActivity, uneRadio);
			ll_proposition_radio.addView(view.getView());
		}

		displaySimilar(json.RADIOS.length>0);
	}
	public void setTitre(String radio,String titre,boolean isLocal )
	{

		// Only a changed radio and title pair from a non-local source resets the song and starts a
		// lookup. Repeating the same pair, or any local call, leaves the state alone and just
		// redraws. For example, ("A","x") twice runs one lookup, and ("A","y") after that runs a
		// second.
		if (!((this.radioCourante.equals(radio)) && (this.titreCourant.equals(titre))) && !isLocal)
		{

			this.radioCourante = radio;
			this.titreCourant = titre;
			// The fresh result is stamped with the pair it belongs to, the same fields that
			// OnGetData compares a lookup answer against.
			chansonITunesCourante = new ChansonITunes();
			chansonITunesCourante.radioCourante = radioCourante;
			chansonITunesCourante.titreCourant= titreCourant;

			// An empty title gets no lookup, and refreshChanson then takes its no-title branch.
			if (!titreCourant.isEmpty())
			{
				wrapperITunes.execute(this.radioCourante, this.titreCourant);
			}
		}

		refreshChanson();
	}







	public void setOnEvent(onEvent onEvent)
	{
		this.onEvent = onEvent;
	}

	/**
	 * Implemented by the owner of the page to receive the play/pause and close taps.
	 */
	public interface onEvent
	{

		void playPause();

		void stopAndclose();
	}



	public boolean isDisplayed()
	{
		return root.getVisibility() == View.VISIBLE;
	}



	/**
	 * Showing the page first makes sure a radio is painted. If there is none yet, or its id is -1,
	 * it takes the list's current or first radio, repaints with the current playback state and
	 * makes that radio current in the list. The alarm bar is refreshed on every show, and hiding
	 * uses GONE, so the page takes no space.
	 */
	public void setDisplayed(boolean displayed)
	{
		if (displayed)
		{
			this.root.setVisibility(View.VISIBLE);
			if ( (this.radio==null) || (this.radio.getId()==-1))
			{
				UneRadio rad = mMainActivity.myListViewRadio.getRadioEnCoursOuFirstRadio();
				refresh(rad, mMainActivity.mGestionRadio.getEtatCourant());
				mMainActivity.myListViewRadio.setRadioEnCours(rad);
			}
			refreshBarAlarm();
		}
		else	this.root.setVisibility(View.GONE);
	}



	/**
	 * Fits the button row to the screen width by trying ever smaller size pairs. If the
	 * unconstrained width already fits, the default sizes are applied; after that, each reduce
	 * step from 1 to 4 is applied only while the row is still at least as wide as the screen. For
	 * example, on a 1080 px screen with a 1200 px row, the defaults are skipped and reduce_1 is
	 * tried; if the row then measures 1000 px, the remaining steps are skipped. Step 4 is the
	 * last, and its result is not checked.
	 */
	public void resizeBt()
	{

		Point size = new Point();
		// getSize gives the display size in pixels, the same unit as the measured widths and the
		// dimension values.
		mMainActivity.getWindowManager().getDefaultDisplay().getSize(size);
		int screen_x = size.x;


		linearLayout_bouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int linearLayoutBouton_x = linearLayout_bouton.getMeasuredWidth();

		if (linearLayoutBouton_x < screen_x)
		{
			setSizeBt((int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_size),
					(int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_big_size));
		}

		// setSizeBt re-measures the root, which updates the measured width of the buttons bar
		linearLayoutBouton_x = linearLayout_bouton.getMeasuredWidth();
		if (linearLayoutBouton_x >= screen_x)
		{
			setSizeBt(		(int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_reduce_1), 	(int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_big_size_reduce_1));
		}
		linearLayoutBouton_x = linearLayout_bouton.getMeasuredWidth();
		if (linearLayoutBouton_x >= screen_x)
		{
			setSizeBt(((int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_reduce_2)), (int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_big_size_reduce_2));
		}
		linearLayoutBouton_x = linearLayout_bouton.getMeasuredWidth();


		if (linearLayoutBouton_x >= screen_x)
		{
			setSizeBt(((int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_reduce_3)),(int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_big_size_reduce_3));
		}

		linearLayoutBouton_x = linearLayout_bouton.getMeasuredWidth();

		if (linearLayoutBouton_x >= screen_x)
		{
			setSizeBt((int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_reduce_4), (int)mMainActivity.getResources().getDimension(com.brivano.lituanie.R.dimen.page_player_image_big_size_reduce_4));
		}


	}
	/**
	 * Play/pause gets the big size, while share, like, google plus and close get the small one.
	 * requestLayout only schedules a later layout, so root is measured unconstrained at once to
	 * give resizeBt fresh widths to compare.
	 */
	private void setSizeBt(int sizeSmall,int sizeBig)
	{
		this.iv_bt_play_pause.getLayoutParams().width=sizeBig;
		this.iv_bt_play_pause.getLayoutParams().height=sizeBig;
		this.iv_bt_play_pause.invalidate();
		this.iv_bt_play_pause.requestLayout();

		this.iv_bt_share.getLayoutParams().width=sizeSmall;
		this.iv_bt_share.getLayoutParams().height=sizeSmall;
		this.iv_bt_share.invalidate();
		this.iv_bt_share.requestLayout();

		this.iv_bt_like.getLayoutParams().width=sizeSmall;
		this.iv_bt_like.getLayoutParams().height=sizeSmall ;
		this.iv_bt_like.invalidate();
		this.iv_bt_like.requestLayout();

		this.iv_bt_googe_plus.getLayoutParams().width=sizeSmall;
		this.iv_bt_googe_plus.getLayoutParams().height=sizeSmall ;
		this.iv_bt_googe_plus.invalidate();
		this.iv_bt_googe_plus.requestLayout();



		this.iv_bt_close.getLayoutParams().width=sizeSmall;
		this.iv_bt_close.getLayoutParams().height=sizeSmall ;
		this.iv_bt_close.invalidate();
		this.iv_bt_close.requestLayout();


		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Shared by uploadToApi: onPreExecute creates it and onPostExecute dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Uploads the image at path for the radio on screen, identified by getIdInterne passed as a
	 * string; with no radio shown, nothing happens.
	 */
	public void sendPhoto(String path)
	{  if (radio!=null) new uploadToApi().execute(path,String.valueOf(radio.getIdInterne()));  }
	/**
	 * Runs WsApi.uploadFile off the UI thread, with the file path then the radio id as params. ret
	 * and echec belong to the task instance, so each upload keeps its own outcome.
	 */
	private class uploadToApi extends AsyncTask<String, Void, String>
	{
		String ret = "";
		boolean echec = false;
		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// The identifier from myBddParam is sent along with the file.
				ret = WsApi.uploadFile(params[0],params[1], mMainActivity,mMainActivity.myBddParam.getIdentifiant(mMainActivity));
			}
			catch (Exception e)
			{
				// On failure the exception message becomes the result, which onPostExecute shows.
				echec = true;
				ret=e.getMessage();
				Log.e("DEBUG", "Error uploading logo="+e.getMessage());
			}
			return ret;
		}
		@Override
		protected void onPostExecute(String result)
		{
			// On failure the dialog closes and the error shows. On success: reload the list, close
			// the dialog and show the waiting image.
			if (echec)
			{
				mProgressDialog.dismiss();
				Toast.makeText(mMainActivity, result, Toast.LENGTH_SHORT).show();
				return;
			}
			// The list reloads before the dialog closes, and the logo is then loaded from a fixed
			// URL instead of from the uploaded file.
			mMainActivity.myListViewRadio.reload();
			mProgressDialog.dismiss();
			Picasso.get().load("http://api.station-logos.example/images/wait.png" ).placeholder(com.brivano.lituanie.R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(logo_radio);
		}
		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable, so the dialog stays until onPostExecute dismisses
			// it.
			mProgressDialog = ProgressDialog.show(mMainActivity, "",mMainActivity.getString(com.brivano.lituanie.R.string.uploading), true,false);
		}
		
		
	}

}

/*
 * Bottom navigation bar that tracks the active page and makes the rest of the screen follow it.
 * Each button first calls mGestionRadio.addAction and then setPageActive, which stores the page
 * and runs refresh. refresh swaps the icons and text colours, shows or hides every page held by
 * the activity, and syncs the timer/alarm sub-bar. It ends with refreshWhenClavier, which
 * BarSearch also calls on its own, to decide whether the floating player appears. The class also
 * toggles a blinking player icon and a country-code label that is used only in multi-country
 * builds.
 */
package com.brivano.view.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.radios.radiolib.utils.MyBlinker;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class BarMenu{
    protected onEvent onEvent = null;
    MainActivity mMainActivity;
    View root;

    /**
     * Some values share a screen. PRIVACY and PRIVACY_AJOUT both show the privacy page, TIMER and
     * ALARM share the timer/alarm container, and PARAM and AJOUT both light the settings icon.
     */
    public enum Page{
        LIST_RADIO,PLAYER,TIMER,PRIVACY,PRIVACY_AJOUT,HISTO,PARAM,AJOUT,ALARM
    }
    /**
     * Starts as LIST_RADIO. It is changed only through setPageActive, which always triggers a
     * refresh.
     */
    private Page pageActive;

    ImageView iv_param;
    ImageView iv_timer;
    ImageView iv_history;
    public TextView tv_history;
    RelativeLayout ll_bt_history;
    LinearLayout ll_bt_home;
    LinearLayout ll_bt_player;
    ImageView iv_bt_home;
    ImageView iv_bt_player;
    public RelativeLayout ll_bt_timer;
    RelativeLayout ll_bt_param;
    public TextView tv_code_pays;

    /**
     * Null while the icon is not blinking. startBlinking creates it and stopBlinking stops it and
     * sets it back to null.
     */
    MyBlinker blinkerPlaying;

    /**
     * Small dot on the timer button. It is visible only while setTimeTimer receives non-empty
     * text.
     */
    public View v_puce_timer;


    // ---------------------------------------------------------------------------------------------
    // -- EVENT ----------------------------------------------------------------------------------
    public interface onEvent {

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    public BarMenu(View root, final MainActivity mMainActivity){
        this.mMainActivity = mMainActivity;
        this.root = root;
        // An empty click listener still makes the root view clickable, so taps on the bar are
        // consumed and do not reach the views behind it.
        root.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });
        pageActive = Page.LIST_RADIO;


        iv_param = this.root.findViewById(R.id.iv_param);
        iv_timer = this.root.findViewById(R.id.iv_timer);
        iv_history = this.root.findViewById(R.id.iv_history);

        iv_bt_player = this.root.findViewById(R.id.iv_bt_player);
        iv_bt_home = this.root.findViewById(R.id.iv_bt_home);

        ll_bt_timer = this.root.findViewById(R.id.ll_bt_timer);
        v_puce_timer = this.root.findViewById(R.id.v_puce_timer);

        ll_bt_home = this.root.findViewById(R.id.ll_bt_home);
        ll_bt_player = this.root.findViewById(R.id.ll_bt_player);

        tv_history = this.root.findViewById(R.id.tv_history);
        ll_bt_history = this.root.findViewById(R.id.ll_bt_history);
        ll_bt_param = this.root.findViewById(R.id.ll_bt_param);

        tv_code_pays = this.root.findViewById(R.id.tv_code_pays);

        // Hides the timer dot at startup. This call has to come after v_puce_timer is looked up a
        // few lines above.
        setTimeTimer("");


        ll_bt_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.mGestionRadio.addAction();
                setPageActive(Page.LIST_RADIO);

            }
        });

        ll_bt_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.mGestionRadio.addAction();
                setPageActive(Page.PLAYER);
            }
        });

        ll_bt_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.mGestionRadio.addAction();
                FlurryAgent.logEvent("player_open_history");
                setPageActive(Page.HISTO);
            }
        });

        ll_bt_param.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.mGestionRadio.addAction();
                setPageActive(Page.PARAM);
                FlurryAgent.logEvent("menu_open");
            }
        });

        ll_bt_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.mGestionRadio.addAction();
                setPageActive(Page.TIMER);

            }
        });

        //Mode multi pays
        if(!mMainActivity.getString(R.string.code_pays).equals("ALL")){
            // The label is shown only when the code_pays string resource equals "ALL". In that
            // case it is filled with the code of the country selected in myBddParam.
            tv_code_pays.setVisibility(View.GONE);
        }else{
            tv_code_pays.setText(mMainActivity.myBddParam.getPaysSelected().CODE);
            tv_code_pays.setTypeface(mMainActivity.mf.getDefautBold());
        }

        tv_history.setTypeface(mMainActivity.mf.getDefautBold());
    }

    /**
     * The text is only tested for emptiness and is never displayed. A null argument would throw an
     * exception.
     */
    public void setTimeTimer(String txt){
        if(txt.isEmpty()){
            v_puce_timer.setVisibility(View.INVISIBLE);
        }else {
            v_puce_timer.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEvent(onEvent onEvent){
        this.onEvent = onEvent;
    }

    public Page getPageActive() {
        return pageActive;
    }

    /**
     * There is no check that the page actually changed, so choosing the current page runs refresh
     * again.
     */
    public void setPageActive(Page pageActive) {
        this.pageActive = pageActive;
        refresh();
    }

    public void refresh(){
        // An exception in any step skips all the steps after it, including refreshWhenClavier, and
        // is only printed.
        try {
            iv_bt_home.setImageResource(pageActive== Page.LIST_RADIO?R.mipmap.menu_home_on:R.mipmap.home_off);
            iv_bt_player.setImageResource(pageActive==Page.PLAYER?R.mipmap.menu_note_on:R.mipmap.menu_note_off);
            iv_history.setImageResource(pageActive==Page.HISTO?R.mipmap.menu_dld_on:R.mipmap.menu_dld_off);
            // The timer icon is lit for both TIMER and ALARM, because both live on the same
            // container page.
            iv_timer.setImageResource(pageActive==Page.TIMER || pageActive==Page.ALARM ?R.mipmap.menu_timer_on:R.mipmap.menu_timer_off);
            tv_history.setTextColor(ContextCompat.getColor(mMainActivity,pageActive==Page.HISTO?R.color.barMenuTextOn:R.color.barMenuTextOff));

            if(pageActive==Page.PARAM || pageActive==Page.AJOUT) {
                iv_param.setImageResource(R.mipmap.menu_settings_on);
                tv_code_pays.setTextColor(ContextCompat.getColor(mMainActivity,R.color.barMenuTextOn));
            }else {
                iv_param.setImageResource(R.mipmap.menu_settings_off);
                tv_code_pays.setTextColor(ContextCompat.getColor(mMainActivity,R.color.barMenuTextOff));
            }

            // Each page is shown only when it matches the active value. For LIST_RADIO every page
            // listed here is hidden.
            mMainActivity.pagePlayer.setDisplayed(pageActive==Page.PLAYER);
            mMainActivity.pageTimerAlarm.pageTimer.setDisplayed(pageActive==Page.TIMER);
            mMainActivity.pageTimerAlarm.pageAlarm.setDisplayed(pageActive==Page.ALARM);
            // The timer and alarm sub-pages are set before their shared container, which is shown
            // for either of them.
            mMainActivity.pageTimerAlarm.setDisplayed(pageActive==Page.TIMER ||pageActive==Page.ALARM );
            mMainActivity.pagePrivacyPolicy.setDisplayed(pageActive==Page.PRIVACY || pageActive==Page.PRIVACY_AJOUT);
            mMainActivity.pageHistorique.setDisplayed(pageActive==Page.HISTO);
            mMainActivity.pageParam.setDisplayed(pageActive==Page.PARAM);
            mMainActivity.pageAjout.setDisplayed(pageActive==Page.AJOUT);


            // The sub-bar styling is updated only for TIMER or ALARM and is left untouched for
            // other pages.
            if(pageActive==Page.TIMER)mMainActivity.pageTimerAlarm.barTimerAlarm.setTimerActive();
            else if(pageActive==Page.ALARM)mMainActivity.pageTimerAlarm.barTimerAlarm.setAlarmActive();

            refreshWhenClavier();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void refreshWhenClavier(){
        // The floating player appears only when all of these hold: the active page is not PLAYER,
        // TIMER or ALARM; the category page is not open over the list; its hide flag is off; the
        // selected tab is not "LOCAL"; the current radio id is not -1; the playback state is not
        // 2; and the keyboard is hidden. Example: on HISTO with radio id 5 and state 1, it is
        // shown, and it is hidden again on the next call once the keyboard opens.
        mMainActivity.floatingPlayer.setDisplayed(pageActive != Page.PLAYER
                && pageActive != Page.TIMER && pageActive != Page.ALARM
                && !isOnListRadioAvecPageCat()
                && !mMainActivity.floatingPlayer.hide
                && !mMainActivity.ongletOrder.rvOnglet.selectedOnglet.equals("LOCAL")
                && mMainActivity.myListViewRadio.getRadioEnCours().getId()!=-1
                && mMainActivity.mGestionRadio.getEtatCourant()!=2
                && !KeyboardVisibilityEvent.isKeyboardVisible(mMainActivity));
    }

    /**
     * True only when the category page is displayed over the radio list page.
     */
    private boolean isOnListRadioAvecPageCat(){
        return (mMainActivity.pageCategorie.isDisplayed() && pageActive == Page.LIST_RADIO);
    }

    // ---------------------------------------------------------------------------------------------
    // -- AFFICHER / MASQUER ---------------------------------------------------------------------
    public void setDisplayed(boolean _is){
        if(_is){
            root.setVisibility(View.VISIBLE);
        }else {
            root.setVisibility(View.GONE);
        }
    }


    public void stopBlinking() {
        // Stop blinking the player button icon
        if (blinkerPlaying != null) {
            blinkerPlaying.stop();
            blinkerPlaying = null;
            // The last blink may have left the icon in either state, so it is reset to match the
            // active page.
            iv_bt_player.setImageResource(pageActive==Page.PLAYER?R.mipmap.menu_note_on:R.mipmap.menu_note_off);
        }
    }


    public void startBlinking() {
        // Start blinking the player button icon
        if (blinkerPlaying == null) {
            blinkerPlaying = new MyBlinker(new MyBlinker.OnEventBlinker() {
                @Override
                public void onBlink(boolean value) {
                    iv_bt_player.setImageResource(value?R.mipmap.menu_note_on:R.mipmap.menu_note_off);
                }
            });
        }
    }

}//end ccass

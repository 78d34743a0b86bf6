/*
 * Sets a countdown length with two MyHorizontalPicker controls and shows it as HH:MM:SS or OFF on
 * the tv_timer of the parent PageTimerAlarm's bar. Each picker change goes through getValueInSec
 * and setValueInSec, which update only the bar text and the cancel/RESET label; the player service
 * is started or stopped only by the OK and close buttons. The service is reached through
 * mMainActivity.player.mService, and every service call is null-checked so the page works before
 * the player exists. pageTimerAlarm.barTimerAlarm must already exist when this constructor runs,
 * since the constructor writes to it.
 */
package com.brivano.view.page;

import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.utils.MyPlayerService;
import com.brivano.view.bar.BarMenu;

public class PageTimer
{
    boolean activated=false;
    MainActivity mMainActivity;
    View root;
    MyHorizontalPicker spinner_heure;
    MyHorizontalPicker spinner_minute;
    TextView iv_close;
    TextView iv_ok;
    /**
     * Parent page; its barTimerAlarm.tv_timer shows the chosen length.
     */
    PageTimerAlarm pageTimerAlarm;
    public PageTimer(View root, final MainActivity mMainActivity, final PageTimerAlarm pageTimerAlarm)
    {
        this.mMainActivity=mMainActivity;
        this.pageTimerAlarm=pageTimerAlarm;
        this.root=root;
        // swallow clicks so they don't reach the views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        iv_close = (TextView) this.root.findViewById(R.id.iv_close);
        iv_ok = (TextView) this.root.findViewById(R.id.iv_ok);
        spinner_heure = (MyHorizontalPicker) root.findViewById(R.id.spinner_heure);

        spinner_heure.setTypeFace(mMainActivity.mf.getDefautBold());
        // getValueInSec counts the selected position of this picker as whole hours.
        spinner_heure.setValues(mMainActivity.getResources().getStringArray(R.array.picker_heure));

        spinner_minute = (MyHorizontalPicker) root.findViewById(R.id.spinner_minute);

        spinner_minute.setTypeFace(mMainActivity.mf.getDefautBold());
        // getValueInSec counts each position of this picker as 5 minutes, so the picker_minute
        // labels must run in 5-minute steps from zero to match the computed time.
        spinner_minute.setValues(mMainActivity.getResources().getStringArray(R.array.picker_minute));

        TextView tv_text_hours = (TextView) this.root.findViewById(R.id.tv_text_hours);
        TextView tv_text_minutes = (TextView) this.root.findViewById(R.id.tv_text_minutes);
        tv_text_hours.setTypeface(mMainActivity.mf.getDefautBold());
        tv_text_minutes.setTypeface(mMainActivity.mf.getDefautBold());
        iv_ok.setTypeface(mMainActivity.mf.getDefautBold());
        iv_close.setTypeface(mMainActivity.mf.getDefautBold());
        // The bar shows OFF until a picker change calls setValueInSec.
        pageTimerAlarm.barTimerAlarm.tv_timer.setText("OFF");
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("timer_ok");
                // A total of zero (both pickers at position 0) stops the timer instead of starting
                // one; in both cases the page then returns to the radio list.
                int tps = getValueInSec();
                if(tps>0)
                {
                    if(getService()!=null)
                    {
                        getService().ActivateTimer(tps);
                        setActivate(true);
                    }
                }
                else
                {
                    if(getService()!=null)
                    {
                        getService().DeactivateTimer();
                        setActivate(false);
                    }
                }

                mMainActivity.barMenu.setPageActive(BarMenu.Page.LIST_RADIO);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before the timer is deactivated: cancelling a running timer returns to the
                // radio list, RESET stays on the page.
                boolean timerActivated = getService()!=null && getService().isTimerActivated();

                if(getService()!=null) {
                    getService().DeactivateTimer();
                }
                setActivate(false);

                if(timerActivated) {
                    mMainActivity.barMenu.setPageActive(BarMenu.Page.LIST_RADIO);
                }
                pageTimerAlarm.barTimerAlarm.tv_timer.setText("OFF");
                // With both pickers back at position 0, getValueInSec returns 0, matching the OFF
                // text.
                spinner_heure.setSelectedItem(0);
                spinner_minute.setSelectedItem(0);
            }
        });
        spinner_heure.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                // Any change recomputes the total from both pickers, so the bar always shows the
                // combination, not only the picker that moved.
                setValueInSec(getValueInSec());
            }
        });
        spinner_minute.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                setValueInSec(getValueInSec());
            }
        });

        // Sets the button label from the service state at construction, e.g. the cancel label if a
        // timer is already running.
        refreshBtCancel();
    }

    /**
     * The close button shows the cancel label while the service reports an active timer and RESET
     * otherwise, including when there is no service.
     */
    private void refreshBtCancel()
    {
        if(getService()!=null && getService().isTimerActivated()) {
            iv_close.setText(mMainActivity.getString(R.string.cancel));
        }
        else
        {
            iv_close.setText("RESET");
        }
    }
    /**
     * Returns null until mMainActivity.player exists; the cast assumes mService holds a
     * MyPlayerService.
     */
    private MyPlayerService getService()
    {
        if(mMainActivity.player==null)return null;
        else return (MyPlayerService)mMainActivity.player.mService;
    }

    public void setActivate(boolean b)
    {
        this.activated=b;

    }

    /**
     * Example: hour position 1 and minute position 3 give 3600 + 3*300 = 4500 seconds.
     */
    public int getValueInSec()
    {
        int heure = spinner_heure.getSelectedItem();
        int minute = spinner_minute.getSelectedItem();
        int tps = 0;

        tps+=heure*60*60;

        // each step of the minute picker is 5 minutes
        tps+=minute*60*5;

        return tps;
    }

    /**
     * Splits the seconds into hours, minutes and seconds for the bar: 4500 gives 1, 15 and 0 and
     * shows 01:15:00, while 0 shows OFF. The service is not touched.
     */
    public void setValueInSec(int value)
    {
        int save=value;
        int heure =  value/(60*60);
        value-=(heure*60*60);
        int minute = value/60;
        value-=(minute*60);
        int seconde= value;
        if(save==0)
        {
            setActivate(false);
            pageTimerAlarm.barTimerAlarm.tv_timer.setText("OFF");
        }
        else
        {
            setActivate(true);
            pageTimerAlarm.barTimerAlarm.tv_timer.setText(String.format("%02d:%02d:%02d", heure, minute, seconde));
        }
        // The label follows the service state, not the value just set, so it can differ from the
        // bar text until OK is pressed.
        refreshBtCancel();
    }

    /**
     * Returns only the largest non-zero unit: 4500 gives 1H, 900 gives 15M, 45 gives 45S.
     */
    public String getValueAff(int total)
    {
        int heure = total/(60*60);
        if(heure>0)return String.valueOf(heure)+"H";
        int minute = (total - heure*60)/60;
        if(minute>0)return String.valueOf(minute)+"M";
        return String.valueOf(total)+"S";

    }
    public boolean isDisplayed()
    {
        return root.getVisibility()==View.VISIBLE;
    }

    public void setDisplayed(boolean b)
    {
        if(b) root.setVisibility(View.VISIBLE);
        else  root.setVisibility(View.GONE);
    }

}

/*
 * Builds the bar, the alarm page and the timer page from included layouts inside root and exposes
 * them through public fields. The order matters: barTimerAlarm is built first because PageTimer's
 * constructor writes to pageTimerAlarm.barTimerAlarm.tv_timer, and both child pages receive this
 * container as their parent.
 */
package com.brivano.view.page;

import android.view.View;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.view.bar.BarTimerAlarm;

public class PageTimerAlarm
{
    MainActivity mMainActivity;
    View root;
    public PageTimer pageTimer;
    public PageAlarm pageAlarm;
    public BarTimerAlarm barTimerAlarm;

    public PageTimerAlarm(View root, MainActivity mMainActivity)
    {
        this.mMainActivity=mMainActivity;
        this.root=root;

        // swallow clicks so they don't reach the views underneath
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        barTimerAlarm = new BarTimerAlarm(this.root.findViewById(R.id.include_bar_timer_alarm),mMainActivity);
        pageAlarm = new PageAlarm(this.root.findViewById(R.id.include_page_alarm),mMainActivity,this);
        pageTimer = new PageTimer(this.root.findViewById(R.id.include_page_timer),mMainActivity,this);

    }

    public boolean isDisplayed()
    {
        return root.getVisibility()==View.VISIBLE;
    }

    /**
     * Toggles only this container's root; the child pages keep their own visibility.
     */
    public void setDisplayed(boolean b)
    {
        if(b) root.setVisibility(View.VISIBLE);
        else  root.setVisibility(View.GONE);
    }

}

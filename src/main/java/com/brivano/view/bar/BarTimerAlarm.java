/*
 * Tab strip on the timer/alarm page that switches between the timer and the alarm. A tab click
 * does not restyle the tabs itself. It calls barMenu.setPageActive, whose refresh then calls
 * setTimerActive or setAlarmActive, so the selected tab is owned by BarMenu's page state.
 */
package com.brivano.view.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public class BarTimerAlarm {
    MainActivity mMainActivity;
    View root;
    ImageView iv_timer;
    LinearLayout ll_alarm;
    ImageView iv_alarm;
    LinearLayout ll_timer;
    public TextView tv_timer;
    public TextView tv_alarm;

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------
    public BarTimerAlarm(View root, final MainActivity mMainActivity){
        this.mMainActivity = mMainActivity;
        this.root = root;
        root.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //block touch
            }
        });

        ll_timer = this.root.findViewById(R.id.ll_timer);
        ll_alarm = this.root.findViewById(R.id.ll_alarm);

        iv_timer = this.root.findViewById(R.id.iv_timer);
        tv_timer = this.root.findViewById(R.id.tv_timer);

        tv_alarm = this.root.findViewById(R.id.tv_alarm);
        iv_alarm = this.root.findViewById(R.id.iv_alarm);

        tv_timer.setTypeface(mMainActivity.mf.getDefautBold());
        tv_alarm.setTypeface(mMainActivity.mf.getDefautBold());


        // Both tabs route through the menu so that the timer and alarm pages, the container and
        // the bottom icon all change together.
        ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.barMenu.setPageActive(BarMenu.Page.TIMER);
            }
        });

        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.barMenu.setPageActive(BarMenu.Page.ALARM);
            }
        });
    }

    /**
     * Each of these two methods sets both tabs, one lit green and the other dimmed, so no earlier
     * selection can remain visible.
     */
    public void setTimerActive(){
        tv_timer.setTextColor(ContextCompat.getColor(mMainActivity,R.color.timerVert));
        iv_timer.setImageResource(R.mipmap.timer_menu_on);

        tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity,R.color.timerUnselectedNumber));
        iv_alarm.setImageResource(R.mipmap.alarm_menu_off);
    }
    /**
     * Mirror of setTimerActive: the alarm tab takes the green colour and the on icon, and the
     * timer tab is dimmed.
     */
    public void setAlarmActive(){
        tv_timer.setTextColor(ContextCompat.getColor(mMainActivity,R.color.timerUnselectedNumber));
        iv_timer.setImageResource(R.mipmap.timer_menu_off);

        tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity,R.color.timerVert));
        iv_alarm.setImageResource(R.mipmap.alarm_menu_on);
    }

}//end ccass

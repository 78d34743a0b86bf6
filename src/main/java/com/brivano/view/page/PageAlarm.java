/*
 * Edits an alarm on a draft, objAlarmTmp, taken from the activity's saved objAlarm, and only
 * writes the draft back when the user presses the enable button. The time picker, repeat-day
 * dialog and station list change the draft only. Each of those edits calls disableAlarm, which
 * turns off the saved alarm, stores it and cancels the scheduled receiver. As a result, any change
 * needs a new press of enable before an alarm is scheduled again. refresh redraws the form from
 * the draft, the on/off toggle and the timer bar's label from the saved alarm.
 */
package com.brivano.view.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.WrapperRadios;
import com.brivano.view.include.EltAlarm;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;
import java.util.List;

public class PageAlarm {

    TextView tv_enabled_alarm,tv_disabled_alarm;
    MainActivity mMainActivity;
    View root;

    PageTimerAlarm pageTimerAlarm;

    EltAlarm include_elt_alarm_time,include_elt_alarm_radio,include_elt_alarm_repeat;

    ObjAlarm objAlarmTmp;

    public PageAlarm(View root, final MainActivity mainActivity, PageTimerAlarm pageTimerAlarm) {
        this.pageTimerAlarm = pageTimerAlarm;
        this.mMainActivity = mainActivity;
        // The draft starts from what copie() returns for the saved alarm, so form edits go to
        // objAlarmTmp and mainActivity.objAlarm stays as last enabled or disabled.
        this.objAlarmTmp = mainActivity.objAlarm.copie();
        this.root = root;
        // An empty listener makes the page clickable, so taps on it are consumed here and do not
        // reach views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.tv_enabled_alarm = (TextView) this.root.findViewById(R.id.tv_enabled_alarm);
        this.tv_disabled_alarm = (TextView) this.root.findViewById(R.id.tv_disabled_alarm);

        include_elt_alarm_time = new EltAlarm(this.root.findViewById(R.id.include_elt_alarm_time),mainActivity);
        include_elt_alarm_time.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // Opens in 24-hour mode, preset to the draft's current hour and minute.
                new TimePickerDialog(mainActivity, new TimePickerDialog.OnTimeSetListener(){
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        objAlarmTmp.heure = hour;
                        objAlarmTmp.minute = minute;
                        // Changing the time invalidates the active alarm; it stays off until
                        // enable is pressed again.
                        disableAlarm();
                    }}, objAlarmTmp.heure, objAlarmTmp.minute, true).show();
            }
        });
        include_elt_alarm_time.tv_libelle.setText(R.string.time);

        include_elt_alarm_radio = new EltAlarm(this.root.findViewById(R.id.include_elt_alarm_radio),mainActivity);
        include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        include_elt_alarm_radio.tv_libelle.setText(R.string.radio_station);

        include_elt_alarm_repeat = new EltAlarm(this.root.findViewById(R.id.include_elt_alarm_repeat),mainActivity);
        include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // Each checkbox change is applied at once to the draft and switches the alarm off.
                // The OK button has no action of its own and only closes the dialog.
                new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems(objAlarmTmp.getForPickerString(mainActivity),
                                objAlarmTmp.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        objAlarmTmp.setSelected(which,isChecked);
                                        disableAlarm();
                                    }
                                })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });
        include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);

        this.tv_enabled_alarm.setTypeface(mainActivity.mf.getDefautBold());
        this.tv_disabled_alarm.setTypeface(mainActivity.mf.getDefautBold());

        this.tv_enabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved or scheduled unless both the station and the time are set;
                // checkInput also marks the missing fields in red.
                if( checkInput() ) {
                    FlurryAgent.logEvent("alarm_ok");
                    // hasAlarm is set to true before setAlarm so that the stored alarm is the
                    // enabled one. The receiver is then scheduled for the calendar built by
                    // getCalendar(false).
                    mainActivity.objAlarm = objAlarmTmp.copie();
                    mainActivity.objAlarm.hasAlarm = true;
                    mainActivity.myBddParam.setAlarm(mainActivity.objAlarm);
                    MyAlarmReceiver.enableAlarm(mainActivity,MyAlarmReceiver.class,mainActivity.objAlarm.getCalendar(false));
                    refresh();
                }
            }
        });

        this.tv_disabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off also replaces the draft with a fresh result of copie() from the
                // saved alarm, so unsaved form edits are dropped before disableAlarm stores and
                // cancels.
                mainActivity.objAlarm.hasAlarm = false;
                objAlarmTmp = mainActivity.objAlarm.copie();
                disableAlarm();
            }
        });

        this.refresh();
    }

    /**
     * Called after every form edit and from the off button. It stores the saved alarm with
     * hasAlarm false, cancels any pending receiver, redraws, and re-runs checkInput so the error
     * markers match the draft.
     */
    private void disableAlarm(){
        mMainActivity.objAlarm.hasAlarm = false;
        mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
        MyAlarmReceiver.cancel(mMainActivity,MyAlarmReceiver.class);
        refresh();
        checkInput();
    }

    /**
     * A value of -1 means "not chosen" for both the radio id and the hour. Both checks always run,
     * so each field's error state is updated even when the other one fails.
     */
    public boolean checkInput(){
        boolean result = true;

        if( objAlarmTmp.radio.getId() == -1 ){
            include_elt_alarm_radio.setInError(true);
            result = false;
        }else{
            include_elt_alarm_radio.setInError(false);
        }

        if( objAlarmTmp.heure == -1 ){
            include_elt_alarm_time.setInError(true);
            result = false;
        }else{
            include_elt_alarm_time.setInError(false);
        }

        return result;
    }

    /**
     * Fills in a default station only while the draft has none (null or id -1). A station the user
     * already picked is never overwritten. Unlike the dialog choice, this does not switch the
     * alarm off.
     */
    public void setRadio(UneRadio radio){
        if( objAlarmTmp.radio == null || objAlarmTmp.radio.getId() == -1 ){
            if( radio != null && radio.getId() != -1 ) {
                objAlarmTmp.radio = radio;
                refresh();
            }
        }
    }

    /**
     * Shows a blocking, non-cancelable spinner while the station list loads. endLoading dismisses
     * it inside a try/catch, so a failed dismiss is only printed. On success the list goes to
     * showChoixRadio; on error a short "Error" toast is shown. The request arguments are passed
     * through as written.
     */
    public void getChoixRadio(){
        final ProgressDialog pb = new ProgressDialog(mMainActivity);
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        pb.show();

        WrapperRadios wrapperRadios = new WrapperRadios(mMainActivity.api,
                mMainActivity.getString(R.string.type_radio),
                mMainActivity.getString(R.string.code_pays),
                new MyWrapper.MyOnEventLoading() {
                    @Override
                    public void startLoading() {
                    }

                    @Override
                    public void endLoading() {
                        try {
                            pb.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                },
                new WrapperRadios.OnEventDataReceived() {
                    @Override
                    public void onGetData(JsonData myJson, boolean isCache) {
                        showChoixRadio(myJson.RADIOS);
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(mMainActivity,"Error",Toast.LENGTH_SHORT).show();
                    }
                });
        wrapperRadios.execute(-1,"",0,"POPULAR","","","");
    }

    public void showChoixRadio(final UneRadio[] RADIOS){
        List<String> displayValue = new ArrayList<>();
        // The labels are kept in the same order as RADIOS, so the clicked index maps straight back
        // to the array; for example, which = 2 selects RADIOS[2], the third name shown.
        for( UneRadio radio : RADIOS ){
            displayValue.add(radio.getNom());
        }
        CharSequence[] dialog_items = displayValue.toArray(new CharSequence[displayValue.size()]);

        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(mMainActivity);
        mBuilder.setItems(dialog_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                objAlarmTmp.radio = RADIOS[which];
                // Picking a station counts as an edit, so the active alarm is switched off like
                // any other change.
                disableAlarm();
            }
        });
        android.app.AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    public boolean isDisplayed() {
        return this.root.getVisibility() == View.VISIBLE;
    }

    /**
     * refresh runs before the page becomes visible, so it never shows values left over from an
     * earlier state.
     */
    public void setDisplayed(boolean visible) {
        if( visible ){
            refresh();
            this.root.setVisibility(View.VISIBLE);
        }else{
            this.root.setVisibility(View.GONE);
        }
    }

    private void refresh(){
        if( mMainActivity.objAlarm.hasAlarm ) {
            // The bar label joins the saved alarm's hour and minute with "h" between them, as
            // returned by getHeure and getMinute; "OFF" is shown when no alarm is active.
            pageTimerAlarm.barTimerAlarm.tv_alarm.setText(mMainActivity.objAlarm.getHeure() + "h" + mMainActivity.objAlarm.getMinute());
        }else{
            pageTimerAlarm.barTimerAlarm.tv_alarm.setText("OFF");
        }
        if( objAlarmTmp.heure == -1 ){
            include_elt_alarm_time.tv_value.setText("-");
        }else {
            include_elt_alarm_time.tv_value.setText(objAlarmTmp.getHeure() + "h" + objAlarmTmp.getMinute());
        }
        include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());
        // An empty station name shows "-", in the same way as an unset time.
        include_elt_alarm_radio.tv_value.setText(!objAlarmTmp.radio.getNom().isEmpty()?objAlarmTmp.radio.getNom():"-");

        tv_enabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ?
                ContextCompat.getColor(mMainActivity,R.color.timerSelectedNumberOn) :
                ContextCompat.getColor(mMainActivity,R.color.timerUnselectedNumber));
        tv_disabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ?
                ContextCompat.getColor(mMainActivity,R.color.timerUnselectedNumber) :
                ContextCompat.getColor(mMainActivity,R.color.timerSelectedNumberOff));

        // A background resource of 0 removes the drawable, so only the button matching the current
        // state keeps its rounded highlight.
        tv_enabled_alarm.setBackgroundResource(mMainActivity.objAlarm.hasAlarm?R.drawable.rounded_alarm_on:0);
        tv_disabled_alarm.setBackgroundResource(mMainActivity.objAlarm.hasAlarm?0:R.drawable.rounded_alarm_off);

        // The player page may not exist yet, so its alarm bar is only refreshed when pagePlayer
        // has been set.
        if( mMainActivity.pagePlayer != null ) {
            mMainActivity.pagePlayer.refreshBarAlarm();
        }
    }
}

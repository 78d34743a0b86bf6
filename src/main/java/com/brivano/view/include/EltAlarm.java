/*
 * Wraps one label and value row of an alarm screen: it applies bold fonts to both texts, forwards
 * taps on the value to the listener given to setOnEvent, and swaps the value container's
 * background to a red variant to flag an error.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.lituanie.MainActivity;
import com.brivano.lituanie.R;

public class EltAlarm{
	MainActivity mMainActivity;
	View root;
	public TextView tv_libelle;
	public TextView tv_value;
	LinearLayout ll_value;
	protected OnEvent onEventData = null;
	
	public EltAlarm(View root_, MainActivity mMainActivity){
		this.mMainActivity = mMainActivity;
		this.root = root_;
		// Registering a listener, even an empty one, makes the row clickable, so taps on it are
		// consumed here.
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		this.tv_libelle = (TextView) root.findViewById(R.id.tv_libelle);
		this.tv_value = (TextView) root.findViewById(R.id.tv_value);
		this.ll_value = (LinearLayout) root.findViewById(R.id.ll_value);
		
		tv_libelle.setTypeface(mMainActivity.mf.getDefautBold());
		tv_value.setTypeface(mMainActivity.mf.getDefautBold());
		
		tv_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onEventData starts as null, so setOnEvent has to be called before the value can
				// be tapped.
				onEventData.onClickValue();
			}
		});
	}
	
	public void setInError(boolean b){
		ll_value.setBackgroundResource(b ? R.drawable.my_shadow_rounded_red : R.drawable.my_shadow_rounded);
	}
	
	public interface OnEvent {
		void onClickValue();
	}	

	public void setOnEvent(OnEvent onEventData) {
		this.onEventData = onEventData;
	}
}

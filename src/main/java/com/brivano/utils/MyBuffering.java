/*
 * Shows a percent counter in a TextView that advances only with elapsed time. start shows the view
 * and, if no loop is pending, posts a Runnable that fires after 50 ms and then every 120 ms, adds
 * one up to a cap of 100, and shows "N%".
 */
package com.brivano.utils;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MyBuffering {
	private Handler handlerBuffering = new Handler();
	private int incrementBuff = 0;
	private boolean isBuffering = false;
	private boolean allowDisplay = false;
	private boolean handlerRunning = false;
	String valueInsteadBuffering = "";
	public TextView tvBarBufferingValue;
	public MyBuffering(TextView tvBarBufferingValue){
		this.tvBarBufferingValue = tvBarBufferingValue;
	}
	
	public void setValueInsteadBuffering(String value){
		valueInsteadBuffering = value;
		// While buffering, the view keeps showing the percent counter instead.
		if(!isBuffering)
			tvBarBufferingValue.setText(valueInsteadBuffering);
	}
	
	public void setAllowDisplay(boolean value){
		allowDisplay = value;
	}
	public boolean isBuffering(){
		return isBuffering;
	}
	
	public void stop(){
		incrementBuff = 0;
		isBuffering = false;
		tvBarBufferingValue.setVisibility(View.GONE);
	}
	
	public void start(){
		isBuffering = true;
		tvBarBufferingValue.setVisibility(View.VISIBLE);
		// handlerRunning stops a stop followed by a quick start from posting a second loop; the
		// pending loop simply carries on.
		if(!handlerRunning){
			handlerRunning = true;
			handlerBuffering.postDelayed(new Runnable(){
				@Override
				public void run(){
					// Once isBuffering is false the loop ends itself and clears handlerRunning, so
					// the next start posts a new loop.
					handlerRunning = isBuffering;
					if(isBuffering){
						if(incrementBuff < 100){
							incrementBuff++;
						}
						tvBarBufferingValue.setText(incrementBuff+"%");
						handlerBuffering.postDelayed(this, 120);
					}
				}
			}
	,50);
		}
	}
}

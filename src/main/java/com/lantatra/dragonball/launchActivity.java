/*
 * Splash screen that fades in the launchimage layout over 3000 ms, then the dragonballlog layout
 * the same way, then starts DragonballMain and finishes itself. The switch to the second layout is
 * posted through handler. handler drops it once onDestroy has cleared activity, so a splash
 * destroyed mid-fade never shows the second layout.
 */
package com.lantatra.dragonball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lantatra.dragonballdk.R;

public class launchActivity extends Activity{
	public static launchActivity activity = null;
	/**
	 * msg.what of the only message handler acts on.
	 */
	private static final int showNextLog = 0x0001;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (activity != null) {
				switch (msg.what) {
				case showNextLog:
					showNextLog();
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		View view = LayoutInflater.from(this).inflate(R.layout.launchimage, null);
		setContentView(view);
		// Alpha runs from 0.1 to 1.0, so each screen starts faintly visible rather than blank.
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
		aa.setDuration(3000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				Message msg=handler.obtainMessage();
				msg.what=showNextLog;
				handler.sendMessage(msg);
			}
		});
		}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		activity = null;
	}
	
	private void showNextLog(){
		View logview = LayoutInflater.from(this).inflate(R.layout.dragonballlog, null);
		setContentView(logview);
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
		aa.setDuration(3000);
		logview.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent mainIntent = new Intent(launchActivity.this,DragonballMain.class);
				launchActivity.this.startActivity(mainIntent);
				// Finishing removes the splash from the back stack, so Back in the game does not
				// return here.
				launchActivity.this.finish();
			}
		});
	}
}

/*
 * Shows a help screen with two HTML-formatted descriptions, left by the OK button or the back key.
 * Both exits run the same check. When the tutorial step is 0 and isLevelGplus is false, they
 * advance the tutorial step and open the Game activity with a Tutorial source extra before
 * finishing. Otherwise they just finish. onResume and onPause forward to IronSource and record
 * exceptions to Crashlytics.
 */
package com.obmelix.fourpic.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.model.GameConfig;
import com.obmelix.fourpic.storage.GamePrefs;

public class InfoTutorial extends Activity implements View.OnClickListener {
	 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		
	}
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// Loads the AsyncTask class before super.onCreate; any failure is ignored.
		try {
		     Class.forName("android.os.AsyncTask");
		 } catch(Throwable ignore) {
		         // ignored
		 }
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.info_tutorial);
		
		
		
		
		findViewById(R.id.okButton).setOnClickListener(this);
		
		 
		 ((TextView)findViewById(R.id.desc2)).setText(Html.fromHtml(this.getResources().getString(R.string.desc_2)  ));
	     ((TextView)findViewById(R.id.desc1)).setText(Html.fromHtml(this.getResources().getString(R.string.desc_1)  ));

		// Small and normal screens get all six text views at 14 scaled pixels; larger screens keep
		// the layout's sizes.
		int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

	     switch(screenSize) { 

	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	 ((TextView)findViewById(R.id.headerInfo)).setTextSize(14);
		         ((TextView)findViewById(R.id.title1)).setTextSize(14);
		         ((TextView)findViewById(R.id.desc1)).setTextSize(14);
		         
		         ((TextView)findViewById(R.id.title2)).setTextSize(14);
		         ((TextView)findViewById(R.id.desc2)).setTextSize(14);
		         
		         ((TextView)findViewById(R.id.footerInfo)).setTextSize(14);
		         
	            break;
	            

	   
	     }
	     
	     
		
		
	}
	@Override
	public void onClick(View v) {
		
			if (v==findViewById(R.id.okButton)) {
		     // Only step 0 with isLevelGplus false starts the game. The step then becomes 1 in
		     // debug mode and -1 otherwise, so a later OK takes the plain finish path unless
		     // something sets the step back to 0.
		     if ((GamePrefs.getTutorialStep()==0) && (!GamePrefs.isLevelGplus())) {
		    	 
		    	if (GameConfig.debugMode) GamePrefs.setTutorialStep(1); else GamePrefs.setTutorialStep(-1);
		    	 
		    	    Intent gameintent = new Intent(this.getApplicationContext(), Game.class);
	                gameintent.putExtra("Source", "Tutorial");
	                gameintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // no abrir varias activities
	                startActivity(gameintent);
		    	 
		    	finish();
		     } else {
		    	finish();
		     }
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			IronSource.onResume(this);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			IronSource.onPause(this);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	public void onBackPressed() {
		     // Same check as the OK button, so the back key also starts the game on the first
		     // visit instead of just closing.
		     if ((GamePrefs.getTutorialStep()==0) && (!GamePrefs.isLevelGplus())) {
		    	 
		    	 if (GameConfig.debugMode) GamePrefs.setTutorialStep(1); else GamePrefs.setTutorialStep(-1);
		    	 
		    	    Intent gameintent = new Intent(this.getApplicationContext(), Game.class);
	                gameintent.putExtra("Source", "Tutorial");
	                gameintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // no abrir varias activities
	                startActivity(gameintent);
		    	 
		    	finish();
		     } else 
		    	finish();
	}
}

/*
 * Shows a cross-promotion screen for another app described by intent extras, and lets the user
 * open that app's store page or close. onCreate fills the title, description and image in one of
 * two ways. When the type extra equals "internaladnew", the text comes from extras and the picture
 * is downloaded; otherwise all three come from bundled resources whose names are built from the
 * app name. The download runs in an AsyncTask whose result is set on the image view on the UI
 * thread. onResume and onPause forward to IronSource and record any exception to Crashlytics.
 */
package com.obmelix.fourpic.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.obmelix.fourpic.R;
import com.obmelix.fourpic.storage.AnalyticsLogger;

import java.io.InputStream;
import java.net.URL;

public class AdDialog extends Activity implements View.OnClickListener {
	
	 int counter=0;
	
	 String appName = "";
	 String packageName = "";
	 String adType="";
	 String storeAppId="";
	 String adTitle="";
	 String adDesc="";
	 String screenImage="";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Empties the ad container and swaps in an empty layout when the activity is destroyed.
		RelativeLayout adbox = findViewById(R.id.adbox);
		adbox.removeAllViews();
		
		setContentView(R.layout.emptylayout);
		
		
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
		     // Loading the AsyncTask class here runs its static setup on the main thread before
		     // any task is started; any failure is ignored.
		     Class.forName("android.os.AsyncTask");
		 } catch(Throwable ignore) {
		         // ignored
		 }
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.ad_dialog);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Reef.otf");
		((TextView)findViewById(R.id.titleApp)).setTypeface(tf);
		((TextView)findViewById(R.id.descApp)).setTypeface(tf);
		((TextView)findViewById(R.id.okButton)).setTypeface(tf);

		
		this.appName = getIntent().getStringExtra("appname");
		this.packageName = getIntent().getStringExtra("packagename");
		this.adType = getIntent().getStringExtra("internaladnew");
		// This extra is used as the store package id when the OK button is pressed.
		this.storeAppId = getIntent().getStringExtra("urlscreen");
		this.adTitle = getIntent().getStringExtra("stringtitle");
		this.adDesc = getIntent().getStringExtra("stringdesc");
		
		this.screenImage = getIntent().getStringExtra("screen1");

		if (this.adType.equals("internaladnew")) {

			 // The image name comes from the screen1 extra and is appended to a fixed base
			 // address, followed by .png.
			 new ImageDownloader((ImageView) findViewById(R.id.imageApp1)).execute("http://www.gamestudio.example/wp-content/uploads/crosspromo/" + this.screenImage + ".png");
			 ((TextView)findViewById(R.id.titleApp)).setText(this.adTitle);
			 ((TextView)findViewById(R.id.descApp)).setText(this.adDesc);
			 
		} else {
		
			// Looks up resources by name in the "com.obmelix.fourpic" package. A name that is not found
			// returns 0, and the getString and getDrawable calls then throw.
			int idScreen1 = getResources().getIdentifier("internal_ad_" + this.appName + "_screen_1" , "drawable", "com.obmelix.fourpic");
			int idScreen2 = getResources().getIdentifier("internal_ad_" + this.appName + "_screen_2" , "drawable", "com.obmelix.fourpic");
			int idTitle = getResources().getIdentifier("internal_ad_" + this.appName + "_title" , "string", "com.obmelix.fourpic");
			int idDesc = getResources().getIdentifier("internal_ad_" + this.appName + "_desc" , "string", "com.obmelix.fourpic");
			
			
			((TextView)findViewById(R.id.titleApp)).setText( this.getResources().getString(idTitle) );
			((TextView)findViewById(R.id.descApp)).setText( this.getResources().getString(idDesc) );
		
			findViewById(R.id.imageApp1).setBackgroundDrawable( this.getResources().getDrawable(idScreen1) );
		}
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.okButton).setOnClickListener(this);
		
	}
	
	
	
	
	private class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	    ImageView imageView;

	    public ImageDownloader(ImageView imageView) {
	        this.imageView = imageView;
	    }

	    @Override
	    protected Bitmap doInBackground(String... param) {
	        return downloadBitmap(param);
	    }
	    @Override
	    protected void onPostExecute(Bitmap result) {
	        showBitmap(result);
	    }

	    /**
	     * Runs on the worker thread; any failure is printed and yields a null bitmap.
	     */
	    protected Bitmap downloadBitmap(String... param) {
	        Bitmap bitmap = null;
			try {
				URL url = new URL(param[0]);
	            InputStream input =url.openStream();
	            bitmap   = BitmapFactory.decodeStream(input);
	            input.close();
			} catch (Exception e) {
				System.out.println("Error "+e.getMessage());   
				e.printStackTrace();
			}

	       
	        return bitmap;
	    }

	    /**
	     * Runs on the UI thread; a null bitmap clears the image.
	     */
	    protected void showBitmap(Bitmap bitmap) {
	        imageView.setImageBitmap(bitmap);
	    }
	}
	
	
	@Override
	public void onClick(View v) {
		 // Compares identity against the looked-up views to tell the two buttons apart.
		 if (v==findViewById(R.id.okButton)) {
	         
			// Logs an event named after the promoted app before leaving.
			AnalyticsLogger.logEvent( "CrossDownload_"+this.appName, this.getApplicationContext() );
		 	try {
		 		// Tries the store app's market URI first; if no activity handles it, falls back to
		 		// the store's web page. Either way the dialog then finishes.
		 		startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.storeAppId ) ) );
		 	} catch (ActivityNotFoundException e) {
		 		startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.storeAppId ) ) );
		 	}
		 			
				finish();
			}
			if (v==findViewById(R.id.closeButton)) {
				
				finish();
			}
			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Exceptions from the ad SDK are recorded instead of propagating, so a failure there does
		// not stop the activity from resuming.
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
	
}

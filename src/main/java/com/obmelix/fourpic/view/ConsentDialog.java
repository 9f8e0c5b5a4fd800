/*
 * Asks the user for data-use consent in a dialog that only the yes and no buttons can close, and
 * stores the answer through GamePrefs. Before inflating the layout it applies the saved language
 * to the default locale and to the resources, so the layout's strings come out in that language.
 * The link text opens a terms page without closing the dialog.
 */
package com.obmelix.fourpic.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmelix.fourpic.R;
import com.obmelix.fourpic.storage.GamePrefs;

import java.util.Locale;

public class ConsentDialog extends Activity implements View.OnClickListener {
 
	 boolean consentRequired=true;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScrollView consentDialog = findViewById(R.id.consentdialog);
		consentDialog.removeAllViews();
		
		setContentView(R.layout.emptylayout);
	}
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
		     Class.forName("android.os.AsyncTask");
		 } catch(Throwable ignore) {
		         // ignored
		 }
		super.onCreate(savedInstanceState);
		
		// Fills the shared preferences when nothing has set them yet, since getLanguage and
		// setConsentPolicy go through them.
		if (GamePrefs.prefs == null) {
			GamePrefs.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }

			Locale locale = new Locale(GamePrefs.getLanguage()); 
		    Locale.setDefault(locale);
		    Resources res = getApplicationContext().getResources();
		    Configuration conf = new Configuration(res.getConfiguration());
		    conf.locale = locale;
		    // Both the application and the activity resources get the new locale before
		    // setContentView inflates any text.
		    res.updateConfiguration(conf, res.getDisplayMetrics());
		    
		    this.getResources().updateConfiguration(conf,
	                res.getDisplayMetrics());

		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		        conf.setLocale(locale);
		        getApplicationContext().createConfigurationContext(conf);
		    }

		
		setContentView(R.layout.consent_dialog);
		
		findViewById(R.id.yesButton).setOnClickListener(this);
		findViewById(R.id.noButton).setOnClickListener(this);
		findViewById(R.id.txtLink).setOnClickListener(this);
		// Together with the empty onBackPressed, this leaves the two buttons as the only way out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);
		
	((TextView)findViewById(R.id.txtLink)).setText(Html.fromHtml(this.getResources().getString(R.string.consentLink)  ));
		
	}
	@Override
	public void onClick(View v) {
		 
		if (v==findViewById(R.id.txtLink)) {
	         
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.gamestudio.example/terms.html" ) ) );
			
		}
		 if (v==findViewById(R.id.yesButton)) {
			 
			 // Consent is stored as 1 for yes and 2 for no.
			 GamePrefs.setConsentPolicy(1);
     	finish();
		}
		 if (v == findViewById(R.id.noButton)) {
			
			 GamePrefs.setConsentPolicy(2);
			 finish();
		}
			
	}
	
	
	@Override
	public void onBackPressed() {
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
}

/*
 * Shows a screen with two buttons: home closes it, and back opens the system details page for this
 * app's own package. The package name comes from a PackageManager lookup of the app itself. If
 * that lookup fails, nothing opens; if no activity handles the details action, the general
 * app-management list opens instead.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class anne extends Activity  {
    
	/**
	 * Static, so each onCreate reassigns both fields to the newest instance's views.
	 */
	static Button backbutton,homebutton;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anne);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// open this app's system settings page, falling back to the app list
    			PackageInfo pi = null;
    			  // On NameNotFoundException, pi stays null and the click does nothing.
    			  try {
    			    pi = getApplicationContext().getPackageManager().getPackageInfo(
    			      getApplicationContext().getPackageName(), 0);
    			    
    			  } catch (PackageManager.NameNotFoundException e) {
    			  }
    			  if (pi != null) {
    			   String pckage = pi.packageName;
    			  try {
    			    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    			    // The details screen identifies the app by a package: URI, for example
    			    // package:com.norbezo.chsu_abookn.
    			    intent.setData(Uri.parse("package:" + pckage));
    			    startActivity(intent);
    			  } catch (ActivityNotFoundException e) {
    			    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    			    startActivity(intent);
    			  }
    			  }
    			
    		}
        });
    }
    @Override   
    protected void onDestroy() {
    	super.onDestroy();
    	
    }
    /**
     * Only delegates, so the home button's finish() behaves as plain Activity.finish.
     */
    @Override   
    public void finish() {
    	super.finish();
    }
	@Override
    public void onResume(){
    	super.onResume();
    	
    	
    }
}

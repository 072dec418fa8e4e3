/*
 * A settings screen that exits at once if the App singleton does not exist, and otherwise locks to
 * portrait, shows its layout and reports a page view. Two views open store search intents. A label
 * shows the app version, and two checkboxes reflect and change settings kept by Utils. onResume
 * closes the screen when App reports a return home, and the options menu is handled by App.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelio.mako.App;
import com.evdelio.mako.R;
import com.evdelio.mako.net.SearchString;

import infra.Utils;

public class Settings extends Activity {
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Finishing before anything else is needed because every later step calls
		// App.getInstance() and would fail on null.
		if (App.getInstance() == null) {
			finish();
			return;
		}
		
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
        setContentView(R.layout.settings);
        
		App.getInstance().trackPage("settings");
		
        TextView developerLink = (TextView) findViewById(R.id.kfir_goldman);
        developerLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If no app handles the market: URI, startActivity throws; the error is swallowed
				// so a tap does nothing rather than crash.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=Example+Developer"));
					startActivity(intent);
				} catch (Exception e) {
					// ignore
				}
			}
		});
        
        ImageView mako = (ImageView) findViewById(R.id.mako);
        mako.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=Mako"));
					startActivity(intent);
				} catch (Exception e) {
					// ignore
				}
			}
		});
        
        TextView version = (TextView) findViewById(R.id.version);
        String sVersion = App.getInstance().getAppVersion();
        
        // The version text is built from a fixed prefix and App's version string, and the whole
        // line goes through SearchString.reverseDigits before display.
        version.setText(SearchString.reverseDigits("\u05d2\u05e8\u05e1\u05d4 " + sVersion));
        
        setPushCheckBox();
        setTextDirectionCheckBox();
    }
   
	
	
	private void setPushCheckBox (){
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxAllowNotifications);
		// The initial state is set before the listener is attached, so loading the screen does not
		// call enablePush.
		cb.setChecked(Utils.isPushEnabled(this));
		Typeface typeface = Typeface.createFromAsset(getAssets(), "AriVuRegular.ttf");
 		cb.setTypeface(typeface);
 		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		         Utils.enablePush(Settings.this, isChecked);
		     }
		});	
	}
	
	
	private void setTextDirectionCheckBox (){
		CheckBox cb = (CheckBox) findViewById(R.id.checkBoxSwitchTextDirection);
		// As with the push box, the starting state comes from Utils before the listener exists, so
		// only user taps reach switchTextDirection.
		cb.setChecked(Utils.mSwitchTextDirection);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "AriVuRegular.ttf");
 		cb.setTypeface(typeface);
 		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		         // isChecked is not passed on; every change calls Utils.switchTextDirection, so
		         // the box stays in step with Utils only because it started from
		         // Utils.mSwitchTextDirection.
		         Utils.switchTextDirection(Settings.this);
		     }
		});	
	}
    
    
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// When App signals a return home, each screen above the home screen finishes as it
    	// resumes.
    	if (App.getInstance().isReturningHome()) {
    		finish();
    		return;
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	App.getInstance().onCreateOptionsMenu(menu, -1);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	App.getInstance().onMenuItemSelected(this, featureId, item);
    	return super.onMenuItemSelected(featureId, item);
    }
    
}

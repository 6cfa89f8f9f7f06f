/*
 * Shows the settings screen built from the pref XML resource, which includes the updateInterval
 * value the widgets use.
 */
package net.mivivio.app.svrmon;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; MainProvider reads the widget update interval stored here.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
	}
}

/*
 * Builds its preference screen from R.xml.settings; PreferenceActivity stores changes in the
 * default shared preferences, where the renderer reads them.
 */
package com.privolix.shivling;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that KRenderer reads: particles, rotation and the background. Opened from the
 * preview's menu and from the wallpaper picker.
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}

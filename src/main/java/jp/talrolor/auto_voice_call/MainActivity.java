/*
 * Builds the settings screen from the main preference XML and wires its entries in init. A
 * checkbox starts or stops the sensor service, two items open the volume and explanation screens,
 * and one closes this screen. Each key looked up in init must exist in that XML.
 */
package jp.talrolor.auto_voice_call;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class MainActivity extends PreferenceActivity {
	public final static String KEY = "pref";
	public final static String KEY1 = "pref1";
	public final static String KEY2 = "pref2";
	public final static String KEY3 = "pref3";
	public final static String KEY4 = "pref4";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.main);
		init();
	}
	/**
	 * Must run after addPreferencesFromResource, because findPreference only finds entries that
	 * have already been added to the screen.
	 */
	private void init() {
		CheckBoxPreference CBP = (CheckBoxPreference) this.findPreference(KEY);
		CBP.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// newValue is the checkbox state after the click, so checking starts the service
				// and unchecking stops it.
				boolean checked = (Boolean) newValue;
				if (checked) {
					Log.i("Main", "start");
					Intent intent = new Intent(MainActivity.this, ServiceActivity.class);
					startService(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, ServiceActivity.class);
					Log.i("Main", "stop");
					stopService(intent);
				}
				// Returning true lets the checkbox keep and save the new state.
				return true;
			}

		});
	    Preference volumePreference = findPreference(KEY2);
	    volumePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent nextActivity = new Intent(MainActivity.this,VolumeActivity.class);
				startActivity(nextActivity);
				return true;
			}
	    });
	    Preference explanationPreference = findPreference(KEY3);
	    explanationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent nextActivity = new Intent(MainActivity.this,Explanation.class);
				startActivity(nextActivity);
				return true;
			}
	    });
	    Preference closePreference = findPreference(KEY4);
	    closePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Only this screen is finished; a service started from the checkbox keeps running
				// until it is unchecked.
				finish();
				return true;
			}
	    });
	}
}

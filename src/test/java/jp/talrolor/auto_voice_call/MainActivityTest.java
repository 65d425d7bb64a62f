/*
 * Drives MainActivity under Robolectric from the launch intent the package manager reports, then
 * taps list entries by key and checks what follows: the checkbox and its stored preference, the
 * service started or stopped, the next activity started, or the list finishing. The @Before method
 * builds a fresh activity for each test. The open helper takes the next started-activity intent
 * and builds that activity from it, so it must come after the click that started it.
 */
package jp.talrolor.auto_voice_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The settings list, opened as the launcher opens it, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, not from MainActivity directly, so the test
		// fails if the launcher points at another activity; the cast below then throws
		// ClassCastException.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the activity through create, start and resume, so the list view and its
		// adapter exist before any test taps an entry.
		main = (MainActivity) Robolectric.buildActivity(type, launch).setup().get();
	}

	/** Taps the entry under key in the list, as a user does. */
	private void click(String key) {
		// The preference's order is used as the row position, which holds only while the entries
		// appear in their order with nothing placed above them.
		main.getListView().performItemClick(null, main.findPreference(key).getOrder(), 0);
	}

	private <T extends Activity> T open(Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
		// activity started after the one before it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void launcherOpensTheSettingsListWithItsFourEntries() {
		ListAdapter entries = main.getListView().getAdapter();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < entries.getCount(); i++) {
			keys.add(((Preference) entries.getItem(i)).getKey());
		}
		// Checks the exact order as well as the keys, which the click helper's use of getOrder
		// relies on.
		assertEquals(Arrays.asList("pref", "pref2", "pref3", "pref4"), keys);
	}

	@Test
	public void checkingPrefStartsTheServiceAndClearingItStopsIt() {
		ShadowApplication app = shadowOf(main.getApplication());
		CheckBoxPreference box = (CheckBoxPreference) main.findPreference(MainActivity.KEY);
		click(MainActivity.KEY);
		assertTrue(box.isChecked());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(MainActivity.KEY, false));
		// The shadow records started services without running them, so only the intent's target
		// class is checked here.
		assertEquals(ServiceActivity.class.getName(), app.getNextStartedService().getComponent().getClassName());
		click(MainActivity.KEY);
		assertFalse(box.isChecked());
		assertEquals(ServiceActivity.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void pref2OpensTheVolumeScreenWhoseBarSetsTheCallVolume() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Set to 4 first so that the bar's initial progress shows it reads the current volume
		// rather than a default.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
		click(MainActivity.KEY2);
		SeekBar bar = (SeekBar) open(VolumeActivity.class).findViewById(R.id.SeekBar1);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), bar.getMax());
		assertEquals(4, bar.getProgress());
		// The test relies on the bar's change listener firing for a programmatic change, since no
		// touch is simulated.
		bar.setProgress(2);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
	}

	@Test
	public void pref3OpensTheExplanationWhoseButtonClosesIt() {
		click(MainActivity.KEY3);
		Explanation explanation = open(Explanation.class);
		explanation.findViewById(R.id.Button1).performClick();
		assertTrue(explanation.isFinishing());
		// Only the explanation finishes, while the list beneath it stays open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void pref4ClosesTheSettingsList() {
		click(MainActivity.KEY4);
		assertTrue(main.isFinishing());
	}
}

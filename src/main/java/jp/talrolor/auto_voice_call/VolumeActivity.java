/*
 * Lets the user set the voice-call stream volume with a seek bar that runs from zero to that
 * stream's maximum and starts at the current level.
 */
package jp.talrolor.auto_voice_call;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

public class VolumeActivity extends Activity {
	private AudioManager mAudio;
	private SeekBar SB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume);
		getIntent();
		this.mAudio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		final SeekBar SB = (SeekBar)findViewById(R.id.SeekBar1);
		SB.setMax(mAudio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		int volume = mAudio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		SB.setProgress(volume);
		// The listener is attached after setProgress, so placing the bar at its first position
		// does not write the volume back.
		SB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// FLAG_PLAY_SOUND plays a short tone at the new level, so the user hears each step
				// while dragging.
				mAudio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

}

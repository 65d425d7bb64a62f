/*
 * Runs in the background while the checkbox is on, listening to the accelerometer and, when the
 * device has one, the first proximity sensor. Proximity readings drive the voice-call stream
 * volume: an object close to the sensor raises it and moving away lowers it. Starting shows a
 * toast and posts a notification that cannot be swiped away and opens the settings screen when
 * tapped. Stopping unregisters the sensors and cancels that notification through the shared id 1.
 */
package jp.talrolor.auto_voice_call;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class ServiceActivity extends Service implements SensorEventListener {
	private final String TAG = "SimpleService";
	private SensorEventListener listener;

	private SensorManager manager;
	private Sensor sensor;
	private List<Sensor> list;

	private float b_value;
	private Sensor AccelerometerSensor;
	private long b_time;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("service", "Create");
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.i("service", "Start");
		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 加速センサーの取得
		// 通知登録
		AccelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		manager.registerListener(this, AccelerometerSensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		// On a device without a proximity sensor the list is empty, so the size check avoids
		// get(0) and only the accelerometer is registered.
		List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_PROXIMITY);
		if (0 < sensors.size()) {
			Sensor s = sensors.get(0);

			manager.registerListener(this, s,
					SensorManager.SENSOR_DELAY_NORMAL);
		}


		Toast toast = Toast.makeText(this, "作動開始", Toast.LENGTH_SHORT);
		toast.show();
		// 以下通知
	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    Context context = getApplicationContext();
	    Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name), System.currentTimeMillis());
	    Intent i1 = new Intent(context.getApplicationContext(), MainActivity.class);
	    PendingIntent pending = PendingIntent.getActivity(context, 0, i1, 0);
	    notification.setLatestEventInfo(context.getApplicationContext(),
	                                    "Auto-Voice-Call", "作動中", pending);
	    // FLAG_NO_CLEAR keeps "clear all" from removing it, so it stays until onDestroy cancels id
	    // 1.
	    notification.flags = Notification.FLAG_NO_CLEAR;
	    notificationManager.notify(1, notification);
	    // These flags ask the system to recreate the service if its process is killed and to hand
	    // it the last intent again.
	    return (START_REDELIVER_INTENT | START_STICKY);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "Destroy");
		// Removes this listener from every sensor it was registered on, so no volume changes
		// happen after the service stops.
		manager.unregisterListener(this);

		Toast toast = Toast.makeText(this, "停止", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();

		// 以下通知消し
	    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    Context context = getApplicationContext();
	    new Notification(R.drawable.ic_launcher1, context.getString(R.string.app_name), System.currentTimeMillis());
	    notificationManager.cancel(1);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		//近接センサ作動時
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// Readings are distances in centimetres, and many sensors report only near or far. A
			// reading of 0 counts as near and sets index 30, while 5 counts as far and sets index
			// 3.
			if (event.values[0] < 1) {
				Log.d(TAG, "ON3");
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// A flags value of 0 changes the volume without showing the volume panel or
				// playing a tone.
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,30,  0);

			} else {
				Log.d(TAG, "ON4");
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,3,  0);

			}
		}
	}
	//apn
	static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
}

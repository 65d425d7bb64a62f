/*
 * Exercises ServiceActivity under Robolectric with a shadow sensor manager. The accelerometer is
 * added before the service is built, and the proximity sensor only in the test that adds it, so
 * tests can tell which sensors the service listens to. Tests call onStartCommand directly, then
 * send sensor events to the registered listeners and read the voice-call volume back through the
 * shared AudioManager. Starting shows a toast and an uncleared notification with id 1 whose tap
 * reopens MainActivity. Destroying removes both and unregisters every listener.
 */
package jp.talrolor.auto_voice_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The service that the settings list's checkbox starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance per test inside the Robolectric environment, so each test
	 * gets its own shadow sensor list.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * These sensor objects reach the service only once added to the shadow manager.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	private ServiceController<ServiceActivity> controller;

	@Before
	public void addAccelerometerAndCreateService() {
		// Added before the service is built or started; proximity is left out here so the last
		// test can run without it.
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildService(ServiceActivity.class).create();
	}

	private ServiceActivity start() {
		// Calls onStartCommand directly with start id 1 and checks its return value as it is; the
		// returned instance is the one that listeners are registered under.
		assertEquals(3, controller.get().onStartCommand(new Intent(app, ServiceActivity.class), 0, 1));
		return controller.get();
	}

	private void send(Sensor sensor, float... values) {
		// The event goes only to listeners registered for that sensor, so one the service never
		// registered for changes nothing.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}

	private int callVolume() {
		return audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	@Test
	public void startingShowsTheNoticeAndStoppingTakesItAway() throws Exception {
		ServiceActivity service = start();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("作動開始", ShadowToast.getTextOfLatestToast());
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(R.drawable.ic_launcher, notification.icon);
		assertEquals("Auto-Voice-Call", notification.tickerText.toString());
		assertEquals("Auto-Voice-Call", shadowOf(notification).getContentTitle().toString());
		assertEquals("作動中", shadowOf(notification).getContentText().toString());
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		// Sending the pending intent records the activity it would start on the application's
		// shadow, which the next line reads.
		notification.contentIntent.send();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sensors.hasListener(service, accelerometer));

		// destroy() runs onDestroy, which must undo everything start() set up.
		controller.destroy();
		assertEquals("停止", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(notifications).getNotification(1));
		assertFalse(sensors.hasListener(service));
	}

	@Test
	public void nearRaisesTheCallVolumeAndAwayLowersIt() {
		sensors.addSensor(proximity);
		assertTrue(sensors.hasListener(start(), proximity));
		// In this test a reading of 0 counts as near and sets the volume to the stream's maximum,
		// and a reading of 1 counts as away.
		send(proximity, 0f);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), callVolume());
		send(proximity, 1f);
		// After away the volume is expected to be exactly 3.
		assertEquals(3, callVolume());
		// An accelerometer event on its own leaves the call volume untouched.
		send(accelerometer, 0f, 0f, 9.8f);
		assertEquals(3, callVolume());
	}

	@Test
	public void withoutAProximitySensorTheVolumeIsNeverChanged() {
		// Starting at 5 sets this volume apart from both the maximum and the 3 used after away.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
		// With no proximity sensor added, start() registers no proximity listener, so the event
		// sent next reaches no one.
		assertFalse(sensors.hasListener(start(), proximity));
		send(proximity, 0f);
		assertEquals(5, callVolume());
	}
}

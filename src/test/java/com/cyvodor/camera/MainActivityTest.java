/*
 * Robolectric tests of the capture screen. start grants the camera permission, gives bindService a
 * binder and adds both sensors before building the activity, then runs queued main-looper work.
 * The tests check the overlays around the preview, the spoken countdown ending in four pages, the
 * controls turning with the device, and the ad and share behaviour for free and premium users. The
 * static premium flags are reset after each test so that one test cannot affect the next.
 */
package com.cyvodor.camera;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.hardware.*;
import android.os.Binder;
import android.view.*;
import android.widget.*;

import com.ads.helper.core.InterstitialManager;
import com.gamma.befabulous.R;
import com.remote.service.api.ServiceStubFactory;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = app.getSystemService(SensorManager.class);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	/** The device's part of takePicture: it hands over a 64x48 JPEG. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * Builds a real 64x48 JPEG and calls the JPEG callback at once, so the capture finishes on
		 * the calling thread.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private MainActivity start() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// Makes bindService deliver this binder to the connection when the main looper runs. The
		// component name serves only as a key.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("billing", "Billing"), new Binder());
		// Registered so that getDefaultSensor finds both sensors in onResume.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		// setup runs onCreate, onStart and onResume in turn.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs queued work such as the service connection.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private void send(Sensor sensor, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
		// Runs any UI work the sensor event posted before the caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private static Object size(View view) {
		return asList(view.getWidth(), view.getHeight());
	}

	@After
	public void reset() {
		// Both are static and would otherwise carry over into the next test.
		MainActivity.isPremium = false;
		ServiceStubFactory.setOwned(false);
	}

	@Test
	public void startsWithThePreviewFramedByTwoOverlays() {
		MainActivity activity = start();
		View preview = activity.findViewById(R.id.preivew_surface);
		ViewGroup container = activity.findViewById(R.id.overlay_container);
		View bottom = ((ViewGroup) activity.findViewById(R.id.root)).getChildAt(1);
		// 470 - 320 leaves 150 outside the 320 square, so each overlay is 75 tall.
		assertEquals(asList(asList(320, 470), asList(320, 75), asList(320, 75)),
				asList(size(preview), size(bottom), size(container.getChildAt(0))));
		// ALIGN_BOTTOM puts the bottom overlay's bottom on the preview's bottom.
		assertEquals(preview.getBottom(), bottom.getBottom());
		// 67 dp less the 75 px overlay is below 0
		assertEquals(0, ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin);
	}

	@Test
	public void overlayTakesHalfTheSpaceLeftBelowTheSquare() {
		// Each row gives the callback's width and height, then the expected overlay height and
		// container top margin. 480x320 leaves no room, giving 0 and 67, while 320x400 gives
		// (400-320)/2 = 40 and 67 - 40 = 27.
		for (int[] row : new int[][] {{480, 320, 0, 67}, {320, 400, 40, 27}}) {
			FrameLayout container = new FrameLayout(app);
			container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
			// The lambda is the MeasureCallback and reports the row's sizes.
			CameraOverlayView overlay = new CameraOverlayView(app, (specs, w, h) -> {
				specs[0] = row[0];
				specs[1] = row[1];
			}, false);
			container.addView(overlay);
			// Zero specs impose no size of their own.
			overlay.measure(0, 0);
			assertEquals(asList(row[0], row[2], row[3]), asList(overlay.getMeasuredWidth(),
					overlay.getMeasuredHeight(), ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin));
		}
	}

	/**
	 * Native graphics makes the JPEG really encode and decode, and the shadow camera delivers it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = DeviceCamera.class)
	public void spokenCountdownEndsInFourPages() {
		MainActivity activity = start();
		TextView countdown = activity.findViewById(R.id.countdown);
		activity.findViewById(R.id.capture_button).performClick();
		// Each pass runs the ticks that are due, checks the text, then moves the clock on one
		// second. The last tick leaves the text empty.
		for (String second : new String[] {"3", "2", "1", ""}) {
			shadowOf(getMainLooper()).idle();
			assertEquals(second, countdown.getText().toString());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The empty text is never spoken.
		assertEquals(asList("3", "2", "1"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
		assertEquals(PicResultActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, PageBitmaps.pages.length);
		for (Bitmap page : PageBitmaps.pages) {
			// The 64x48 picture crops to a 48x48 square.
			assertEquals(asList(48, 48), asList(page.getWidth(), page.getHeight()));
		}
		// The pages are separate copies, not one shared bitmap.
		assertNotSame(PageBitmaps.pages[0], PageBitmaps.pages[3]);
	}

	@Test
	public void controlsTurnWithTheDeviceOnceBothSensorsRead() {
		View capture = start().findViewById(R.id.capture_button);
		// With no magnetometer reading yet, no turn is computed and the rotation stays 0.
		send(accelerometer, 9.8f, 0, 0);
		assertEquals(0f, capture.getRotation(), 0f);
		// on its side, its other side, upside down, then upright leaning back
		float[][] gravityToTurn = {{9.8f, 0, 0, 90}, {-9.8f, 0, 0, 270}, {0, -9.8f, 0, 180}, {0, 9f, -4f, 0}};
		for (float[] row : gravityToTurn) {
			send(accelerometer, row[0], row[1], row[2]);
			// Sent after the accelerometer, so the turn is computed from the new gravity.
			send(magnetometer, 0, 20, -40);
			assertEquals(row[3], capture.getRotation(), 0f);
		}
	}

	@Test
	public void freeUserSeesTheBannerAndTheInterstitial() {
		MainActivity activity = start();
		assertFalse(MainActivity.isPremium);
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad)).getText().toString());
		activity.findViewById(R.id.share_button).performClick();
		// For a free user, sharing shows the interstitial and keeps the screen open, and closing
		// hides it and finishes.
		assertTrue(InterstitialManager.getInstance().isShowing() && !activity.isFinishing());
		activity.findViewById(R.id.close_button).performClick();
		assertTrue(!InterstitialManager.getInstance().isShowing() && activity.isFinishing());
	}

	@Test
	public void premiumUserHasNoBannerAndShareCloses() {
		// Set before start so that the service answers "owned" when it connects.
		ServiceStubFactory.setOwned(true);
		MainActivity activity = start();
		assertTrue(MainActivity.isPremium);
		assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
		activity.findViewById(R.id.share_button).performClick();
		// For a premium user, a share finishes the screen straight away.
		assertTrue(activity.isFinishing());
	}
}

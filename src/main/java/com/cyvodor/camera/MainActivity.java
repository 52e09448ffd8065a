/*
 * Runs the capture screen. onCreate builds the layout with two black overlays sized from the
 * preview, wires the three buttons, loads a banner unless premium, asks for the camera permission
 * and binds the remote service. onResume opens the camera and registers both sensors, and onPause
 * undoes both, so the camera is held only while the screen is in front. A capture click starts a
 * countdown, shown and spoken through updateCountdown, that ends in a picture handed on by
 * JpegCallback. SensorHandler keeps quarterTurn from the sensor readings, and refresh turns the
 * controls to match it.
 */
package com.cyvodor.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.helper.core.AdLoader;
import com.cyvodor.camera.preview.CameraPreview;
import com.gamma.befabulous.R;
import com.remote.service.api.RemoteService;

/** Shows the camera preview framed to a square; a spoken countdown ends in one picture. */
public class MainActivity extends Activity {
	/**
	 * Static, so it outlives this screen. It is set from the remote service's answer and read in
	 * onCreate to skip the banner.
	 */
	static boolean isPremium;
	/** The id of the camera that the screen opens. */
	int captureMode = 0;
	/**
	 * Set to 3 by CaptureClickListener and counted down by updateCountdown, reaching -1 after the
	 * empty text.
	 */
	int secondsLeft;
	RemoteService remoteService;
	/**
	 * Holds the sensor readings and the quarterTurn that refresh reads.
	 */
	SensorHandler sensorHandler = new SensorHandler(this);
	private final PrimarySensorListener primarySensorListener = new PrimarySensorListener(this);
	private final SecondarySensorListener secondarySensorListener = new SecondarySensorListener(this);
	private final MainServiceConnection serviceConnection = new MainServiceConnection(this);
	private SensorManager sensorManager;
	private TextToSpeech tts;
	private Camera camera;
	private CameraPreview preview;
	private TextView countdownText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The preview is also the overlays' MeasureCallback and gives them its measured size.
		preview = findViewById(R.id.preivew_surface);
		CameraOverlayView bottomOverlay = new CameraOverlayView(this, preview, true);
		CameraOverlayView topOverlay = new CameraOverlayView(this, preview, false);
		bottomOverlay.setBackgroundColor(Color.BLACK);
		topOverlay.setBackgroundColor(Color.BLACK);
		// measured after the preview, whose size it takes; drawn above it only, under the countdown and buttons
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Lines the bottom overlay up with the preview's left and bottom edges.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.preivew_surface);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.preivew_surface);
		((ViewGroup) findViewById(R.id.root)).addView(bottomOverlay, 1, params);
		((ViewGroup) findViewById(R.id.overlay_container)).addView(topOverlay);
		countdownText = findViewById(R.id.countdown);
		findViewById(R.id.capture_button).setOnClickListener(new CaptureClickListener(this));
		findViewById(R.id.share_button).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
		if (!isPremium) {
			new AdLoader(findViewById(R.id.ad), this).load();
		}
		// The request dialog pauses this screen, so the camera is opened only by the onResume that
		// follows a grant.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 0);
		}
		tts = new TextToSpeech(this, new TtsInitListener(this));
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The service intent names its package explicitly, because bindService rejects implicit
		// intents on current Android.
		bindService(new Intent("com.remote.service.api.BIND").setPackage("com.remote.service"),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			// captureMode is used directly as the camera id, 0 unless changed.
			camera = Camera.open(captureMode);
			preview.setCamera(camera);
		}
		// Readings arrive only between onResume and onPause. Both sensors must report before any
		// turn is computed.
		sensorManager.registerListener(primarySensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(secondarySensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(primarySensorListener);
		sensorManager.unregisterListener(secondarySensorListener);
		// The preview lets go of the camera before release, so a later surfaceDestroyed or
		// setCamera never touches the released camera.
		if (camera != null) {
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes the bindService and frees the speech engine, both from onCreate.
		unbindService(serviceConnection);
		tts.shutdown();
		super.onDestroy();
	}

	/** Shows and speaks the seconds left; none left clears the text. */
	void updateCountdown() {
		// For example, 3 shows and speaks "3" and leaves 2, while 0 clears the text, speaks
		// nothing and leaves -1.
		String text = secondsLeft > 0 ? String.valueOf(secondsLeft) : "";
		countdownText.setText(text);
		if (secondsLeft-- > 0) {
			// QUEUE_FLUSH drops any earlier number still waiting, and the text also serves as the
			// utterance id.
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
		}
	}

	void capture(int cameraId) {
		// With no open camera, for example when the permission is denied, nothing happens.
		// Otherwise only the JPEG callback is given.
		if (camera != null) {
			camera.takePicture(null, null, new JpegCallback(this));
		}
	}

	void onRemoteServiceConnected() {
		// Asks whether this app's package owns the item "premium".
		isPremium = remoteService.isOwned(getPackageName(), "premium");
	}

	void applyPremium() {
		// Hides the whole banner container, not only the ad view.
		findViewById(R.id.ad_container).setVisibility(View.GONE);
	}

	/** Turns the countdown and the buttons against the device's turn, so they read upright. */
	void refresh() {
		for (int id : new int[] {R.id.countdown, R.id.capture_button, R.id.share_button, R.id.close_button}) {
			// quarterTurn 0 to 3 gives 0, 90, 180 or 270 degrees.
			findViewById(id).setRotation(sensorHandler.quarterTurn * 90);
		}
	}
}

/*
 * Text-to-speech init callback for MainActivity that ignores the status, so neither success nor
 * failure does anything.
 */
package com.cyvodor.camera;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener{
	final MainActivity activity;
	TtsInitListener(MainActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onInit(int status) {
			 
	}

}

/*
 * Native module named "VolumeControls" that lets JavaScript set and read the music-stream volume
 * as a fraction from 0 to 1. Its constructor also registers a VolumeChangeDetection observer on
 * Settings.System.CONTENT_URI, including descendant URIs. Volume changes are then pushed to
 * JavaScript as events, in addition to these on-demand calls.
 */
package com.lanterix.VolumeControls;

import android.app.Activity;
import android.media.AudioManager;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VolumeControlsModule extends ReactContextBaseJavaModule {

  public ReactApplicationContext context;
  public AudioManager am;
  Activity currentActivity = getCurrentActivity();

  public VolumeControlsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
    this.am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);

    // The observer gets a null handler, so its onChange is not posted through a Handler.
    VolumeChangeDetection mSettingsContentObserver = new VolumeChangeDetection(null, getReactApplicationContext());
    this.getReactApplicationContext().getContentResolver().registerContentObserver(
        Settings.System.CONTENT_URI, true, mSettingsContentObserver);
  }

  @Override
  public String getName() {
    return "VolumeControls";
  }

  @ReactMethod
  public void changeVolume(float percentage) {
    float max_volume = am.getStreamMaxVolume(am.STREAM_MUSIC);
    // Rounds up, so any positive fraction maps to at least step 1; e.g. 0.5 of 15 gives ceil(7.5)
    // = 8.
    int volume = (int) Math.ceil(percentage * max_volume);
    // FLAG_SHOW_UI makes the system display its volume panel for the change.
    am.setStreamVolume(am.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
  }

  @ReactMethod
  public void getCurrentVolume(Callback cb) {
    float max_volume = am.getStreamMaxVolume(am.STREAM_MUSIC);
    float currentVolume = am.getStreamVolume(am.STREAM_MUSIC);
    // Both operands are floats, so the callback receives a fractional value such as 8/15.
    cb.invoke(currentVolume / max_volume);
  }
}

/*
 * Native module named "OpenSettings" that lets JavaScript open the app's system details page and
 * check whether notifications are allowed. It also forwards location provider changes as
 * "gpsChanged" events. The constructor registers one inner receiver for the location
 * providers-changed action with both the application context and the LocalBroadcastManager.
 * Callbacks report results back to JavaScript.
 */
package com.lanterix.opensettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class OpenSettingsModule extends ReactContextBaseJavaModule {

  public ReactApplicationContext context;

  // Inner class that forwards location provider changes to JS listeners
  public class LocalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The intent's contents are ignored; each broadcast emits the same fixed text, so listeners
      // learn only that something changed.
      String msg = "location event";
      mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("gpsChanged", msg);
    }
  }

  // Our context
  private ReactContext mContext;

  // To hold a reference to our receiver
  private LocalBroadcastReceiver mLocalBroadcastReceiver;

  public OpenSettingsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
    // Must be set before any broadcast arrives, because the receiver reads mContext when it emits.
    mContext = reactContext;
    mLocalBroadcastReceiver = new LocalBroadcastReceiver();

    IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    context.registerReceiver(mLocalBroadcastReceiver, filter, LocationManager.PROVIDERS_CHANGED_ACTION, null);

    LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(reactContext);
    // The same receiver instance is also registered locally, so a matching local broadcast
    // triggers the same event.
    localManager.registerReceiver(mLocalBroadcastReceiver, filter);
  }

  @Override
  public String getName() {
    return "OpenSettings";
  }

  @ReactMethod
  public void openNotificationSettings(Callback cb) {
    Activity activity = getCurrentActivity();

    // With no activity attached there is nothing to start the settings screen from, so the
    // callback gets false.
    if (activity == null) {
      cb.invoke(false);

    } else {
      try {
        // The package name is a fixed literal, not read from the context.
        activity.startActivity(new Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", "com.lanterix", null)));
        cb.invoke(true);
      } catch (Exception e) {
        // On failure the callback gets the exception message instead of a boolean, so JavaScript
        // can receive true, false or a string, which may be null.
        cb.invoke(e.getMessage());
      }
    }
  }

  @ReactMethod
  public void getNotificationSettings(Callback cb) {
    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
    // Reports whether the user has left notifications enabled for this app.
    boolean isAllowed = notificationManagerCompat.areNotificationsEnabled();
    cb.invoke(isAllowed);
  }

}

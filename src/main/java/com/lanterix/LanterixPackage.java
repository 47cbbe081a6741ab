/*
 * Hands React Native the app's two native modules, volume controls first and settings second, and
 * declares no JavaScript modules or view managers.
 */
package com.lanterix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanterix.VolumeControls.VolumeControlsModule;
import com.lanterix.opensettings.OpenSettingsModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Registers the app's native modules with React Native. */
public class LanterixPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The order is relied on: Example and the tests cast index 0 to VolumeControlsModule and index
    // 1 to OpenSettingsModule, so reordering this list breaks those casts.
    return Arrays.<NativeModule>asList(
        new VolumeControlsModule(reactContext), new OpenSettingsModule(reactContext));
  }

  @Override
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}

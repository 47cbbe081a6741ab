package com.facebook.react.bridge;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for React Native's JavaScript side, which runs only on Android (JavaScriptCore and
 * libreactnativejni): a context whose JavaScript modules keep each call that native code makes on
 * them (module, event name, payload), as JavaScript would receive it, and print it.
 */
public class JavaScriptContext extends ReactApplicationContext {

  public final List<Object[]> received = new ArrayList<>();

  public JavaScriptContext(Context base) {
    super(base);
  }

  @Override
  public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
    return module.cast(Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[] {module},
        (emitter, method, args) -> {
          received.add(new Object[] {module, args[0], args[1]});
          System.out.println("JavaScript receives " + module.getSimpleName() + " " + Arrays.toString(args));
          return null;
        }));
  }
}

package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments, on the test class path only: the real createMap() returns
 * a WritableNativeMap, whose class loads libreactnativejni, an Android-only library. This one
 * answers a plain Java map behind WritableMap that keeps what is put into it and gives it back.
 */
public class Arguments {

  public static WritableMap createMap() {
    Map<String, Object> values = new LinkedHashMap<>();
    return (WritableMap) Proxy.newProxyInstance(WritableMap.class.getClassLoader(),
        new Class<?>[] {WritableMap.class}, (map, method, args) -> {
          if (method.getName().startsWith("put")) {
            values.put((String) args[0], args[1]);
            return null;
          }
          return method.getName().equals("toString") ? values.toString() : values.get(args[0]);
        });
  }
}

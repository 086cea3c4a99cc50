/*
 * Keeps one process-wide concurrent map from integer keys to collections of integers. The map is
 * created once when the class loads, and the getter returns that same live map, so every caller
 * shares its contents.
 */
package com.soldator.appserver.cache;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stash device list in each group
 */
public class DeviceGroupDeviceMapCache {
  private static Map<Integer, Collection<Integer>> _deviceGroupDevicesMap;
  
  static {
    _deviceGroupDevicesMap = new ConcurrentHashMap<Integer, Collection<Integer>>();
  }
  
  public static Map<Integer, Collection<Integer>> getDeviceGroupDeviceMap() {
    return _deviceGroupDevicesMap;
  }
}

/*
 * Supplies custom action modes, the drivers supporting a given mode, and device family names, all
 * read from the shared DriverManager instance.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.service.DriverManager;
import com.soldator.util.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceDriverController {

  public Collection<String> getScriptDeviceMode() {
    return DriverManager.getDriverManager().getCustomActionsModes(true);
  }

  /**
   * Pairs each driver name for the mode with that driver's description, in the order the manager
   * returned them.
   */
  public Collection<DriverModel> getDrivers(String mode) {
    List<DriverModel> driverModels = new ArrayList<DriverModel>();
    Collection<String> drivers = DriverManager.getDriverManager().getDriversThatSupportCustomActionMode(mode);

    DriverModel driverModel;
    Iterator<String> iterator = drivers.iterator();
    while(iterator.hasNext()){

      String driverName = iterator.next();

      driverModel = new DriverModel(driverName,
        DriverManager.getDriverManager().getDriverDescriptionForName(driverName));

      driverModels.add(driverModel);
    }
    return driverModels;
  }

  /**
   * Family names are the map's keys, sorted. A localized "any device family" entry is then
   * inserted at position 0, ahead of the sorted names.
   */
  public Collection<String> getDeviceFamilies(){
    Map deviceFamilies = DriverManager.getDriverManager().getDeviceFamilies();
    List<String> names = new ArrayList<String>(deviceFamilies.keySet());
    Collections.sort(names);
    names.add(0, Message.get("select/any_device_family"));
    return names;
  }

}

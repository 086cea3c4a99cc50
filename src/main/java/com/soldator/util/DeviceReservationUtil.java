package com.soldator.util;

import com.soldator.appserver.persistence.DeviceReservationVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DeviceReservationUtil {

   /**
    * This compares a list of new reservations against a list of old reservations.
    * New reservations whose device (or, for group reservations, device group)
    * already appears in the old reservations are removed.
    *
    * @param newDeviceReservations The collection of new reservations that could have collisions that are present in the old list (modified in place to have the collisions removed).
    * @param oldDeviceReservations the collection of existing reservations that will be checked against.
    */
   public static void reconcileDeviceReservations(Collection<DeviceReservationVO> newDeviceReservations,
                                                  Collection<DeviceReservationVO> oldDeviceReservations) {
      //skip if there's nothing to check against.
      if(oldDeviceReservations == null || oldDeviceReservations.size() == 0)
         return;

      // An old reservation with a device ID is recorded by device only. Its group counts only when
      // the device ID is null.
      List<Integer> deviceIDList = new ArrayList<Integer>();
      List<Integer> deviceGroupIDList = new ArrayList<Integer>();

      for(DeviceReservationVO vo : oldDeviceReservations) {
         if(vo.getDeviceID() != null) {
            deviceIDList.add(vo.getDeviceID());
         }
         else if(vo.getDeviceGroupID() != null) {
            deviceGroupIDList.add(vo.getDeviceGroupID());
         }
      }

      // Removal goes through the iterator, so the new collection must support removal and is
      // changed in place.
      Iterator<DeviceReservationVO> iter  = newDeviceReservations.iterator();
      while(iter.hasNext()){
         DeviceReservationVO newReservation = iter.next();
         Integer deviceID = newReservation.getDeviceID();
         Integer deviceGroupID = newReservation.getDeviceGroupID();

         // A new reservation with a device ID is matched against devices only. Its group is
         // checked only when it has no device ID.
         if(deviceID != null && deviceIDList.contains(deviceID))
            iter.remove();

         else if (deviceGroupID != null && deviceGroupIDList.contains(deviceGroupID))
            iter.remove();
      }
   }

}

package com.soldator.service;

/**
 * The class of an event (EventVO.eventClass, column EventClass of RN_EVENT): an event of the
 * server itself, or one about a device.
 */
public class EventClass {

   public static final Short SYSTEM = new Short((short) 1);
   public static final Short DEVICE = new Short((short) 2);

   private EventClass() {
   }
}

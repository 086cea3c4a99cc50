/*
 * Holds a set of weekdays as an int bit mask, one bit per day from Sunday (1) to Saturday (64),
 * built from and returned as a Short.
 */
package com.soldator.service;

public class TaskWeekday {


   public static final int SUNDAY = 0x1;
   public static final int MONDAY = 0x2;
   public static final int TUESDAY = 0x4;
   public static final int WEDNESDAY = 0x8;
   public static final int THURSDAY = 0x10;
   public static final int FRIDAY = 0x20;
   public static final int SATURDAY = 0x40;

   private int m_value = 0;

   public TaskWeekday(Short value) {

      // A null value leaves the mask empty.
      if(value != null) {
         m_value = value.intValue();
      }

   }

   public Short toShort() {
      return new Short((short)m_value);
   }//end toShort


   /**
    * True if any bit of day is set, so an OR of days matches when at least one is present; for
    * example, mask 0x22 contains FRIDAY.
    */
   public boolean contains(int day) {
      return (m_value & day) > 0;
   }//end contains

   public boolean isEmpty() {
      return m_value == 0;
   }

   public String toString() {

      StringBuffer sb = new StringBuffer();

      if((m_value & SUNDAY)>0)         sb.append(",SUNDAY");
      if((m_value & MONDAY)>0)         sb.append(",MONDAY");
      if((m_value & TUESDAY)>0)        sb.append(",TUESDAY");
      if((m_value & WEDNESDAY)>0)      sb.append(",WEDNESDAY");
      if((m_value & THURSDAY)>0)       sb.append(",THURSDAY");
      if((m_value & FRIDAY)>0)         sb.append(",FRIDAY");
      if((m_value & SATURDAY)>0)       sb.append(",SATURDAY");


      if(sb.length() > 0) {
         sb.deleteCharAt(0);
      } else {
         sb.append("<none>");
      }

      return sb.toString();

   }//end toString
}//end class TaskWeekday

/*
 * Maps the three Short role codes 0, 1 and 2 to display names. Any other code yields "Unknown
 * TaskUserRole" followed by the number.
 */
package com.soldator.service;

public class TaskUserRole {

   public static final Short ORIGINATOR = new Short((short) 0);
   public static final Short APPROVER = new Short((short) 1);
   public static final Short FYI_RECIPIENT = new Short((short) 2);


   public static String getName(Short n) {

      // Matches by value through equals, so n must not be null.
      if(n.equals(ORIGINATOR)) {
         return "Originator";
      } else if(n.equals(APPROVER)) {
         return "Approver";
      } else if(n.equals(FYI_RECIPIENT)) {
         return "FYI Recipient";
      } else {
         return "Unknown TaskUserRole " + n;
      }
   }//end getName

}

package com.soldator.service;

/**
 * The state of a scheduled task, as the column Status of RN_SCHEDULE_TASK keeps it (a code).
 * A task is Pending until the scheduler starts it, Running while it runs, then Succeeded, Warning
 * (done, with something to look at) or Failed. Its name is what users see.
 */
public class TaskStatus {

   public static final TaskStatus PENDING = new TaskStatus(1, "Pending");
   public static final TaskStatus RUNNING = new TaskStatus(2, "Running");
   public static final TaskStatus SUCCEEDED = new TaskStatus(3, "Succeeded");
   public static final TaskStatus WARNING = new TaskStatus(4, "Warning");
   public static final TaskStatus FAILED = new TaskStatus(5, "Failed");

   private static final TaskStatus[] s_all = {PENDING, RUNNING, SUCCEEDED, WARNING, FAILED};

   private final int m_code;
   private final String m_name;

   private TaskStatus(int code, String name) {
      m_code = code;
      m_name = name;
   }

   /**
    * Returns the status of the code; a code no status has (or none) gives a status named
    * "Unknown" that equals no other.
    */
   public static TaskStatus getStatus(Integer code) {
      for (int i = 0; i < s_all.length; i++) {
         if (code != null && s_all[i].m_code == code.intValue()) {
            return s_all[i];
         }
      }
      return new TaskStatus(code == null ? 0 : code.intValue(), "Unknown");
   }

   /**
    * The code stored for this status.
    */
   public Integer getCode() {
      return new Integer(m_code);
   }

   public String toString() {
      return m_name;
   }
}

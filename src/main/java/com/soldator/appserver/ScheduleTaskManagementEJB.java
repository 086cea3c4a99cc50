/*
 * Stores and reads the scheduled tasks of RN_SCHEDULE_TASK, one row per ScheduleTaskVO, and moves
 * them through their statuses. All of its SQL is built from the one COLUMNS list: bind() writes
 * the fields as parameters 1 to 33 in that order and read() takes them back by the same positions,
 * which keeps inserts, full updates and selects aligned. Writes go through update() and reads
 * through select() and the inherited query(). addScheduleTask wakes the scheduler for work due
 * now, listDueScheduleTasks feeds it the pending due rows, and claimScheduleTask lets one caller
 * move a task from pending to running.
 */
package com.soldator.appserver;

import com.hp.nas.schedule.TaskScheduler;
import com.hp.nas.schedule.TaskUtil;
import com.hp.nas.sql.PreparedStatement;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.appserver.persistence.ScheduleTaskVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.service.TaskStatus;
import com.soldator.service.TaskType;
import com.soldator.util.RenditionUncheckedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * The scheduled tasks (RN_SCHEDULE_TASK): adding them, looking them up and listing them, and the
 * changes of their state as the scheduler (com.hp.nas.schedule.TaskScheduler) runs them.
 */
public class ScheduleTaskManagementEJB extends RenditionSessionBean {

	/** The columns in the order of bind() and read(). */
	private static final String COLUMNS = "ParentTaskID, DeviceID, DeviceGroupID, DeviceDataID, CoreID, "
		+ "ResultConfigID, TaskUserID, TaskType, TaskName, TaskData, Comments, Result, Status, Priority, "
		+ "CreateDate, ScheduleDate, StartDate, CompleteDate, Duration, RetryCount, RetryInterval, "
		+ "RepeatType, RepeatInterval, RepeatWeekday, Expensive, SubTask, TaskCustom1, TaskCustom2, "
		+ "TaskCustom3, TaskCustom4, TaskCustom5, TaskCustom6, ScheduleTaskID";

	/**
	 * This is the number of names in COLUMNS, and also the parameter and column index of
	 * ScheduleTaskID, which is listed last. Adding a column means changing COLUMNS, bind(), read()
	 * and this count together.
	 */
	private static final int COLUMN_COUNT = 33;

	/**
	 * Every query selects COLUMNS in order, which read() depends on. Callers only append WHERE and
	 * ORDER BY.
	 */
	private static final String SELECT_SQL = "SELECT " + COLUMNS + " FROM RN_SCHEDULE_TASK";

	/**
	 * Adds the task, pending, and returns its ID. What it leaves unset is now (its creation and
	 * schedule dates), the default priority, the task type's name and the principal as its user.
	 * A task due now is started at once.
	 */
	public Integer addScheduleTask(ScheduleTaskVO task) throws ValueObjectError {
		// A null or empty type is rejected before any ID is taken from the key incrementor.
		if (task.getTaskType() == null || task.getTaskType().length() == 0) {
			throw new ValueObjectError("Scheduled task", "task/no_type");
		}
		Date now = new Date();
		// The ID comes from the ScheduleTask key sequence. Any status the caller set is
		// overwritten with PENDING.
		task.setScheduleTaskID(KeyIncrementorFactory.getNextInteger("ScheduleTask"));
		task.setStatus(TaskStatus.PENDING.getCode());
		if (task.getCreateDate() == null) {
			task.setCreateDate(now);
		}
		if (task.getScheduleDate() == null) {
			task.setScheduleDate(now);
		}
		if (task.getPriority() == null) {
			task.setPriority(new Integer(TaskUtil.DEFAULT_PRIORITY));
		}
		if (task.getTaskName() == null) {
			task.setTaskName(TaskType.getTaskName(task.getTaskType()));
		}
		if (task.getTaskUserID() == null) {
			task.setTaskUserID(getPrincipalUserID());
		}
		// Each column name becomes a question mark, giving 33 placeholders separated as in
		// COLUMNS. For example, "ParentTaskID, DeviceID" turns into "?, ?". Digits are in the
		// class, so TaskCustom1 becomes a single mark.
		String marks = COLUMNS.replaceAll("[A-Za-z0-9]+", "?");
		update("INSERT INTO RN_SCHEDULE_TASK (" + COLUMNS + ") VALUES (" + marks + ")", task);
		// A schedule date equal to or before now wakes the scheduler, and this includes the
		// default of now itself. A task dated later is not signalled here.
		if (!task.getScheduleDate().after(now)) {
			TaskScheduler.wakeUp();
		}
		return task.getScheduleTaskID();
	}

	public ScheduleTaskVO lookupScheduleTaskByID(Integer scheduleTaskID) throws ValueObjectError {
		// Returns the first matching row. When no row matches, it throws ValueObjectError rather
		// than returning null.
		List<ScheduleTaskVO> tasks = select(SELECT_SQL + " WHERE ScheduleTaskID = ?", scheduleTaskID);
		if (tasks.isEmpty()) {
			throw new ValueObjectError("Scheduled task", "not found", scheduleTaskID);
		}
		return tasks.get(0);
	}

	/**
	 * @return all the tasks, the latest scheduled first
	 */
	public List<ScheduleTaskVO> listScheduleTasks() {
		// Ties on ScheduleDate are broken by the higher ID first.
		return select(SELECT_SQL + " ORDER BY ScheduleDate DESC, ScheduleTaskID DESC");
	}

	/**
	 * @return the pending tasks whose time has come, the earliest first
	 */
	public List<ScheduleTaskVO> listDueScheduleTasks() {
		// The cut-off time is taken at the moment of the call. Ties on ScheduleDate are broken by
		// the lower ID first.
		return select(SELECT_SQL + " WHERE Status = ? AND ScheduleDate <= ? ORDER BY ScheduleDate, ScheduleTaskID",
			TaskStatus.PENDING.getCode(), new Date());
	}

	/**
	 * Marks the pending task running, unless another server of the database has already.
	 *
	 * @return true when this call marked it
	 */
	public boolean claimScheduleTask(Integer scheduleTaskID) {
		// The Status = PENDING condition makes the update match no row once another caller has
		// changed the status, so only a result of exactly 1 counts as a claim. This call goes to
		// the inherited varargs update, not to the private one below.
		return update(null, "UPDATE RN_SCHEDULE_TASK SET Status = ? WHERE ScheduleTaskID = ? AND Status = ?",
			TaskStatus.RUNNING.getCode(), scheduleTaskID, TaskStatus.PENDING.getCode()) == 1;
	}

	/**
	 * Stores all the fields of the task.
	 */
	public void modifyScheduleTask(ScheduleTaskVO task) throws ValueObjectError {
		// The SET list is COLUMNS without its last entry, ScheduleTaskID, with each name turned
		// into "name = ?", for example "ParentTaskID = ?, DeviceID = ?". bind() then fills
		// parameters 1 to 32 from the task, and parameter 33, the WHERE value, from its ID.
		String set = COLUMNS.substring(0, COLUMNS.lastIndexOf(',')).replaceAll("([A-Za-z0-9]+)", "$1 = ?");
		if (update("UPDATE RN_SCHEDULE_TASK SET " + set + " WHERE ScheduleTaskID = ?", task) == 0) {
			throw new ValueObjectError("Scheduled task", "not found", task.getScheduleTaskID());
		}
	}

	/**
	 * Binds all 33 fields of the task and returns the update count. Both the INSERT and the full
	 * UPDATE work only because their parameter order equals COLUMNS. SQL errors are logged with
	 * the statement and rethrown unchecked.
	 */
	private int update(String sql, ScheduleTaskVO task) {
		Connection conn = null;
		PreparedStatement stmt = null;
		Exception tmpEx = null;
		try {
			if (s_databaseLog.atTrace()) {
				s_databaseLog.trace(this, sql + " [" + task.getScheduleTaskID() + "]");
			}
			conn = DatabaseConnectionFactory.getConnection();
			stmt = new PreparedStatement(conn, sql);
			bind(stmt.getPreparedStatement(), task);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			tmpEx = e;
			s_databaseLog.error(this, "Exception in: " + sql, e);
			throw new RenditionUncheckedException(e);
		} finally {
			DatabaseConnectionFactory.closeConnection(conn, stmt, null, tmpEx);
		}
	}

	/**
	 * The tasks of the query, which takes the values as its parameters.
	 */
	private List<ScheduleTaskVO> select(String sql, Object... values) {
		// Rows are mapped by read(), so the SQL must select COLUMNS in order, as SELECT_SQL does.
		return query(sql, ScheduleTaskManagementEJB::read, values);
	}

	/**
	 * Each parameter index equals the column's position in COLUMNS. Nullable numbers and dates go
	 * through ValueObjectSQLUtil, and strings go straight to setString.
	 */
	private static void bind(java.sql.PreparedStatement stmt, ScheduleTaskVO task) throws SQLException {
		ValueObjectSQLUtil.setNullableInt(1, stmt, task.getParentTaskID());
		ValueObjectSQLUtil.setNullableInt(2, stmt, task.getDeviceID());
		ValueObjectSQLUtil.setNullableInt(3, stmt, task.getDeviceGroupID());
		ValueObjectSQLUtil.setNullableInt(4, stmt, task.getDeviceDataID());
		ValueObjectSQLUtil.setNullableInt(5, stmt, task.getCoreID());
		ValueObjectSQLUtil.setNullableInt(6, stmt, task.getResultConfigID());
		ValueObjectSQLUtil.setNullableInt(7, stmt, task.getTaskUserID());
		stmt.setString(8, task.getTaskType());
		stmt.setString(9, task.getTaskName());
		stmt.setString(10, task.getTaskData());
		stmt.setString(11, task.getComments());
		stmt.setString(12, task.getResult());
		ValueObjectSQLUtil.setNullableInt(13, stmt, task.getStatus());
		ValueObjectSQLUtil.setNullableInt(14, stmt, task.getPriority());
		ValueObjectSQLUtil.setTimestamp(15, stmt, task.getCreateDate());
		ValueObjectSQLUtil.setTimestamp(16, stmt, task.getScheduleDate());
		ValueObjectSQLUtil.setTimestamp(17, stmt, task.getStartDate());
		ValueObjectSQLUtil.setTimestamp(18, stmt, task.getCompleteDate());
		ValueObjectSQLUtil.setNullableInt(19, stmt, task.getDuration());
		ValueObjectSQLUtil.setNullableShort(20, stmt, task.getRetryCount());
		ValueObjectSQLUtil.setNullableShort(21, stmt, task.getRetryInterval());
		ValueObjectSQLUtil.setNullableInt(22, stmt, task.getRepeatType());
		ValueObjectSQLUtil.setNullableInt(23, stmt, task.getRepeatInterval());
		stmt.setString(24, task.getRepeatWeekday());
		ValueObjectSQLUtil.setNullableShort(25, stmt, task.getExpensive());
		ValueObjectSQLUtil.setNullableShort(26, stmt, task.getSubTask());
		stmt.setString(27, task.getTaskCustom1());
		stmt.setString(28, task.getTaskCustom2());
		stmt.setString(29, task.getTaskCustom3());
		stmt.setString(30, task.getTaskCustom4());
		stmt.setString(31, task.getTaskCustom5());
		stmt.setString(32, task.getTaskCustom6());
		// ScheduleTaskID is bound last, at COLUMN_COUNT, so it is either the last INSERT value or
		// the UPDATE's WHERE parameter.
		ValueObjectSQLUtil.setNullableInt(COLUMN_COUNT, stmt, task.getScheduleTaskID());
	}

	/**
	 * Builds one task from the current row by the positions bind() uses. The text fields at
	 * positions 10 to 12 are read through getLargeString instead of getString.
	 */
	private static ScheduleTaskVO read(ResultSet rs) throws SQLException {
		ScheduleTaskVO task = new ScheduleTaskVO();
		task.setParentTaskID(ValueObjectSQLUtil.getNullableInt(rs, 1));
		task.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
		task.setDeviceGroupID(ValueObjectSQLUtil.getNullableInt(rs, 3));
		task.setDeviceDataID(ValueObjectSQLUtil.getNullableInt(rs, 4));
		task.setCoreID(ValueObjectSQLUtil.getNullableInt(rs, 5));
		task.setResultConfigID(ValueObjectSQLUtil.getNullableInt(rs, 6));
		task.setTaskUserID(ValueObjectSQLUtil.getNullableInt(rs, 7));
		task.setTaskType(rs.getString(8));
		task.setTaskName(rs.getString(9));
		task.setTaskData(ValueObjectSQLUtil.getLargeString(rs, 10));
		task.setComments(ValueObjectSQLUtil.getLargeString(rs, 11));
		task.setResult(ValueObjectSQLUtil.getLargeString(rs, 12));
		task.setStatus(ValueObjectSQLUtil.getNullableInt(rs, 13));
		task.setPriority(ValueObjectSQLUtil.getNullableInt(rs, 14));
		task.setCreateDate(rs.getTimestamp(15));
		task.setScheduleDate(rs.getTimestamp(16));
		task.setStartDate(rs.getTimestamp(17));
		task.setCompleteDate(rs.getTimestamp(18));
		task.setDuration(ValueObjectSQLUtil.getNullableInt(rs, 19));
		task.setRetryCount(ValueObjectSQLUtil.getNullableShort(rs, 20));
		task.setRetryInterval(ValueObjectSQLUtil.getNullableShort(rs, 21));
		task.setRepeatType(ValueObjectSQLUtil.getNullableInt(rs, 22));
		task.setRepeatInterval(ValueObjectSQLUtil.getNullableInt(rs, 23));
		task.setRepeatWeekday(rs.getString(24));
		task.setExpensive(ValueObjectSQLUtil.getNullableShort(rs, 25));
		task.setSubTask(ValueObjectSQLUtil.getNullableShort(rs, 26));
		task.setTaskCustom1(rs.getString(27));
		task.setTaskCustom2(rs.getString(28));
		task.setTaskCustom3(rs.getString(29));
		task.setTaskCustom4(rs.getString(30));
		task.setTaskCustom5(rs.getString(31));
		task.setTaskCustom6(rs.getString(32));
		task.setScheduleTaskID(ValueObjectSQLUtil.getNullableInt(rs, COLUMN_COUNT));
		return task;
	}
}

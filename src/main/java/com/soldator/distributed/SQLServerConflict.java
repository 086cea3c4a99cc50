/*
 * Holds one replication conflict record and renders it as text. The value-object constructor
 * copies the persisted fields and folds up to three column/value pairs into a sorted map, while
 * the two-argument constructor sets only the identity fields and leaves the rest null. print()
 * builds a multi-line report and toString() a single-line one, and both translate conflictType
 * through the static label table. unresolved() treats a conflict as settled only when it is an
 * update conflict whose reason text names a winner. Equality and hashing use rowguid and
 * originDatasource alone, so two records for the same row and source collapse into one entry in
 * sets and maps.
 */
package com.soldator.distributed;

import com.soldator.appserver.persistence.SQLServerConflictVO;
import com.soldator.util.Message;
import com.soldator.util.RenditionUtil;
import com.soldator.util.log.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerConflict {

	public String        rowguid            ;
	public String        originDatasource   ;
	public String        reasonText         ;
	/**
	 * Key into s_conflictTypes; the value 1, together with a reasonCode of 1, is what
	 * isUpdateConflict() tests for.
	 */
	public Integer       conflictType       ;
	public Integer       reasonCode         ;
	public Date          replCreateTime     ;
	//data table columns names are keys; values are current column data
	//from the conflict table as String
	public TreeMap       conflictingData    ;
	public String        conflictTable      ;
	public String        dataTable          ;
	public Integer       sQLServerConflictID;
	public String        status;
	
	/**
	 * Builds a key-only instance: every other field, including conflictingData, stays null.
	 * print() reports that null map with the more-columns message, and toString() prints it as
	 * null. equals() and hashCode() read only these two fields, so this instance is enough for
	 * lookups.
	 */
	public SQLServerConflict(String rowguid, String origin_datasource) {
		this.rowguid = rowguid;
		this.originDatasource = origin_datasource;	
	}

	public SQLServerConflict(
			SQLServerConflictVO vo
			)
	{
		this.rowguid        = vo.getRowguid();
		this.originDatasource  = vo.getOriginDatasource();
		this.reasonText     = vo.getReasonText();
		this.conflictType   = vo.getConflictType();
		this.reasonCode     = vo.getReasonCode();
		this.replCreateTime = vo.getReplCreateTime();
			
		// A column is added only when its name is non-null, but a null value is still stored.
		// TreeMap keeps entries ordered by column name, and if two slots carry the same name, the
		// later slot wins; for example, column1 "Name" and column3 "Name" leave only value3.
		this.conflictingData = new TreeMap();
		if (vo.getColumn1() != null){
			this.conflictingData.put(vo.getColumn1(), vo.getValue1()) ;
		}
		if (vo.getColumn2() != null){
			this.conflictingData.put(vo.getColumn2(), vo.getValue2()) ;
		}
		if (vo.getColumn3() != null){
			this.conflictingData.put(vo.getColumn3(), vo.getValue3()) ;
		}
		// These trace lines run before conflictTable, dataTable, sQLServerConflictID and status
		// are copied, so only the fields assigned above them are logged.
		Log.getLog("System/Distributed").trace(this, "[constructor()] rowguid: "+rowguid);
		Log.getLog("System/Distributed").trace(this, "[constructor()] originDatasource: "+originDatasource);
		Log.getLog("System/Distributed").trace(this, "[constructor()] conflictingData: "+conflictingData);
			
		
		this.conflictTable      = vo.getConflictTable();
		this.dataTable          = vo.getDataTable();
		this.sQLServerConflictID= vo.getSQLServerConflictID();
		this.status             = vo.getStatus();
	}
	public String print()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("-----------------------------------\n");
		buf.append("rowguid: "+rowguid).append("\n");
		buf.append("origin_datasource: "+originDatasource).append("\n");
		buf.append("reason_text: "+reasonText).append("\n");
		// An unmapped or null conflictType yields a null label, which appears as the text "null".
		buf.append("conflict_type: "+s_conflictTypes.get(conflictType)).append("\n");
		buf.append("reason_code: "+reasonCode).append("\n");
		buf.append("repl_create_time: "+replCreateTime).append("\n");
		buf.append("\n");
		buf.append("conflict_table: "+conflictTable).append("\n");
		buf.append("dataTable: "+dataTable).append("\n");
		buf.append("sQLServerConflictID: "+sQLServerConflictID).append("\n");
		buf.append("status: "+status).append("\n");
		buf.append(Message.get("html/label/Conflicting Data") + ": ").append("\n");
		Log.getLog("System/Distributed").trace(this, "[print()] conflictingData["+conflictingData+"]");
		// A null map (from the two-argument constructor) and an empty one (all three VO column
		// names null) both print the more-columns message instead of column lines.
		if (conflictingData== null || conflictingData.keySet().size() < 1){
			buf.append("" +	Message.get("msg/distributed/more_columns") + "").append("\n");
		} else
		{
			Iterator it = conflictingData.keySet().iterator();
			while (it.hasNext()){
				// The casts require String keys and values; the raw TreeMap type does not enforce
				// this, so another type would throw ClassCastException here.
				String column = (String)it.next();
				String value = (String)conflictingData.get(column);
				buf.append(column+": "+value).append("\n");		
			} 			
		}
		buf.append("-----------------------------------").append("\n");
		return buf.toString();
	}
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("rowguid=").append(rowguid).append(" ");
		buf.append("origin_datasource=").append(originDatasource).append(" ");
		buf.append("reason_text=").append(reasonText).append(" ");
		buf.append("conflict_type=").append(s_conflictTypes.get(conflictType)).append(" ");
		buf.append("reason_code=").append(reasonCode).append(" ");
		buf.append("repl_create_time=").append(replCreateTime).append(" ");
		buf.append(" ");
		buf.append("conflict_table=").append(conflictTable).append(" ");
		buf.append("dataTable=").append(dataTable).append(" ");
		buf.append("sQLServerConflictID=").append(sQLServerConflictID).append(" ");
		buf.append("status=").append(status).append(" ");
		// Relies on TreeMap.toString, giving {column=value, ...} in column-name order, or null for
		// a key-only instance.
		buf.append("Conflicting Data=").append(conflictingData).append(" ");
		return buf.toString();
	}
	
	// display labels for MSrepl_conflicts conflict_type values
	public static HashMap s_conflictTypes = new HashMap(25) ;
	static {
		// Labels are resolved once through Message.get when the class loads. Codes 11 through 14
		// all share the Unknown label.
		s_conflictTypes.put(new Integer(1) , Message.get("html/label/Update Conflict"));  
        s_conflictTypes.put(new Integer(2) , Message.get("html/label/Column Update Conflict"));  
        s_conflictTypes.put(new Integer(3) , Message.get("html/label/Update Delete Wins Conflict"));  
        s_conflictTypes.put(new Integer(4) , Message.get("html/label/Update Wins Delete Conflict"));  
        s_conflictTypes.put(new Integer(5) , Message.get("html/label/Upload Insert Failed"));  
        s_conflictTypes.put(new Integer(6) , Message.get("html/label/Download Insert Failed"));  
        s_conflictTypes.put(new Integer(7) , Message.get("html/label/Upload Delete Failed"));  
        s_conflictTypes.put(new Integer(8) , Message.get("html/label/Download Delete Failed"));  
        s_conflictTypes.put(new Integer(9) , Message.get("html/label/Upload Update Failed"));  
        s_conflictTypes.put(new Integer(10), Message.get("html/label/Download Update Failed"));  
        s_conflictTypes.put(new Integer(11), Message.get("html/label/Unknown"));  
        s_conflictTypes.put(new Integer(12), Message.get("html/label/Unknown"));  
        s_conflictTypes.put(new Integer(13), Message.get("html/label/Unknown"));  
        s_conflictTypes.put(new Integer(14), Message.get("html/label/Unknown"));  
	}
	
	/**
	 * Maps a constraint name to the comma-separated columns it covers; for example,
	 * rn_cfg_pol_dev_map_pk covers ConfigPolicyID and DeviceID.
	 */
	private static HashMap s_constraintColumnMap = new HashMap(28);
	/**
	 * Maps the same constraint names to an action keyword; each key in the column map has a
	 * matching entry here.
	 */
	private static HashMap s_constraintActionMap = new HashMap(28);
	static {
		
		s_constraintColumnMap.put( "rn_rule_name"						, "RuleName");
		s_constraintColumnMap.put( "rn_rule_priority"					, "RulePriority");
		s_constraintColumnMap.put( "rn_custom_script_driver_name"		, "CustomScriptID,DriverName");
		s_constraintColumnMap.put( "rn_ip_value_deviceid_uniq"			, "IpValue,DeviceID");
		s_constraintColumnMap.put( "rn_role_rolename_uniq"				, "RoleName");
		s_constraintColumnMap.put( "rn_templ_name_uniq"					, "Name");
		s_constraintColumnMap.put( "rn_user_username"					, "UserName");
		s_constraintColumnMap.put( "rn_user_groupname_uniq"			    , "UserGroupName");
		s_constraintColumnMap.put( "PK__RN_CONFIG_RULE_C_" 	    		, "DeviceID,ConfigRuleID");
		s_constraintColumnMap.put( "rn_cfg_pol_devgrp_map_pk" 			, "ConfigPolicyID,DeviceGroupID");
		s_constraintColumnMap.put( "rn_cfg_pol_dev_map_pk"				, "ConfigPolicyID,DeviceID");
		s_constraintColumnMap.put( "rn_cfg_rule_drv_map_pk"				, "ConfigRuleID,DriverName");
		s_constraintColumnMap.put( "rn_dev_grp_dev_map_pk"			    , "DeviceGroupID,DeviceID");
		s_constraintColumnMap.put( "rn_evt_rule_cfg_pol_map_pk"		    , "EventRuleID,ConfigPolicyID");
		s_constraintColumnMap.put( "rn_templ_drv_pk"					, "TemplateID,DriverName");
		s_constraintColumnMap.put( "rn_usr_grp_usr_map_pk"				, "UserGroupID,UserID");
		s_constraintColumnMap.put( "rn_user_profile_pk"              	, "UserID,AttributeName");
		s_constraintColumnMap.put( "PK__RN_DEVICE_SW_COM_"				, "DeviceID,DeviceSoftwareComplianceID");
		s_constraintColumnMap.put( "rn_device_view_name"                , "ViewName");
		s_constraintColumnMap.put( "rn_cfg_pol_cmplnc_pk"   			, "DeviceID,ConfigPolicyID");
		s_constraintColumnMap.put( "rn_cus_scr_cfg_rul_pk"     			, "CustomScriptID,ConfigRuleID"); 
		
		
		// action must be APPEND DISCARD or SPECIAL
		s_constraintActionMap.put( "rn_rule_name"						, "APPEND");
		s_constraintActionMap.put( "rn_rule_priority"					, "SPECIAL");
		s_constraintActionMap.put( "rn_custom_script_driver_name"		, "DISCARD");
		s_constraintActionMap.put( "rn_ip_value_deviceid_uniq"			, "DISCARD");
		s_constraintActionMap.put( "rn_role_rolename_uniq"				, "APPEND"); 
		s_constraintActionMap.put( "rn_templ_name_uniq"					, "APPEND"); 
		s_constraintActionMap.put( "rn_user_username"					, "APPEND");
		s_constraintActionMap.put( "rn_user_groupname_uniq"			    , "APPEND");
		s_constraintActionMap.put( "PK__RN_CONFIG_RULE_C_" 	    		, "DISCARD");
		s_constraintActionMap.put( "rn_cfg_pol_devgrp_map_pk" 			, "DISCARD");
		s_constraintActionMap.put( "rn_cfg_pol_dev_map_pk"				, "DISCARD");
		s_constraintActionMap.put( "rn_cfg_rule_drv_map_pk"				, "DISCARD");
		s_constraintActionMap.put( "rn_dev_grp_dev_map_pk"			    , "DISCARD");
		s_constraintActionMap.put( "rn_evt_rule_cfg_pol_map_pk"		    , "DISCARD");
		s_constraintActionMap.put( "rn_templ_drv_pk"					, "DISCARD");
		s_constraintActionMap.put( "rn_usr_grp_usr_map_pk"				, "DISCARD");
		s_constraintActionMap.put( "rn_user_profile_pk"              	, "DISCARD");
		s_constraintActionMap.put( "PK__RN_DEVICE_SW_COM_"				, "DISCARD");
		s_constraintActionMap.put( "rn_device_view_name"                , "APPEND");
		s_constraintActionMap.put( "rn_cfg_pol_cmplnc_pk"   			, "DISCARD");
		s_constraintActionMap.put( "rn_cus_scr_cfg_rul_pk"     			, "DISCARD");
		
		
	}

	/**
	 * Returns false only for an update conflict (type 1 and reason 1) whose reasonText contains
	 * the resolver-winner sentence. find() accepts that sentence anywhere in the text, and .* lets
	 * any origin name sit between the fixed words. Every other case, including a null reasonText,
	 * counts as unresolved.
	 */
	public boolean unresolved() {
		if (isUpdateConflict() && reasonText != null) {		
			Pattern p = Pattern.compile("The resolver chose the update from .* as the winner.");
			Matcher m = p.matcher(reasonText);
			
			if (m.find()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Identity is rowguid plus originDatasource, compared through RenditionUtil.eq. Status, type,
	 * tables and conflicting data are ignored, so a reloaded record with a changed status equals
	 * the earlier one.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		
		if ( ! (o instanceof SQLServerConflict)) {
			return false;
		}
		
		SQLServerConflict that = (SQLServerConflict) o;
		
		if ( ! RenditionUtil.eq(this.rowguid,        that.rowguid)) {
			return false;
		}
		if ( ! RenditionUtil.eq(this.originDatasource, that.originDatasource)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Hashes the same two fields that equals() compares, which keeps the two methods consistent;
	 * with both fields null, the result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;
		result = 37 * result + (rowguid        != null ? rowguid.hashCode() : 0);
		result = 37 * result + (originDatasource != null ? originDatasource.hashCode() : 0);
		return result;
	}
	
	/**
	 * True only when the map exists and holds at least one column.
	 */
	private boolean hasConflictingData() {
		return this.conflictingData != null && conflictingData.size() > 0;
	}
	
	private boolean isUpdateConflict()
	{
		// Integer.equals returns false for null, so a record built with the two-argument
		// constructor is never an update conflict.
		Integer UPDATE = new Integer(1);
		return (UPDATE.equals(conflictType)) && (UPDATE.equals(reasonCode));
	}	
}

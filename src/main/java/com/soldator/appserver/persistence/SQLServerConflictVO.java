/*
 * Holds one replication conflict record as a serializable value object, with one flat field for
 * each attribute. An instance can be built empty, copied field by field from another instance, or
 * flattened from a SQLServerConflict, whose map of conflicting column data is cut down to at most
 * three column/value pairs. Each field has a plain getter and setter. toString, equals and
 * hashCode all work over the same sixteen fields, in declaration order.
 */
package com.soldator.appserver.persistence;

import com.soldator.distributed.SQLServerConflict;
import com.soldator.util.RenditionUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

/**
 * A VO for the SQLServerConflictEJB. <br>
 */

public class SQLServerConflictVO
extends BaseVO
implements Serializable
{
    protected String rowguid;
    protected String originDatasource;
    protected String reasonText;
    /**
     * Kept as a boxed Integer, like reasonCode and sQLServerConflictID, so an unset value stays
     * null rather than defaulting to zero.
     */
    protected Integer conflictType;
    protected Integer reasonCode;
    protected Date replCreateTime;
    /**
     * column1/value1 through column3/value3 hold up to three name/value pairs taken from a
     * conflict's conflictingData map; any slot the map has no entry for is left null.
     */
    protected String column1;
    protected String value1;
    protected String column2;
    protected String value2;
    protected String column3;
    protected String value3;
    protected String conflictTable;
    protected String dataTable;
    /**
     * The field name begins with a lowercase s, while its accessors are getSQLServerConflictID and
     * setSQLServerConflictID.
     */
    protected Integer sQLServerConflictID;
    protected String status;

    public SQLServerConflictVO() {
    }

    /**
     * Makes a shallow copy: replCreateTime ends up pointing at the same Date object in both
     * instances, so mutating that Date through one is seen by the other.
     */
    public SQLServerConflictVO(SQLServerConflictVO otherData) {
        rowguid = otherData.rowguid;
        originDatasource = otherData.originDatasource;
        reasonText = otherData.reasonText;
        conflictType = otherData.conflictType;
        reasonCode = otherData.reasonCode;
        replCreateTime = otherData.replCreateTime;
        column1 = otherData.column1;
        value1 = otherData.value1;
        column2 = otherData.column2;
        value2 = otherData.value2;
        column3 = otherData.column3;
        value3 = otherData.value3;
        conflictTable = otherData.conflictTable;
        dataTable = otherData.dataTable;
        sQLServerConflictID = otherData.sQLServerConflictID;
        status = otherData.status;
    }

    /**
     * Reads the conflict's public fields directly, so a null otherData fails with a
     * NullPointerException on the first assignment.
     */
    public SQLServerConflictVO(SQLServerConflict otherData) {
        rowguid = otherData.rowguid;
        originDatasource = otherData.originDatasource;
        reasonText = otherData.reasonText;
        conflictType = otherData.conflictType;
        reasonCode = otherData.reasonCode;
        replCreateTime = otherData.replCreateTime;

        // Only the first three conflicting columns are kept.
        Iterator it = otherData.conflictingData.keySet().iterator();
        // Each hasNext/next pair takes the next key from one shared iterator, so the slots fill in
        // whatever order the map's key set yields. For example, keys A, B, C and D give three of
        // them to column1 through column3 and drop the fourth, while a map with one key leaves
        // column2, value2, column3 and value3 null.
        if(it.hasNext()) {
            column1 = (String)it.next();
            // The value is looked up by the key just read; a key or value that is not a String
            // makes the cast throw ClassCastException.
            value1 = (String)otherData.conflictingData.get(column1);
        }
        if(it.hasNext()) {
            column2 = (String)it.next();
            value2 = (String)otherData.conflictingData.get(column2);
        }
        if(it.hasNext()) {
            column3 = (String)it.next();
            value3 = (String)otherData.conflictingData.get(column3);
        }

        // These remaining fields are copied straight across after the pairs, and are set whether
        // or not the map had any entries.
        conflictTable = otherData.conflictTable;
        dataTable = otherData.dataTable;
        sQLServerConflictID = otherData.sQLServerConflictID;
        status = otherData.status;
    }

    public String getRowguid() {
        return rowguid;
    }

    public void setRowguid(String rowguid) {
        this.rowguid = rowguid;
    }

    public String getOriginDatasource() {
        return originDatasource;
    }

    public void setOriginDatasource(String originDatasource) {
        this.originDatasource = originDatasource;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public Integer getConflictType() {
        return conflictType;
    }

    public void setConflictType(Integer conflictType) {
        this.conflictType = conflictType;
    }

    public Integer getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(Integer reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Returns the stored Date reference itself rather than a copy, so a caller that changes it
     * also changes this object's state and its hashCode.
     */
    public Date getReplCreateTime() {
        return replCreateTime;
    }

    public void setReplCreateTime(Date replCreateTime) {
        this.replCreateTime = replCreateTime;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getColumn2() {
        return column2;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getColumn3() {
        return column3;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getConflictTable() {
        return conflictTable;
    }

    public void setConflictTable(String conflictTable) {
        this.conflictTable = conflictTable;
    }

    public String getDataTable() {
        return dataTable;
    }

    public void setDataTable(String dataTable) {
        this.dataTable = dataTable;
    }

    public Integer getSQLServerConflictID() {
        return sQLServerConflictID;
    }

    public void setSQLServerConflictID(Integer sQLServerConflictID) {
        this.sQLServerConflictID = sQLServerConflictID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Describe this object's fields.
     */
    public String toString() {
        // The buffer starts with room for 1000 chars and grows if needed; null fields are appended
        // as the text null.
        StringBuffer sb = new StringBuffer(1000);
        sb.append("{");
        sb.append("rowguid=").append(rowguid);
        sb.append(" originDatasource=").append(originDatasource);
        sb.append(" reasonText=").append(reasonText);
        sb.append(" conflictType=").append(conflictType);
        sb.append(" reasonCode=").append(reasonCode);
        sb.append(" replCreateTime=").append(replCreateTime);
        sb.append(" column1=").append(column1);
        sb.append(" value1=").append(value1);
        sb.append(" column2=").append(column2);
        sb.append(" value2=").append(value2);
        sb.append(" column3=").append(column3);
        sb.append(" value3=").append(value3);
        sb.append(" conflictTable=").append(conflictTable);
        sb.append(" dataTable=").append(dataTable);
        sb.append(" sQLServerConflictID=").append(sQLServerConflictID);
        sb.append(" status=").append(status);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Determine if another object is equal to this.
     *
     * @param other the other object
     * @return <code>true</code> if all of the fields of <code>other</code>
     * are equal to the corresponding fields of this.
     */
    public boolean equals(Object other) {
        // instanceof also returns false for a null argument, and lets subclass instances through
        // to the field checks.
        if(!(other instanceof SQLServerConflictVO))
            return false;
        SQLServerConflictVO that = (SQLServerConflictVO)other;
        // Each field is compared in turn and the method returns false at the first mismatch, so
        // the order of checks only affects how early it exits.
        if(!RenditionUtil.eq(rowguid, that.rowguid))
            return false;
        if(!RenditionUtil.eq(originDatasource, that.originDatasource))
            return false;
        if(!RenditionUtil.eq(reasonText, that.reasonText))
            return false;
        if(!RenditionUtil.eq(conflictType, that.conflictType))
            return false;
        if(!RenditionUtil.eq(reasonCode, that.reasonCode))
            return false;
        if(!RenditionUtil.eq(replCreateTime, that.replCreateTime))
            return false;
        if(!RenditionUtil.eq(column1, that.column1))
            return false;
        if(!RenditionUtil.eq(value1, that.value1))
            return false;
        if(!RenditionUtil.eq(column2, that.column2))
            return false;
        if(!RenditionUtil.eq(value2, that.value2))
            return false;
        if(!RenditionUtil.eq(column3, that.column3))
            return false;
        if(!RenditionUtil.eq(value3, that.value3))
            return false;
        if(!RenditionUtil.eq(conflictTable, that.conflictTable))
            return false;
        if(!RenditionUtil.eq(dataTable, that.dataTable))
            return false;
        if(!RenditionUtil.eq(sQLServerConflictID, that.sQLServerConflictID))
            return false;
        if(!RenditionUtil.eq(status, that.status))
            return false;
        // Reached only when all sixteen field comparisons succeed.
        return true;
    }

    /**
     * Implements the standard hashcode function for all fields of this object.
     *
     * @return a hashcode for all fields of this object.
     */
    public int hashCode() {
        // Starts at 17 and multiplies by 37 before adding each field's hash, so the result depends
        // on field order. A null field adds 0: with a null rowguid the first step gives 37 * 17 +
        // 0 = 629. int overflow wraps silently.
        int result = 17;
        result = 37 * result + (rowguid != null ? rowguid.hashCode() : 0);
        result = 37 * result + (originDatasource != null ? originDatasource.hashCode() : 0);
        result = 37 * result + (reasonText != null ? reasonText.hashCode() : 0);
        result = 37 * result + (conflictType != null ? conflictType.hashCode() : 0);
        result = 37 * result + (reasonCode != null ? reasonCode.hashCode() : 0);
        result = 37 * result + (replCreateTime != null ? replCreateTime.hashCode() : 0);
        result = 37 * result + (column1 != null ? column1.hashCode() : 0);
        result = 37 * result + (value1 != null ? value1.hashCode() : 0);
        result = 37 * result + (column2 != null ? column2.hashCode() : 0);
        result = 37 * result + (value2 != null ? value2.hashCode() : 0);
        result = 37 * result + (column3 != null ? column3.hashCode() : 0);
        result = 37 * result + (value3 != null ? value3.hashCode() : 0);
        result = 37 * result + (conflictTable != null ? conflictTable.hashCode() : 0);
        result = 37 * result + (dataTable != null ? dataTable.hashCode() : 0);
        result = 37 * result + (sQLServerConflictID != null ? sQLServerConflictID.hashCode() : 0);
        result = 37 * result + (status != null ? status.hashCode() : 0);
        // Covers the same sixteen fields that equals compares, so two instances that differ only
        // in a field changed after insertion into a hash collection will land in different
        // buckets.
        return result;
    }

}

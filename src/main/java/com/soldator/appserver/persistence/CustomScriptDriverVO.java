/*
 * Serializable value object carrying one driver row: its own ID, the owning custom script's ID and
 * a driver name. CustomScriptDriverCMP.getData returns it and setData consumes it. equals and
 * hashCode use exactly the same three fields, so equal objects hash alike.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;

public class CustomScriptDriverVO extends BaseVO implements Serializable {

    private Integer customScriptDriverID;

    private Integer customScriptID;

    private String driverName;

    public CustomScriptDriverVO() {
    }

    public CustomScriptDriverVO(Integer customScriptDriverID,
            Integer customScriptID, String driverName) {
        setCustomScriptDriverID(customScriptDriverID);
        setCustomScriptID(customScriptID);
        setDriverName(driverName);
    }

    /**
     * Copies each field reference from otherData, which is enough because Integer and String are
     * immutable. A null otherData throws NullPointerException.
     */
    public CustomScriptDriverVO(CustomScriptDriverVO otherData) {
        setCustomScriptDriverID(otherData.getCustomScriptDriverID());
        setCustomScriptID(otherData.getCustomScriptID());
        setDriverName(otherData.getDriverName());
    }

    /**
     * Returns the driver ID, which has the same Integer type that findByPrimaryKey in
     * CustomScriptDriverLocalHome takes.
     */
    public Integer getPrimaryKey() {
        return this.getCustomScriptDriverID();
    }

    public Integer getCustomScriptDriverID() {
        return customScriptDriverID;
    }

    public void setCustomScriptDriverID(Integer pCustomScriptDriverID) {
        this.customScriptDriverID = pCustomScriptDriverID;
    }

    public Integer getCustomScriptID() {
        return customScriptID;
    }

    public void setCustomScriptID(Integer pCustomScriptID) {
        this.customScriptID = pCustomScriptID;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String pDriverName) {
        this.driverName = pDriverName;
    }

    /**
     * @return A String representation of this object
     */
    @Override
    public String toString() {
        // Produces, for example, {customScriptDriverID=1 customScriptID=2 driverName=null}, with
        // null fields printed as "null".
        StringBuffer str = new StringBuffer("{");

        str
                .append("customScriptDriverID=" + getCustomScriptDriverID()
                        + " " + "customScriptID=" + getCustomScriptID() + " "
                        + "driverName=" + getDriverName());

        str.append('}');
        return str.toString();
    }

    /**
     * A boolean test to compare a VO.
     * 
     * @param pOther
     *            The object to be compared.
     * @return true if pOther is equal to this object.
     */
    @Override
    public boolean equals(Object pOther) {
        if (pOther instanceof CustomScriptDriverVO) {
            CustomScriptDriverVO lTest = (CustomScriptDriverVO) pOther;
            boolean lEquals = true;

            // Each field is compared null-safely: two nulls match, and a null against a value does
            // not. Only the three fields declared here are checked, so any state inherited from
            // BaseVO plays no part, and subclass instances pass the instanceof test.
            if (this.customScriptDriverID == null) {
                lEquals = lEquals && (lTest.customScriptDriverID == null);
            } else {
                lEquals = lEquals
                        && this.customScriptDriverID
                                .equals(lTest.customScriptDriverID);
            }

            if (this.customScriptID == null) {
                lEquals = lEquals && (lTest.customScriptID == null);
            } else {
                lEquals = lEquals
                        && this.customScriptID.equals(lTest.customScriptID);
            }

            if (this.driverName == null) {
                lEquals = lEquals && (lTest.driverName == null);
            } else {
                lEquals = lEquals && this.driverName.equals(lTest.driverName);
            }

            return lEquals;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Worked example: IDs 1 and 2 with a null name give 37*17+1=630, then 37*630+2=23312, then
        // 37*23312+0=862544. With all fields null the result is 861101.
        int result = 17;

        result = 37
                * result
                + (customScriptDriverID != null ? customScriptDriverID
                        .hashCode() : 0);
        result = 37 * result
                + (customScriptID != null ? customScriptID.hashCode() : 0);
        result = 37 * result
                + (driverName != null ? driverName.hashCode() : 0);

        return result;
    }
}

/*
 * Serializable value object holding one custom script record: its ID, name, description,
 * parameters, type, mode, script text, creating and last-modifying user IDs and dates, variable
 * data, task type and site ID. CustomScriptLocal.getData returns it and setData accepts it. Two
 * constructors fill every field, one from separate values and one from another instance. equals,
 * hashCode and toString all cover the same fourteen fields, so equal objects hash alike.
 */
package com.soldator.appserver.persistence;

import com.soldator.export.ImportObjectVO;

import java.io.Serializable;
import java.util.Date;

public class CustomScriptVO extends ImportObjectVO implements Serializable {

    private Integer customScriptID;

    private String name;

    private String description;

    private String parameters;

    private Short scriptType;

    private String scriptMode;

    private String script;

    private Integer createUserID;

    private Integer lastModifyUserID;

    /**
     * createDate and lastModifyDate are mutable java.util.Date objects held by reference. The
     * setters, getters and copy constructor never clone them, so changing a returned Date changes
     * this object's state and its hashCode.
     */
    private Date createDate;

    private Date lastModifyDate;
    
    private String variableData;
    
    private String taskType;
    
    private Integer siteID;

    public CustomScriptVO() {
    }

    /**
     * Arguments follow the field declaration order. Several neighbouring parameters share a type
     * (createUserID and lastModifyUserID, createDate and lastModifyDate), so swapped arguments
     * compile without error.
     */
    public CustomScriptVO(Integer customScriptID, String name,
            String description, String parameters, Short scriptType,
            String scriptMode, String script, Integer createUserID,
            Integer lastModifyUserID, Date createDate, Date lastModifyDate, String variableData, String taskType, Integer siteID) {
        setCustomScriptID(customScriptID);
        setName(name);
        setDescription(description);
        setParameters(parameters);
        setScriptType(scriptType);
        setScriptMode(scriptMode);
        setScript(script);
        setCreateUserID(createUserID);
        setLastModifyUserID(lastModifyUserID);
        setCreateDate(createDate);
        setLastModifyDate(lastModifyDate);
        setVariableData(variableData);
        setTaskType(taskType);
        setSiteID(siteID);
    }

    /**
     * Copies each field by reference through the getters. The Integer, Short and String values are
     * immutable, but the two Dates end up shared with otherData. A null otherData throws
     * NullPointerException.
     */
    public CustomScriptVO(CustomScriptVO otherData) {
        setCustomScriptID(otherData.getCustomScriptID());
        setName(otherData.getName());
        setDescription(otherData.getDescription());
        setParameters(otherData.getParameters());
        setScriptType(otherData.getScriptType());
        setScriptMode(otherData.getScriptMode());
        setScript(otherData.getScript());
        setCreateUserID(otherData.getCreateUserID());
        setLastModifyUserID(otherData.getLastModifyUserID());
        setCreateDate(otherData.getCreateDate());
        setLastModifyDate(otherData.getLastModifyDate());
        setVariableData(otherData.getVariableData());
        setTaskType(otherData.getTaskType());
        setSiteID(otherData.getSiteID());
    }

    /**
     * Returns customScriptID, the Integer key that CustomScriptLocalHome.findByPrimaryKey takes;
     * it stays null until an ID is set.
     */
    public Integer getPrimaryKey() {
        return this.getCustomScriptID();
    }

    public Integer getCustomScriptID() {
        return customScriptID;
    }

    public void setCustomScriptID(Integer pCustomScriptID) {
        this.customScriptID = pCustomScriptID;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String pParameters) {
        this.parameters = pParameters;
    }

    public Short getScriptType() {
        return scriptType;
    }

    public void setScriptType(Short pScriptType) {
        this.scriptType = pScriptType;
    }

    public String getScriptMode() {
        return scriptMode;
    }

    public void setScriptMode(String pScriptMode) {
        this.scriptMode = pScriptMode;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String pScript) {
        this.script = pScript;
    }

    public Integer getCreateUserID() {
        return createUserID;
    }

    public void setCreateUserID(Integer pCreateUserID) {
        this.createUserID = pCreateUserID;
    }

    public Integer getLastModifyUserID() {
        return lastModifyUserID;
    }

    public void setLastModifyUserID(Integer pLastModifyUserID) {
        this.lastModifyUserID = pLastModifyUserID;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date pCreateDate) {
        this.createDate = pCreateDate;
    }

    public Date getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(Date pLastModifyDate) {
        this.lastModifyDate = pLastModifyDate;
    }

	public String getVariableData() {
		return variableData;
	}

	public void setVariableData(String variableData) {
		this.variableData = variableData;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public Integer getSiteID() {
		return siteID;
	}

	public void setSiteID(Integer siteID) {
		this.siteID = siteID;
	}

	/**
     * @return A String representation of this object
     */
    @Override
	public String toString() {
        // Builds "{customScriptID=... siteID=...}" with fields in declaration order, separated by
        // single spaces. Nulls print as "null", Dates use Date.toString, and the full script and
        // variableData text are included unshortened.
        StringBuffer str = new StringBuffer("{");

        str.append("customScriptID=" + getCustomScriptID() + " " + "name="
                + getName() + " " + "description=" + getDescription() + " "
                + "parameters=" + getParameters() + " " + "scriptType="
                + getScriptType() + " " + "scriptMode=" + getScriptMode() + " "
                + "script=" + getScript() + " " + "createUserID="
                + getCreateUserID() + " " + "lastModifyUserID="
                + getLastModifyUserID() + " " + "createDate=" + getCreateDate()
                + " " + "lastModifyDate=" + getLastModifyDate() + " " +
                "variableData=" + getVariableData() + " " + "taskType=" + getTaskType() 
                + " " + "siteID=" + getSiteID());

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
        // Only CustomScriptVO instances, including subclasses, can compare equal; anything else,
        // including null, returns false at once.
        if (pOther instanceof CustomScriptVO) {
            CustomScriptVO lTest = (CustomScriptVO) pOther;
            // lEquals starts true and is ANDed with each field test, so a single mismatch makes
            // the result false. The later comparisons still run but cannot turn it back to true.
            boolean lEquals = true;

            // The same pattern holds for all fourteen fields: two nulls match, a null against a
            // value does not, and otherwise the field's own equals decides. Only fields declared
            // here are compared, so state inherited from ImportObjectVO plays no part.
            if (this.customScriptID == null) {
                lEquals = lEquals && (lTest.customScriptID == null);
            } else {
                lEquals = lEquals
                        && this.customScriptID.equals(lTest.customScriptID);
            }

            if (this.name == null) {
                lEquals = lEquals && (lTest.name == null);
            } else {
                lEquals = lEquals && this.name.equals(lTest.name);
            }

            if (this.description == null) {
                lEquals = lEquals && (lTest.description == null);
            } else {
                lEquals = lEquals
                        && this.description.equals(lTest.description);
            }

            if (this.parameters == null) {
                lEquals = lEquals && (lTest.parameters == null);
            } else {
                lEquals = lEquals
                        && this.parameters.equals(lTest.parameters);
            }

            // Short.equals is true only for another Short with the same value.
            if (this.scriptType == null) {
                lEquals = lEquals && (lTest.scriptType == null);
            } else {
                lEquals = lEquals
                        && this.scriptType.equals(lTest.scriptType);
            }

            if (this.scriptMode == null) {
                lEquals = lEquals && (lTest.scriptMode == null);
            } else {
                lEquals = lEquals
                        && this.scriptMode.equals(lTest.scriptMode);
            }

            if (this.script == null) {
                lEquals = lEquals && (lTest.script == null);
            } else {
                lEquals = lEquals && this.script.equals(lTest.script);
            }

            if (this.createUserID == null) {
                lEquals = lEquals && (lTest.createUserID == null);
            } else {
                lEquals = lEquals
                        && this.createUserID.equals(lTest.createUserID);
            }

            if (this.lastModifyUserID == null) {
                lEquals = lEquals && (lTest.lastModifyUserID == null);
            } else {
                lEquals = lEquals
                        && this.lastModifyUserID.equals(lTest.lastModifyUserID);
            }

            // Date.equals compares millisecond instants, so two distinct Date objects for the same
            // instant are equal.
            if (this.createDate == null) {
                lEquals = lEquals && (lTest.createDate == null);
            } else {
                lEquals = lEquals && this.createDate.equals(lTest.createDate);
            }

            if (this.lastModifyDate == null) {
                lEquals = lEquals && (lTest.lastModifyDate == null);
            } else {
                lEquals = lEquals
                        && this.lastModifyDate.equals(lTest.lastModifyDate);
            }

            if (this.variableData == null) {
                lEquals = lEquals && (lTest.variableData == null);
            } else {
                lEquals = lEquals
                        && this.variableData.equals(lTest.variableData);
            }

            if (this.taskType == null) {
                lEquals = lEquals && (lTest.taskType == null);
            } else {
                lEquals = lEquals && this.taskType.equals(lTest.taskType);
            }

            if (this.siteID == null) {
                lEquals = lEquals && (lTest.siteID == null);
            } else {
                lEquals = lEquals && this.siteID.equals(lTest.siteID);
            }

            return lEquals;
        } else {
            return false;
        }
    }

    @Override
	public int hashCode() {
        // Each step multiplies the running value by 37 and adds the next field's hash (0 for
        // null), so field order matters, and int overflow simply wraps around.
        int result = 17;

        result = 37 * result
                + (customScriptID != null ? customScriptID.hashCode() : 0);
        result = 37 * result + (name != null ? name.hashCode() : 0);
        result = 37 * result
                + (description != null ? description.hashCode() : 0);
        result = 37 * result
                + (parameters != null ? parameters.hashCode() : 0);
        result = 37 * result
                + (scriptType != null ? scriptType.hashCode() : 0);
        result = 37 * result
                + (scriptMode != null ? scriptMode.hashCode() : 0);
        result = 37 * result + (script != null ? script.hashCode() : 0);
        // Example: with createUserID 1 and lastModifyUserID 2, this pair turns the running value R
        // into 37*37*R + 39, while the swapped values give 37*37*R + 75, so swapping them changes
        // the hash.
        result = 37 * result
                + (createUserID != null ? createUserID.hashCode() : 0);
        result = 37 * result
                + (lastModifyUserID != null ? lastModifyUserID.hashCode() : 0);
        // Date.hashCode derives from the millisecond value, so Dates that are equal under equals
        // hash the same, keeping this method consistent with equals.
        result = 37 * result
                + (createDate != null ? createDate.hashCode() : 0);
        result = 37 * result
                + (lastModifyDate != null ? lastModifyDate.hashCode() : 0);
        result = 37 * result
                + (variableData != null ? variableData.hashCode() : 0);
        result = 37 * result
                + (taskType != null ? taskType.hashCode() : 0);
        // siteID is the last term. Adding a field means extending both constructors, toString,
        // equals and this method together so they keep covering the same fields.
        result = 37 * result
                + (siteID != null ? siteID.hashCode() : 0);
        
        return result;
    }
}

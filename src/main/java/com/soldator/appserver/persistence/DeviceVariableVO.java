/*
 * Value object for one named variable of a device, holding its value, a use type, and create and
 * modify timestamps. equals and hashCode both cover exactly the ID, device ID, variable, value and
 * use type, so the timestamps never affect equality or hashing. The copy constructor carries over
 * all seven fields.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

public class DeviceVariableVO extends BaseVO
{
  private static final long serialVersionUID = 1L;

  /** Use type that defines the variable is inventoried. */
  public static final Integer USE_TYPE_INVENTORY = new Integer(1);

  private Integer      m_deviceVarsID;

  private Integer      m_deviceID;

  private String       m_variable;

  private String       m_value;

  /**
   * Compare this with equals, not ==, for example against USE_TYPE_INVENTORY, because that
   * constant is a separately boxed object.
   */
  private Integer      m_useType;

  private Date _createDate;

  private Date _lastModifiedDate;

  /**
   * Leaves every field null.
   */
  public DeviceVariableVO()
  {

  }

  /**
   * Clone constructor
   * 
   * @param that The vo to clone
   */
  public DeviceVariableVO( DeviceVariableVO that )
  {
    // Fields are assigned, not cloned, so both VOs share the two Date objects and a change to
    // either date shows through both; that must be non-null.
    this.m_deviceVarsID = that.m_deviceVarsID;
    this.m_deviceID = that.m_deviceID;
    this.m_variable = that.m_variable;
    this.m_value = that.m_value;
    this.m_useType = that.m_useType;
    this._createDate = that._createDate;
    this._lastModifiedDate = that._lastModifiedDate;
  }

  /**
   * Timestamps are left out, so a reloaded row with a newer modification date still equals the
   * earlier copy.
   */
  public boolean equals( Object o )
  {
    if( !( o instanceof DeviceVariableVO ) )
      return false;
    DeviceVariableVO that = (DeviceVariableVO)o;
    if( !RenditionUtil.eq( this.m_deviceID, that.m_deviceID ) )
      return false;
    if( !RenditionUtil.eq( this.m_deviceVarsID, that.m_deviceVarsID ) )
      return false;
    if( !RenditionUtil.eq( this.m_variable, that.m_variable ) )
      return false;
    if( !RenditionUtil.eq( this.m_value, that.m_value ) )
      return false;
    if( !RenditionUtil.eq( this.m_useType, that.m_useType ) )
      return false;
    return true;
  }

  /**
   * Uses the same five fields as equals, so equal objects hash alike; with all five null the
   * result is 17*37^5 = 1178847269. Changing any of these fields changes the hash, so avoid it
   * while the object sits in a hash-based collection.
   */
  public int hashCode()
  {
    int result = 17;
    result = 37 * result + ( this.m_deviceVarsID != null ? this.m_deviceVarsID
        .hashCode() : 0 );
    result = 37 * result + ( this.m_deviceID != null ? this.m_deviceID
        .hashCode() : 0 );
    result = 37 * result + ( this.m_variable != null ? this.m_variable
        .hashCode() : 0 );
    result = 37 * result + ( this.m_value != null ? this.m_value.hashCode()
        : 0 );
    result = 37 * result + ( this.m_useType != null ? this.m_useType.hashCode()
        : 0 );
    return result;
  }

  /**
   * One "label: value" line per field, each ending in a newline; the dates are included even
   * though equals ignores them.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append( "DeviceVarsID:    " ).append( this.m_deviceVarsID ).append( "\n" );
    sb.append( "DeviceID:        " ).append( this.m_deviceID ).append( "\n" );
    sb.append( "Variable:        " ).append( this.m_variable ).append( "\n" );
    sb.append( "Value:           " ).append( this.m_value ).append( "\n" );
    sb.append( "Use Type:        " ).append( this.m_useType ).append( "\n" );
    sb.append( "Create Date:     " ).append( this._createDate ).append( "\n" );
    sb.append( "Last Modified:   " ).append( this._lastModifiedDate ).append(
        "\n" );
    return sb.toString();
  }

  public Integer getDeviceVarsID()
  {
    return this.m_deviceVarsID;
  }

  public void setDeviceVarsID( Integer m_deviceVarsId )
  {
    this.m_deviceVarsID = m_deviceVarsId;
  }

  public Integer getDeviceID()
  {
    return this.m_deviceID;
  }

  public void setDeviceID( Integer m_deviceId )
  {
    this.m_deviceID = m_deviceId;
  }

  public String getVariable()
  {
    return this.m_variable;
  }

  public void setVariable( String m_variable )
  {
    this.m_variable = m_variable;
  }

  public String getValue()
  {
    return this.m_value;
  }

  public void setValue( String m_value )
  {
    this.m_value = m_value;
  }

  public Integer getUseType()
  {
    return this.m_useType;
  }

  public void setUseType( Integer m_useType )
  {
    this.m_useType = m_useType;
  }

  public Date getCreateDate()
  {
    return _createDate;
  }

  public void setCreateDate( Date createDate )
  {
    this._createDate = createDate;
  }

  public Date getLastModifiedDate()
  {
    return _lastModifiedDate;
  }

  public void setLastModifiedDate( Date lastModifiedDate )
  {
    this._lastModifiedDate = lastModifiedDate;
  }

}

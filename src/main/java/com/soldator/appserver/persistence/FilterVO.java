package com.soldator.appserver.persistence;

import com.soldator.util.HttpServletRequestUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This object represents a possible way of viewing data and contains
 * a user's filter information
 */

public class FilterVO
    extends BaseVO
    implements Serializable {

  private static final long serialVersionUID = 3L;

  protected Integer filterID;
  protected String filterName;
  protected String filterType;
  protected String sortBy;
  protected String filterString;
  protected Short pageSize;
  protected Short descendingFlag;
  protected Integer userID;
  protected Integer rank;
  protected Short filterClass;
  protected Date lastModifiedDate;
  private boolean quickSearch = false;

  protected transient Collection m_filterElements;
  protected transient List m_outputColumns;


  private Long index;
  private Integer pageNumber;

  public FilterVO() {
  }


  /**
   * Access method for the filterID property.
   *
   * @return the current value of the filterID property
   */
  public Integer getFilterID() {
    return filterID;
  }

  /**
   * Sets the value of the filterID property.
   *
   * @param aFilterID the new value of the filterID property
   */
  public void setFilterID(Integer aFilterID) {
    filterID = aFilterID;
  }

  /**
   * Access method for the filterName property.
   *
   * @return the current value of the filterName property
   */
  public String getFilterName() {
    return filterName;
  }

  /**
   * Sets the value of the filterName property.
   *
   * @param aFilterName the new value of the filterName property
   */
  public void setFilterName(String aFilterName) {
    filterName = aFilterName;
  }

  /**
   * Access method for the filterType property.
   *
   * @return the current value of the filterType property
   */
  public String getFilterType() {
    return filterType;
  }

  /**
   * Sets the value of the filterType property.
   *
   * @param aFilterType the new value of the filterType property
   */
  public void setFilterType(String aFilterType) {
    filterType = aFilterType;
  }

  /**
   * Access method for the sortBy property.
   *
   * @return the current value of the sortBy property
   */
  public String getSortBy() {
    return sortBy;
  }

  /**
   * Sets the value of the sortBy property.
   *
   * @param aSortBy the new value of the sortBy property
   */
  public void setSortBy(String aSortBy) {
    if(aSortBy != null) {
      // Single quotes, their URL-encoded form and semicolons are stripped before storing; a null
      // argument is stored unchanged.
      aSortBy = aSortBy.replaceAll("'", "");
      aSortBy = aSortBy.replaceAll("%27", "");
      aSortBy = aSortBy.replaceAll(";", "");
    }
                                                              
    sortBy = aSortBy;
  }

  /**
   * Access method for the filterString property.
   *
   * @return the current value of the filterString property
   */
  public String getFilterString() {
    return filterString;
  }

  /**
   * Sets the value of the filterString property.
   *
   * @param aFilterString the new value of the filterString property
   */
  public void setFilterString(String aFilterString) {
    filterString = aFilterString;
  }

  /**
   * Access method for the pageSize property.
   *
   * @return the current value of the pageSize property
   */
  public Short getPageSize() {
    return pageSize;
  }

  /**
   * Sets the value of the pageSize property.
   *
   * @param aPageSize the new value of the pageSize property
   */
  public void setPageSize(Short aPageSize) {
    pageSize = aPageSize;
  }

  /**
   * Access method for the descendingFlag property.
   *
   * @return the current value of the descendingFlag property
   */
  public Short getDescendingFlag() {
    return descendingFlag;
  }

  /**
   * Sets the value of the descendingFlag property.
   *
   * @param aDescendingFlag the new value of the descendingFlag property
   */
  public void setDescendingFlag(Short aDescendingFlag) {
    descendingFlag = aDescendingFlag;
  }

  /**
   * Access method for the userID property.
   *
   * @return the current value of the userID property
   */
  public Integer getUserID() {
    return userID;
  }

  /**
   * Sets the value of the userID property.
   *
   * @param aUserID the new value of the userID property
   */
  public void setUserID(Integer aUserID) {
    userID = aUserID;
  }

  /**
   * Access method for the rank property.
   *
   * @return the current value of the rank property
   */
  public Integer getRank() {
    return rank;
  }

  /**
   * Sets the value of the rank property.
   *
   * @param aRank the new value of the rank property
   */
  public void setRank(Integer aRank) {
    rank = aRank;
  }

  /**
   * Access method for the filterClass property.
   *
   * @return the current value of the filterClass property
   */
  public Short getFilterClass() {
    return filterClass;
  }

  /**
   * Sets the value of the filterClass property.
   *
   * @param aFilterClass the new value of the filterClass property
   */
  public void setFilterClass(Short aFilterClass) {
    filterClass = aFilterClass;
  }

  /**
   * Access method for the lastModifiedDate property.
   *
   * @return the current value of the lastModifiedDate property
   */
  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }

  /**
   * Sets the value of the lastModifiedDate property.
   *
   * @param aLastModifiedDate the new value of the lastModifiedDate property
   */
  public void setLastModifiedDate(Date aLastModifiedDate) {
    lastModifiedDate = aLastModifiedDate;
  }

  /**
   * Returns only the first value for the parameter, or null when there is none.
   */
  public String getParameter(String param) {
    String[] ret = getParameterValues(param);
    if(ret == null || ret.length == 0) {
      return null;
    }

    return ret[0];
  }

  public String[] getParameterValues(String param) {
    // An empty or null filter string yields null rather than an empty array.
    if(getFilterString() == null || getFilterString().length() == 0) {
      return null;
    } else {
      Map m = HttpServletRequestUtil.convert(getFilterString());
      if(m.containsKey(param)) {
        return (String[])m.get(param);
      } else {
        // Might be a boolean filter. Handle it.
        if(m.get("bexp") == null || "".equals(m.get("bexp"))) {
          return null;
        }

        // Boolean filters store pairs as "f<i>n" holding the parameter name and "f<i>v" holding
        // its value, e.g. f1n=port with f1v=80.
        ArrayList ret = new ArrayList(3);
        Iterator keys = m.keySet().iterator();
        while(keys.hasNext()) {
          String k = (String)keys.next();
          if(k.startsWith("f") && k.endsWith("n")) {
            // Swaps the trailing "n" for "v", turning "f1n" into "f1v" to find the value paired
            // with this name.
            String n = k.substring(0, k.length() - 1) + "v";
            if(!m.containsKey(n)) {
              continue;
            }

            String[] s = (String[])m.get(k);
            // Only single-valued name entries that match the requested parameter are considered.
            if(s == null || s.length != 1 || !param.equals(s[0])) {
              continue;
            }

            String[] r = (String[])m.get(n);
            if(r == null || r.length != 1 || r[0] == null) {
              continue;
            } else {
              ret.add(r[0]);
            }
          }
        }

        // Null instead of an empty array when no pair matches, keeping the same contract as the
        // non-boolean path.
        if(ret.size() == 0) {
          return null;
        } else {
          return (String[])ret.toArray(new String[0]);
        }
      }
    }
  }

  public boolean isBooleanFilter() {
    // Matches "bexp=" anywhere in the raw string, so this can be true even when bexp has an empty
    // value.
    return getFilterString() != null && getFilterString().indexOf("bexp=") >= 0;
  }

  public List getOutputColumns() {
    return m_outputColumns;
  }
  
  public void setOutputColumns(List columns) {
    m_outputColumns = columns;
  }
  
  public Collection getFilterElements() {
    return m_filterElements;
  }

  public void setFilterElements(Collection elements) {
    m_filterElements = elements;
  }
  
  public void setDescending(boolean descending) {
    // Stored as 1 for descending and 0 for ascending.
    setDescendingFlag(new Short((short)(descending ? 1 : 0)));
  }
  
  public boolean isDescending() {
    // A null flag reads as ascending; any value other than 1 counts as ascending too.
    return (getDescendingFlag() != null && getDescendingFlag().shortValue() == (short)1);
  }

  public Integer getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(Integer pn) {
    pageNumber = pn;
  }

  public void setIndex(Long index) {
    this.index = index;
  }

  public Long getIndex() {
    return index;
  }

  public boolean isQuickSearch() {
    return quickSearch;
  }

  public void setQuickSearch(boolean quickSearch) {
    this.quickSearch = quickSearch;
  }

  public String toString(){
    StringBuffer str = new StringBuffer( 250 );
    str.append( '{' );
    str.append( "filterID=" ).append( filterID );
    str.append( ", filterName=" ).append( filterName );
    str.append( ", filterType=" ).append( filterType );
    str.append( ", sortBy=" ).append( sortBy );
    str.append( ", filterString=" ).append( filterString );
    str.append( ", pageSize=" ).append( pageSize );
    str.append( ", descendingFlag=" ).append( descendingFlag );
    str.append( ", userID=" ).append( userID );
    str.append( ", rank=" ).append( rank );
    str.append( ", filterClass=" ).append( filterClass );
    str.append( ", lastModifiedDate=" ).append( lastModifiedDate );
    str.append( '}' );
    return str.toString();
  }

  /**
   * Compares the same persistent fields as hashCode; index, pageNumber, quickSearch and the
   * transient collections take no part.
   */
  public boolean equals(Object pOther){
    if ( pOther instanceof FilterVO == false ) return false;
    FilterVO that = (FilterVO) pOther;
    if ( !RenditionUtil.eq(this.filterID, that.filterID) ) return false;
    if ( !RenditionUtil.eq(this.filterName, that.filterName) ) return false;
    if ( !RenditionUtil.eq(this.filterType, that.filterType) ) return false;
    if ( !RenditionUtil.eq(this.sortBy, that.sortBy) ) return false;
    if ( !RenditionUtil.eq(this.filterString, that.filterString) ) return false;
    if ( !RenditionUtil.eq(this.pageSize, that.pageSize) ) return false;
    if ( !RenditionUtil.eq(this.descendingFlag, that.descendingFlag) ) return false;
    if ( !RenditionUtil.eq(this.userID, that.userID) ) return false;
    if ( !RenditionUtil.eq(this.rank, that.rank) ) return false;
    if ( !RenditionUtil.eq(this.filterClass, that.filterClass) ) return false;
    if ( !RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate) ) return false;
    return true;
  }

  /**
   * Must stay in step with equals: any field added there needs adding here.
   */
  public int hashCode(){
    int result = 17;
    result = 37*result + ( filterID != null ? filterID.hashCode() : 0 );
    result = 37*result + ( filterName != null ? filterName.hashCode() : 0 );
    result = 37*result + ( filterType != null ? filterType.hashCode() : 0 );
    result = 37*result + ( sortBy != null ? sortBy.hashCode() : 0 );
    result = 37*result + ( filterString != null ? filterString.hashCode() : 0 );
    result = 37*result + ( pageSize != null ? pageSize.hashCode() : 0 );
    result = 37*result + ( descendingFlag != null ? descendingFlag.hashCode() : 0 );
    result = 37*result + ( userID != null ? userID.hashCode() : 0 );
    result = 37*result + ( rank != null ? rank.hashCode() : 0 );
    result = 37*result + ( filterClass != null ? filterClass.hashCode() : 0 );
    result = 37*result + ( lastModifiedDate != null ? lastModifiedDate.hashCode() : 0 );
    return result;
  }


  public String getLocalizedFilterName() {
    // Falls back to the raw filter name when no message exists under "msg/sysrep/" plus the name.
    return Message.getd("msg/sysrep/" + filterName, filterName);

  }


}

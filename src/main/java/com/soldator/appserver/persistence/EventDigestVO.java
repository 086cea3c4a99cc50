/*
 * Holds one event digest record: an ID, an event-rule user ID, the digestTo, digestSubj, header,
 * separator and footer strings, a task ID and a last-modified date. Values go in and out only
 * through plain getters and setters. There is no declared constructor, so the default one leaves
 * every field null. equals and hashCode both use all nine fields, so equal objects hash alike.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

public class EventDigestVO extends BaseVO{
    /**
     * A fixed version number, so serialized objects are matched to this class by this value rather
     * than by one computed from the class's shape.
     */
    private static final long serialVersionUID = 3L;

 protected Integer eventDigestID ;
 protected Integer eventRuleUserID ;
 protected String digestTo ;
 protected String digestSubj ;
 protected String digestHeader;
 protected String digestSeparator ;
 protected String digestFooter ;
 protected Integer digestTaskID ;
 protected Date lastModifiedDate ;

    public Integer getEventDigestID() {
     return eventDigestID;
    }

    public void setEventDigestID(Integer eventDigestID) {
     this.eventDigestID = eventDigestID;
    }
    public Integer getEventRuleUserID() {
     return eventRuleUserID;
    }

    public void setEventRuleUserID(Integer eventRuleUserID) {
     this.eventRuleUserID = eventRuleUserID;
    }

    public String getDigestTo(){
     return digestTo;
    }

    public void setDigestTo(String digestTo) {
    this.digestTo = digestTo;
    }
    public String getDigestSubj() {
     return digestSubj;
    }
    public void setDigestSubj(String digestSubj) {
      this.digestSubj = digestSubj;
     }
    public String getDigestHeader(){
     return digestHeader;
    }
    public void setDigestHeader(String digestHeader) {
    this.digestHeader = digestHeader;
    }

    public String getDigestSeparator() {
     return digestSeparator;
    }
    public void setDigestSeparator(String digestSeparator)  {
      this.digestSeparator = digestSeparator;
     }

    public String getDigestFooter() {
     return digestFooter;
    }
    public void setDigestFooter(String digestFooter) {
    this.digestFooter = digestFooter;
    }

    public Integer getDigestTaskID() {
     return digestTaskID;
    }

    public void setDigestTaskID(Integer digestTaskID) {
     this.digestTaskID = digestTaskID;
    }

    public Date getLastModifiedDate() {
     return lastModifiedDate;
    }

    /**
     * Keeps the caller's Date instance itself, so later changes to that Date show up in this
     * object and in its equals and hashCode results.
     */
    public void setLastModifiedDate(Date lastModifiedDate) {
     this.lastModifiedDate = lastModifiedDate;
    }

   /**
    * Lists all nine fields in declaration order between braces, and a null field prints as "null".
    */
   public String toString () {
   StringBuffer str = new StringBuffer(250);
   str.append('{');

   str.append("eventDigestID=").append(eventDigestID);
   str.append(" eventRuleUserID=").append(eventRuleUserID);
   str.append(" digestTo=").append(digestTo);
   str.append(" digestSubj=").append(digestSubj);
   str.append(" digestHeader=").append(digestHeader);
   str.append(" digestSeparator=").append(digestSeparator);
   str.append(" digestFooter=").append(digestFooter);
   str.append(" digestTaskID=").append(digestTaskID);
   str.append(" lastModifiedDate=").append(lastModifiedDate);

   str.append('}');

   return str.toString();
  }

    /**
     * Overrides Object.equals even without the annotation, since the signature matches. Each of
     * the nine fields is checked with RenditionUtil.eq, and the first mismatch returns false. The
     * instanceof test rejects null and accepts subclasses.
     */
    public boolean equals( Object pOther )
    {
        if(!(pOther instanceof EventDigestVO))
        {
            return false;
        }
        EventDigestVO that = (EventDigestVO)pOther;

        if(!RenditionUtil.eq( this.eventDigestID, that.eventDigestID ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.eventRuleUserID, that.eventRuleUserID ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.digestTo, that.digestTo ))
        {
            return false;
        }
        if(!RenditionUtil.eq( this.digestSubj, that.digestSubj ))
        {
            return false;
        }
        if(!RenditionUtil.eq( this.digestHeader, that.digestHeader ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.digestSeparator, that.digestSeparator ))
        {
            return false;
        }
        if(!RenditionUtil.eq( this.digestFooter, that.digestFooter ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.digestTaskID, that.digestTaskID ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.lastModifiedDate, that.lastModifiedDate ))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Starts from 17, then for each field multiplies by 37 and adds its hash; a null field
        // adds 0, and int overflow wraps. For example, an eventDigestID of 2 gives 37*17+2 = 631
        // after the first step, and each of the eight later fields multiplies by 37 again.
        int result = 17;
        result = 37*result + (this.eventDigestID != null ? this.eventDigestID.hashCode() : 0);
        result = 37*result + (this.eventRuleUserID != null ? this.eventRuleUserID.hashCode() : 0);
        result = 37*result + (this.digestTo != null ? this.digestTo.hashCode() : 0);
        result = 37*result + (this.digestSubj != null ? this.digestSubj.hashCode() : 0);
        result = 37*result + (this.digestHeader != null ? this.digestHeader.hashCode() : 0);
        result = 37*result + (this.digestSeparator != null ? this.digestSeparator.hashCode() : 0);
        result = 37*result + (this.digestFooter != null ? this.digestFooter.hashCode() : 0);
        result = 37*result + (this.digestTaskID != null ? this.digestTaskID.hashCode() : 0);
        result = 37*result + (this.lastModifiedDate != null ? this.lastModifiedDate.hashCode() : 0);

        return result;
    }
}

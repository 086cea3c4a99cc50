/*
 * Serializable value object carrying every attribute of one device software compliance record,
 * used to move a whole record into or out of the entity through getData and setData on
 * DeviceSoftwareComplianceLocal. It can be built empty, from all nineteen values, or as a copy of
 * another instance, and each constructor routes values through the public setters. Equality and
 * hashing take in the nineteen fields declared here and treat two nulls as equal. Instances
 * therefore work as keys in hash-based collections as long as they are not changed while stored.
 */
package com.soldator.appserver.persistence;

import com.soldator.export.ImportObjectVO;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable itself; every declared field is an Integer, Short, String or Date, all
 * of which are serializable.
 */
public class DeviceSoftwareComplianceVO
	extends ImportObjectVO
	implements Serializable
{
	/**
	 * Primary key of the record. It is null until assigned, which is also what the no-argument
	 * constructor leaves, along with every other field.
	 */
	private Integer deviceSoftwareComplianceID;
	private String version;
	private String model;
	private Integer compliance;
	private String comments;
	private String driver;
	private String configText;
	private Short importance;
	private String name;
	private String solution;
	private String CVE;
	private String vendorAdvisoryURL;
	private String vendorSolutionURL;
	/**
	 * Date is mutable and is stored by reference, so changing a Date after passing it in also
	 * changes this object and its hash code.
	 */
	private Date disclosureDate;
	private Short precedence;
	/**
	 * Boxed Short rather than short, so an unset value stays null instead of defaulting to zero;
	 * equals and hashCode both handle that null.
	 */
	private Short isActive;
	private Date lastModifiedDate;
	private String filenamePattern;
	private Integer siteID;

	/**
	 * Leaves all fields null; such an instance equals any other all-null instance and has the same
	 * hash code.
	 */
	public DeviceSoftwareComplianceVO()
	{}

	/**
	 * Parameters follow the field declaration order. Several neighbouring ones share a type
	 * (version, model, and comments through configText are all String), so swapped arguments
	 * compile without complaint.
	 */
	public DeviceSoftwareComplianceVO(Integer deviceSoftwareComplianceID, String version,
		String model, Integer compliance, String comments, String driver, String configText,
		Short importance, String name, String solution, String CVE, String vendorAdvisoryURL,
		String vendorSolutionURL, Date disclosureDate, Short precedence, Short isActive,
		Date lastModifiedDate, String filenamePattern, Integer siteID)
	{
		// Going through setters instead of assigning fields means any subclass override of a
		// setter also applies during construction.
		setDeviceSoftwareComplianceID(deviceSoftwareComplianceID);
		setVersion(version);
		setModel(model);
		setCompliance(compliance);
		setComments(comments);
		setDriver(driver);
		setConfigText(configText);
		setImportance(importance);
		setName(name);
		setSolution(solution);
		setCVE(CVE);
		setVendorAdvisoryURL(vendorAdvisoryURL);
		setVendorSolutionURL(vendorSolutionURL);
		setDisclosureDate(disclosureDate);
		setPrecedence(precedence);
		setIsActive(isActive);
		setLastModifiedDate(lastModifiedDate);
		setFilenamePattern(filenamePattern);
		setSiteID(siteID);
	}

	/**
	 * Shallow copy: the Date fields end up shared with otherData, while the other field types are
	 * immutable. A null otherData throws NullPointerException at the first getter call.
	 */
	public DeviceSoftwareComplianceVO(DeviceSoftwareComplianceVO otherData)
	{
		setDeviceSoftwareComplianceID(otherData.getDeviceSoftwareComplianceID());
		setVersion(otherData.getVersion());
		setModel(otherData.getModel());
		setCompliance(otherData.getCompliance());
		setComments(otherData.getComments());
		setDriver(otherData.getDriver());
		setConfigText(otherData.getConfigText());
		setImportance(otherData.getImportance());
		setName(otherData.getName());
		setSolution(otherData.getSolution());
		setCVE(otherData.getCVE());
		setVendorAdvisoryURL(otherData.getVendorAdvisoryURL());
		setVendorSolutionURL(otherData.getVendorSolutionURL());
		setDisclosureDate(otherData.getDisclosureDate());
		setPrecedence(otherData.getPrecedence());
		setIsActive(otherData.getIsActive());
		setLastModifiedDate(otherData.getLastModifiedDate());
		setFilenamePattern(otherData.getFilenamePattern());
		setSiteID(otherData.getSiteID());
	}

	/**
	 * Returns the same Integer as getDeviceSoftwareComplianceID, matching the key type that
	 * DeviceSoftwareComplianceLocalHome.findByPrimaryKey takes.
	 */
	public Integer getPrimaryKey()
	{
		return getDeviceSoftwareComplianceID();
	}

	public Integer getDeviceSoftwareComplianceID()
	{
		return deviceSoftwareComplianceID;
	}

	public void setDeviceSoftwareComplianceID(Integer deviceSoftwareComplianceID)
	{
		this.deviceSoftwareComplianceID = deviceSoftwareComplianceID;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public Integer getCompliance()
	{
		return compliance;
	}

	public void setCompliance(Integer compliance)
	{
		this.compliance = compliance;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getDriver()
	{
		return driver;
	}

	public void setDriver(String driver)
	{
		this.driver = driver;
	}

	public String getConfigText()
	{
		return configText;
	}

	public void setConfigText(String configText)
	{
		this.configText = configText;
	}

	public Short getImportance()
	{
		return importance;
	}

	public void setImportance(Short importance)
	{
		this.importance = importance;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSolution()
	{
		return solution;
	}

	public void setSolution(String solution)
	{
		this.solution = solution;
	}

	public String getCVE()
	{
		return CVE;
	}

	public void setCVE(String CVE)
	{
		this.CVE = CVE;
	}

	public String getVendorAdvisoryURL()
	{
		return vendorAdvisoryURL;
	}

	public void setVendorAdvisoryURL(String vendorAdvisoryURL)
	{
		this.vendorAdvisoryURL = vendorAdvisoryURL;
	}

	public String getVendorSolutionURL()
	{
		return vendorSolutionURL;
	}

	public void setVendorSolutionURL(String vendorSolutionURL)
	{
		this.vendorSolutionURL = vendorSolutionURL;
	}

	public Date getDisclosureDate()
	{
		return disclosureDate;
	}

	public void setDisclosureDate(Date disclosureDate)
	{
		this.disclosureDate = disclosureDate;
	}

	public Short getPrecedence()
	{
		return precedence;
	}

	public void setPrecedence(Short precedence)
	{
		this.precedence = precedence;
	}

	public Short getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Short isActive)
	{
		this.isActive = isActive;
	}

	public Date getLastModifiedDate()
	{
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate)
	{
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getFilenamePattern()
	{
		return filenamePattern;
	}

	public void setFilenamePattern(String filenamePattern)
	{
		this.filenamePattern = filenamePattern;
	}

	public Integer getSiteID()
	{
		return siteID;
	}

	public void setSiteID(Integer siteID)
	{
		this.siteID = siteID;
	}

	/**
	 * Produces brace-wrapped name=value pairs in field order, separated by single spaces. Null
	 * fields print as null and dates use Date.toString. For example, an instance with only the key
	 * set to 7 gives {deviceSoftwareComplianceID=7 version=null ... siteID=null}.
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer("{");
		// Each value goes through its getter rather than the field, so a subclass overriding a
		// getter changes the printed text.
		str.append(new StringBuilder().append("deviceSoftwareComplianceID=")
			.append(getDeviceSoftwareComplianceID()).append(" ").append("version=")
			.append(getVersion()).append(" ").append("model=").append(getModel()).append(" ")
			.append("compliance=").append(getCompliance()).append(" ").append("comments=")
			.append(getComments()).append(" ").append("driver=").append(getDriver()).append(" ")
			.append("configText=").append(getConfigText()).append(" ").append("importance=")
			.append(getImportance()).append(" ").append("name=").append(getName()).append(" ")
			.append("solution=").append(getSolution()).append(" ").append("CVE=")
			.append(getCVE()).append(" ").append("vendorAdvisoryURL=")
			.append(getVendorAdvisoryURL()).append(" ").append("vendorSolutionURL=")
			.append(getVendorSolutionURL()).append(" ").append("disclosureDate=")
			.append(getDisclosureDate()).append(" ").append("precedence=")
			.append(getPrecedence()).append(" ").append("isActive=").append(getIsActive())
			.append(" ").append("lastModifiedDate=").append(getLastModifiedDate()).append(" ")
			.append("filenamePattern=").append(getFilenamePattern()).append(" ")
			.append("siteID=").append(getSiteID()).toString());

		str.append('}');
		return str.toString();
	}

	/**
	 * Returns false for null or for any object that is not a DeviceSoftwareComplianceVO. Otherwise
	 * it compares all nineteen fields null-safely: a null field matches only a null field, and a
	 * non-null field uses its own equals. The superclass's equals is not consulted, while
	 * lastModifiedDate is compared, so two records differing only in that date are unequal.
	 */
	public boolean equals(Object pOther)
	{
		if(pOther instanceof DeviceSoftwareComplianceVO)
		{
			DeviceSoftwareComplianceVO lTest = (DeviceSoftwareComplianceVO)pOther;
			boolean lEquals = true;
			// lEquals only ever moves from true to false. Once it is false, the && short-circuits
			// so later field equals calls are skipped, though every null check still runs.
			if(deviceSoftwareComplianceID == null)
			{
				lEquals = lEquals && (lTest.deviceSoftwareComplianceID == null);
			}
			else
			{
				lEquals = lEquals && (deviceSoftwareComplianceID.equals(lTest.deviceSoftwareComplianceID));
			}
			if(version == null)
			{
				lEquals = lEquals && (lTest.version == null);
			}
			else
			{
				lEquals = lEquals && (version.equals(lTest.version));
			}
			if(model == null)
			{
				lEquals = lEquals && (lTest.model == null);
			}
			else
			{
				lEquals = lEquals && (model.equals(lTest.model));
			}
			if(compliance == null)
			{
				lEquals = lEquals && (lTest.compliance == null);
			}
			else
			{
				lEquals = lEquals && (compliance.equals(lTest.compliance));
			}
			if(comments == null)
			{
				lEquals = lEquals && (lTest.comments == null);
			}
			else
			{
				lEquals = lEquals && (comments.equals(lTest.comments));
			}
			if(driver == null)
			{
				lEquals = lEquals && (lTest.driver == null);
			}
			else
			{
				lEquals = lEquals && (driver.equals(lTest.driver));
			}
			if(configText == null)
			{
				lEquals = lEquals && (lTest.configText == null);
			}
			else
			{
				lEquals = lEquals && (configText.equals(lTest.configText));
			}
			if(importance == null)
			{
				lEquals = lEquals && (lTest.importance == null);
			}
			else
			{
				lEquals = lEquals && (importance.equals(lTest.importance));
			}
			if(name == null)
			{
				lEquals = lEquals && (lTest.name == null);
			}
			else
			{
				lEquals = lEquals && (name.equals(lTest.name));
			}
			if(solution == null)
			{
				lEquals = lEquals && (lTest.solution == null);
			}
			else
			{
				lEquals = lEquals && (solution.equals(lTest.solution));
			}
			if(CVE == null)
			{
				lEquals = lEquals && (lTest.CVE == null);
			}
			else
			{
				lEquals = lEquals && (CVE.equals(lTest.CVE));
			}
			if(vendorAdvisoryURL == null)
			{
				lEquals = lEquals && (lTest.vendorAdvisoryURL == null);
			}
			else
			{
				lEquals = lEquals && (vendorAdvisoryURL.equals(lTest.vendorAdvisoryURL));
			}
			if(vendorSolutionURL == null)
			{
				lEquals = lEquals && (lTest.vendorSolutionURL == null);
			}
			else
			{
				lEquals = lEquals && (vendorSolutionURL.equals(lTest.vendorSolutionURL));
			}
			// Date.equals compares millisecond values, so two distinct Date objects for the same
			// instant count as equal.
			if(disclosureDate == null)
			{
				lEquals = lEquals && (lTest.disclosureDate == null);
			}
			else
			{
				lEquals = lEquals && (disclosureDate.equals(lTest.disclosureDate));
			}
			if(precedence == null)
			{
				lEquals = lEquals && (lTest.precedence == null);
			}
			else
			{
				lEquals = lEquals && (precedence.equals(lTest.precedence));
			}
			if(isActive == null)
			{
				lEquals = lEquals && (lTest.isActive == null);
			}
			else
			{
				lEquals = lEquals && (isActive.equals(lTest.isActive));
			}
			if(lastModifiedDate == null)
			{
				lEquals = lEquals && (lTest.lastModifiedDate == null);
			}
			else
			{
				lEquals = lEquals && (lastModifiedDate.equals(lTest.lastModifiedDate));
			}
			if(filenamePattern == null)
			{
				lEquals = lEquals && (lTest.filenamePattern == null);
			}
			else
			{
				lEquals = lEquals && (filenamePattern.equals(lTest.filenamePattern));
			}
			if(siteID == null)
			{
				lEquals = lEquals && (lTest.siteID == null);
			}
			else
			{
				lEquals = lEquals && (siteID.equals(lTest.siteID));
			}
			return lEquals;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Folds the same nineteen fields that equals compares into a seed of 17, multiplying by 37
	 * before adding each field's hash (0 for null), so equal objects get equal codes. Worked
	 * start: key 5 gives 37*17+5 = 634, then a null version gives 37*634+0 = 23458. The arithmetic
	 * wraps silently on int overflow, which is harmless for hashing.
	 */
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + (deviceSoftwareComplianceID != null ? deviceSoftwareComplianceID.hashCode() : 0);
		result = 37 * result + (version != null ? version.hashCode() : 0);
		result = 37 * result + (model != null ? model.hashCode() : 0);
		result = 37 * result + (compliance != null ? compliance.hashCode() : 0);
		result = 37 * result + (comments != null ? comments.hashCode() : 0);
		result = 37 * result + (driver != null ? driver.hashCode() : 0);
		result = 37 * result + (configText != null ? configText.hashCode() : 0);
		result = 37 * result + (importance != null ? importance.hashCode() : 0);
		result = 37 * result + (name != null ? name.hashCode() : 0);
		result = 37 * result + (solution != null ? solution.hashCode() : 0);
		result = 37 * result + (CVE != null ? CVE.hashCode() : 0);
		result = 37 * result + (vendorAdvisoryURL != null ? vendorAdvisoryURL.hashCode() : 0);
		result = 37 * result + (vendorSolutionURL != null ? vendorSolutionURL.hashCode() : 0);
		result = 37 * result + (disclosureDate != null ? disclosureDate.hashCode() : 0);
		result = 37 * result + (precedence != null ? precedence.hashCode() : 0);
		result = 37 * result + (isActive != null ? isActive.hashCode() : 0);
		result = 37 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
		result = 37 * result + (filenamePattern != null ? filenamePattern.hashCode() : 0);
		result = 37 * result + (siteID != null ? siteID.hashCode() : 0);
		return result;
	}
}

package com.soldator.appserver.persistence;

/**
 * Pairs a software image set name with a site name.
 */
public class SoftwareImageSetVO extends BaseVO
{
    public static final long serialVersionUID = 20080619L;

    private String imageSetName;
    private String siteName;

    /**
     * Getter for property 'name'.
     *
     * @return Value for property 'name'.
     */
    public String getName()
    {
        return imageSetName;
    }

    /**
     * Setter for property 'name'.
     *
     * @param imageSetName Value to set for property 'name'.
     */
    public void setName(String imageSetName)
    {
        this.imageSetName = imageSetName;
    }

    /**
     * Getter for property 'siteName'.
     *
     * @return Value for property 'siteName'.
     */
    public String getSiteName()
    {
        return siteName;
    }

    /**
     * Setter for property 'siteName'.
     *
     * @param siteName Value to set for property 'siteName'.
     */
    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }
}

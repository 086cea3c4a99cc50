/*
 * Base type for a parsed IP address that carries an optional site name and subnet mask; subclasses
 * supply the version and the fixed-width padded text. The normalized text and the Subnet object
 * are built on first request and cached in fields, so later calls return the same value until
 * setSubnetMask clears the Subnet. Equality compares the padded address first, then the site name,
 * then the subnet.
 */
package com.soldator.util.ip;

import com.soldator.util.RenditionUtil;
import com.soldator.util.Validator;

public abstract class IPAddress
{
    /**
     * Version codes returned by getVersion and by IPUtils.checkVersion.
     */
    public static final short                IPv6            = 6;
    public static final short                IPv4            = 4;
    public static final short                UNSUPPORTED     = -1;

    protected String           address;

    protected String           siteName;

    protected String             paddedAddress;

    protected String             normalizedAddress;

    protected String             subnetMask;

    protected Subnet             subnet;

    protected IPAddress(String address)
    {
        this(address, null, null);
    }

    protected IPAddress(String address, String mask)
    {
        this(address, mask, null);
    }

    protected IPAddress(String address, String mask, String siteName)
    {
        this.subnetMask = mask;
        this.address = address;
        this.siteName = siteName;
    }

    public String getAddress()
    {
        return address;
    }

    public boolean isVersion6()
    {
        return getVersion() == IPv6;
    }

    public abstract String getPaddedAddress();

    public String getNormalizedAddress()
    {
        if (normalizedAddress == null)
        {
            normalizedAddress = IPUtils.normalize(getPaddedAddress());
        }
        return normalizedAddress;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public String toString()
    {
        return "IP:{" + address + "}|ver:" + getVersion() + "|siteName:" + siteName + "|padded:{" + getPaddedAddress() + "}";
    }

    public Subnet getSubnet()
    {
        if (subnetMask == null)
        {
            return null;
        }
        else
        {
            if (subnet == null)
            {
                subnet = new Subnet(address, subnetMask);
            }
            return subnet;
        }
    }

    /**
     * Clearing subnet makes the next getSubnet build a new one from this mask; a null mask makes
     * getSubnet return null instead.
     */
    void setSubnetMask(String mask)
    {
        subnet = null;
        subnetMask = mask;
    }

    public abstract short getVersion();

    public boolean equals(Object other)
    {
        if (!(other instanceof IPAddress))
        {
            return false;
        }

        IPAddress oip = (IPAddress) other;

        if (!oip.getPaddedAddress().equals(getPaddedAddress()))
        {
            return false;
        }

        if (!RenditionUtil.eq(getSiteName(), oip.getSiteName()))
        {
            return false;
        }

        Subnet sub = getSubnet();
        Subnet sub2 = oip.getSubnet();

        // Two null subnets count as equal; otherwise Subnet.equals decides.
        return sub == null ? sub2 == null : sub.equals(sub2);
    }

    public boolean containsSiteName()
    {
        return Validator.notEmpty(siteName);
    }

}

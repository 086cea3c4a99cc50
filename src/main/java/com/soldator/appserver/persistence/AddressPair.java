package com.soldator.appserver.persistence;

import com.soldator.service.IpAction;
import com.soldator.util.RenditionUtil;
import com.soldator.util.ip.IPUtils;

import java.io.Serializable;

/**
 * An address with a mask and an action type; the type defaults to IpAction.ON_PORT.
 */
public class AddressPair implements Serializable {

    /**
     * IP Address.
     */
    private String m_address;
    /**
     * mask.
     */
    private String m_mask;
    /**
     * Type.
     */
    private Short m_type = IpAction.ON_PORT;

    /**
     * Constructor.
     */
    public AddressPair() {
    }

    /**
     * Constructor.
     * @param add IP Address.
     * @param mask mask.
     */
    public AddressPair(String add, String mask) {
        this(add, mask, null);
    }

    /**
     * Constructor.
     * @param add IP Address.
     * @param mask mask.
     * @param type IP Action Type.
     */
    public AddressPair(String add, String mask, Short type) {
        // The address is normalized when the object is built so that equals and hashCode compare
        // the normalized forms.
        m_address = IPUtils.normalize(add);
        m_mask    = mask;
        // Passing null keeps the ON_PORT default, while setIpType(null) really does clear the
        // type.
        if (type != null) {
            m_type = type;
        }
    }

    /**
     * Set the Action Type.
     * @param type Type.
     */
    public void setIpType(Short type) {
        m_type = type;
    }

    /**
     * get the address.
     * @return Address.
     */
    public String getAddress() {
        return m_address;
    }

    /**
     * Get the mask.
     * @return mask.
     */
    public String getMask() {
        return m_mask;
    }

    /**
     * Get the Action Type.
     * @return Action Type.
     */
    public Short getIpType() {
        return m_type;
    }

    /**
     * Test Equality.
     * @param rhs other object.
     * @return true/false.
     */
    public boolean equals(Object rhs) {
        if (!(rhs instanceof AddressPair)) {
            return false;
        }
        AddressPair other = (AddressPair) rhs;
        return RenditionUtil.eq(m_mask, other.m_mask) &&
               RenditionUtil.eq(m_address, other.m_address) &&
               RenditionUtil.eq(m_type, other.m_type);
    }

    /**
     * Hash.
     * @return hash.
     */
    public int hashCode() {
        // Hashes only the address, which stays consistent with equals because equal pairs always
        // have equal addresses.
        return m_address == null ? 0 : m_address.hashCode();
    }

    /**
     * To String.
     * @return debug string
     */
    public String toString() {
        return "Address[" + (m_address == null ? "" : m_address) + "], " +
                "Mask[" + (m_mask == null ? "" : m_mask) + "], " +
                "Type[" + (m_type == null ? "" : m_type.toString()) + "]";
    }
}

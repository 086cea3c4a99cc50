/*
 * Holds two strings given to the constructor, a description and a version, with no accessors;
 * toString is their only reader and lays them out one per tab-indented line inside brackets.
 */
package com.soldator.securid;

/**
 * Information about the software token library, as returned by getDLLInfo.
 */
public class DLLInfo {
    private String mDescription = null;
    private String mVersion = null;

    public DLLInfo(String description, String version) {
        this.mDescription = description;
        this.mVersion = version;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // A null field prints as the word null, since StringBuilder.append writes it that way.
        StringBuilder buffer = new StringBuilder();
        buffer.append("DLLInfo [\n");
        buffer.append("\tdescription: ").append(mDescription).append("\n");
        buffer.append("\tversion: ").append(mVersion).append("\n");
        buffer.append("]\n");

        return buffer.toString();
    }
}

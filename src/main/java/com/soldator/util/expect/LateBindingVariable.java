package com.soldator.util.expect;

/**
 * For late binding of variables in the interperative engine.  Actually
 * done in the context of variable substitution in the absence
 * of user defined functions
 */
public interface LateBindingVariable
{
    /**
     * @return the current value of the variable
     */
    public String getValue();
}

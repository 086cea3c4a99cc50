/*
 * Unchecked exception whose message is the localized illegal-input text for the option name and
 * value, HTML-encoded.
 */
package com.soldator.util;

public class IllegalUserInputException extends RuntimeException
{
	public IllegalUserInputException(String optionName, String optionValue)
    {
        super(StringUtils.htmlEncode(Message.get("msg/validate/illegal_input", optionName, optionValue)));
    }
}

package com.soldator.validation;

import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Message;
import com.soldator.util.Validator;
import com.soldator.util.ip.IPAddressValidator;

/**
 * The checks the server makes on a value object before it stores it.
 */
public class ValidatorFactory {
	private ValidatorFactory() {
	}

	/**
	 * Checks the device before it is added or changed: its primary IP address, when it has one,
	 * must be an address.
	 *
	 * @param mode 1 for a new device, 2 for a change of one
	 */
	public static void serverValidate(DeviceVO device, int mode) throws ValueObjectError {
		String ip = device.getPrimaryIPAddress();
		if (!Validator.isBlankOrNull(ip) && IPAddressValidator.validateIPAddress(ip) == null) {
			throw new ValueObjectError(Message.get("Validator.isIPAddress.invalid", ip));
		}
	}
}

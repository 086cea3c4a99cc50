package com.soldator.util;

import com.soldator.util.config.Config;
import com.soldator.util.ip.IPAddressValidator;
import com.soldator.util.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * This class contains common static methods for validating user inputs for a
 * java application.
 */
public class Validator {

	/**
	 * Only letters, '_', '-' and '.' are matched on either side of '@', so addresses with digits
	 * or '+' do not match; isEmailAddress does not use this pattern.
	 */
	public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z_\\-\\.]+@[a-zA-Z_\\-\\.]+");

	/**
	 * Evaluates if two objects should be considered "equals" for the purposes
	 * of business logic. Note that if you write something like
	 * <p>
	 * assertTrue(o1.equals(o2))
	 * </p>
	 * , you will get a null pointer exception if o2 is null, or if o1 is null
	 * and o2 is not.
	 */
	public static boolean isSame(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		} else {
			return o1.equals(o2);
		}
	}

	/**
	 * Returns true if the string can be parsed into an integer.
	 *
	 * @param value
	 *            the String to be tested.
	 */
	public static boolean isInt(String value) {
		if (value == null) {
			return false;
		}
		try {
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Returns true if the string conforms to one of: "true", "True", "TRUE",
	 * "false", "False", or "FALSE".
	 *
	 * @param value
	 *            the String to be tested.
	 */
	public static boolean isBoolean(String value) {
		// Unlike isInt, a null value throws NullPointerException here instead of returning false.
		return value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false");
	}

	/**
	 * Returns true if the String is either null, or contains nothing but white
	 * space (or no characters at all.)
	 */
	public static boolean isBlankOrNull(String value) {
		return (value == null || value.trim().length() == 0);
	}

	/**
	 * Returns true if the String array is either null, or empty.
	 */
	public static boolean isBlankOrNull(String[] value) {
		return (value == null || value.length == 0);
	}

	/**
	 * Returns true if the list is either null, or empty.
	 */
	public static boolean isBlankOrNull(List value) {
		return (value == null || value.size() == 0);
	}

	/**
	 * Returns true if the String is other than null and contains something
	 * other than white space.
	 */
	public static boolean notEmpty(String val) {
		return !isBlankOrNull(val);
	}

	/**
	 * Indicates if the integer falls between lowerBound and upperBound
	 * (inclusive).
	 *
	 * @param value
	 *            int to check the range for.
	 * @param lowerBound
	 *            the lower end of the range.
	 * @param upperBound
	 *            the upper end of the range.
	 */
	public static boolean isWithinRange(int value, int lowerBound, int upperBound) {
		return (value >= lowerBound && value <= upperBound);
	}

	public static boolean isIPAddress(String ip) {
		return IPAddressValidator.isIPAddress(ip);
	}

	/**
	 * Tests if the following are all valid integers and that they constitute a
	 * legal date (month legal range is 1 through 12.)
	 *
	 * @param year
	 *            the year to be tested.
	 * @param month
	 *            the month to be tested.
	 * @param day
	 *            the day of the month to be tested.
	 */
	public static boolean isDate(String year, String month, String day) {
		try {
			int i_year = Integer.parseInt(year);
			int i_month = Integer.parseInt(month);
			int i_day = Integer.parseInt(day);

			return isDate(i_year, i_month, i_day);
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Tests if the following int's make up a legal date (month legal range is
	 * 1 through 12.)
	 *
	 * @param year
	 *            the year to be tested.
	 * @param month
	 *            the month to be tested.
	 * @param day
	 *            the day of the month to be tested.
	 */
	public static boolean isDate(int year, int month, int day) {
		// The year is capped at 3000 and day at 31 before parsing; month lengths and leap years
		// are left to the SimpleDateFormat parse below.
		if (!(isWithinRange(year, 1, 3000) && isWithinRange(month, 1, 12) && isWithinRange(day, 1, 31))) {
			return false;
		}

		// Builds "2024/2/30" style text without zero padding, which the "yyyy/MM/dd" pattern still
		// parses since numeric fields accept one digit.
		String dateString = year + "/" + month + "/" + day;

		return isDate(dateString);
	}

	/**
	 * Tests if the following String parameters make up a legal date and time.
	 */
	public static boolean isDate(String year, String month, String day, String hours, String minutes, String seconds) {
		// Both halves are checked on their own before the combined string is parsed, so
		// non-numeric or out-of-range parts fail early.
		if (!(isDate(year, month, day) && isTime(hours, minutes, seconds))) {
			return false;
		}

		String dateString = year + "/" + month + "/" + day + " " + hours + ":" + minutes + ":" + seconds;

		return isDate(dateString);
	}

	/**
	 * Tests if the following int parameters make up a legal date and time.
	 */
	public static boolean isDate(int year, int month, int day, int hours, int minutes, int seconds) {
		// Both halves are range checked on their own before the combined string is parsed.
		if (!(isDate(year, month, day) && isTime(hours, minutes, seconds))) {
			return false;
		}

		String dateString = year + "/" + month + "/" + day + " " + hours + ":" + minutes + ":" + seconds;

		return isDate(dateString);
	}

	/**
	 * Tests if the following String parameters make up a legal time 00:00:00 -
	 * 23:59:59.
	 */
	public static boolean isTime(String hours, String minutes, String seconds) {
		try {
			int i_hours = Integer.parseInt(hours);
			int i_minutes = Integer.parseInt(minutes);
			int i_seconds = Integer.parseInt(seconds);
			return isTime(i_hours, i_minutes, i_seconds);
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Tests if the following int parameters make up a legal time 00:00:00 -
	 * 23:59:59.
	 */
	public static boolean isTime(int hours, int minutes, int seconds) {
		return (isWithinRange(hours, 0, 23) && isWithinRange(minutes, 0, 59) && isWithinRange(seconds, 0, 59));
	}

	/**
	 * Tests if the following date can be parsed by a SimpleDateFormat using
	 * one of the formats
	 * <ul>
	 * <li>"yyyy/MM/dd"</li>
	 * <li>"yyyy-MM-dd"</li>
	 * <li>"yyyy/MM/dd HH:mm:ss"</li>
	 * <li>"yyyy-MM-dd HH:mm:ss"</li>
	 * </ul>
	 *
	 * @param date
	 *            the date string to be tested
	 */
	public static boolean isDate(String date) {
		// Formats are tried in order and the first success wins; a date-only format parses just
		// the leading part, so a trailing time of any shape may still pass.
		return isDateAccordingToFormat(date, "yyyy/MM/dd") || isDateAccordingToFormat(date, "yyyy-MM-dd")
				|| isDateAccordingToFormat(date, "yyyy/MM/dd HH:mm:ss")
				|| isDateAccordingToFormat(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Checks if a fully qualified domain name is valid: at least two labels,
	 * and a purely alphabetic top level label of 2 to 4 characters.
	 */
	public static boolean isFQDN(String value) {
		// A null value throws NullPointerException from the tokenizer; empty labels such as
		// "a..com" are skipped by StringTokenizer rather than rejected.
		StringTokenizer st = new StringTokenizer(value, ".");
		int numTokens = st.countTokens();
		if (numTokens < 2) {
			return false;
		}

		String tok = null;

		while (st.hasMoreTokens()) {
			tok = st.nextToken();
			String regex = "[a-zA-Z0-9_-]+";
			if (!tok.matches(regex)) {
				return false;
			}
		}
		String regex = "[a-zA-Z]+";

		return tok.matches(regex) && tok.length() >= 2 && tok.length() <= 4;
	}

	/**
	 * Checks if all of the given values exist within the domain
	 */
	public static boolean inDomain(List values, Set domain) {
		// An empty values list is always contained, so it returns true; a null list or domain
		// throws.
		return domain.containsAll(values);
	}

	/**
	 * Checks if the passed in value has either the "<" or ">" in it
	 *
	 * @param value
	 *            the value to be checked for
	 */
	public static boolean hasHTMLTag(String value) {
		return (value != null && (value.indexOf("<") >= 0 || value.indexOf(">") >= 0));
	}

	/**
	 * Checks if a string is a valid RFC 822 email address, using the JavaMail
	 * address parser.
	 *
	 * @param value
	 *            the address to be tested
	 */
	public static boolean isEmailAddress(String value) {
		try {
			// Only the parse is the check; its thrown AddressException is the failure signal, and
			// the constructed object is discarded.
			new InternetAddress(value);
			// could add some of the other checks here, turning off
			// javamail.mime.address.strict
			Log.getLog("WebUI").trace(null, "Apparently: " + value + " is a valid email address.");
			return true;
		} catch (AddressException ae) {
			Log.getLog("WebUI").error(null, value + " is not a valid email address.");
			return false;
		}
	}

	/**
	 * This checks to see if the comma separated list contains only valid email
	 * addresses
	 */
	public static boolean isEmailAddressList(String value) {
		Log.getLog("WebUI").trace(null, "[isEmailAddressList()] value: " + value);
		StringTokenizer toker = new StringTokenizer(value, ",");
		String tok;
		while (toker.hasMoreTokens()) {
			tok = toker.nextToken();
			Log.getLog("WebUI").trace(null, "[isEmailAddressList()] tok: " + tok);
			if (!Validator.isEmailAddress(tok)) {
				// not a valid email add in the list
				Log.getLog("WebUI").trace(null,
						"[isEmailAddressList()] " + tok + " isn't an RFC822 complient email address");
				return false;
			}
			// else that was a valid email, check the next address
		}
		// if we are here all of the email addresses were valid
		return true;
	}

	/**
	 * Checks to see if the passed in value has either a " or ' in it
	 *
	 * @param value
	 *            the value to be tested
	 */
	public static boolean hasQuote(String value) {
		return (value != null && (value.indexOf("'") >= 0 || value.indexOf('\"') >= 0));
	}

	/**
	 * Checks that the argument string is a valid identifier: every character
	 * must be a Java identifier part, and '$' is not allowed.
	 */
	public static boolean isIdentifier(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			// The '$' test is separate because isJavaIdentifierPart accepts '$'; a leading digit
			// is allowed since only identifier parts are checked.
			if (!Character.isJavaIdentifierPart(value.charAt(i))) {
				return false;
			}
			if (value.charAt(i) == '$') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks that the argument string is a valid 'strict name'. For our
	 * purposes, this means it is non-empty and contains only letters, digits,
	 * '.', '_' and '-'.
	 */
	public static boolean isStrictName(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// isLetterOrDigit accepts any Unicode letter or digit, not just ASCII.
			if (c == '.' || c == '_' || c == '-' || Character.isLetterOrDigit(c)) {
				continue;
			}
			return false;
		}

		return true;
	}

	/**
	 * Validates the given password value against those requirements which are
	 * specified by configuration settings. Returns null if the password
	 * matches. Otherwise returns a user-friendly error message explaining the
	 * requirements.
	 */
	public static String validateUserPassword(String newPass, boolean htmlOutput) {
		List errorMsgs = new ArrayList();

		if (newPass == null) {
			// Null is treated as an empty password so it yields the same messages as blank input.
			newPass = "";
		}

		// With a minimum of 0 configured, the length branch never fires and the blank check below
		// reports empty input instead.
		if (newPass.trim().length() < Config.getConfig().get("security/min_user_password_length", 1)) {
			errorMsgs.add(Message.get("msg/password/min_len",
					Config.getConfig().get("security/min_user_password_length", "1")));
		} else if (newPass.trim().length() == 0) {
			errorMsgs.add(Message.get("msg/password/not_blank"));
		}

		boolean lower = false;
		boolean upper = false;
		boolean digit = false;
		boolean special = false;

		for (int i = 0; i < newPass.length(); i++) {
			lower = lower || Character.isLowerCase(newPass.charAt(i));
			upper = upper || Character.isUpperCase(newPass.charAt(i));
			digit = digit || Character.isDigit(newPass.charAt(i));
			// Whitespace and punctuation both count as special, and the scan covers the untrimmed
			// string, so a trailing space satisfies it.
			special = special || !Character.isLetterOrDigit(newPass.charAt(i));
		}

		if (Config.getConfig().get("security/user_password_must_mix_case", false)) {
			if (!(lower && upper)) {
				errorMsgs.add(Message.get("msg/password/mix_case"));
			}
		}

		String specialRestriction = Config.getConfig().get("security/user_password_special_restriction", "none");
		// Any value other than "either" or "both", including the default "none", adds no digit or
		// special rule.
		if (specialRestriction.equals("either")) {
			if (!(digit || special)) {
				errorMsgs.add(Message.get("msg/password/either_special_num"));
			}
		}

		if (specialRestriction.equals("both")) {
			if (!(digit && special)) {
				errorMsgs.add(Message.get("msg/password/both_special_num"));
			}
		}

		if (errorMsgs.size() > 0) {
			StringBuffer sbErr = new StringBuffer();

			if (htmlOutput) {
				sbErr.append("<p>");
			}
			sbErr.append(Message.get("msg/password/summary"));

			if (htmlOutput) {
				sbErr.append("<ul>");
			}
			Iterator iter = errorMsgs.iterator();

			while (iter.hasNext()) {
				if (htmlOutput) {
					sbErr.append("<li>");
				} else {
					// Plain-text output puts each message on its own " * " line after the summary.
					sbErr.append("\n * ");
				}
				sbErr.append((String) iter.next());
				if (htmlOutput) {
					sbErr.append("</li>");
				}
			}

			if (htmlOutput) {
				sbErr.append("</ul>");
			}

			return sbErr.toString();
		}

		return null;
	}

	private static boolean isDateAccordingToFormat(String date, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			GregorianCalendar calendar = new GregorianCalendar();
			sdf.setCalendar(calendar);
			sdf.setLenient(false);
			// The calendar is not lenient, so "2023/02/30" does not roll over into March and
			// fails along with text that cannot be parsed.
			Date dateObj = sdf.parse(date);
			calendar.setTime(dateObj);
			Log.getLog("WebUI").trace(null, "[isDate()] The parsed date: " + calendar.get(Calendar.DAY_OF_MONTH));
			return true;
		} catch (ParseException e) {
			Log.getLog("WebUI").trace(null, "Date: " + date + "is not of format: " + format);
			return false;
		}
	}
}

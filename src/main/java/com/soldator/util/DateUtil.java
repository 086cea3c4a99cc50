package com.soldator.util;

import com.soldator.i18n.Localizer;
import com.soldator.util.config.Config;
import com.soldator.util.config.ConfigChangedListener;
import com.soldator.util.config.ConfigUtil;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class provides a central place
 * for getting a date format and formatting an existing Date into the format.
 */
public class DateUtil {

    public static final String GENERAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat keeps mutable state while parsing and formatting, so every use of this
     * shared instance in this class locks on the formatter itself.
     */
    private static final SimpleDateFormat GENERAL_DATE_FORMATTER = new SimpleDateFormat(GENERAL_DATE_FORMAT);
    public static final Pattern GENERAL_DATE_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

    public static final String GENERAL_DATE_ONLY_FORMAT = "yyyy-MM-dd";
    private static final SimpleDateFormat GENERAL_DATE_ONLY_FORMATTER = new SimpleDateFormat(GENERAL_DATE_ONLY_FORMAT);
    public static final Pattern GENERAL_DATE_ONLY_PATTERN = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /**
     * These public formatters are single shared SimpleDateFormat instances, so concurrent callers
     * need to lock on them as format(Date, DateFormat) does.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
    public static final SimpleDateFormat MM_DD_YY = new SimpleDateFormat("MM-dd-yy");
    public static final SimpleDateFormat MM_DD_YY_HH_MM = new SimpleDateFormat("MM-dd-yy HH:mm");
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat FILENAME_TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    private static SimpleDateFormat[] dateFormaters = null;
    /**
     * smartParse tries these in this order and returns the first success. SimpleDateFormat accepts
     * a prefix match, so the longer patterns must come before their shorter forms. If "yyyy-MM-dd"
     * came first, a string with a time would match it and lose the time part.
     */
    private static String[] dateFormatStrings = {
        GENERAL_DATE_FORMAT,
        "yyyy-MM-dd HH:mm",
        GENERAL_DATE_ONLY_FORMAT,
        "yyyy/MM/dd",
        "yyyy:MM:dd:HH:mm:ss",
        "yyyy:MM:dd:HH:mm"};

    /**
     * Formatter caches keyed by locale string, one for full date-time patterns and one for
     * date-only patterns. They are read and written only inside the class-locked init and
     * getLocalizedDateFormatter.
     */
    private static Map localizedDateFormaters = new HashMap();
    private static Map localizedDateOnlyFormaters = new HashMap();

    /**
     * These are read once at class load. init() does not refresh them, so getDefaultDateFormat
     * keeps the load-time values after a config change.
     */
    private static String defaultLocaleString = Config.getConfig().get("i18n/default_locale", Localizer.EN);
    private static String defaultDateFormatString = Config.getConfig().get("date/format/" + defaultLocaleString, "MMM-dd-yy HH:mm:ss");
    private static LogPrinter sLog = Log.getLog("System/Localization");

    static
    {
        // Rebuilds the cached localized formatters whenever the configuration changes.
        ConfigUtil.registerListener(new ConfigChangedListener() {
            @Override
            public void configChanged() {
                DateUtil.init();
            }
        });
    }

    static
    {
        // dateFormaters[i] is built from dateFormatStrings[i]. smartParse indexes both arrays
        // together, so they must keep the same length and order.
        dateFormaters = new SimpleDateFormat[dateFormatStrings.length];
        for(int i = 0; i < dateFormatStrings.length; i++)
            dateFormaters[i] = new SimpleDateFormat(dateFormatStrings[i]);
    }

    /**
     * This method is registered as a config listener and so gets
     * called when the configuration changes; it re-creates the cached
     * localized date formatters.
     */
    static synchronized void init()
    {
        // Only locales already in the full-format cache are refreshed. Date-only entries for other
        // locales stay as they are. A date-only entry is removed and rebuilt only when the new
        // pattern contains a space. Otherwise it stays absent until getLocalizedDateFormatter
        // recreates it lazily.
        Iterator it = localizedDateFormaters.keySet().iterator();
        while(it.hasNext()) {
            String localeString = (String)it.next();
            DateFormat formatter = (DateFormat) localizedDateFormaters.get(localeString);
            if(formatter != null) { // remove only if found
                localizedDateFormaters.remove(formatter); //remove the old one
                String dateFormatString =
                    Config.getConfig().get("date/format/"+localeString, "MMM-dd-yy HH:mm:ss");
                if(sLog.atDebug()) {
                    sLog.debug(DateUtil.class, "Re-Creating localized date format string for " + localeString + " : " + dateFormatString);
                }
                DateFormat df = new SimpleDateFormat(dateFormatString, new Locale(localeString));
                localizedDateFormaters.put(localeString, df); // add the new one

                localizedDateOnlyFormaters.remove(localeString); //remove the old one

                //also make the one without time component
                int index = -1;
                // The date-only pattern is everything before the first space. For example,
                // "MMM-dd-yy HH:mm:ss" gives "MMM-dd-yy".
                if((index = dateFormatString.indexOf(" ")) != -1) {
                    String dateOnlyFormatString = dateFormatString.substring(0, index);
                    if(sLog.atDebug()) {
                        sLog.debug(DateUtil.class, "Re-Creating localized date format string for " + localeString + " : " + dateOnlyFormatString);
                    }
                    DateFormat sdf = new SimpleDateFormat(dateOnlyFormatString, new Locale(localeString));
                    localizedDateOnlyFormaters.put(localeString, sdf);
                }
            }
        }
    }

    /**
     * Parses a date string which is formatted in the current locale
     */
    public static Date parse(String subject) throws ParseException {
        return parse(subject, false, false);
    }

    /**
     * Parses a string, if useGeneralFormat is true, parses the string in "yyyy-MM-dd HH:mm:ss" format
     * else in the current locale format
     */
    public static Date parse(String subject, boolean useGeneralFormat) throws ParseException {
        return parse(subject, useGeneralFormat, false);
    }

    /**
     * Parses a string, if useGeneralFormat is true, parses the string in "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" format
     * (depending on dateOnly) else in the current locale format.
     */
    public static Date parse(String subject, boolean useGeneralFormat, boolean dateOnly)
        throws ParseException
    {
        // The locale is taken from Localizer on every call, so the same string can parse
        // differently for users with different current locales.
        String localeString = Localizer.getInstance().getLocale();
        DateFormat formatter = getLocalizedDateFormatter(localeString, useGeneralFormat, dateOnly);
        return parse(subject, formatter);
    }

    /**
     * Parses a string that is in the given format
     */
    public static Date parse(String subject, DateFormat formatter)
        throws ParseException
    {
        // The order is the exact-case keywords "now" and "tomorrow", then the given formatter,
        // then the full date-time format of each enabled locale.
        ParseException exception = null;
        Date d = null;

        //1. handle the special values 'now' & 'tomorrow'
        if("now".equals(subject)) {
            return new Date();
        } else if("tomorrow".equals(subject)) {
            d = new Date();
            long ms = d.getTime();
            // Tomorrow is exactly 86,400,000 ms (24 h) after now, not the same clock time on the
            // next calendar day.
            ms += (24 * 60 * 60 * 1000);
            d.setTime(ms);
            return d;
        }

        //2. parse string with the given formatter
        try {
            synchronized(formatter) {
                d = formatter.parse(subject);
            }
        }
        catch(ParseException pe) {
            String currentLocaleString = Localizer.getInstance().getLocale();
            if(sLog.atDebug()) {
                sLog.debug(DateUtil.class, "Can't parse date " + subject + " in current locale " + currentLocaleString);
            }
            // This first failure is kept and rethrown if every fallback locale also fails.
            exception = pe;
        }

        //3. if d is null try parsing in all enabled locales
        if(d == null) {
            // The fallback always uses the full date-time pattern, even when the caller asked for
            // date only.
            List enabledLocales = Localizer.getEnabledLocales();
            for(Iterator it = enabledLocales.iterator(); it.hasNext();) {
                String localeString = (String)it.next();
                DateFormat f = getLocalizedDateFormatter(localeString, false, false);
                if(sLog.atDebug()) {
                    sLog.debug(DateUtil.class, "Try to parse date " + subject + " with locale " + localeString);
                }
                try {
                    synchronized(f) {
                        d = f.parse(subject);
                        // The first enabled locale that parses the string wins, and the rest are
                        // not tried.
                        break;
                    }
                } catch(ParseException pe2) {
                    if(sLog.atDebug()) {
                        sLog.debug(DateUtil.class, "Failed to parse with " + localeString);
                    }
                }
            }
        }

        // DateFormat.parse throws instead of returning null, so d is null only when every attempt
        // threw.
        if(d == null)
            throw exception;
        else
            return d;
    }

    /**
     * Formats the given Date in the current locale format
     */
    public static String format(Date date) {
        return format(date, false, false);
    }

    /**
     * Formats the given Date in the current locale if useGeneralFormat is false, else formats in "yyyy-MM-dd HH:mm:ss"
     */
    public static String format(Date date, boolean useGeneralFormat) {
        return format(date, useGeneralFormat, false);
    }

    /**
     * Formats the given Date in the current locale if useGeneralFormat is false, else formats in "yyyy-MM-dd HH:mm:ss".
     * If dateOnly is true, the time component is left out ("yyyy-MM-dd" in the general format).
     */
    public static String format(Date date, boolean useGeneralFormat, boolean dateOnly) {
        return format(date, useGeneralFormat, dateOnly, false);
    }

    /**
     *
     * @param date - Date to be formatted
     * @param useGeneralFormat - use "yyyy-MM-dd HH:mm:ss" format
     * @param dateOnly - leave out the time component ("yyyy-MM-dd" in the general format)
     * @param useSystemLocale - if true format date in system locale, else in the current locale
     * @return the formatted date
     */
    public static String format(Date date, boolean useGeneralFormat, boolean dateOnly, boolean useSystemLocale)
        {
        // With useSystemLocale the configured default locale is used. Otherwise the caller's
        // current locale is used.
        String localeString = Localizer.DefaultLocale;
        if(!useSystemLocale)
        {
            localeString = Localizer.getInstance().getLocale();
        }
        // When useGeneralFormat is true the locale is ignored and the fixed general formatter is
        // returned.
        DateFormat formatter = getLocalizedDateFormatter(localeString, useGeneralFormat, dateOnly);
        return format(date, formatter);
    }

    /**
     * Formats the given date with the DateFormat object
     */
    public static String format(Date date, DateFormat formatter) {
        String sRet = null;
        synchronized (formatter) {
            sRet = formatter.format(date);
        }
        return sRet;
    }

    /**
     * This is synchronized with init so a lookup never sees a cache in the middle of a rebuild.
     * The returned formatter is shared, so callers must lock on it. A missing entry is built from
     * "date/format/<locale>", defaulting to "MMM-dd-yy HH:mm:ss", and cached. If a date-only
     * pattern has no space, it keeps the whole pattern, time included.
     */
    private synchronized static DateFormat getLocalizedDateFormatter(String localeString,
                                                                     boolean useGeneralFormat,
                                                                     boolean dateOnly) {
        DateFormat formatter;
        if(useGeneralFormat)
            formatter = dateOnly ? GENERAL_DATE_ONLY_FORMATTER : GENERAL_DATE_FORMATTER;
        else
            formatter = (dateOnly ? (DateFormat)localizedDateOnlyFormaters.get(localeString) : (DateFormat)localizedDateFormaters.get(localeString));
        if(formatter == null) {
            if(sLog.atDebug()) {
                sLog.warn(DateUtil.class, "Can't get localized date formatter for " + localeString);
            }
            String dateFormatString =
                Config.getConfig().get("date/format/"+localeString, "MMM-dd-yy HH:mm:ss");
            if(dateOnly) {
                int index = -1;
                if((index = dateFormatString.indexOf(" ")) != -1) {
                    dateFormatString = dateFormatString.substring(0, index);
                }
            }
            if(sLog.atDebug()) {
                sLog.debug(DateUtil.class, "Creating localized date format string for " + localeString + " : " + dateFormatString);
            }
            formatter = new SimpleDateFormat(dateFormatString, new Locale(localeString));
            if(dateOnly)
                localizedDateOnlyFormaters.put(localeString, formatter);
            else
                localizedDateFormaters.put(localeString, formatter);
        }

        return formatter;
    }

    /**
     * Returns the default date format for this system.
     *
     * @return the default date format.
     */
    public static SimpleDateFormat getDefaultDateFormat() {
        // A new instance is returned on every call, so callers may use it without locking. Only
        // the pattern is carried over. The outer formatter uses the JVM default locale for symbols
        // such as month names.
        return new SimpleDateFormat(
            new SimpleDateFormat(defaultDateFormatString, new Locale(defaultLocaleString)).toPattern() );
    }

    /**
     * This method will attempt to parse a date in a number of standard ways
     * without specifying a date format (within reason).
     *
     * @param subject the date string.
     * @return the corresponding date.
     * @throws java.text.ParseException if we cannot find a match for the pattern.
     * @see #smartFormat
     */
    public static Date smartParse(String subject) throws ParseException {
        // A null string fails with offset 0.
        if(subject == null)
            throw new ParseException( "Null date string received", 0 );

        /**
         * Try all our default date formats.
         */
        for(int i = 0; i < dateFormatStrings.length; i++){
            // The fixed patterns are tried on the untrimmed string before any keyword or relative
            // form.
            try {
                Date d = null;
                synchronized(dateFormaters[i]){
                     d = dateFormaters[i].parse(subject);
                }
                return d;
            }
            catch(ParseException pe){
                Log.eatException(DateUtil.class, "Unable to parse: " + subject, pe);
            }
        }

        subject = subject.trim();
        Calendar cal = Calendar.getInstance();

        /**
         * Special cases.
         *
         * These should all result in concrete dates.
         */
        if("now".equalsIgnoreCase(subject))
            return cal.getTime();

        else if("today".equalsIgnoreCase(subject)){
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            cal.set(Calendar.MILLISECOND,0);
            return cal.getTime();
        }

        else if("yesterday".equalsIgnoreCase(subject)) {
            cal.add(Calendar.DATE, -1);
            cal.set(Calendar.HOUR_OF_DAY,0);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            cal.set(Calendar.MILLISECOND,0);
            return cal.getTime();
        }

        else if("tomorrow".equalsIgnoreCase(subject)) {
            cal.add(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY,23);
            cal.set(Calendar.MINUTE,59);
            cal.set(Calendar.SECOND,59);
            return cal.getTime();
        }

        /** Relative (modified) dates. */
        else {

            // This finds where the number ends. A leading sign marks a relative value, and digits
            // and spaces are skipped. The first other character starts the modifier. For example,
            // "3 days ago" gives number "3 " and modifier "days ago".
            boolean relative = false;
            int modifierIndex = -1;
            char[] chars = subject.toCharArray();

            for(int i = 0; i < chars.length; i++){

                char ch = chars[i];

                if(i == 0 && (ch == '-' || ch == '+'))
                    relative = true;

                else if(!Character.isDigit(ch) && !Character.isSpaceChar(ch)){
                    modifierIndex = i;
                    break;
                }
            }

            //parse +1 as 1
            if(relative && chars[0] == '+')
                subject = '0' + subject.substring(1);

            // A leading "+" is replaced by "0", so "+2d" is read as "02d", i.e. 2.
            try{

                /**
                 * No modifier.  Just assume this is milliseconds since 1970
                 */
                if(modifierIndex < 0){
                    // A bare number is epoch milliseconds. For example, "86400000" is one day
                    // after the epoch in the default time zone.
                    long millis = Long.parseLong(subject);
                    cal.setTimeInMillis(millis);
                    return cal.getTime();
                }

                // A leading "-" stays in the number, so "-2d" gives -2, i.e. two days back. An
                // empty number, as in "d", throws NumberFormatException and is reported as a
                // ParseException.
                int value = Integer.parseInt(subject.substring(0, modifierIndex).trim());

                String modifier = subject.substring(modifierIndex);

                //check for the ago or before modifier
                int spaceIndex = modifier.indexOf(" ");
                // Only the text after the modifier's first space is a designator. "ago" or
                // "before" makes a positive value negative, so "3 days ago" gives -3 days, while
                // "-3 days ago" stays -3. Any other designator is ignored.
                if(spaceIndex > 0){
                    String designator = modifier.substring(spaceIndex);
                    designator = designator.trim();
                    modifier = modifier.substring(0,spaceIndex);
                    if(designator.equalsIgnoreCase("ago") || designator.equalsIgnoreCase("before"))
                        value = value > 0 ? 0 - value : value;
                }

                // A ParseException from translate is not caught here and reaches the caller
                // unchanged.
                cal.add(translate(modifier),value);
            }
            catch(NumberFormatException nfe){
                Log.eatException(DateUtil.class, "Error parsing date: " + subject, nfe);
                throw new ParseException(Message.get("msg/invalid_date_value",subject),0);
            }

        }

        return cal.getTime();

    }

	/**
	 * Translates a modifier key (such as d/m/h/min) to a Calendar field.
     *
	 * @param modifier such as "d" for day or "hour" for hours.
     * @throws java.text.ParseException if we can't interpret the modifier.
	 */
	private static int translate(String modifier) throws ParseException {

		modifier = modifier.toLowerCase();

		// Matching is by prefix, in this order. "day" and "days" give DATE, "min" and "minutes"
		// give MINUTE, and "mo" and "month" give MONTH. A bare "m" matches none of them and is
		// rejected.
		if(modifier.startsWith("d"))
			return Calendar.DATE;
        else if(modifier.startsWith("y"))
            return Calendar.YEAR;
        else if(modifier.startsWith("mi"))
            return Calendar.MINUTE;
		else if(modifier.startsWith("h"))
			return Calendar.HOUR;
        else if(modifier.startsWith("s"))
            return Calendar.SECOND;
        else if(modifier.startsWith("mo"))
            return Calendar.MONTH;
        else if(modifier.startsWith("w"))
            return Calendar.WEEK_OF_YEAR;

		throw new ParseException("Invalid modifier : " + modifier, 0);
	}

    /**
     * This will try to take a date and format it in a smart date. If a
     * properly formatted smart/relative date can be found, this will be returned.
     * Otherwise, the date's local formatting will be returned.
     *
     * @param subject the smart date string.
     * @param date the date corresponding to this string (Reference date)
     * @return the formatted date.
     * @see #smartParse
     */
    public static String smartFormat(String subject, Date date) {

        // An empty or null subject falls back to the date's localized format.
        if(subject == null || subject.length() == 0)
            return format(date);

        String ret = "";

        // special cases
        if("now".equalsIgnoreCase(subject)
           || "yesterday".equalsIgnoreCase(subject)
           || "tomorrow".equalsIgnoreCase(subject)){
           // The label key is built from the subject as given, so its case must match an existing
           // "html/label/" key.
           ret = Message.get("html/label/"+subject);
           return ret;
        }

        //Non special cases : "{number}{modifier}"
        boolean relative = false;
        int modifierIndex = -1;
        char[] chars = subject.toCharArray();

        // Unlike smartParse, spaces are not skipped here, so a spaced form such as "3 days"
        // reaches translate as " days". That fails and falls back to format(date). Words such as
        // "today" have no number, so they fall back the same way.
        for(int i = 0; i < chars.length; i++){

            char ch = chars[i];

            if(i == 0 && (ch == '-' || ch == '+')){
                relative = true;
            }
            else if(!Character.isDigit(ch)){
                modifierIndex = i;
                break;
            }
        }

        //parse +1 as 1
        if(relative && chars[0] == '+')
            subject = '0' + subject.substring(1);

        try{

            /**
             * No modifier.  Fall back to the date's local formatting.
             */
            if(modifierIndex < 0){
                 return format(date);
            }

            // For example, "-3d" gives key "html/label/date.str/x_days_ago" with argument "3".
            // "+1h" becomes "01h" and gives "x_hour_later" with "1".
            int o_value = Integer.parseInt(subject.substring(0, modifierIndex));
            int value = Math.abs(o_value);

            String modifier = subject.substring(modifierIndex);

            String messageKey = "html/label/date.str/x_";

            switch(translate(modifier)){
                case Calendar.YEAR:
                    messageKey += "year";
                    break;
                case Calendar.MONTH:
                    messageKey += "month";
                    break;
                case Calendar.WEEK_OF_YEAR:
                    messageKey += "week";
                    break;
                case Calendar.DATE:
                    messageKey += "day";
                    break;
                case Calendar.HOUR:
                    messageKey += "hour";
                    break;
                case Calendar.MINUTE:
                    messageKey += "minute";
                    break;
                case Calendar.SECOND:
                    messageKey += "second";
                    break;
                // translate only returns the seven fields above, so this case acts only as a
                // guard.
                default:
                    return format(date);
            }
               if(value > 1) messageKey += "s";

               // Zero counts as "ago".
               if(o_value > 0){
                  messageKey += "_later";
               }
               else{
                  messageKey += "_ago";
               }

            ret = Message.get(messageKey,String.valueOf(value));

            if(sLog.atDebug())
                sLog.debug(DateUtil.class,"Message key:"+messageKey);

            return ret;
         }
        catch(Exception nfe){
               Log.eatException(DateUtil.class, "Error formatting: " + subject + " date: " + date, nfe);
               return format(date);
        }
    }

}

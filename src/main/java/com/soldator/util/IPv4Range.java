package com.soldator.util;

/**
 * A contiguous range of IPv4 addresses.
 */
public class IPv4Range {
	/**
	 * Element name used in the XML-like string built by update().
	 */
	public static final String	IPV4_RANGE	= "IPv4Range";

	private String				mToString	= null;
	private long				mStart		= 0;
	private long				mEnd		= 0;

	/**
	 * Creates a new ranges give start and end values.
	 * 
	 * @param start
	 * @param end
	 */
	public IPv4Range(long start, long end) {
		// No ordering check here: end below start gives a count of zero or less.
		mStart = start;
		mEnd = end;
	}

	/**
	 * Creates as new range given start and end ip addresses.
	 * 
	 * @param start
	 * @param end
	 */
	public IPv4Range(String start, String end) {
		mStart = IPv4Utils.getIPValueAsLong(start);
		mEnd = IPv4Utils.getIPValueAsLong(end);
	}

	/**
	 * Get starting point of this range.
	 * 
	 * @return
	 */
	public long getStart() {
		return mStart;
	}

	/**
	 * Set starting point of this range.
	 * 
	 * @param start
	 */
	public void setStart(long start) {
		mStart = start;
		update();
	}

	/**
	 * ending point of this range.
	 * 
	 * @return
	 */
	public long getEnd() {
		return mEnd;
	}

	/**
	 * Set ending point of this range,.
	 * 
	 * @param end
	 */
	public void setEnd(long end) {
		mEnd = end;
		update();
	}

	/**
	 * Count of addresses in this range.
	 * 
	 * @return
	 */
	public long getCount() {
		return mEnd - mStart + 1;
	}

	/**
	 * Exands this range into the addresses it represents.
	 * 
	 * @return
	 */
	public String[] getRangeAsStrings() {
		// The count is cast to int, so the range must fit in an int-sized array; an empty or
		// reversed range gives a zero or negative size.
		String[] addresses = new String[(int) getCount()];

		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = IPv4Utils.getIPValue(mStart + i);
		}

		return addresses;
	}

	/**
	 * to String.
	 * 
	 * <IPv4Range count="" start="" end=""/>
	 */
	public String toString() {
		// Built lazily because the constructors do not call update(); the setters rebuild it so it
		// stays current after a change.
		if (mToString == null) {
			update();
		}
		return mToString;
	}

	/**
	 * Updates the string representation of this range.
	 */
	private void update() {
		StringBuffer buffer = new StringBuffer(128);
		buffer.append("<");
		buffer.append(IPV4_RANGE);
		buffer.append(" count=\"");
		buffer.append(getCount());
		buffer.append("\" start=\"");
		buffer.append(IPv4Utils.getIPValue(mStart));
		buffer.append("\" end=\"");
		buffer.append(IPv4Utils.getIPValue(mEnd));
		buffer.append("\"/>");

		mToString = buffer.toString();
	}
}

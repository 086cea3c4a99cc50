package com.soldator.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of IP address ranges in an inventory.
 * 
 * 
 */
public class IPv4RangeList {
	
	public static final String	IPV4_RANGE_LIST	= "IPv4RangeList";

	/**
	 * Kept sorted by start with no two ranges overlapping or touching; addRange keeps that order
	 * and merges neighbours.
	 */
	private List				mRanges			= new ArrayList();
	
	/**
	 * Adds the given range given two addresses.
	 * @param start
	 * @param end
	 */
	public void addRange(String start, String end) {
		IPv4Range newRange = new IPv4Range(start, end);
		addRange(newRange);
	}

	/**
	 * Adds the given CIDR representation of a range.
	 * @param cidr
	 */
	public void addRange(String cidr) {
		IPv4Range newRange = IPv4Utils.getRange(cidr);
		addRange(newRange);
	}

	/**
	 * Exclude a given range given two addresses.
	 * @param start
	 * @param end
	 */
	public void excludeRange(String start, String end) {
		IPv4Range newRange = new IPv4Range(start, end);
		excludeRange(newRange);
	}

	/**
	 * Exclude the given CIDR representation  of a range.
	 * @param cidr
	 */
	public void excludeRange(String cidr) {
		IPv4Range newRange = IPv4Utils.getRange(cidr);
		excludeRange(newRange);
	}

	/**
	 * Gets the total count of IP addresses in this list.
	 * @return
	 */
	public long getCount() {
		long total = 0;

		for (Iterator it = mRanges.iterator(); it.hasNext();) {
			IPv4Range range = (IPv4Range) it.next();
			total += range.getCount();
		}

		return total;
	}

	/**
	 * Gets a list of ranges (IPv4Range) objects.
	 * @return
	 */
	public List getRanges() {
		return mRanges;
	}

	/**
	 * <IPv4RangeList count=""> <IPv4Range count=""/> ... </IPv4RangeList>
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(256);
		buffer.append("<");
		buffer.append(IPV4_RANGE_LIST);
		buffer.append(" count=\"");
		buffer.append(getCount());
		buffer.append("\">");
		for (Iterator it = mRanges.iterator(); it.hasNext();) {
			IPv4Range range = (IPv4Range) it.next();
			buffer.append(range.toString());
		}
		buffer.append("</");
		buffer.append(IPV4_RANGE_LIST);
		buffer.append(">");
		return buffer.toString();
	}

	/**
	 * Adds the given range to this list.
	 * @param newRange
	 */
	public void addRange(IPv4Range newRange) {
		// Walks the sorted list to the first range that the new one reaches or touches (start at
		// most end + 1), then inserts, absorbs or merges.
		if (mRanges.size() == 0) {
			mRanges.add(newRange);
			return;
		} else {
			int index = -1;
			for (Iterator it = mRanges.iterator(); it.hasNext();) {
				index++;
				IPv4Range range = (IPv4Range) it.next();
				if ((newRange.getStart() <= range.getEnd() + 1)) {
					// lower range than range
					if (newRange.getEnd() < range.getStart() - 1) {
						// Ends more than one address before this range, so it slots in front
						// untouched.
						mRanges.add(index, newRange);
						break;
					}
					// newRange completely in range case
					else if (newRange.getStart() >= range.getStart() && newRange.getEnd() <= range.getEnd()) {
						break;
					}

					// overlap back case or adjacent case
					else if (newRange.getStart() < range.getStart() && newRange.getEnd() <= range.getEnd()) {
						// Only the start grows; the end already lies inside this range.
						range.setStart(newRange.getStart());
						break;

					}

					// superset case 1
					// superencompases all the rangeList
					else if (newRange.getEnd() > range.getEnd()) {
						if (newRange.getStart() < range.getStart()) {
							range.setStart(newRange.getStart());
						}

						if (newRange.getEnd() > range.getEnd()) {
							range.setEnd(newRange.getEnd());
						}
						// The new range runs past this one's end, so later ranges it covers or
						// reaches are absorbed and removed after the loop.
						List delList = new ArrayList();
						// found current range, check following ranges.
						for (int i = index + 1; i < mRanges.size(); i++) {
							IPv4Range i_range = (IPv4Range) mRanges.get(i);
							// range not in scope of new range, skip
							if (i_range.getEnd() >= newRange.getStart()) {
								// current range is encompassed by new range
								if (i_range.getEnd() <= newRange.getEnd()) {
									delList.add(i_range);
								}
								// overlap
								else {
									if (i_range.getStart() <= newRange.getEnd() + 1 && i_range.getEnd() > newRange.getEnd()) {
										// The following range extends past the new end, so this
										// range takes over its end and the later one is dropped.
										range.setEnd(i_range.getEnd());
										delList.add(i_range);
									} else {
										// current range does touch 2 - spans to far, break
										break;
									}
								}
							}
						}
						// do cleanup
						mRanges.removeAll(delList);
						break;
					} else {
						// Reached only if none of the cases above matched the comparison.
						throw new RuntimeException(Message.get("msg/missed_ip_range_add_case"));
					}

				}

				// Past the last range without a match, so the new range goes at the end.
				if (index + 1 >= mRanges.size()) {
					mRanges.add(index + 1, newRange);
					break;
				}

			}

		}

	}
	
	/**
	 * Excludes addresses from this list.
	 * @param exRange
	 */
	public void excludeRange(IPv4Range exRange) {
		// Ranges to drop are collected and removed after the loop to avoid changing the list while
		// iterating over it.
		List excludeRanges = new ArrayList();
		for (Iterator it = mRanges.iterator(); it.hasNext();) {
			IPv4Range range = (IPv4Range) it.next();
			if (range.getStart() > exRange.getEnd()) {
				continue;
			}

			if (range.getEnd() < exRange.getStart()) {
				continue;
			}

			// range starts inside the exclude range: trim its front
			if (range.getStart()>=exRange.getStart() && range.getEnd() >= exRange.getEnd()  ) {
				// Keeps the addresses after the excluded block; a range fully covered ends with
				// count zero and is dropped below.
				range.setStart(exRange.getEnd() + 1);
			}
			// excluded and exclude in range
			// .xx.
			else if (range.getStart() >= exRange.getStart() && range.getEnd() <= exRange.getEnd()) {
				// entire range excluded, delete this range
				excludeRanges.add(range);
			}
			// excluded range surrounds exclude range
			// :---------
			// ......xx...... (split into 2 ranges)
			else if (range.getStart() <= exRange.getStart() && range.getEnd() > exRange.getEnd()) {
				long saveEnd = range.getEnd();
				range.setEnd(exRange.getStart() - 1);

				/* split into two ranges */
				IPv4Range newRange = new IPv4Range(exRange.getEnd() + 1, saveEnd);
				// Inserted right after the split range; the loop stops at once so
				// the iterator is not used after the list changes.
				mRanges.add(mRanges.indexOf(range) + 1, newRange);
				break;
			}
			// range is behind exclude range
			// ......xx..xxx----- (shrink or eliminate range )
			// ---------..xxx..... (shrink or eliminate range )
			else if (range.getEnd() >= exRange.getStart() && range.getEnd() <= exRange.getEnd()) {
				range.setEnd(exRange.getStart() - 1);
			} else {
				throw new RuntimeException(Message.get("msg/missed_ip_range_add_case"));

			}
			
			// delete anything than has a zero count now
			if (range.getCount()<1) {
				excludeRanges.add(range);
			}
		}
		
		mRanges.removeAll(excludeRanges);
	}
	

}

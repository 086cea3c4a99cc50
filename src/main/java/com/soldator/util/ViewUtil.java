/*
 * Converts a view's applies-to integer to and from two-character binary strings and object names,
 * and builds SQL SiteID filters. In that integer, bit i stands for the object family stored under
 * key i in MSPObjects. getViewBitSet turns the integer into a BitSet, which
 * getSelectedValuesAsList, isApplicable and appliesToDevice then read. getAppliesToValue sums the
 * strings back into an integer. getIncludedViewID maps a table name back to an object name and
 * keeps the IDs of the device views that apply to it.
 */
package com.soldator.util;

import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.persistence.DeviceViewVO;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewUtil {
	/**
	 * The key is the bit index written as text; each entry lists the object names that setting
	 * that bit makes a view apply to.
	 */
	public static final Map<String, String[]> MSPObjects = new HashMap<String, String[]>();
	static {
		MSPObjects.put("0", new String[]{"Devices","Device Groups"});
		MSPObjects.put("1", new String[]{"Users", "User Groups"});
	}
	public static final String MSPObject_DEVICE = "Devices";
	public static final String MSPObject_DEVICE_GROUP = "Device Groups";
	public static final String MSPObject_USER = "Users";
	public static final String MSPObject_USER_GROUP = "User Groups";
	
	public static final Map<String, String> MSPObject_Table_MAP = new HashMap<String, String>();
	static {
		MSPObject_Table_MAP.put(MSPObject_DEVICE, "RN_DEVICE");
		MSPObject_Table_MAP.put(MSPObject_DEVICE_GROUP, "RN_DEVICE_GROUP");
		MSPObject_Table_MAP.put(MSPObject_USER, "RN_USER");
		MSPObject_Table_MAP.put(MSPObject_USER_GROUP, "RN_USER_GROUP");
	}
	
	/**
	 * There are two families, so there are two bits, and every binary string built here is two
	 * characters long.
	 */
	public static final int BIT_LENGTH = MSPObjects.size();
	/**
	 * Entry i has only bit i set, so VALUE_BIT_SET[0] prints as "01" and VALUE_BIT_SET[1] prints
	 * as "10".
	 */
	public static final BitSet[] VALUE_BIT_SET = new BitSet[BIT_LENGTH];
	
	static {
		for(int i = 0; i < BIT_LENGTH; i++){
			VALUE_BIT_SET[i] = new BitSet(BIT_LENGTH);
			VALUE_BIT_SET[i].set(i);
		}
	}
	
	/**
	 * These values match bit 0 (Devices) and bit 1 (Users) of the applies-to integer.
	 */
	public static final Integer APPLIES_TO_DEVICE = new Integer(1);
	public static final Integer APPLIES_TO_USER = new Integer(2);
	
	public static String[] getSelectedValues(DeviceViewVO view) {
		return getSelectedValuesAsList(view).toArray(new String[0]);
	}

	/**
	 * Intersects a copy of the view's bits with each single-bit mask; cloning keeps viewBitSet
	 * unchanged for the next mask. An applies-to value of 3 yields ["01", "10"].
	 */
	public static List<String> getSelectedValuesAsList(DeviceViewVO view) {
		BitSet viewBitSet = getViewBitSet(view);
		List<String> selectedValues = new ArrayList<String>();
		for (int i = 0; i < BIT_LENGTH; i++) {
			BitSet bs = (BitSet) viewBitSet.clone();
			bs.and(VALUE_BIT_SET[i]);
			if (!bs.isEmpty()) {
				selectedValues.add(ViewUtil.toBinaryString(VALUE_BIT_SET[i]));
			}
		}
		return selectedValues; 
	}
	
	private static BitSet getViewBitSet(DeviceViewVO view){
		String appliesToString = toBinaryString(view.getAppliesTo().intValue());
		BitSet viewBitSet = new BitSet(BIT_LENGTH);
		// The rightmost character is bit 0, so character i sets BitSet index BIT_LENGTH - i - 1;
		// for the value 2, "10" sets index 1, which is Users.
		for(int i = BIT_LENGTH - 1; i >= 0; i--){
			if(appliesToString.charAt(i) == '1'){
				viewBitSet.set(BIT_LENGTH - i -1);
			}
		}
		return viewBitSet;
	}

	public static String toBinaryString(BitSet bitSet) {
		StringBuffer buf = new StringBuffer (BIT_LENGTH); 
		
		// The highest index is written first, so the result reads like Integer.toBinaryString
		// output.
		for (int i = BIT_LENGTH - 1; i >= 0; i--) {
			buf.append(bitSet.get(i) ? "1" : "0"); 
		}
		return new String(buf);
	}
	
	public static String toBinaryString(int appliesTo) {
		String appliesToString = Integer.toBinaryString(appliesTo);
		int len = appliesToString.length();
		// Left-pads with zeros to BIT_LENGTH characters, so 1 becomes "01".
		for(int i = 0; i < BIT_LENGTH - len; i++){
			appliesToString = "0" + appliesToString;
		}
		return appliesToString;
	}
	
	public static Integer getAppliesToValue(String[] appliesToStrings) {
		int appliesTo = 0;
		try{
			for(int i = 0; i < appliesToStrings.length; i++){
				// Each string is read as base 2 and added, so "01" and "10" give 3. If a string
				// fails to parse, the loop stops and the sum so far is returned.
				appliesTo += Integer.parseInt(appliesToStrings[i], 2);
			}			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return new Integer(appliesTo);
	}
	
	public static boolean isApplicable(DeviceViewVO view, String mspObject){		
		BitSet viewBitSet = getViewBitSet(view);
		for(int i = 0; i < BIT_LENGTH; i++){
			int index = BIT_LENGTH - i - 1;
			if(viewBitSet.get(index)){
				// The lookup key is the bit index as text, matching how MSPObjects was filled.
				String[] mspObjectNames = MSPObjects.get(String.valueOf(index));
				for(int j = 0; j < mspObjectNames.length; j++){
					if(mspObjectNames[j].equals(mspObject)){
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	public static boolean appliesToDevice(DeviceViewVO view) {
		BitSet viewBitSet = getViewBitSet(view);
		return viewBitSet.get(0);
	}
	
	public static Collection<Integer> getIncludedViewID(String tableName){		
		Collection<Integer> includedViewIDs = new ArrayList<Integer>();
		String mspObject = null;
		
		// get the mspObject value from MSPObject_Table_MAP using tableName
		Iterator<String> it = MSPObject_Table_MAP.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			// If nothing matches, mspObject stays null, so an unknown table gathers no views.
			if(MSPObject_Table_MAP.get(key).equals(tableName)){
				mspObject = key;
				break;
			}
		}
		
		//populate includedViewIDs
		if(mspObject != null){
			Collection<DeviceViewVO> views = EJBHomeFactory.getInstance().getViewMgmt().listAllDeviceViews();
			Iterator<DeviceViewVO> vit = views.iterator();
			while(vit.hasNext()){
				DeviceViewVO view = vit.next();
				if(isApplicable(view, mspObject)){
					includedViewIDs.add(view.getDeviceViewID());
				}
			}
		}
		return includedViewIDs;
	}
	
	public static boolean isMSPEnabled() throws Exception {
		return SiteUtil.isSystemPartitioned();
	}
	
	public static String splitViewSet(List ids, String table){
		String viewSet =""; 
		// Builds one IN list per 1000 ids. For 2500 ids, three sets cover indexes 0-999, 1000-1999
		// and 2000-2499. An empty list gives an empty string.
		long inSets = Math.round(Math.ceil(ids.size()/1000.0));
		
		for (int i=0; i<inSets; i++){
			String lOperator = " OR ";
			int setFromIndex = i*1000;
			int setToIndex = setFromIndex + 999;
			
			// The last set ends at the final id and gets no trailing OR.
			if(i==inSets-1){
				setToIndex = ids.size()-1;
				lOperator = ""; //for last set do not append OR
			}
			if(table==null || table.length()==0) { 
				viewSet+="SiteID IN (" + StringUtils.unite(ids.subList(setFromIndex, setToIndex + 1),",") + ")" + lOperator; //Start new in()
			} else {
				viewSet+=table+".SiteID IN (" + StringUtils.unite(ids.subList(setFromIndex, setToIndex + 1),",") + ")" + lOperator; //Start new in()
			}
		}
		return viewSet;
	}
}

package com.soldator.util;

import com.soldator.util.log.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON utilities to handle the lack of features in org.json' JSONObject.
 * 
 * 
 *
 */
public class JSONUtil
{
	private JSONUtil()
	{
		// util
	}
	
	/**
	 * JSONObject does not provide facilities for navigating or iterating over the data it contains.
	 * <code>toString()</code> creates a representation without any white space.  This makes it very hard to analyze
	 * in the String representation.  So this static utility iterates over and parses a nested JSONObject and returns
	 * the data (map, list, value) as POJO.
	 * 
	 * @param json the JSONObject to parse into POJO
	 * @return a Map containing all the data found or empty map
	 */
	public static Map<String, Object> parseJSONObject(JSONObject json)
	{
		// Nested JSONObject values become maps recursively; other values, including arrays, are
		// stored as returned by get.
		Map map = new HashMap<String, Object>();
		
		Iterator keyIter = json.keys();
		while(keyIter.hasNext())
		{
			String key = (String)keyIter.next();
			
			try
			{
				Object val = json.get(key);
				if( val instanceof JSONObject )
					map.put(key, parseJSONObject((JSONObject)val));
				else
					map.put(key, val);
			}
			catch (JSONException jse)
			{
				// A key whose value cannot be read is logged and left out, so the result may hold
				// fewer keys than the input.
				Log.eatException(JSONUtil.class, "Unexpected JSONException when getting key '" + key + "'.  Ignoring.", jse);
			}
		}
		
		return map;
	}

}

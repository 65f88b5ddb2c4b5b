/*
 * Key/value holder that keeps insertion order. Its values may themselves be BctiParameters, which
 * lets callers build nested request trees.
 */
package com.lanvezo.bctiv2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BctiParameters {

    /**
     * LinkedHashMap keeps keys in insertion order, so keySet iterates in the order entries were
     * first put.
     */
    private Map<String, Object> mMap = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        // Null or empty keys are silently dropped, while null values are stored.
        if (!TextUtils.isEmpty(key)) {
            mMap.put(key, value);
        }
    }

    public void putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mMap.put(key, value);
        }
    }

    public void remove(String key) {
        if (mMap.containsKey(key)) {
            mMap.remove(key);
        }
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public String getString(String key) {
    	Object obj = mMap.get(key);
    	String ret = null;
    	// Non-string values, including null, yield null rather than a ClassCastException.
    	if (obj instanceof String) {
    		ret = (String) obj;
    	}
    	return ret;
    }

    public void clear() {
        mMap.clear();
    }

}

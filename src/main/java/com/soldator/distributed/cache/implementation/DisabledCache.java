/*
 * Stands in for a real cache when caching is switched off. Nothing is stored, get always returns
 * null, size is 0, isInitialized is always true, shutdown returns false and the manager is
 * Object.class, so callers see a permanent cache miss.
 */
package com.soldator.distributed.cache.implementation;

public class DisabledCache implements ICacheObjects {

	public DisabledCache(){
		
	}
	public DisabledCache(String region){
		
	}
	
	@Override
	public void debug() {
	}

	@Override
	public Object get(Object key) {
		return null;
	}

	@Override
	public String getRegion() {
		return "NO REGIONS DEFINED";
	}

	@Override
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void put(Object key, Object value) {
	}

	@Override
	public void remove() {
	}

	@Override
	public void remove(Object key) {
	}

	@Override
	public void remove(Object key, boolean removeFromPeers) {
	}

	@Override
	public boolean shutdown() {
		return false;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public String stats(boolean showExtended) {
		return "Disabled";
	}

	@Override
	public Class getManager() {
		return Object.class;
	}

}

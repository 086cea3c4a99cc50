/*
 * A mutable holder for an algorithm name, an optional key value and a key size, with plain getters
 * and setters and no checks.
 */
package com.soldator.crypto.convertion;

public class Encryption {
	private String _algorithm;
	private String _keyValue;
	
	private int _keySize;
	
	/**
	 * keyValue stays null with this constructor until setKeyValue is called.
	 */
	public Encryption(String algorithm, int keySize)
	{
		_algorithm = algorithm;
		_keySize = keySize;
	}
	
	public Encryption(String algorithm, String keyValue, int keySize)
	{
		_algorithm = algorithm;
		_keyValue = keyValue;
		_keySize = keySize;
	}
	
	
	public String getAlgorithm() {
		return _algorithm;
	}

	public void setAlgorithm(String algorithm) {
		_algorithm = algorithm;
	}

	public int getKeySize() {
		return _keySize;
	}

	public void setKeySize(int keySize) {
		_keySize = keySize;
	}

	public String getKeyValue() {
		return _keyValue;
	}

	public void setKeyValue(String keyValue) {
		_keyValue = keyValue;
	}

}

/*
 * Holds one process-wide registry of DesEncrypter instances keyed by name. The map is static, so
 * every caller of getInstance sees the same entries.
 */
package com.soldator.crypto;

import java.util.HashMap;
import java.util.Map;

public final class CryptoSingleton {

    private static CryptoSingleton _instance = null;
    private static Map _mp = new HashMap();

    private CryptoSingleton() {
    }

    public final static CryptoSingleton getInstance() {
        if (_instance == null) {
            _instance = new CryptoSingleton();
        }
        return _instance;
    }

    /**
     * Returns null when nothing is registered under the key; addEncrypter replaces any earlier
     * entry that has the same key.
     */
    public synchronized DesEncrypter getEncrypter(String key) {
        return (DesEncrypter)_mp.get(key);
    }

    public synchronized void addEncrypter(String key, DesEncrypter encrypter) {
        _mp.put(key, encrypter);
    }

    public synchronized void clear() {
        _mp.clear();
    }

}

package com.welmevan.james.commons.crypto.impl;

import com.welmevan.james.commons.crypto.intf.ICryptoKey;

/**
 * Simple program-provided crypto key, which is <strong>not persistent</strong>
 */
class CryptoKey implements ICryptoKey {
    byte[] key;
    public CryptoKey(byte[] key) {
        this.key = key;
    }
    public byte[] getBytes() {
        return key;
    }
}

/*
 * Keeps one string in both plain and encrypted form: the constructor takes one side and has the
 * given service compute the other with the given key, once, so later getters only read the stored
 * final fields and never call the service again.
 */
package com.welmevan.james.commons.crypto.impl;

import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoString;
import com.welmevan.james.commons.misc.impl.Assertion;

/**
 * Implementation of ICryptoString encapsulation.
 */
class CryptoString implements ICryptoString {

    private final ICryptoKey key;
    private final String encryptedStr;
    private final String decryptedStr;

    /**
     * The operation decides which side str is: ENCRYPT treats it as plain text, DECRYPT as
     * encrypted text.
     */
    public CryptoString(String str, ICryptoKey key, ICryptoService.CryptoOperation op, ICryptoService service) {
        this.key = key;
        if (ICryptoService.CryptoOperation.ENCRYPT.equals(op)) {
            this.decryptedStr = str;
            this.encryptedStr = service.encrypt(decryptedStr, key);
        } else if (ICryptoService.CryptoOperation.DECRYPT.equals(op)) {
            this.encryptedStr = str;
            this.decryptedStr = service.decrypt(encryptedStr, key);
        } else {
            // Both final fields must be assigned on this path too before the assertion call.
            this.decryptedStr = null;
            this.encryptedStr = null;
            Assertion.throwException("Unexpected CryptoOperation [" + op + "]");
        }

    }

    public ICryptoKey getCryptoKey() {
        return key;
    }

    /**
     * Returns the same string as getEncryptedStr, typed as Object.
     */
    public Object getEncrypted() {
        return encryptedStr;
    }
    public Object getDecrypted() {
        return decryptedStr;
    }
    public String getDecryptedStr() {
        return decryptedStr;
    }
    public String getEncryptedStr() {
        return encryptedStr;
    }
}

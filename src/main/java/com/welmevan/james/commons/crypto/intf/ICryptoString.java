package com.welmevan.james.commons.crypto.intf;

/**
 * The Crypto String represents an encrypted String. Query to retrieve the encrypted
 * or the decrypted value of the String.
 */
public interface ICryptoString extends ICryptoObject
{
    /**
     * Returns the encrypted String representation.
     *
     * @return encrypted String representation.
     */
    public String getEncryptedStr();

    /**
     * Returns the decrypted String representation of this object.
     *
     * @return decrypted String representation of this object.
     */
    public String getDecryptedStr();

}

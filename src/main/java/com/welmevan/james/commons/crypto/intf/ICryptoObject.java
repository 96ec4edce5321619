package com.welmevan.james.commons.crypto.intf;

/**
 * Provides basic interface for accessing crypto objects. The object is available in two flavours: decrypted - plain text, and encrypted
 */
public interface ICryptoObject
{
    /**
     * Returns the encrypted object
     * @return    Encrypted object
     */
    public Object getEncrypted();

    /**
     * Returns the decrypted object
     * @return    Decrypted object
     */
    public Object getDecrypted();
}

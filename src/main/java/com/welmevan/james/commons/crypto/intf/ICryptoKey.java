package com.welmevan.james.commons.crypto.intf;

/**
 * Abstraction of crypto key. Provide a common interface for all crypto algorithm implementations
 */
public interface ICryptoKey
{
    /**
     * Returns the actual key content (byte array)
     * @return    Key content to be used for encoding / decoding of crypto text
     */
    public byte[] getBytes();
}

package com.welmevan.james.commons.crypto.intf;

/**
 * Provides functionality of encoding / decoding Plain Text representation along with the actual crypto key object used in its encryption process
 */
public interface ICryptoService {

	/**
	 * Returns the name of the crypto service.
	 *
	 * @return      The name of the service
	 */
	public String getName();

	/**
	 * Perform the actual encoding of a byte array.
	 *
	 * @param p_toEncrypt Data that we want to encrypt
	 * @param p_key Key used for encoding.
	 * @return The encrypted data.
	 */
	public byte[] encrypt(byte[] p_toEncrypt, ICryptoKey p_key);

	/**
	 * Perform the actual encoding of a String.
	 *
	 * @param p_toEncrypt Data that we want to encrypt
	 * @param p_key Key used for encoding.
	 * @return The encrypted data.
	 */
	public String encrypt(String p_toEncrypt, ICryptoKey p_key);

	/**
	 * Perform the actual decoding of an encoded byte array.
	 *
	 * @param p_toDecrypt Data that has been encrypted
	 * @param p_key Key used for decoding.
	 * @return The decrypted data.
	 */
	public byte[] decrypt(byte[] p_toDecrypt, ICryptoKey p_key);

	/**
	 * Perform the actual decoding of an encoded String.
	 *
	 * @param p_toDecrypt Data that has been encrypted
	 * @param p_key Key used for decoding.
	 * @return The decrypted data.
	 */
	public String decrypt(String p_toDecrypt, ICryptoKey p_key);

	/**
	 * Generates a new crypto key.
	 *
	 * @return Generated cryptography key
	 */
	public ICryptoKey generateCryptoKey();

	/**
	 * Create a new Crypto Key with the passed byte array.
	 *
	 * @param  p_keyContent The byte array of the crypto key.
	 * @return newly created Crypto Key.
	 */
	public ICryptoKey createCryptoKey(byte[] p_keyContent);

	/**
	 * Create a new Crypto Key with the information from the passed input stream.
	 *
	 * @param  p_keyStream Stream to be read to newly create a Crypto Key
	 * @return newly created Crypto Key.
	 */
	public ICryptoKey createCryptoKey(java.io.InputStream p_keyStream);

	/**
	 * Create a new Crypto Key with the information from the passed file.
	 *
	 * @param  p_keyFile File to be read to newly create a Crypto Key
	 * @return newly created Crypto Key.
	 */
	public ICryptoKey createCryptoKey(java.io.File p_keyFile);

	/**
	 * Creates a crypto string from the passed text, either encrypting or decrypting it with the key.
	 */
	public ICryptoString createCryptoString(String p_text, ICryptoKey p_key, ICryptoService.CryptoOperation p_operation);

    /**
     * Type-safe enumeration of the two operations; the private constructor means ENCRYPT and
     * DECRYPT are the only instances created in code.
     */
    public final class CryptoOperation implements java.io.Serializable {
        /**
         * The id is the only state and the sole basis of equality.
         */
        private String id;

        private CryptoOperation(String id) {
            this.id = id;
        }

        public static final CryptoOperation ENCRYPT = new CryptoOperation("ENCRYPT");
        public static final CryptoOperation DECRYPT = new CryptoOperation("DECRYPT");

        /**
         * Compared by id rather than by reference, so a copy obtained through serialization still
         * equals the matching constant.
         */
        public boolean equals(Object obj) {
            return obj instanceof CryptoOperation && this.id.equals(((CryptoOperation) obj).id);
        }
        public int hashCode() {
            return id.hashCode();
        }
        public String toString() {
            return id;
        }
    }

    /**
     * Unchecked exception of the crypto service; it only passes the message and the cause on to
     * the common UncheckedException base.
     */
    public final class UncheckedException extends com.welmevan.james.commons.exception.impl.UncheckedException {

	    public UncheckedException(String message) {
			super(message);
		}

	    public UncheckedException(String message, Throwable chainedException) {
			super(message, chainedException);
		}
	}
}

package com.welmevan.james.commons.crypto.impl;

import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoString;
import com.welmevan.james.commons.misc.impl.Assertion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Main implementation of cryptographic service. It uses JCE (which must
 * be available). The encryption is based on DES and uses a 3 key method
 * (and a PKCS5PADDING).
 */
class DefaultCryptoService implements ICryptoService {

    /** Private constant to define the IV size */
    private static final int IV_SIZE = 8;
    private static final int KEY_SIZE = 24;
    private static final String CRYPTO_ALG = "DESede/CBC/PKCS5Padding";
    private static final String CRYPTO_KEY_TYPE = "DESede";
    private Cipher cipher;

    public DefaultCryptoService() {
        try {
            this.cipher = Cipher.getInstance(CRYPTO_ALG);
        } catch (NoSuchPaddingException e) {
            throw new ICryptoService.UncheckedException("Could not get cipher instance [" + CRYPTO_ALG + "]", e);
        } catch (NoSuchAlgorithmException e) {
            throw new ICryptoService.UncheckedException("Could not get cipher instance [" + CRYPTO_ALG + "]", e);
        }
    }
    public String getName() {
        return "DEFAULT-CRYPTO-SERVICE";
    }

    /**
     * Encrypt a string, based on DES. The encryption is always base64 based.
     * @param str the string to be encrypted
     * @throws NullPointerException is str is null
     * @return the encrypted string
     */
    public String encrypt(String str, ICryptoKey key) {
        return new String(encrypt(str.getBytes(StandardCharsets.UTF_8), key));
    }

    /**
     * Encrypt an array of bytes, based on DES. The encryption is always base64 based.
     * @param plainBytes the clear text bytes to encrypt
     * @return the encrypted array of bytes
     * @throws NullPointerException is bytes is null
     */
    public synchronized byte[] encrypt(byte[] plainBytes, ICryptoKey key) {
        try {
            SecretKey sk = new SecretKeySpec(key.getBytes(), CRYPTO_KEY_TYPE);
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            byte[] encryptedBytes = cipher.doFinal(plainBytes);
            // Now, we prepend our IV to the encrypted array of bytes, so
            // we can properly decrypt it
            byte[] iv = cipher.getIV();
            Assertion.test(iv.length == IV_SIZE, "Unexpected IV length" + iv.length);
            byte[] b = new byte[IV_SIZE + encryptedBytes.length];
            System.arraycopy(iv, 0, b, 0, IV_SIZE);
            System.arraycopy(encryptedBytes, 0, b, IV_SIZE, encryptedBytes.length);
            return Base64.getEncoder().encode(b);
        } catch (GeneralSecurityException e) {
            throw new ICryptoService.UncheckedException("Encryption error", e);
        } catch (IllegalStateException e) {
            throw new ICryptoService.UncheckedException(e.toString(), e);
        }
    }

    /**
     * Decrypt a string, based on DES and base64 encoding.
     * @param str the string to be decrypted
     * @throws NullPointerException is str is null
     * @return the decrypted string
     * @throws com.welmevan.james.commons.crypto.intf.ICryptoService.UncheckedException if
     * any error occured while decrypting
     */
    public String decrypt(String str, ICryptoKey key) {
        return new String(decrypt(str.getBytes(), key), StandardCharsets.UTF_8);
    }

    /**
     * Decrypt an array of bytes, based on DES and base64 encoding.
     * @param encryptedBytes the base64 encoded encrypted bytes
     * @throws NullPointerException is bytes is null
     * @return the decrypted (clear text) bytes
     * @throws com.welmevan.james.commons.crypto.intf.ICryptoService.UncheckedException if
     * any error occured while decrypting
     */
    public synchronized byte[] decrypt(byte[] encryptedBytes, ICryptoKey key) {
        try {
            SecretKey sk = new SecretKeySpec(key.getBytes(), CRYPTO_KEY_TYPE);
            InputStream is = new ByteArrayInputStream(encryptedBytes);
            byte[] bytes = Base64.getMimeDecoder().wrap(is).readAllBytes();
            // We do have our initial vector inside, which is the
            // first IV_SIZE bytes.
            if (bytes.length < IV_SIZE) {
                throw new ICryptoService.UncheckedException("Decryption error");
            }
            byte[] iv = new byte[IV_SIZE];
            byte[] encStr = new byte[bytes.length - IV_SIZE];
            System.arraycopy(bytes, IV_SIZE, encStr, 0, encStr.length);
            System.arraycopy(bytes, 0, iv, 0, IV_SIZE);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, sk, ivSpec);
            return cipher.doFinal(encStr);
        } catch (IOException ex) {
            throw new ICryptoService.UncheckedException("Decryption error", ex);
        } catch (GeneralSecurityException ex) {
            throw new ICryptoService.UncheckedException("Decryption error", ex);
        } catch (IllegalStateException ex) {
            throw new ICryptoService.UncheckedException("Decryption error", ex);
        }
    }

    /**
     * Generate a crypto key. This key is not persistent, so you have to
     * remember it if you want to decrypt what you encrypt..
     * @see #createCryptoKey(byte[])
     * @return an instance of a non-persistent random crypto key, based on DES
     */
    public ICryptoKey generateCryptoKey() {
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance(CRYPTO_KEY_TYPE);
        } catch (NoSuchAlgorithmException e) {
            throw new ICryptoService.UncheckedException("Key generation error", e);
        }
        SecretKey sk = kgen.generateKey();
        return createCryptoKey(sk.getEncoded());
    }

    /**
     * Create a generic ICryptoKey from an array of bytes. Note that these bytes should be a valid "DESede" key
     * (24 bytes) or you will get an exception later on the encryption/decryption of the byte stream.
     * @param keyBytes array of bytes of the crypto key
     * @return the crypto key reified by the array of bytes.
     * @see #generateCryptoKey()
     */
    public ICryptoKey createCryptoKey(byte[] keyBytes) {
        return new CryptoKey(keyBytes);
    }

    /**
     * Create a crypto key from a File which contains the key material
     * @return the crypto key reified by the content of the input stream
     * @param keyFile the file to be used for loading the key material
     * @see #createCryptoKey(byte[])
     * @see #createCryptoKey(java.io.InputStream)
     */
    public ICryptoKey createCryptoKey(File keyFile) {
        try {
            return createCryptoKey(new FileInputStream(keyFile));
        } catch (FileNotFoundException fnfe) {
            throw new ICryptoService.UncheckedException("Error when reading Crypto Key", fnfe);
        }
    }

    /**
     * Create a crypto key from an InputStream which contains the key material
     * @param keyStream the input stream to be used for loading the key material
     * @return the crypto key reified by the content of the input stream
     * @see #createCryptoKey(byte[])
     * @see #createCryptoKey(java.io.File)
     */
    public ICryptoKey createCryptoKey(InputStream keyStream) {
        byte[] bytes = new byte[KEY_SIZE];
        try (InputStream in = keyStream) {
            if (in.readNBytes(bytes, 0, KEY_SIZE) < KEY_SIZE) {
                throw new ICryptoService.UncheckedException("Error when reading Crypto Key: fewer than " + KEY_SIZE + " bytes");
            }
        } catch (IOException ioe) {
            throw new ICryptoService.UncheckedException("Error when reading Crypto Key", ioe);
        }
        return new CryptoKey(bytes);
    }

    public ICryptoString createCryptoString(String str, ICryptoKey key, CryptoOperation op) {
        return new CryptoString(str, key, op, this);
    }
}

/*
 * Command-line tool that encrypts or decrypts one text argument with a key read from a file and
 * prints the result. It takes three arguments in order: operation letter, text, key file path. The
 * key is loaded through the default crypto service before the operation letter is checked, so an
 * unreadable key file fails even when the letter is invalid.
 */
package com.welmevan.james.commons.crypto.impl.tools;

import com.welmevan.james.commons.crypto.impl.CryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoString;

import java.io.FileInputStream;

/**
 * Class for encrypting and decrypting String values using a defined key file
 */
public class CryptoText {
    /**
     * Main method
     */
    public static void main(String[] args) {
        // Exactly three arguments are required; otherwise usage is printed and nothing is read.
        if (args.length != 3) {
            System.out.println();
            System.out.println("Invalid number of parameters");
            System.out.println();
            System.out.println("usage:");
            System.out.println("java -cp .. " + CryptoText.class.getName() + " <op> <text> <file_name>");
            System.out.println("  op - crypto operation: e for encryption, d for decryption");
            System.out.println("  text - text to be encrypted/decrypted");
            System.out.println("  file_name - name of the crypto key file");
            return;
        }

        try {
            ICryptoService cs = CryptoServiceManager.getInstance().getService();
            // The key file is read as a stream, matching the raw bytes CryptoKeyGenerator writes.
            ICryptoKey key = cs.createCryptoKey(new FileInputStream(args[2]));

            // The letter is matched case-insensitively, so "e" and "E" both encrypt.
            if (args[0].equalsIgnoreCase("E")) {
                ICryptoString s = cs.createCryptoString(args[1], key, ICryptoService.CryptoOperation.ENCRYPT);
                System.out.println(s.getEncryptedStr());
            } else if (args[0].equalsIgnoreCase("D")) {
                // For decryption the text argument is treated as ciphertext and the plain text is
                // printed.
                ICryptoString s = cs.createCryptoString(args[1], key, ICryptoService.CryptoOperation.DECRYPT);
                System.out.println(s.getDecryptedStr());
            } else {
                System.out.println("Parameter '" + args[0] + "' is not a valid crypto operation");
            }
        } catch (Throwable e) {
            // Errors go to standard error, so standard output carries only the result or the usage
            // messages.
            e.printStackTrace(System.err);
        }
    }
}

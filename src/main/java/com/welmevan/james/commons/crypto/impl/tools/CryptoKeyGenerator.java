/*
 * Command-line tool that asks the default crypto service for a newly generated key and writes that
 * key's raw bytes to the file named by its single argument. The file holds only the bytes from
 * getBytes(), which is the form CryptoText later reads back through createCryptoKey(InputStream).
 */
package com.welmevan.james.commons.crypto.impl.tools;

import com.welmevan.james.commons.crypto.impl.CryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Class to create key files
 */
public class CryptoKeyGenerator {
    /**
     * Main method
     */
    public static void main(String[] args) {
        System.out.println("Crypto Key file generator");
        // Any argument count other than one prints the usage text and returns before any key is
        // generated or file created.
        if (args.length != 1) {
            System.out.println();
            System.out.println("Invalid number of parameters");
            System.out.println();
            System.out.println("usage:");
            System.out.println("java -cp .. " + CryptoKeyGenerator.class.getName() + " <file_name>");
            System.out.println("  <file_name> - name of the crypto key file");
            return;
        }
        try {
            ICryptoService cs = CryptoServiceManager.getInstance().getService();
            ICryptoKey key = cs.generateCryptoKey();
            File f = new File(args[0]);
            OutputStream out = new FileOutputStream(f);
            out.write(key.getBytes());
            out.close();
            System.out.println("Crypto Key file generated and stored in " + args[0]);
        } catch (Throwable e) {
            // Failures from key generation or file writing only print a stack trace to standard
            // error.
            e.printStackTrace();
        }
    }
}

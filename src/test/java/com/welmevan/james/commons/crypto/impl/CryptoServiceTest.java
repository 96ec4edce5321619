/*
 * Tests the crypto service obtained from the shared CryptoServiceManager. The tests encrypt and
 * decrypt strings and byte arrays with keys made from bytes, streams and files. They cover crypto
 * strings, concurrent use of one service, Base64 input split across lines, and wrong keys or
 * malformed input. They also check that the manager returns one instance, finds services by name,
 * and does not replace a service already registered under a name.
 */
package com.welmevan.james.commons.crypto.impl;

import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoString;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CryptoServiceTest {

    private final ICryptoService cs = CryptoServiceManager.getInstance().getService();

    @Test
    void encryptsAndDecryptsWithKeysFromEverySource(@TempDir Path dir) throws Exception {
        ICryptoKey key = cs.generateCryptoKey();
        // Generated keys are 24 bytes long. The same bytes written to a file are then read back as
        // a key.
        assertEquals(24, key.getBytes().length);
        Path file = dir.resolve("key.bin");
        Files.write(file, key.getBytes());

        String encrypted = cs.encrypt("plain text", key);
        // Encrypting the same text twice gives different output, so the test compares decrypted
        // text, never cipher text.
        assertNotEquals(encrypted, cs.encrypt("plain text", key)); // random IV
        // Each key source gives a key equal to the original, so each one decrypts the same cipher
        // text.
        assertEquals("plain text", cs.decrypt(encrypted, cs.createCryptoKey(key.getBytes())));
        assertEquals("plain text", cs.decrypt(encrypted, cs.createCryptoKey(new ByteArrayInputStream(key.getBytes()))));
        assertEquals("plain text", cs.decrypt(encrypted, cs.createCryptoKey(file.toFile())));

        byte[] bytes = { 0, 1, 2, (byte) 0xff };
        assertArrayEquals(bytes, cs.decrypt(cs.encrypt(bytes, key), key));

        ICryptoString enc = cs.createCryptoString("abc", key, ICryptoService.CryptoOperation.ENCRYPT);
        // A crypto string made for decryption still returns the encrypted text it was built from.
        ICryptoString dec = cs.createCryptoString(enc.getEncryptedStr(), key, ICryptoService.CryptoOperation.DECRYPT);
        assertEquals("abc", dec.getDecryptedStr());
        assertEquals(enc.getEncryptedStr(), dec.getEncryptedStr());
    }

    @Test
    void theSharedServiceServesConcurrentCallers() throws Exception {
        ICryptoKey key = cs.generateCryptoKey();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<?>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            String text = "text of thread " + t;
            runs.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    assertEquals(text, cs.decrypt(cs.encrypt(text, key), key));
                }
            }));
        }
        for (Future<?> run : runs) {
            run.get();
        }
        pool.shutdown();
    }

    @Test
    void decryptReadsBase64BrokenIntoLines() {
        ICryptoKey key = cs.generateCryptoKey();
        String encrypted = cs.encrypt("a text long enough to span more than one line of Base64 output", key);
        // Inserts a newline after every 20 characters. Decryption must skip them when reading the
        // Base64 text.
        String lines = encrypted.replaceAll("(.{20})", "$1\n");
        assertEquals("a text long enough to span more than one line of Base64 output", cs.decrypt(lines, key));
    }

    @Test
    void wrongKeyOrMalformedInputNeverGivesThePlainText() {
        ICryptoKey key = cs.generateCryptoKey();
        String encrypted = cs.encrypt("plain text", key);
        // A wrong key may either throw or return other bytes. Either outcome passes, as long as
        // the plain text never comes back.
        try {
            assertNotEquals("plain text", cs.decrypt(encrypted, cs.generateCryptoKey()));
        } catch (ICryptoService.UncheckedException expected) {
            // the usual outcome: bad padding
        }

        // a dangling Base64 byte, then a length that is no multiple of the block size
        for (String malformed : new String[] { "QUJDR", "not base64 at all!" }) {
            ICryptoService.UncheckedException e =
                    assertThrows(ICryptoService.UncheckedException.class, () -> cs.decrypt(malformed, key));
            // Both malformed inputs fail with the same message, and the underlying failure is kept
            // as the cause.
            assertEquals("Decryption error", e.getMessage());
            assertNotNull(e.getCause());
        }
    }

    @Test
    void managerKeepsOneInstanceAndNeverReplacesTheDefault() {
        // getInstance always returns the same manager, and its default service is found by its own
        // name.
        ICryptoServiceManager csm = CryptoServiceManager.getInstance();
        assertSame(csm, CryptoServiceManager.getInstance());
        assertSame(cs, csm.getService(cs.getName()));
        assertNull(csm.getService("NO-SUCH-SERVICE"));

        ICryptoService other = named("OTHER-SERVICE");
        csm.addService(other);
        assertSame(other, csm.getService("OTHER-SERVICE"));

        // Adding a service under a name already taken leaves the first one registered.
        csm.addService(named(cs.getName()));
        assertSame(cs, csm.getService(cs.getName()));
    }

    /**
     * Builds a stub whose getName returns the given name. Every other method returns null, so the
     * stub is only good for registration by name.
     */
    private static ICryptoService named(String name) {
        return (ICryptoService) Proxy.newProxyInstance(ICryptoService.class.getClassLoader(),
                new Class[] { ICryptoService.class }, (proxy, method, args) -> method.getName().equals("getName") ? name : null);
    }
}

/*
 * Runs four command-line programs through their static main methods and checks what they print to
 * System.out and write to disk. The run helper swaps System.out for an in-memory stream, calls the
 * program, and returns the captured text. The key generator is checked first because the crypto
 * and encrypted-properties tests both need a key file written by it before they can run.
 */
package com.welmevan.james.commons;

import com.welmevan.james.commons.config.examples.EncryptedProperties;
import com.welmevan.james.commons.config.examples.FilteredConfigurationExample;
import com.welmevan.james.commons.crypto.impl.tools.CryptoKeyGenerator;
import com.welmevan.james.commons.crypto.impl.tools.CryptoText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the four programs through their main, with System.out captured.
 */
class ProgramsTest {

    /**
     * Lets a static main be passed as a method reference, such as CryptoKeyGenerator::main, so
     * every program goes through the same capture helper.
     */
    interface Main {
        void main(String[] args) throws Exception;
    }

    @TempDir
    Path dir;

    /**
     * Returns everything the program printed during the call; on an exception the exception
     * propagates and nothing is returned.
     */
    static String run(Main program, String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Auto-flush is on so that each println reaches the buffer before it is read back.
        System.setOut(new PrintStream(out, true));
        try {
            program.main(args);
        } finally {
            // The original stream is restored in finally, so a program that throws does not leave
            // later tests writing into a dead buffer.
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void keyGeneratorWritesRandomKeysAndRefusesWrongArguments() throws Exception {
        Path k1 = dir.resolve("k1.bin"), k2 = dir.resolve("k2.bin");
        run(CryptoKeyGenerator::main, k1.toString());
        run(CryptoKeyGenerator::main, k2.toString());
        // A generated key file holds exactly 24 bytes.
        assertEquals(24, Files.size(k1));
        // Two runs must give different bytes, which shows that keys are not fixed.
        assertFalse(Arrays.equals(Files.readAllBytes(k1), Files.readAllBytes(k2)));

        Path k3 = dir.resolve("k3.bin");
        // An extra argument makes the program print its usage text and return without writing the
        // key file.
        assertTrue(run(CryptoKeyGenerator::main, k3.toString(), "extra").contains("usage:"));
        assertFalse(Files.exists(k3));
    }

    @Test
    void cryptoTextEncryptsDecryptsAndRejectsOtherOperations() throws Exception {
        String key = dir.resolve("k.bin").toString();
        run(CryptoKeyGenerator::main, key);

        // trim drops the line terminator that the program prints after the Base64 text.
        String encrypted = run(CryptoText::main, "e", "secret text", key).trim();
        byte[] ivAndCipher = Base64.getDecoder().decode(encrypted);
        assertEquals(24, ivAndCipher.length); // 8-byte IV, then 11 bytes padded to 16
        // The operation letter is matched without regard to case, so "D" decrypts.
        assertEquals("secret text", run(CryptoText::main, "D", encrypted, key).trim());

        assertEquals("Parameter 'x' is not a valid crypto operation", run(CryptoText::main, "x", "t", key).trim());
        // With the key argument missing, the program prints usage instead of failing.
        assertTrue(run(CryptoText::main, "e", "t").contains("usage:"));
    }

    @Test
    void encryptedPropertiesDecryptsThroughMacroAndGetter() throws Exception {
        // The key is written at c:/key.bin before the example runs. The directory is deleted
        // afterwards only if this test created it, so an existing one is left in place.
        File keyDir = new File("c:");
        boolean made = keyDir.mkdir();
        File key = new File(keyDir, "key.bin");
        try {
            run(CryptoKeyGenerator::main, "c:/key.bin");
            List<String> lines = run(EncryptedProperties::main).lines().toList();
            assertTrue(lines.get(0).startsWith("encrypted password: "));
            assertFalse(lines.get(0).contains("<db-password>"));
            assertEquals("<db-password>", lines.get(2));
            assertEquals("<db-password>", lines.get(4));
        } finally {
            key.delete();
            if (made) {
                keyDir.delete();
            }
        }
    }

    @Test
    void filteredConfigurationExamplePrintsFilteredValues() throws Exception {
        // Six lines in the example's print order. Keys the filter hides come out as their
        // default-a or default-b fallbacks.
        assertEquals(List.of("xxx", "default-a.2", "zzz", "xxx", "default-a.2", "default-b.1"),
                run(FilteredConfigurationExample::main).lines().toList());
    }
}

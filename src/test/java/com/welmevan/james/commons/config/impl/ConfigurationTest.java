/*
 * Tests the configuration implementations: in-memory, system-property, proxy, filtered and
 * complemented. Each is read through IValues, whose typed getters come in two forms. The throwing
 * form raises IConfiguration.Exception, and the defaulting form returns the caller's default on a
 * missing or malformed value. The tests also cover ##DECRYPT macros, whose cipher is decrypted
 * with a key file named by another configuration key. They check that such values are logged only
 * as <sensitive>.
 */
package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.crypto.impl.CryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.misc.impl.LogCapture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ConfigurationTest {

    /**
     * Shortcut used by the getter tests: builds an in-memory configuration from key=value strings
     * and returns its values.
     */
    private static IConfiguration.IValues values(String... props) {
        return new InMemoryConfiguration(props).getValues();
    }

    @Test
    void inMemoryFromPropertiesIsACopyAndExports() {
        Properties props = new Properties();
        props.setProperty("a", "1");
        InMemoryConfiguration cfg = new InMemoryConfiguration(props);
        props.setProperty("a", "2");
        // The configuration keeps a copy, so changing the Properties after construction does not
        // show through.
        assertEquals("1", cfg.getValues().getStringValue("a", null));

        Properties exported = new Properties();
        exported.setProperty("stale", "x");
        // Export replaces the target's contents. The "stale" entry is gone afterwards, and only
        // the configuration's keys remain.
        cfg.export(exported);
        assertEquals(Set.of("a"), exported.stringPropertyNames());
        assertEquals("1", exported.getProperty("a"));
    }

    @Test
    void inMemoryStringRules() {
        IConfiguration cfg = new InMemoryConfiguration(new String[] {
                " x=1 ", "a=b=c", "ab=", "k=", "=", "=v", "noequals", "d=first", "d=second" });
        // Each string is split at its first '=', so "a=b=c" gives value "b=c". Surrounding blanks
        // are trimmed, and "ab=" keeps an empty value. For "d", the later entry wins.
        assertEquals(Set.of("x", "a", "ab", "d"), Set.of(cfg.getKeys()));
        IConfiguration.IValues v = cfg.getValues();
        assertEquals("1", v.getStringValue("x", null));
        assertEquals("b=c", v.getStringValue("a", null));
        assertEquals("", v.getStringValue("ab", null));
        assertEquals("second", v.getStringValue("d", null));
    }

    @Test
    void systemPropertiesAreRead() {
        // The property stays set for the rest of the JVM run. The key is prefixed so it does not
        // clash with real properties.
        System.setProperty("commons.test.system", "yes");
        assertEquals("yes", new SystemPropertyConfiguration().getValues().getStringValue("commons.test.system", null));
    }

    @Test
    void typedGettersParseValues() throws Exception {
        // Values are trimmed before parsing. "TRUE" and "False" show that booleans ignore case.
        IConfiguration.IValues v = values("s= text ", "i=42", "l=9000000000", "d=2.5", "b1=TRUE", "b2=False",
                "c=java.util.ArrayList", "list= a, ,b ,");
        assertEquals("text", v.getStringValue("s"));
        assertEquals("text", v.getSensitiveStringValue("s"));
        assertEquals(42, v.getIntValue("i"));
        assertEquals(9000000000L, v.getLongValue("l"));
        assertEquals(2.5, v.getDoubleValue("d"));
        assertTrue(v.getBooleanValue("b1"));
        assertFalse(v.getBooleanValue("b2"));
        assertEquals(java.util.ArrayList.class, v.getClassValue("c"));
        assertEquals(java.util.ArrayList.class, v.getClassValueWithClassLoader("c", getClass().getClassLoader()));
        // The list is split on commas with each element trimmed. The blank and trailing elements
        // are dropped, so " a, ,b ," gives exactly a and b.
        assertArrayEquals(new String[] { "a", "b" }, v.getStringArrayValue("list"));
        assertEquals(List.of("a", "b"), v.getStringCollectionValue("list"));
    }

    @Test
    void throwingGettersRejectMissingAndMalformedValues() {
        // "x y" is no number, "yes" is not accepted as a boolean, and the class name cannot be
        // loaded, so each of these keys is malformed for its getter.
        IConfiguration.IValues v = values("bad=x y", "yes=yes", "c=no.such.Class");
        List<Executable> calls = Arrays.asList(
                () -> v.getStringValue("missing"), () -> v.getSensitiveStringValue("missing"),
                () -> v.getIntValue("bad"), () -> v.getLongValue("bad"), () -> v.getDoubleValue("bad"),
                () -> v.getBooleanValue("yes"), () -> v.getClassValue("c"),
                () -> v.getClassValueWithClassLoader("c", getClass().getClassLoader()),
                () -> v.getStringArrayValue("missing"), () -> v.getStringCollectionValue("missing"));
        for (Executable call : calls) {
            assertThrows(IConfiguration.Exception.class, call);
        }
        IConfiguration.Exception e = assertThrows(IConfiguration.Exception.class, () -> v.getIntValue("bad"));
        // The parse failure is kept as the cause rather than replaced.
        assertInstanceOf(NumberFormatException.class, e.getCause());
    }

    @Test
    void defaultingGettersFallBackOnMissingAndMalformedValues() {
        IConfiguration.IValues v = values("bad=x y", "yes=1", "c=no.such.Class");
        assertEquals("def", v.getStringValue("missing", "def"));
        assertEquals("def", v.getSensitiveStringValue("missing", "def"));
        assertEquals(7, v.getIntValue("bad", 7));
        assertEquals(7L, v.getLongValue("bad", 7L));
        assertEquals(7.5, v.getDoubleValue("bad", 7.5));
        // "1" is not a boolean, so each call returns its own default. Checking both true and false
        // shows that the value is not used.
        assertTrue(v.getBooleanValue("yes", true));
        assertFalse(v.getBooleanValue("yes", false));
        assertEquals(String.class, v.getClassValue("c", String.class));
        assertEquals(String.class, v.getClassValueWithClassLoader("c", getClass().getClassLoader(), String.class));
        String[] defArray = { "d" };
        // assertSame shows that the default object itself is returned, not a copy.
        assertSame(defArray, v.getStringArrayValue("missing", defArray));
        List<String> defList = List.of("d");
        assertSame(defList, v.getStringCollectionValue("missing", defList));
    }

    @Test
    void decryptMacrosAndEncryptedValues(@TempDir Path dir) throws Exception {
        ICryptoService cs = CryptoServiceManager.getInstance().getService();
        ICryptoKey key = cs.generateCryptoKey();
        Path keyFile = dir.resolve("key.bin");
        Files.write(keyFile, key.getBytes());
        String cipher = cs.encrypt("s3cret", key);

        // Captures this class's log at DEBUG, so every value lookup message can be checked for
        // leaked plain text.
        LogCapture log = LogCapture.on(Configuration.class.getName(), Level.DEBUG);
        // The macro's second argument is not a path. It names the key "key.file", whose value is
        // the path of the key file.
        IConfiguration cfg = new InMemoryConfiguration(new String[] {
                "key.file=" + keyFile, "macro=##DECRYPT(" + cipher + ",key.file)", "raw=" + cipher,
                "other=##OTHER(x,key.file)" });
        IConfiguration.IValues v = cfg.getValues();
        assertEquals("s3cret", v.getStringValue("macro"));
        assertEquals("s3cret", v.getSensitiveStringValue("macro"));
        // For a raw cipher without a macro, the caller names the key-file key when asking for the
        // value.
        assertEquals("s3cret", v.getDecryptedStringValue("raw", "key.file"));
        // A macro other than ##DECRYPT is left as plain text.
        assertEquals("##OTHER(x,key.file)", v.getStringValue("other"));
        // The appender is detached before reading, so later logging on the shared logger does not
        // grow the capture.
        org.apache.log4j.Logger.getLogger(Configuration.class).removeAppender(log);
        assertFalse(log.messages().contains("s3cret"), "a macro's key is sensitive: its value is never logged");
        assertTrue(log.messages().contains("'macro' has value of <sensitive>"));

        assertThrows(IConfiguration.Exception.class, () -> v.getDecryptedStringValue("raw", "missing.key.file"));
        IConfiguration.UncheckedException e = assertThrows(IConfiguration.UncheckedException.class,
                () -> new InMemoryConfiguration(new String[] { "bad=##DECRYPT(" + cipher + ")" }));
        assertInstanceOf(ParseException.class, e.getCause());
        // A macro whose key file does not exist also fails during construction.
        assertThrows(IConfiguration.UncheckedException.class, () -> new InMemoryConfiguration(new String[] {
                "key.file=" + dir.resolve("none.bin"), "macro=##DECRYPT(" + cipher + ",key.file)" }));
    }

    @Test
    void complementaryConfigurationFillsMissingKeys() throws Exception {
        InMemoryConfiguration local = new InMemoryConfiguration(new String[] { "both=local", "local=l" });
        local.setComplementaryConfiguration(new InMemoryConfiguration(new String[] { "both=other", "remote=r" }));
        assertEquals("local", local.getValues().getStringValue("both"));
        assertEquals("r", local.getValues().getStringValue("remote"));
        assertEquals("r", local.getValues().getSensitiveStringValue("remote"));
        assertEquals(Set.of("both", "local", "remote"), Set.of(local.getKeys()));
        assertTrue(local.containsKey("remote"));

        local.removeComplementaryConfiguration();
        assertFalse(local.containsKey("remote"));
        assertThrows(IConfiguration.Exception.class, () -> local.getValues().getStringValue("remote"));
    }

    @Test
    void proxyDelegatesToTheCurrentConfiguration() throws Exception {
        ProxyConfiguration proxy = new ProxyConfiguration(new InMemoryConfiguration(new String[] { "a=1" }));
        assertEquals(1, proxy.getValues().getIntValue("a"));
        assertTrue(proxy.containsKey("a"));
        proxy.setConfiguration(new InMemoryConfiguration(new String[] { "b=2" }));
        assertArrayEquals(new String[] { "b" }, proxy.getKeys());
        assertEquals(2, proxy.getValues().getIntValue("b"));
        // Refreshing through the proxy returns true here.
        assertTrue(proxy.refresh());
    }

    @Test
    void filterHidesKeysFromThrowingAndDefaultingGetters() throws Exception {
        IConfiguration cfg = new InMemoryConfiguration(new String[] { "db.url=u", "my.db.url=m", "db.port=5" });
        IConfiguration.IValues startsWith = new FilteredConfiguration(cfg,
                new SimpleConfigurationFilter("db.", SimpleConfigurationFilter.Condition.STARTS_WITH)).getValues();
        IConfiguration.IValues contains = new FilteredConfiguration(cfg,
                new SimpleConfigurationFilter("db.", SimpleConfigurationFilter.Condition.CONTAINS)).getValues();

        assertEquals("u", startsWith.getStringValue("db.url"));
        assertEquals(5, startsWith.getIntValue("db.port"));
        IConfiguration.Exception e = assertThrows(IConfiguration.Exception.class, () -> startsWith.getStringValue("my.db.url"));
        assertEquals("Key not found [my.db.url]", e.getMessage());
        assertEquals("def", startsWith.getStringValue("my.db.url", "def"));
        assertEquals(-1, startsWith.getIntValue("my.db.url", -1));

        assertEquals("m", contains.getStringValue("my.db.url"));
        assertEquals("u", contains.getStringValue("db.url"));

        FilteredConfiguration filtered = new FilteredConfiguration(cfg,
                new SimpleConfigurationFilter("db.", SimpleConfigurationFilter.Condition.STARTS_WITH));
        // getKeys and containsKey also respect the filter, not only the value getters.
        assertEquals(Set.of("db.url", "db.port"), Set.of(filtered.getKeys()));
        assertTrue(filtered.containsKey("db.url"));
        assertFalse(filtered.containsKey("my.db.url"));
    }
}

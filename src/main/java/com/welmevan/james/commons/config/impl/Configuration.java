/*
 * Holds one layer of string properties, expands encrypted-value macros in them, and answers typed
 * lookups that can fall back to a second configuration. setProperties stores the Properties object
 * and then rewrites every "##NAME(a,b)" value in place, marking those keys as sensitive. The
 * Values inner object reads this instance's fields live, so lookups see the transformed
 * properties, the sensitive-key set and whichever complementary configuration is attached at call
 * time. Errors from the typed getters are gathered in an Err holder and then either thrown or
 * replaced by a caller default. Construct first, then call setProperties, then read.
 */
package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IComplementableConfiguration;
import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.crypto.impl.CryptoServiceManager;
import com.welmevan.james.commons.crypto.intf.ICryptoKey;
import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.misc.impl.Logger;
import com.welmevan.james.commons.misc.impl.PerformanceLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Base for concrete configurations; subclasses supply refresh and are expected to feed data in
 * through setProperties.
 */
abstract class Configuration implements IComplementableConfiguration {

    private static final Logger.Module MOD = new Logger.Module("CFG");
    private static final Logger LOG = Logger.getLogger(Configuration.class, MOD);
    private static final PerformanceLogger PLOG = PerformanceLogger.getLogger(Configuration.class, MOD);
    /**
     * Readable flags passed to getString so that log and error messages mask values (true) or show
     * them (false).
     */
    private static boolean SENSITIVE = true;
    private static boolean NON_SENSITIVE = false;
    
    interface Marker {
    };

    /**
     * Created once in the constructor and handed out by getValues; it keeps a back-reference to
     * this instance rather than a copy of its state.
     */
    private IConfiguration.IValues mValues;
    private IConfiguration.IProperties mProperties;
    /**
     * The same Properties object given to setProperties, after macro values have been replaced by
     * their decrypted results.
     */
    private Properties mStrProperties;
    /**
     * Consulted only when a key is absent from mStrProperties; may be null, and can be swapped or
     * removed at any time.
     */
    private IConfiguration mComplementaryConfiguration;
    /**
     * Filled by Macro.parseMacro during transformProperties; Values uses it to route plain string
     * reads to the masked sensitive path.
     */
    private Set mSensitiveKeys = new HashSet(); // keys of the properties whose values must be considered sensitive

    /**
     * A parsed "##" macro: its name, its two text arguments and the Values used to resolve
     * references while running.
     */
    private abstract static class Macro {
        private String name;
        private String[] params;
        private IConfiguration.IValues values;

        public Macro(String name, String[] params, IConfiguration.IValues values) {
            this.name = name;
            this.params = params;
            this.values = values;
        }

        public String getName() {
            return name;
        }

        public String[] getParams() {
            return params;
        }

        public IConfiguration.IValues getValues() {
            return values;
        }

        public abstract String runMacro();

        /**
         * Parses value against the pattern and always builds a DecryptMacro, whatever name was
         * written; the name is checked later by transformProperties. The key is marked sensitive
         * as soon as parsing succeeds, even if the name turns out to be invalid. A value that does
         * not match the pattern raises an unchecked exception, which stops the whole
         * transformation.
         */
        public static Macro parseMacro(String key, String value, IConfiguration.IValues values, Set sensitiveKeys) {
            Macro macro = null;
            // Each literal ends the preceding argument at its first match, e.g.
            // "##DECRYPT(abc,crypto.keyfile)" gives name "DECRYPT", params[0] "abc" and params[1]
            // "crypto.keyfile"; a comma inside the encrypted text would therefore split it early.
            MessageFormat format = new MessageFormat("##{0}({1},{2})");
            try {
                Object[] objs = format.parse(value);
                macro = new DecryptMacro((String) objs[0], new String[] { (String) objs[1], (String) objs[2] }, values);
                LOG.debug("parseMacro", "marked key '" + key + "' as sensitive");
                sensitiveKeys.add(key); // mark the key to be considered as sensitive
            }
            catch (ParseException e) {
                String msg = "Macro parsing error [key=" + key + "] (ignored)";
                LOG.error("parseMacro", msg, e);
                throw new IConfiguration.UncheckedException(msg, e);
            }

            return macro;
        }
    }

    private static class DecryptMacro extends Macro {
        public DecryptMacro(String name, String[] params, IConfiguration.IValues values) {
            super(name, params, values);
        }

        /**
         * Loads a crypto key from the file named by another property, then decrypts params[0] with
         * it through the shared crypto service.
         */
        public String runMacro() {
            ICryptoService cs = CryptoServiceManager.getInstance().getService();

            // params[1] is not the file name itself but the key of the property that holds the
            // file name.
            String keyOfCryptoKey = getParams()[1];
            // Uses the default-returning lookup so a missing key yields null, which is then turned
            // into an unchecked exception with a clear message; the lookup can be satisfied by the
            // complementary configuration too.
            String keyFileName = getValues().getStringValue(keyOfCryptoKey, null);
            if (keyFileName == null) {
                String msg = "key [" + keyOfCryptoKey + "] referenced by DECRYPT macro is missing";
                LOG.error("runMacro", msg);
                throw new IConfiguration.UncheckedException(msg);
            }
            ICryptoKey key = null;
            try {
                // An unreadable or missing file surfaces as IOException and is rethrown unchecked,
                // aborting transformProperties.
                key = cs.createCryptoKey(new FileInputStream(keyFileName));
            }
            catch (IOException ex) {
                String msg = "error reading crypto key file [" + keyFileName + "]";
                LOG.error("runMacro", msg);
                throw new IConfiguration.UncheckedException(msg, ex);
            }

            String encryptedString = getParams()[0];
            LOG.debug("runMacro", "Decrypting string.... [" + encryptedString + "]");

            // Only the IOException above is translated; anything the service throws while
            // decrypting passes straight through.
            String decryptedString = cs.decrypt(encryptedString, key);
            LOG.debug("runMacro", "String successfuly decrypted [" + encryptedString + "]");

            return decryptedString;
        }
    }

    /**
     * Collects a validation error to be thrown later.
     */
    private static class Err {
        /**
         * Holds at most one error; each helper assigns it and later steps test it before going on,
         * so the first failure wins.
         */
        public IConfiguration.Exception ex;

        /**
         * Logs under the public method's name before throwing, so the log shows which accessor
         * failed.
         */
        public void throwIfError(String callerMethod) throws IConfiguration.Exception {
            if (this.ex != null) {
                LOG.error(callerMethod, this.ex.getMessage());
                throw this.ex;
            }
        }

        public boolean hasError() {
            return this.ex != null;
        }
    }

    /**
     * Implements all typed lookups. Each public getter creates a fresh Err, calls a private
     * parser, and then either throws or falls back to the caller's default.
     */
    private static class Values implements IConfiguration.IValues {
        private Configuration mCfg;

        private boolean isKeySensitive(String key) {
            return mCfg.mSensitiveKeys.contains(key);
        }

        private String getMessage(String key, String value, boolean isSensitive) {
            return "Key '" + key + "' has invalid value of '" + (isSensitive ? "<sensitive>" : value) + "'";
        }

        /**
         * Looks in this configuration's own properties first and goes to the complementary one
         * only when the key is absent there. The complementary read uses its default variant with
         * null, so a miss there returns null instead of throwing. Found values are trimmed, e.g. "
         * 42 " becomes "42".
         */
        private String getKeyValue(String key, boolean isSensitive) {
            String str = mCfg.mStrProperties.getProperty(key, null);

            // Passing the sensitivity on keeps the chained configuration from logging a value that
            // this one masks.
            if (str == null && mCfg.mComplementaryConfiguration != null) {
                if (isSensitive) {
                    str = mCfg.mComplementaryConfiguration.getValues().getSensitiveStringValue(key, null);
                }
                else {
                    str = mCfg.mComplementaryConfiguration.getValues().getStringValue(key, null);
                }

                if (LOG.isDebugEnabled() && str != null) {
                    LOG.debug("getKeyValue", "key '" + key + "=" + (isSensitive ? "<sensitive>" : str) + "' retrieved via chain");

                }
            }

            if (str != null) {
                str = str.trim();
            }

            return str;
        }

        /**
         * The only place a missing key becomes an error; the typed parsers build on it and skip
         * parsing once err is set.
         */
        private String getString(String key, boolean isSensitive, Err err) {
            String str = getKeyValue(key, isSensitive);

            if (str == null) {
                err.ex = new IConfiguration.Exception("Key not found [" + key + "]");
            }

            return str;
        }

        /**
         * On a missing key or a NumberFormatException the returned 0 is meaningless; callers must
         * check err. For example, "12x" records an error whose message names the key and shows the
         * raw value.
         */
        private int getInt(String key, Err err) {
            int value = 0;

            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                try {
                    value = Integer.parseInt(str);

                }
                catch (NumberFormatException e) {
                    err.ex = new IConfiguration.Exception(getMessage(key, str, NON_SENSITIVE), e);
                }
            }

            return value;
        }

        private long getLong(String key, Err err) {
            long value = 0;
            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                try {
                    value = Long.parseLong(str);
                }
                catch (NumberFormatException e) {
                    err.ex = new IConfiguration.Exception(getMessage(key, str, NON_SENSITIVE), e);
                }

            }

            return value;
        }

        private double getDouble(String key, Err err) {
            double value = 0;
            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                try {
                    value = Double.parseDouble(str);

                }
                catch (NumberFormatException e) {
                    err.ex = new IConfiguration.Exception(getMessage(key, str, NON_SENSITIVE), e);
                }
            }

            return value;
        }

        private boolean getBoolean(String key, Err err) {
            // The initial true is only returned alongside an error, and is then either thrown away
            // or replaced by the default.
            boolean value = true;
            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                // Only "true" or "false" in any letter case are accepted; "yes" or "1" record an
                // error instead of being treated as a boolean.
                if (str.equalsIgnoreCase("false")) {
                    value = false;
                }
                else if (str.equalsIgnoreCase("true")) {
                    value = true;
                }
                else {
                    err.ex = new IConfiguration.Exception(getMessage(key, str, NON_SENSITIVE));
                }
            }

            return value;
        }

        private Class getClazz(String key, ClassLoader classloader, Err err) {
            Class value = null;
            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                try {
                    // With a null loader Class.forName uses the calling class's loader; otherwise
                    // the given loader resolves the name.
                    value = classloader == null ? Class.forName(str) : classloader.loadClass(str);

                }
                catch (ClassNotFoundException e) {
                    err.ex = new IConfiguration.Exception(getMessage(key, str, NON_SENSITIVE), e);
                }
            }

            return value;
        }

        /**
         * Splits on commas, trims each piece and drops empty ones, so " a, ,b," yields [a, b]. A
         * key that is present but blank yields an empty list rather than an error.
         */
        private Collection getStringCollection(String key, Err err) {
            Collection value = null;
            String str = getString(key, NON_SENSITIVE, err);

            if (err.ex == null) {
                value = new LinkedList();

                StringTokenizer tkz = new StringTokenizer(str, ",");

                while (tkz.hasMoreTokens()) {
                    String t = tkz.nextToken();

                    if (t != null) {
                        t = t.trim();

                        if (t.length() > 0) {
                            value.add(t);
                        }
                    }

                }
            }

            return value;
        }

        /**
         * Returns null only together with an error; a present key always gives an array, possibly
         * of length zero.
         */
        private String[] getStringArray(String key, Err err) {
            Collection cl = getStringCollection(key, err);

            if (err.ex == null) {
                return (String[]) cl.toArray(new String[0]);

            }
            return null;
        }

        /**
         * Reads the encrypted text with masking, then the path of the key file, and decrypts with
         * a key loaded from that file. Either missing key records "Key not found"; a read failure
         * records an error whose message hides the encrypted value.
         */
        private String getDecryptedString(String key, String keyOfCryptoKeyFile, Err err) {
            String decStr = null;
            String encStr = getString(key, SENSITIVE, err);

            if (err.ex == null) {
                // Reuses the same Err, so a missing key-file property is reported the same way as
                // a missing value.
                String keyFile = getString(keyOfCryptoKeyFile, NON_SENSITIVE, err);

                if (err.ex == null) {
                    ICryptoService service = CryptoServiceManager.getInstance().getService();

                    ICryptoKey cryptoKey = null;
                    try {
                        cryptoKey = service.createCryptoKey(new FileInputStream(keyFile));
                        decStr = service.decrypt(encStr, cryptoKey);
                    }
                    catch (IOException e) {
                        // Only IOException is caught here; errors raised inside the crypto service
                        // propagate unchecked.
                        err.ex = new IConfiguration.Exception(getMessage(key, encStr, SENSITIVE), e);
                    }
                }
            }

            return decStr;
        }

        /**
         * Formats for debug logs only: {"a","b"} gives "[a,b]", an empty array gives "[]", and
         * null stays null.
         */
        private String stringArrayToString(String[] arr) {
            if (arr == null) {
                return null;
            }

            StringBuffer s = new StringBuffer().append("[");

            if (arr.length > 0) {
                s.append(arr[0]);
            }

            for (int i = 1; i < arr.length; i++) {
                s.append(",").append(arr[i]);
            }

            s.append("]");

            return s.toString();
        }

        private String stringCollectionToString(Collection cl) {
            if (cl == null) {
                return null;
            }

            StringBuffer s = new StringBuffer().append("[");
            Iterator i = cl.iterator();

            if (i.hasNext()) {
                s.append((String) i.next());
            }

            while (i.hasNext()) {
                s.append(",").append((String) i.next());
            }

            s.append("]");

            return s.toString();
        }

        /**
         * Keeps a reference to the owning configuration so later changes to its properties,
         * sensitive keys and chain are seen.
         */
        public Values(Configuration cfg) {
            mCfg = cfg;
        }

        /**
         * Keys produced by a decrypt macro are diverted so their plaintext never reaches the debug
         * log.
         */
        public String getStringValue(String key) throws IConfiguration.Exception {
            if (isKeySensitive(key)) {
                return getSensitiveStringValue(key);
            }
            Err err = new Err();
            String value = getString(key, NON_SENSITIVE, err);
            err.throwIfError("getStringValue");

            LOG.debug("getStringValue", "key '" + key + "' has value of " + value);
            return value;
        }

        public String getSensitiveStringValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            String value = getString(key, SENSITIVE, err);
            err.throwIfError("getSensitiveStringValue");

            LOG.debug("getSensitiveStringValue", "key '" + key + "' has value of <sensitive>");
            return value;
        }

        /**
         * Decrypts on each call, reading the key file again every time; the result is never
         * stored.
         */
        public String getDecryptedStringValue(String key, String keyOfCryptoKeyFile) throws IConfiguration.Exception {
            Err err = new Err();
            String value = getDecryptedString(key, keyOfCryptoKeyFile, err);
            err.throwIfError("getDecryptedStringValue");

            LOG.debug("getDecryptedStringValue", "key '" + key + "' has value of <sensitive>");
            return value;
        }

        public int getIntValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            int value = getInt(key, err);
            err.throwIfError("getIntValue");

            LOG.debug("getIntValue", "key '" + key + "' has value of '" + value + "'");
            return value;
        }

        public long getLongValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            long value = getLong(key, err);
            err.throwIfError("getLongValue");

            LOG.debug("getLongValue", "key '" + key + "' has value of '" + value + "'");
            return value;
        }

        public double getDoubleValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            double value = getDouble(key, err);
            err.throwIfError("getDoubleValue");

            LOG.debug("getDoubleValue", "key '" + key + "' has value of '" + value + "'");
            return value;
        }

        public boolean getBooleanValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            boolean value = getBoolean(key, err);
            err.throwIfError("getBooleanValue");

            LOG.debug("getBooleanValue", "key '" + key + "' has value of '" + value + "'");
            return value;
        }

        public Class getClassValue(String key) throws IConfiguration.Exception {
            return getClassValueWithClassLoader(key, null);
        }

        public Class getClassValueWithClassLoader(String key, ClassLoader cloader) throws IConfiguration.Exception {
            Err err = new Err();
            Class value = getClazz(key, cloader, err);
            err.throwIfError("getClassValueWithClassLoader");

            // Safe to dereference here because throwIfError has already thrown for every path that
            // leaves value null.
            LOG.debug("getClassValueWithClassLoader", "key '" + key + "' has value of '" + value.getName() + "'");
            return value;
        }

        public String[] getStringArrayValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            String[] value = getStringArray(key, err);
            err.throwIfError("getStringArrayValue");

            if (LOG.isDebugEnabled()) {
                LOG.debug("getStringArrayValue", "key '" + key + "' has value of '" + stringArrayToString(value) + "'");

            }

            return value;
        }

        public Collection getStringCollectionValue(String key) throws IConfiguration.Exception {
            Err err = new Err();
            Collection value = getStringCollection(key, err);
            err.throwIfError("getStringCollectionValue");

            if (LOG.isDebugEnabled()) {
                LOG.debug("getStringCollectionValue", "key '" + key + "' has value of '" + stringCollectionToString(value) + "'");

            }

            return value;
        }

        /**
         * Any error, whether the key is missing or, in the other typed variants, the text is
         * malformed, is swallowed and the default is returned; a null default is allowed and
         * returned as is.
         */
        public String getStringValue(String key, String def) {
            if (isKeySensitive(key)) {
                return getSensitiveStringValue(key, def);
            }
            Err err = new Err();
            String value = getString(key, NON_SENSITIVE, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getStringValue$def", "key '" + key + "' has DEFAULT value of '" + value + "'");

            }
            else {
                LOG.debug("getStringValue$def", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public String getSensitiveStringValue(String key, String def) {
            Err err = new Err();
            String value = getString(key, SENSITIVE, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getSensitiveStringValue$def", "key '" + key + "' has DEFAULT value of <sensitive>");

            }
            else {
                LOG.debug("getSensitiveStringValue$def", "key '" + key + "' has value of <sensitive>");

            }

            return value;
        }

        /**
         * Unlike the other default variants, this one also logs the swallowed error as a warning
         * before falling back.
         */
        public int getIntValue(String key, int def) {
            Err err = new Err();
            int value = getInt(key, err);

            if (err.hasError()) {
                value = def;
                LOG.warn("getIntValue$def", err.ex.toString());
                LOG.debug("getIntValue$def", "key '" + key + "' has DEFAULT value of '" + value + "'");
            }
            else {
                LOG.debug("getIntValue$def", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public long getLongValue(String key, long def) {
            Err err = new Err();
            long value = getLong(key, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getLongValue$def", "key '" + key + "' has DEFAULT value of '" + value + "'");
            }
            else {
                LOG.debug("getLongValue$def", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public double getDoubleValue(String key, double def) {
            Err err = new Err();
            double value = getDouble(key, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getDoubleValue$def", "key '" + key + "' has DEFAULT value of '" + value + "'");

            }
            else {
                LOG.debug("getDoubleValue$def", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public boolean getBooleanValue(String key, boolean def) {
            Err err = new Err();
            boolean value = getBoolean(key, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getBooleanValue$def", "key '" + key + "' has DEFAULT value of '" + value + "'");

            }
            else {
                LOG.debug("getBooleanValue$def", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public Class getClassValue(String key, Class def) {
            return getClassValueWithClassLoader(key, null, def);
        }

        /**
         * Falls back to def both when the key is absent and when the named class cannot be loaded.
         */
        public Class getClassValueWithClassLoader(String key, ClassLoader cloader, Class def) {
            Err err = new Err();
            Class value = getClazz(key, cloader, err);

            if (err.hasError()) {
                value = def;
                LOG.debug("getClassValueWithClassLoader", "key '" + key + "' has DEFAULT value of '" + value + "'");

            }
            else {
                LOG.debug("getClassValueWithClassLoader", "key '" + key + "' has value of '" + value + "'");

            }

            return value;
        }

        public String[] getStringArrayValue(String key, String[] def) {
            Err err = new Err();
            String[] value = getStringArray(key, err);

            if (err.hasError()) {
                value = def;

                if (LOG.isDebugEnabled()) {
                    LOG.debug("getStringArrayValue$def", "key '" + key + "' has DEFAULT value of '" + stringArrayToString(value) + "'");

                }
            }
            else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("getStringArrayValue$def", "key '" + key + "' has value of '" + stringArrayToString(value) + "'");

                }
            }

            return value;
        }

        public Collection getStringCollectionValue(String key, Collection def) {
            Err err = new Err();
            Collection value = getStringCollection(key, err);

            if (err.hasError()) {
                value = def;

                if (LOG.isDebugEnabled()) {
                    LOG.debug("getStringCollectionValue$def", "key '" + key + "' has DEFAULT value of '" + stringCollectionToString(value) + "'");

                }
            }
            else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("getStringCollectionValue$def", "key '" + key + "' has value of '" + stringCollectionToString(value) + "'");

                }
            }

            return value;
        }
    }

    /**
     * Rewrites macro values in place while iterating; setValue on an entry is not a structural
     * change, so the iteration stays valid. Values that do not start with "##" are left alone.
     */
    private void transformProperties() {
        Iterator i = mStrProperties.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            String key = (String) e.getKey();
            String value = (String) e.getValue();
            Macro m = null;

            // mValues must already exist here, which the constructor guarantees; macros can look
            // up other properties, including ones reached through the chain.
            if (value.startsWith("##")) {
                m = Macro.parseMacro(key, value, mValues, mSensitiveKeys);
            }

            // Only reachable with null when the value had no "##" prefix, because a failed parse
            // throws rather than returning null.
            if (m == null) {
                continue;
            }

            LOG.debug("transformProperties", "macro found [key=" + key + "]");

            // Case-insensitive, so "decrypt" and "Decrypt" both run.
            if (m.getName().equalsIgnoreCase("DECRYPT")) {
                String result = m.runMacro();
                LOG.info("transformProperties", "macro executed [name=" + m.getName() + "]");

                // Writes through to the Properties object the caller passed in, so that object
                // ends up holding plaintext.
                e.setValue(result);
            }
            else {
                // The value keeps its raw "##" text, yet its key is already in the sensitive set.
                LOG.error("transformProperties", "invalid macro name [" + m.getName() + "] (ignored)");

            }
        }
    }

    /**
     * Must be called before lookups that read mStrProperties directly, such as containsKey. The
     * object is stored, not copied, and then decrypted in place, so later outside changes to it
     * are visible here.
     */
    void setProperties(Properties properties) {
        mStrProperties = properties;
        transformProperties();
    }

    /**
     * Replaces the target's contents with this layer's own entries, including decrypted values;
     * entries reachable only through the complementary configuration are not included.
     */
    void export(Properties properties) {
        properties.clear();
        properties.putAll(mStrProperties);
    }

    /**
     * Values is built here so it exists before setProperties runs macros that need it.
     */
    public Configuration() {
        
        mValues = new Values(this);

    }

    public IConfiguration.IValues getValues() {
        return mValues;
    }

    public IConfiguration.IProperties getProperties() {
        return mProperties;
    }

    /**
     * Merges this layer's keys with those of the whole chain below it; the order of the result is
     * not defined.
     */
    public String[] getKeys() {
        Collection allKeys = new HashSet(); // avoid duplicate entries using set
        if (mStrProperties != null) {
            allKeys.addAll(mStrProperties.keySet());
        }

        if (mComplementaryConfiguration != null) {
            String[] keys = mComplementaryConfiguration.getKeys();

            for (int i = 0; i < keys.length; i++) {
                allKeys.add(keys[i]);

            }
        }

        LOG.debug("getKeys", "keys: " + allKeys);

        return (String[]) allKeys.toArray(new String[allKeys.size()]);
    }

    /**
     * Reads mStrProperties without a null check, so setProperties must have run; the check then
     * recurses down the chain.
     */
    public boolean containsKey(String key) {
        return mStrProperties.containsKey(key) || (mComplementaryConfiguration != null ? mComplementaryConfiguration.containsKey(key) : false);
    }

    /**
     * Replaces any earlier complementary configuration; lookups here pick it up on their next
     * call.
     */
    public void setComplementaryConfiguration(IConfiguration cfg) {
        mComplementaryConfiguration = cfg;
    }

    public void removeComplementaryConfiguration() {
        mComplementaryConfiguration = null;
    }

    public IConfiguration getComplementaryConfiguration() {
        return mComplementaryConfiguration;
    }

    /**
     * Subclasses define what reloading means and what the returned flag reports.
     */
    public abstract boolean refresh();
}

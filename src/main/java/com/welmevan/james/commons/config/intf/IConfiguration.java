package com.welmevan.james.commons.config.intf;

import com.welmevan.james.commons.exception.impl.CheckedException;

import java.util.Collection;

/**
 * The main interface to the property facility. Provides access to
 * a pre-loaded set of properties, either directly by means of the
 * getValues() object or via the getProperties() object.
 */
public interface IConfiguration {

    /**
     * Base interface implemented by all exceptions related to Configuration.
     */
    public interface Error {
    }

    /**
     * Exception related to configuration
     *
     */
    public final class Exception extends CheckedException implements Error {
        public Exception(String message) {
            super(message);
        }

        public Exception(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Unchecked Excecption related to configuration
     *
     */
    public final class UncheckedException extends com.welmevan.james.commons.exception.impl.UncheckedException implements Error {
        public UncheckedException(String message) {
            super(message);
        }

        public UncheckedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Interface to get Configuration values
     *
     */
    public interface IValues {


        /** Get the String property which has the given name. If no property with the given name exists, an exception
         * is thrown.
         * @param name name of the property to be retrieved
         * @return the property (never null)
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if no property
         * with the given name exists or the property is not a valid string.
         */
        String getStringValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /** Get the String property which has the given name. If no property with the given name exists, an exception
         * is thrown. The property retrieved by this method can be considered to be more sensitive than if you retrieved
         * it by means of .getStringValue.
         * @param name name of the property to be retrieved
         * @return the property (never null)
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if no property
         * with the given name exists or the property is not a valid string.
         */
        String getSensitiveStringValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /** Get the String property which has the given name. If no property with the given name exists, an exception
         * is thrown. The property will then be decrypted using the given cryptoKeyName as the name of the DES3 key to
         * be used. It is the caller's responsibility to make sure that the key to be used will be available in the
         * Crypto-Key repository and that the name of that key corresponds to the supplied cryptoKeyName. This method
         * is to be used in <strong>SPECIAL CASES ONLY</strong>. It is not recommended to use this method to retrieve
         * 'normals' properties.
         * @param name name of the property to be retrieved
         * @param cryptoKeyName the name of the DES3 Key to use for decryption
         * @return the property (never null)
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if no property
         * with the given name exists or the property is not a valid string.
         */
        String getDecryptedStringValue(String name, String cryptoKeyName) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the integer value for the given property name.
         * @param name the name of the configuration property
         * @return the configuration's int property
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to an integer
         */
        int getIntValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the long value for the given property name.
         * @param name the name of the configuration property
         * @return the configuration's long property
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to an long
         */
        long getLongValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the double value for the given property name.
         * @param name the name of the configuration property
         * @return the configuration's double property
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to an double
         */
        double getDoubleValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the boolean value for the given property name.
         * @param name the name of the configuration property
         * @return the configuration property's boolean value
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to an boolean
         */
        boolean getBooleanValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the String array value for the given property name.
         * @param name the name of the configuration property
         * @return the array of strings value
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to a String array because parsing error (illegal characters for instance)
         */
        String[] getStringArrayValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get the String collection value for the given property name.
         * @param name the name of the configuration property
         * @return the collection value
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or
         * can't be cast to a Collection because the parsing error (illegal characters for instance)
         */
        Collection getStringCollectionValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * get the class value for the given property name.
         * The loading is done with the classloader that initialized this configuration (ie: the one that loaded
         * this class). In case you want to used a classloader different from the one that loaded this instance, use
         * getClassValueWithClassLoader().
         * @param name the name of the configuration property
         * @return the ClassObject
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or can't be
         * converted to a Class, or the class Name is not found in the classpath used to initialize this instance
         */
        Class getClassValue(String name) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /**
         * Get a class property, specifying the use of the supplied class loader to load the correspnding class.
         * @param name the name of the configuration property
         * @param classloader the classloader used to do the loading of that class
         * @return the Class value of the property
         * @throws com.welmevan.james.commons.config.intf.IConfiguration.Exception if the property does not exist or can't be
         * cast or the class is not found in the classpath used by the classloader supplied
         */
        Class getClassValueWithClassLoader(String name, ClassLoader classloader) throws com.welmevan.james.commons.config.intf.IConfiguration.Exception;

        /** Get the String property which has the given name. If no property with the given name exists, <strong>the
         * given 'defaultValue' is returned</strong>. If this property is configured, then the 'configured' property is
         * returned.
         * @param name name of the property to be retrieved
         * @param defaultValue the default (non null) value to be used if no property with the given name has been
         * configured.
         * @return the property (never null)
         */
        String getStringValue(String name, String defaultValue);

        /** Get the String property which has the given name. If no property with the given name exists, <strong>the
         * given 'defaultValue' is returned</strong>. If this property is configured, then the configured property is
         * returned. The property returned by this method can be considered to be more sensitive than if you
         * retrieved it by means of .getStringValue.
         * @param name name of the property to be retrieved
         * @param defaultValue the default (non null) value to be used if no property with the given name has been
         * configured.
         * @return the property (never null)
         */
        String getSensitiveStringValue(String name, String defaultValue);

        /**
         * Get the int value for the given property name. Contrary to getIntValue,
         * this method will return the defualtValue in any of these 3 cases:<br>
         *  1) no corresponding entry is found in the properties<br>
         *  2) no value in the file (value is null, or empty or, "")<br>
         *  3) a NumberFormatException is raised while parsing the int<br>
         * @param name the name of the configuration property
         * @param defaultValue the default value to apply if the property has not been found or has incorrect format
         * @return the configuration's int property if exists, defaultValue otherwise
         */
        int getIntValue(String name, int defaultValue);

        /**
         * Get the long value for the given property name. Contrary to getLongValue,
         * this method will return the defualtValue in any of these 3 cases:<br>
         *  1) no corresponding entry is found in the properties<br>
         *  2) no value in the file (value is null, or empty or, "")<br>
         *  3) a NumberFormatException is raised while parsing the long<br>
         * @param name the name of the configuration property
         * @param defaultValue the default value to apply if the property has not been found or has incorrect format
         * @return the configuration's long property if exists, defaultValue otherwise
         */
        long getLongValue(String name, long defaultValue);

        /**
         * Get the double value for the given property name. Contrary to getDoubleValue,
         * this method will return the defualtValue in any of these 3 cases:<br>
         *  1) no corresponding entry is found in the properties<br>
         *  2) no value in the file (value is null, or empty or, "")<br>
         *  3) a NumberFormatException is raised while parsing the double<br>
         * @param name the name of the configuration property
         * @param defaultValue the default value to apply if the property has not been found or has incorrect format
         * @return the configuration's double property if exists, defaultValue otherwise
         */
        double getDoubleValue(String name, double defaultValue);

        /**
         * Get the boolean value for the given property name. Contrary to getBooleanValue,
         * this method will return the defaultValue if the given property is not
         * defined. It is recommended to use this call - as this method is expected to not
         * raise any error and would behave safely in the case of a configuration or
         * initialization error.
         *
         * @param name the name of the configuration property
         * @param defaultValue the default value to apply if the property has not been found
         * @return the configuration property's boolean value
         */
        boolean getBooleanValue(String name, boolean defaultValue);

        /**
         * Get the String array value for the given property name. Contrary to getStringArrayValue,
         * this method will return the defaultValue if the given property is not
         * defined. It is recommended to use this call - as this method is expected to not
         * raise any error and would behave safely in the case of a configuration or
         * initialization error.
         *
         * @param name the name of the configuration property
         * @param defaultValue the default value to apply if the property has not been found or could not be
         * converted to a String array
         * @return the array of strings value if exist, defaultValue otherwise
         * (i.e. if a parsing error is raised)
         */
        String[] getStringArrayValue(String name, String[] defaultValue);

        /**
         * Get the String collection value for the given property name. Contrary to getStringCollectionValue,
         * this method will return the <B>defaultValue</B> if the given property is not
         * defined. It is <b>highly recommended</b> to use this call instead of
         * getStringCollectionValue, as the latter might raise an exception. This call is
         * expected to not raise any error and would behave safely in such cases.
         * @param name the name of the configuration property
         * @param defaultValue the value to return in case the property is not defined or the parsing is wrong (illegal
         * characters for instance)
         * @return the collection value
         */
        Collection getStringCollectionValue(String name, Collection defaultValue);

        /**
         * get the class value for the given property name. The loading is done with the classloader that initialized
         * this configuration (ie: the one that loaded this class). In case you want to used a classloader
         * different from the one that loaded this instance, use getClassValueWithClassLoader(). Contrary to
         * getClassValue, this method will return the <B>defaultValue</B> if the given property is not defined or the
         * corresponding class not found in the current classloader. It is <b>highly recommended</b> to use this call
         * instead of getClassValue, as the latter might raise an exception. This call is
         * expected to not raise any error and would behave safely in such cases.
         * @param name the name of the configuration property
         * @param defaultValue the value to return in case the property is not defined or the class cannot be loaded
         * @return the Class value of the computed property (might return the defaultValue class if not
         * defined or misconfigured)
         */
        Class getClassValue(String name, Class defaultValue);

        /**
         * Get a class property, specifying the use of the supplied class loader to load the corresponding class. Contrary to getClassValueWithClassLoader, this method will return the <B>defaultValue</B> if the given
         * property is not defined or the corresponding class not found in the supplied classloader.
         * It is <b>highly recommended</b> to use this call instead of getClassValueWithClassLoader, as the latter might
         * raise an exception. This call is expected to not raise any error and would behave safely in such cases.
         * @param name the name of the configuration property
         * @param classloader the classloader used to do the loading of that class
         * @param defaultValue the value to return in case the property is not defined or the class cannot be loaded
         * @return the Class value of the computed property (might return the defaultValue class if not defined or misconfigured)
         */
        Class getClassValueWithClassLoader(String name, ClassLoader classloader, Class defaultValue);

    }

    /**
     * Get interface to the configuration values.
     * @return access to the values
     */
    IValues getValues();

    /**
     * Get interface to the configuration properties.
     * @return access to the properties
     */
    IProperties getProperties();

    /**
     * Returns a list of all of the property names.
     *
     * @return a list of Strings of all property names or an empty array
     * if there are no properties.
     */
    String[] getKeys();

    /**
     * Returns <code>true</code> if this <code>configuration</code> contains
     * the specified key.
     *
     * @param key the key to look for
     *
     * @return <code>true</code> if this <code>configuration</code> contains
     * the specified key, <code>false</code> otherwise.
     */
    boolean containsKey(String key);

    /**
     * Provides refresh of the properties.
     *
     * @return true if the properties were reloaded, false otherwise
     */
    boolean refresh();

    interface IProperties {

    }
}

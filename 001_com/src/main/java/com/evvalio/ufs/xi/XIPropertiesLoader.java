/*
 * Copies the keys of a named resource bundle into the JVM system properties and reads typed values
 * back from them, with fallbacks to defaults. instance(path) loads the bundle while constructing,
 * and nothing is cached, so each call reloads it. The static getters read system properties only,
 * so they see bundle values only after some instance call has loaded them.
 */
package com.evvalio.ufs.xi;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Level;

public class XIPropertiesLoader {

    private XIPropertiesLoader(String propertiesFile) {
        loadProperties(propertiesFile);
    }

    private static void loadProperties(String resourcePath) {
        try {
            PropertyResourceBundle bundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(resourcePath);
            if (bundle != null) {
                Enumeration<String> keys = bundle.getKeys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();

                    // A system property that is already set and not empty wins over the bundle
                    // value, so a command-line setting overrides the file.
                    String value = System.getProperty(key);

                    if (StringUtil.isStringNullOrEmpty(value)) {
                        System.setProperty(key, bundle.getString(key));
                    }

                }

            } else {
                ELogger.log(Level.ERROR, "Properties file not found: " + resourcePath, false);
            }
        } catch (Exception e) {
            // Failures, including a bundle that cannot be found, are logged and swallowed, and any
            // keys copied before the failure stay in place.
            ELogger.log(Level.ERROR, "Error loading properties: " + resourcePath, false);
        }

    }

    public static XIPropertiesLoader instance(String propertiesFile) {
        return new XIPropertiesLoader(propertiesFile);
    }

    public static String getPropertyStringValue(String propertyName, String defaultValue) {
        String val = defaultValue;
        try {
            String tmpStr = System.getProperty(propertyName);
            if (tmpStr != null) {
                val = tmpStr.trim();
            }
        } catch (MissingResourceException mre) {

        }
        return val;
    }

    public static boolean getPropertyBooleanValue(String propertyName, boolean defaultValue) {
        String tmpString = getPropertyStringValue(propertyName, null);
        // The value has been trimmed, and only "true" in any case gives true; any other set value,
        // such as "yes", gives false rather than the default.
        return tmpString != null ? Boolean.valueOf(tmpString).booleanValue() : defaultValue;
    }

    public static int getPropertyIntegerValue(String propertyName, int defaultValue) {
        int val = defaultValue;
        try {
            String tmpStr = System.getProperty(propertyName);
            if (tmpStr != null) {
                // Decimal text is truncated toward zero, so "2.9" gives 2.
                BigDecimal bd = new BigDecimal(tmpStr);
                val = bd.intValue();
            }
        } catch (MissingResourceException mre) {

        }
        return val;
    }

}

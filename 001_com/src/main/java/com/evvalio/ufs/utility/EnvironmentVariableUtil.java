package com.evvalio.ufs.utility;

/**
 * Names of the form $ENV_NAME in scripts read the server's environment variable NAME.
 */
public class EnvironmentVariableUtil {

    public static final String PREFIX = "$ENV_";

    public static boolean isEnvironmentVariable(String name) {
        return name != null && name.length() > PREFIX.length() && name.toUpperCase().startsWith(PREFIX);
    }

    /**
     * @throws MissingVariableException when the environment has no such variable
     */
    public static String getVariableValue(String name) throws MissingVariableException {
        String variable = name.substring(PREFIX.length());
        String value = System.getenv(variable);
        if (value == null) {
            throw new MissingVariableException("Environment variable " + variable + " is not set");
        }
        return value;
    }
}

/*
 * Contract for replacing variables in a text using a map of user data.
 */
package com.evvalio.ws.core;

import java.util.HashMap;

public interface VariableResolver {
    String replaceVariables(String text, HashMap userData) throws Exception;
}

/*
 * Typed getters and setters over the inherited adapter property map, one string key per JMS
 * setting. The connection factory and destination lookup names each have a raw getter and one that
 * runs the stored value through getSubstitutedProperty with a user state and field resolver.
 * Boolean settings default to false and the receiver timeout to 0 when unset. Additional JNDI
 * parameters are stored flattened into one string and rebuilt into a new Hashtable on each read,
 * so callers may add to the result without changing the stored value.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class JMSAdapterProp extends AdapterProperties {


    /**
     * These values are the keys under which settings live in the properties map, so changing one
     * makes settings stored under the old key unreadable.
     */
    private static final String CONNECTION_FACTORY_LOOKUP = "CONNECTION_FACTORY_LOOKUP";
    private static final String DESTINATION_LOOKUP = "DESTINATION_LOOKUP";
    private static final String CONNECTION_FACTORY_CLASS = "CONNECTION_FACTORY_CLASS";
    private static final String PROVIDER_URL = "PROVIDER_URL";
    private static final String CONNECTION_USERNAME = "CONNECTION_USERNAME";
    private static final String CONNECTION_PASSWORD = "CONNECTION_PASSWORD";
    private static final String PERSIST_MSG = "PERSIST_MSG";
    private static final String TRANSACTIONAL  = "TRANSACTIONAL";
    private static final String DOCUMENT = "DOCUMENT";
    private static final String RECEIVER_WAIT  = "RECEIVER_WAIT";
    private static final String RECEIVER_TIMEOUT  = "RECEIVER_TIMEOUT";
    private static final String ADDITIONAL_JNDI_PARAMS  = "ADDITIONAL_JNDI_PARAMS";



    public JMSAdapterProp(HashMap properties) {
        super(properties);
    }

    public void setConnectionFactoryName(String connectionFactoryName) {
        setProperty(CONNECTION_FACTORY_LOOKUP, connectionFactoryName);
    }
    /**
     * May throw InvalidSubstitutionException if the stored name cannot be resolved against the
     * given state; the no-argument overload returns the stored text unchanged.
     */
    public String getConnectionFactoryName(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException {
        return getSubstitutedProperty(state,CONNECTION_FACTORY_LOOKUP, fr);
    }
    public String getConnectionFactoryName() {
        return getProperty(CONNECTION_FACTORY_LOOKUP);
    }

    public void setDestinationName(String queueName) {
        setProperty(DESTINATION_LOOKUP, queueName);
    }
    /**
     * Same substitution as the factory name; JMSAdapter uses this form, not the raw getter.
     */
    public String getDestinationName(HeadlessUserState state, FieldResolver fr) throws InvalidSubstitutionException {
        return getSubstitutedProperty(state,DESTINATION_LOOKUP, fr);
    }
    public String getDestinationName() {
        return getProperty(DESTINATION_LOOKUP);
    }

    public void setPersist(boolean persist) {
        setbooleanProperty(PERSIST_MSG, persist);
    }

    public boolean isPersist() {
        return getbooleanProperty(PERSIST_MSG, false);
    }

    public void setTransactional(boolean transactional) {
        setbooleanProperty(TRANSACTIONAL, transactional);
    }

    public boolean isTransactional() {
        return getbooleanProperty(TRANSACTIONAL, false);
    }


    public void setDocument(String docID) {
        setProperty(DOCUMENT, docID);
    }

    public String getDocument() {
        // Reads the map directly and casts, so a value under DOCUMENT that is not a String throws
        // ClassCastException.
        return (String)properties.get(DOCUMENT);
    }

    public void setReceiverWait(boolean wait) {
        setbooleanProperty(RECEIVER_WAIT, wait);
    }

    public boolean isReceiverWait() {
        return getbooleanProperty(RECEIVER_WAIT, false);
    }

    public void setReceiverTimeout(int timeout) {
        setIntegerProperty(RECEIVER_TIMEOUT, new Integer(timeout));
    }

    public int getReceiverTimeout() {
        // An unset timeout yields 0, which JMSAdapter passes straight to the receiver constructor.
        return getIntegerProperty(RECEIVER_TIMEOUT, new Integer(0));
    }

    public void setFactoryClassName(String factoryClassName) {
        setProperty(CONNECTION_FACTORY_CLASS,factoryClassName);
    }
    public String getFactoryClassName() {
        return getProperty(CONNECTION_FACTORY_CLASS);
    }

    public void setProviderURL(String providerURL) {
        setProperty(PROVIDER_URL, providerURL);
    }
    public String getProviderURL() {
        return getProperty(PROVIDER_URL);
    }

    public void setConnectionUsername(String username) {
        setProperty(CONNECTION_USERNAME, username);
    }
    public String getConnectionUsername() {
        return getProperty(CONNECTION_USERNAME);
    }

    public void setConnectionPassword(String password) {
        setProperty(CONNECTION_PASSWORD, password);
    }
    public String getConnectionPassword() {
        return getProperty(CONNECTION_PASSWORD);
    }

    /**
     * Joins entries as key=value separated by "|" in the Hashtable's iteration order, e.g. {a=1,
     * b=2} becomes "a=1|b=2" or "b=2|a=1"; values may contain "=" since reading splits at the
     * first one, but neither keys nor values may contain "|", and keys may not contain "=", or
     * they will not round-trip.
     */
    public void setAdditionalJNDIParams(Hashtable jndiParams) {
        StringBuffer sb = new StringBuffer();
        Iterator i = jndiParams.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            sb.append(key);
            sb.append("=");
            String data = (String)jndiParams.get(key);
            if (data != null) {
                sb.append(data);
            }
            // The separator goes only between entries, so the string never ends with "|".
            if (i.hasNext()) {
                sb.append("|");
            }
        }
        setProperty(ADDITIONAL_JNDI_PARAMS,sb.toString());
    }
    // Parses the "key=value|key=value" form written by setAdditionalJNDIParams
    public Hashtable getAdditionalJNDIParams() {
        Hashtable params = new Hashtable();
        String paramStr = getProperty(ADDITIONAL_JNDI_PARAMS);
        if (paramStr != null) {
            // StringTokenizer skips empty tokens, so "a=1||b=2" still yields two entries and an
            // empty stored string yields an empty table.
            StringTokenizer st1 = new StringTokenizer(paramStr,"|");
            while (st1.hasMoreElements()) {
                // Splitting at the first "=" only keeps later "=" inside the value: "url=x=y" maps
                // url to "x=y", while a token with no "=", such as "flag", maps flag to "".
                String[] st2 = ((String)st1.nextElement()).split("=", 2);
                if (st2.length == 2) {
                    params.put(st2[0], st2[1]);
                } else {
                    params.put(st2[0], "");
                }
            }
        }
        return params;
    }

}

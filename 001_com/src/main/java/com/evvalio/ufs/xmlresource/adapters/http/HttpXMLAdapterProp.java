package com.evvalio.ufs.xmlresource.adapters.http;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.adapters.AdapterProperties;

import java.util.HashMap;

/**
 * Typed access to the URL and DOCUMENT keys in an adapter's property map.
 */
public class HttpXMLAdapterProp extends AdapterProperties {

    public static final String URL = "URL";
    public static final String DOCUMENT = "DOCUMENT";

    /**
     * @param properties
     */
    public HttpXMLAdapterProp(HashMap properties) {
        super(properties);
    }

    /**
     * In the FPL Designer, change the URL.
     * @param url
     */
    public void setURL(String url) {
        setProperty(URL, url);
    }

    /**
     * At runtime change the url property Substituting any fields preceded with $
     * @param user The current user state
     * @param fr Used to find fields that match a $field name
     * @return property
     * @throws InvalidSubstitutionException
     */
    public String getURL(HeadlessUserState user, FieldResolver fr) throws InvalidSubstitutionException {
        return getSubstitutedProperty(user, URL, fr);
    }

    /**
     * Unsubstituted URL
     * @return URL
     */
    public String getURL() {
        // Raw stored value with no $field substitution, as shown and edited in the designer.
        return getProperty(URL);
    }

    /**
     * Set the document (name) to read or write to the resting target
     * @param docID
     */
    public void setDocument(String docID) {
        setProperty(DOCUMENT, docID);
    }

    /**
     * Get the document (name) used to read or write data to the resting target
     * @return The name of the current document
     */
    public String getDocument() {
        // Read straight from the map. Null when no document has been set.
        return (String) properties.get(DOCUMENT);
    }
}

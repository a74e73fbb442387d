/*
 * Reads the XML file named in the properties and installs the resulting attribute definitions in
 * the given LDAPUserAttributeFactory. loadAttributes checks the file name first, then readXML
 * parses the file into the document field and extractUserAttributes walks it.
 * extractUserAttributes therefore relies on readXML having succeeded first. Invalid entries are
 * logged and skipped without aborting the rest of the load.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.UFSXMLException;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class LDAPAttributesLoader {
    
    /**
     * Parsed file, set by readXML and read by extractUserAttributes.
     */
    private Document document;
    private LDAPUserAttributeFactory _LDAPUserAttributeFactory;
    
    
    private static final String USER_ATTRIBUTES = "user-attributes";
    private static final String ATTRIBUTE = "attribute";
    private static final String NAME = "name";
    private static final String DIRECTORY_ATTRIBUTE_NAME = "directory-attribute-name";
    private static final String DIRECTORY_ATTRIBUTE_TYPE = "directory-attribute-type";
    
    
    public LDAPAttributesLoader(LDAPUserAttributeFactory LDAPUserAttributeFactoryIn) {
        _LDAPUserAttributeFactory = LDAPUserAttributeFactoryIn;
    }
    
    
    public void loadAttributes(RWProperties props) {
        // With no file configured the factory gets an empty map, so every later attribute request
        // is rejected as unspecified.
        if (props.getLdapAttributesFileName() == null || props.getLdapAttributesFileName().length() == 0) {
            ELogger.log(Level.ERROR,"LDAP attributes file not specified",false);
            _LDAPUserAttributeFactory.setLDAPAttributes(new HashMap());
        } else {
            // readXML logs each failure before throwing, and in that case the factory keeps
            // whatever map it already had.
            try {
                readXML(props);
                extractUserAttributes();
            } catch (UFSXMLException e) {
            }
        }
         
    }
    
    
    private void readXML(RWProperties props) throws UFSXMLException {
        File file = new File(props.getLdapAttributesFileName());
        // Missing paths and directories are both rejected, since isFile is false for either.
        if (!file.isFile()) {
            
            ELogger.log(Level.ERROR,"Error reading LDAP attributes - file " + props.getLdapAttributesFileName() + " does not exist",false);
            throw new UFSXMLException("Error");
        }

        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            document = builder.build(file);
        } catch (JDOMException jd) {
            ELogger.log(Level.ERROR,"Error reading LDAP attributes - file " + props.getLdapAttributesFileName() + " is an invalid XML structure: " + jd.getMessage(),false);
            throw new UFSXMLException("Error");
        } catch (IOException ioe) {
            ELogger.log(Level.ERROR,"Error reading LDAP attributes - file " + props.getLdapAttributesFileName() + " is an invalid XML structure: " + ioe.getMessage(),false);
            throw new UFSXMLException("Error");
        }
    }
    
    private void extractUserAttributes() {
        // Only the first user-attributes child of the root element is used.
        Element userAttributes = document.getRootElement().getChild(USER_ATTRIBUTES);
        if (userAttributes == null) {
            ELogger.log(Level.ERROR,"Error reading LDAP attributes file: '" + USER_ATTRIBUTES + "' XML tag missing",false);
            // Returning here skips setLDAPAttributes, so the factory's current map stays in place.
            return;
        }
        HashMap attrs = new HashMap();
        // Every child element is treated as an attribute entry, whatever its tag name.
        List attrList = userAttributes.getChildren();
        String name = null;
        String directoryAttributeName = null;
        String directoryAttributeType = null;
        
        Iterator attrIterator = attrList.iterator();
        while (attrIterator.hasNext()) {
            Element attr = (Element)attrIterator.next();
            Element elName = attr.getChild(NAME);
            if (elName == null || elName.getText().trim().length() == 0) {
                ELogger.log(Level.ERROR,"Error reading LDAP attributes file: attribute '" + NAME + "' not specified or invalid",false);
            } else {
                // Names are trimmed and upper-cased before the prefix check, so ' $user_dept '
                // becomes $USER_DEPT and is accepted.
                name = elName.getText().trim().toUpperCase();
                if (!name.startsWith("$USER_")) {
                    ELogger.log(Level.ERROR,"Error reading LDAP attributes file: attribute name invalid : " + 
                        name + " - must begin with " + "$USER_",false);
                } else {
                
                    Element elDirectoryAttributeName = attr.getChild(DIRECTORY_ATTRIBUTE_NAME);
                    if (elDirectoryAttributeName == null || elDirectoryAttributeName.getText().trim().length() == 0) {
                        ELogger.log(Level.ERROR,"Error reading LDAP attributes file: attribute '" + DIRECTORY_ATTRIBUTE_NAME + "' not specified or invalid",false);
                    } else {
                        directoryAttributeName = elDirectoryAttributeName.getText().trim();
                        Element elDirectoryAttributeType = attr.getChild(DIRECTORY_ATTRIBUTE_TYPE);
                        // An entry is stored only when name, directory name and type are all
                        // non-blank; a missing piece drops just that entry.
                        if (elDirectoryAttributeType == null || elDirectoryAttributeType.getText().trim().length() == 0) {
                            ELogger.log(Level.ERROR,"Error reading LDAP attributes file: attribute '" + DIRECTORY_ATTRIBUTE_TYPE+ "' not specified or invalid",false);
                        } else {
                            directoryAttributeType = elDirectoryAttributeType.getText().trim();
                            // The map is keyed by the normalised name, so a later entry with the
                            // same name replaces an earlier one.
                            attrs.put(name,new LDAPAttribute(name,directoryAttributeName,directoryAttributeType));
                        }
                    }
                }
            }
        }
        // Replaces the factory's map as a whole rather than merging into it.
        _LDAPUserAttributeFactory.setLDAPAttributes(attrs);
    }
    
}

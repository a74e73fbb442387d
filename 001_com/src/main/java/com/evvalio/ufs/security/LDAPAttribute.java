/*
 * Maps an application-side attribute name to the directory attribute it is read from; instances
 * are built by the attributes loader and looked up by the user attribute factory.
 */
package com.evvalio.ufs.security;

public class LDAPAttribute {
    
    /**
     * Key used by the factory and by LDAPUser; the loader stores it trimmed, upper case and
     * starting with $USER_.
     */
    private String name;
    private String LDAPName;
    private String type;
    
    
    
    public LDAPAttribute(String nameIn,String LDAPNameIn,String LDAPTypeIn) {
        name = nameIn;
        LDAPName = LDAPNameIn;
        // LDAPTypeIn is not checked; every attribute is treated as CHAR
        type = "CHAR";
    }
    
    public String getLDAPName() {
        return LDAPName;
    }

    public String getType() {
        return type;
    }


    public String getName() {
        return name;
    }


    public void setLDAPName(String ldapName) {
        LDAPName = ldapName;
    }


    public void setName(String name) {
        this.name = name;
    }
}

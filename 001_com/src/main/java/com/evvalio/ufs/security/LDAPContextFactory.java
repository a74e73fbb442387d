/*
 * Builds a JNDI directory context for the LDAP server described by the properties. It binds with
 * the configured user and password when both are set and anonymously otherwise, and any connection
 * failure is logged and rethrown as FormException.
 */
package com.evvalio.ufs.security;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Level;

public class LDAPContextFactory {

    public static InitialDirContext getLDAPContext(RWProperties props) throws FormException {
        
        String registryHost = props.getLdapRegistryHost();
        String registryPort = props.getLdapRegistryPort();
        String bindUser = props.getLdapBindDistinguishedName();
        String bindPwd = props.getLdapBindPassword();
        

        if (StringUtil.isStringNullOrEmpty(registryHost)) {
            throw new FormException("Error during LDAP lookup - parameter ldap.registryHost not specified");
        }
        
        // A bind user without a password is refused up front; a password without a user is allowed
        // and leads to an anonymous bind below.
        if (!StringUtil.isStringNullOrEmpty(bindUser) && StringUtil.isStringNullOrEmpty(bindPwd)) {
            throw new FormException("Error induring LDAP login module - parameter ldap.bindPassword not specified");
        }
        
        String ldapURL = "ldap://" + registryHost + ':'+registryPort;
        
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL,ldapURL);
        if (!StringUtil.isStringNullOrEmpty(bindUser) && !StringUtil.isStringNullOrEmpty(bindPwd)) {
          env.put(Context.SECURITY_PRINCIPAL,bindUser);
          env.put(Context.SECURITY_CREDENTIALS,bindPwd);
        }
        // Referrals returned by the server are followed rather than reported back to the caller.
        env.put(Context.REFERRAL,"follow");
        
        InitialDirContext context;
        try {
            context = new InitialDirContext(env);
        } catch (NamingException ne) {
             
             String m;
            // Only the presence of a bind user changes the message; the user name itself is not
            // included.
            if (bindUser != null && bindUser.length() > 0) {
                m = "Unable to access LDAP server using URL: " + ldapURL + " with specified user - " + ne.getMessage();
            } else {
                m = "Unable to access LDAP server using URL: " + ldapURL + " " + ne.getMessage();
            }
            ELogger.log(Level.ERROR,m,false);
            throw new FormException(m);
        }
        return context;
    }
    
}

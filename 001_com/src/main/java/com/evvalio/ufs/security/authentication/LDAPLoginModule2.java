/*
 * JAAS login module that checks a password in two steps: it binds with a configured service DN and
 * password, searches for the user's entry by key attribute, then re-binds on the same context as
 * that entry's DN with the user's password. initialize copies the directory settings, the bind
 * account included, from the properties behind the servlet context's Proxy attribute. login sets
 * _user and commit reads it, either delegating to the user manager or opening a fresh context
 * through LDAPContextFactory and turning the entry's role attribute into RolePrincipals. Every
 * context is closed before its method returns.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.LDAPContextFactory;
import com.evvalio.ufs.utility.Utility;

import welteren.HttpRegister;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Level;

/* Login module that authenticates users against an LDAP registry, locating the
   user's DN through a search made with a configured bind account.*/


public class LDAPLoginModule2 implements LoginModule {
	private CallbackHandler _callbackHandler;
	private Subject _subject;
	private Map _options;
	private Map _sharedState;
	/**
	 * Set in login before the password is checked, with any domain part removed; commit searches
	 * for it and commitAgainstUserManager skips its work when it is null.
	 */
	private String _user;
	private boolean _debug = false;
	private boolean _rolesFromUserManager = false;
	private RWProperties _props;


	/**
	 * Service account used for the first bind in login; commit also requires it and _bindPassword
	 * to be non-empty.
	 */
	private String _bindDistinguishedName;
	private String _bindPassword;

	private String _registryHost;
	private String _registryPort;
	private String _baseDistinguishedName;
	private String _userKeyAttributeName;
	private String _userRoleAttributeName;
	private String _registryURL;
	
	private static final String DEBUG_PFX = "LDAP login module debug: ";

	/**
	 * Returns false on every call and leaves subject and fields as they are.
	 */
	public boolean abort() throws LoginException {
		return false;
	}

	/**
	 * Returns true when roles were read, none were found or a PartialResultException stopped the
	 * search, false when the context cannot be opened or any other NamingException occurs, and
	 * throws LoginException when one of six settings is empty.
	 */
	public boolean commit() throws LoginException {

		// The following commits the subject using info in a user manager
		if (_rolesFromUserManager)
			return commitAgainstUserManager();

		// Added ahead of the settings check, so the principal remains even if that check throws.
		_subject.getPrincipals().add(new UserPrincipal(_user));

		// The following tests for missing values in properties
		checkLdapPropertiesForCommit();

		// The following creates an LDAP context and references it via context
		//which will be null if unsuccessful.
		InitialDirContext context = null;
		NamingEnumeration answer = null;
        String m;
		NamingException ne;
		try {
			try {
				// The role search uses a context built from _props, not the bind opened in login,
				// which is already closed.
				context = LDAPContextFactory.getLDAPContext(_props);

			} catch (FormException e) {
				m = "Error accessing LDAP Directory while completing user roles - " + e.getMessage();
				ELogger.log(Level.ERROR, m, false);
				e.printStackTrace();
				return false;
			}
			Attributes attributes = null;
	        // With key attribute uid and user jdoe the filter matches (uid=jdoe); passing the name
	        // as argument {0} lets the directory layer escape it.
	        String filter = "(" + _userKeyAttributeName + "={0})";
	        SearchControls ctls =  new SearchControls();
	        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			answer = context.search(_baseDistinguishedName, filter, new Object[] {_user}, ctls);
			
			//TODO: should possibly iterate through all results - not just first 
			SearchResult sr = (SearchResult)answer.next();
			// A null result is printed to standard output rather than the logger, and attributes
			// stays null.
			if (sr != null)
				attributes = sr.getAttributes ();
			else
				System.out.println("search result is null");
			
			if (attributes != null) {
				// Now that we have the attributes corresponding to the retrieved user, proceed to extract the role attribute.
				Attribute attr = attributes.get(_userRoleAttributeName);
				if (attr != null) {
					// Only the attribute's first value is read, so all roles must be in it.
					String roleString = (String)attr.get();
					if (! StringUtil.isStringNullOrEmpty(roleString)) {
						if (_debug) {
							m = "following roles found for user " + _user + " - " + roleString;
							ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + m, false);
						}
						ArrayList attrList = new ArrayList();
						// Each entry ExtractParametersFromString adds to attrList becomes a
						// RolePrincipal.
						Utility.ExtractParametersFromString(roleString, attrList);
						Iterator iter = attrList.iterator();
						while (iter.hasNext()) {
							String roleId = (String)iter.next();
							// Add the Role Principal representing the "role" to the Subject
							_subject.getPrincipals().add(new RolePrincipal(roleId));
						}
					} else {
						if (_debug) {
							m = "no roles specified for user " + _user + " - ";
							ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + m, false);
						}
					}
				} 
			} else {
				if (_debug) {
					m = "role attribute not found for user " + _user;
					ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + m, false);
				}
			}					
		}
		catch (NamingException ne1) {
			// A partial result is accepted as success, keeping whatever principals were added
			// before it.
			if (ne1 instanceof PartialResultException) {
				if (_debug) {
					m = "PartialResultException ignored while extracting LDAP attributes for user " + _user;
					ELogger.log(Level.INFO, m, false);
				}
				return true;
			}
			else {
				ne = ne1;
				m = "Error accessing LDAP Directory while completing user roles - " + ne.getMessage();
				ELogger.log(Level.ERROR, m, false);
				ne.printStackTrace();
				return false;
			} 
		}
		finally {
			// Closing errors are swallowed so they never override the return value chosen above.
			if (answer != null) {
				try {
					answer.close();
				}
				catch (NamingException e) {}
			}
			if (context != null) {
				try {
					context.close();
				}
				catch (NamingException e) {}
			}
		}
		return true;
	}

	/**
	 * Delegates role completion to the user manager; a failure there is logged only in debug mode,
	 * and the method returns true in every case, a null _user included.
	 */
	public boolean commitAgainstUserManager() throws LoginException {
		if (_user != null) {
			UserManager auth = (com.evvalio.ufs.security.SecurityManager.Instance()).getUserManager();
			try {
				// Add the user's attributes from the user manager to the subject
				auth.completeSubject(_subject, _user);
			}
			catch (AuthenticationException aue) {
				if (_debug) {
					String m = "error while completing subject against UserManager for user " + _user + " - " + aue.getMessage();
					ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + m, false);
				}
			}
		}
		return true;
	}

	/**
	 * Never returns false: a callback error, a missing host, a failed service bind, zero or
	 * several matching entries, an empty password or a rejected user bind all throw
	 * LoginException.
	 */
	public boolean login() throws LoginException {
		Callback[] callbacks = new Callback[2];
		callbacks[0] = new NameCallback("username: ");
		callbacks[1] = new PasswordCallback("password: ", false);

		// Extract the user and password from the callbacks
		String userId;
		String password;
		try {
			// The handler fills both callbacks; an IOException or an unsupported callback is
			// turned into a LoginException.
			_callbackHandler.handle(callbacks);
			userId = ((NameCallback) callbacks[0]).getName();
			// Copied to a String before clearPassword wipes the callback's array.
			password = String.valueOf(((PasswordCallback) callbacks[1]).getPassword());
			((PasswordCallback) callbacks[1]).clearPassword();
		} catch (IOException ioe) {
			throw new LoginException(ioe.toString());
		} catch (UnsupportedCallbackException uce) {
			throw new LoginException("Callback error : "
					+ uce.getCallback().toString()
					+ " not available to authenticate the user");
		}

		// Test whether necessary configuration properties have been set
		checkLdapPropertiesForLogin();

		// Create a new LDAP context bound with the configured bind account
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, _registryURL);
		// The first bind uses the service account, not the user, so the user's own password is
		// tested only later.
		env.put(Context.SECURITY_PRINCIPAL, _bindDistinguishedName);
		env.put(Context.SECURITY_CREDENTIALS, _bindPassword);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");

		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
			// The stripped name is used for the search, so CORP\jdoe and jdoe@corp both search for
			// jdoe.
			_user = removeDomainFromUser(userId);

			String base = _baseDistinguishedName;
			// The user name is passed as a filter argument so that it is escaped
			String filter = "(" + _userKeyAttributeName + "={0})";

			SearchControls ctls =  new SearchControls();
			
			/* specify the search scope */
			ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			
			/* specifiy the attribute required in the search result */
			ctls.setReturningAttributes(new String[0]);

			/* return the object reference */
			ctls.setReturningObjFlag(true);
			NamingEnumeration enm = ctx.search(base, filter, new String[] {_user}, ctls);
			String dn = null;
			if (enm.hasMore()) {
				SearchResult result = (SearchResult) enm.next();
				// getNameInNamespace gives the entry's full DN, which the re-bind needs as
				// principal.
				dn = result.getNameInNamespace();
			} 
			// Proceeds only with exactly one match, a DN found and nothing after it, and a
			// non-empty password; any other case takes the failure branch.
			if (dn != null  && !enm.hasMoreElements() && !StringUtil.isStringNullOrEmpty(password)) {
				// Bind again with the user's DN and password
				ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
				ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);
				// Changing the security properties makes the provider authenticate again on the
				// next operation, so this lookup is what tests the user's password; a rejection
				// throws NamingException.
				ctx.lookup(dn);
			  	if (_debug)
			  		ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + "login successful for user " + _user, false);
			  	return true;
			} else {
				// Thrown into the catch below, so no match, several matches and an empty password
				// all end as a LoginException with the same message.
				throw new NamingException("Authentication failed");
			}
		} catch (NamingException e) {
			if (_debug)
				ELogger.log(NoLevel.NO_LEVEL, DEBUG_PFX + "login failed for user " + _user + " - " + e.getMessage(), false);
			// Only the message carries over; the NamingException is not attached as cause.
			throw new LoginException(e.getMessage());
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
				}
			}
		}

	}

	public boolean logout() throws LoginException {
		return false;
	}

	/**
	 * Removes a domain part: CORP\jdoe becomes jdoe (backslash at 4, 9 - 4 = 5 > 1) and jdoe@corp
	 * becomes jdoe; a leading or trailing backslash or a leading @ leaves the name unchanged.
	 */
	private String removeDomainFromUser(String userId) {
		int i = userId.indexOf('\\');
		if (i > 0 && (userId.length() - i) > 1)
			return userId.substring(i + 1);
		else {
			i = userId.indexOf('@');
			if (i > 0)
				return userId.substring(0, i);
			else 
				return userId;
		}
	}
	
	/**
	 * Reduces a DN-like string to its first RDN value: cn=jdoe,ou=people is cut at the comma
	 * (index 7) to cn=jdoe, then after the = (index 2) to jdoe; the result is also printed to
	 * standard output.
	 */
	private String extractUserid(String userId) {
		int i = userId.indexOf(',');
		if (i > 0 && (userId.length() - i) > 1)
			userId = userId.substring(0, i);
		int j = userId.indexOf('=');
		if (j > 0 && (userId.length() - j) > 1)
			userId = userId.substring(j + 1);
		System.out.println("extractUserid userId = " + userId); 
		return userId;
	}

	/**
	 * Stores the JAAS arguments and reads the debug and userManagerRoles options, where only a
	 * value equal to true ignoring case sets a flag; it then calls getSession on the request from
	 * HttpRegister, which creates a session if the request has none.
	 */
	public void initialize(Subject subject,
			CallbackHandler callbackHandler, Map sharedState, Map options) {
		_subject = subject;
		_callbackHandler = callbackHandler;
		_sharedState = sharedState;
		_options = options;
		_debug = "true".equalsIgnoreCase((String) options.get("debug"));
		_rolesFromUserManager = "true".equalsIgnoreCase((String) options.get("userManagerRoles"));

		final HttpServletRequest req =   HttpRegister.getHttpServletRequest();
		final ServletContext servCtx = req.getSession().getServletContext();
		IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
		// No Proxy attribute leaves every LDAP field null, and login then fails on the empty host.
		if (proxy != null) {
			_props = proxy.getUfsProps();
			_registryHost = _props.getLdapRegistryHost();
			_registryPort = _props.getLdapRegistryPort();
			_baseDistinguishedName = _props.getLdapBaseDistinguishedName();
			_userKeyAttributeName = _props.getUserKeyAttributeName();
			_userRoleAttributeName = _props.getUserRoleAttributeName();
			_bindDistinguishedName = _props.getLdapBindDistinguishedName();
			_bindPassword = _props.getLdapBindPassword();
			_registryURL = "ldap://" + _registryHost + ':' + _registryPort;
		}
	}

	/**
	 * login checks only the host here; commit checks all six settings.
	 */
	private void checkLdapPropertiesForLogin() throws LoginException {

		if (StringUtil.isStringNullOrEmpty(_registryHost)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.registryHost not specified");
		}
	}

	// The following tests for null or empty values in properties.
	private void checkLdapPropertiesForCommit() throws LoginException {

		if (StringUtil.isStringNullOrEmpty(_registryHost)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.registryHost not specified");
		}
		if (StringUtil.isStringNullOrEmpty(_baseDistinguishedName)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.baseDistinguishedName not specified");
		}
		if (StringUtil.isStringNullOrEmpty(_userKeyAttributeName)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.userKeyAttributeName not specified");
		}
		if (StringUtil.isStringNullOrEmpty(_userRoleAttributeName)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.userRoleAttributeName not specified");
		}
		if (StringUtil.isStringNullOrEmpty(_bindDistinguishedName)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.bindDistinguishedName not specified");
		}
		if (StringUtil.isStringNullOrEmpty(_bindPassword)) {
			throw new LoginException(
			"Error in LDAP login module - parameter ldap.bindPassword not specified");
		}
	}
}

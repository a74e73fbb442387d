/*
 * Builds an XML logon request document from an HTTP request and turns the XML response document
 * into a JAAS Subject. makeRequestDocument reads up to three values, whose names and locations
 * come from XILogonPropertiesLoader, either from JSP form parameters or from URL parameters,
 * headers or cookies, and pairs each value with its source under one root element.
 * processResponseDocument rejects an error code or a missing user id, then adds a user principal,
 * two kinds of role principal and public credentials. This class does not send the request itself;
 * the two halves share only the static names and namespaces.
 */
package com.evvalio.ufs.xi.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.security.authentication.RolePrincipal;
import com.evvalio.ufs.security.authentication.UserCredential;
import com.evvalio.ufs.security.authentication.UserPrincipal;
import com.evvalio.ufs.security.authorisation.CustomRolePrincipal;
import com.evvalio.ufs.xi.XIWebServiceInvocationException;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class XiLogonParameters {

	public static final String SOURCE_TYPE_URL = "URL";

	public static final String SOURCE_TYPE_HEADER = "HEADER";

	public static final String SOURCE_TYPE_COOKIE = "COOKIE";

	public static final String SOURCE_TYPE_JSP = "JSP";

	public static final String REQUEST_ROOT_NAME = "Request";

	public static final String REQUEST_PARM1_VALUE = "PARAM1_VALUE";

	public static final String REQUEST_PARM2_VALUE = "PARAM2_VALUE";

	public static final String REQUEST_PARM3_VALUE = "PARAM3_VALUE";

	public static final String REQUEST_PARM1_SOURCE = "PARAM1_SOURCE";

	public static final String REQUEST_PARM2_SOURCE = "PARAM2_SOURCE";

	public static final String REQUEST_PARM3_SOURCE = "PARAM3_SOURCE";

	public static final String REQUEST_NAMESPACE_URI = "http://www.evvalio.com/logon/Request";

	public static final String REQUEST_NAMESPACE_PREFIX = "req";

	public static final String RESPONSE_NAMESPACE_URI = "http://www.evvalio.com/logon/Response";

	public static final String RESPONSE_NAMESPACE_PREFIX = "res";

	public static final String RESPONSE_ERRORCODE = "ERRORCODE";

	public static final String RESPONSE_ERRORDESCRIPTION = "ERRORDESCRIPTION";

	public static final String RESPONSE_USERID = "USERID";

	public static final String RESPONSE_EBASEROLES = "EBASEROLES";

	public static final String RESPONSE_EBASEROLE = "EBASEROLE";

	public static final String RESPONSE_ROLE = "ROLEID";

	public static final String RESPONSE_CUSTOMROLES = "CUSTOMROLES";

	public static final String RESPONSE_CUSTOMROLE = "CUSTOMROLE";

	public static final String RESPONSE_CREDENTIALS = "CREDENTIALS";

	public static final String RESPONSE_CREDENTIAL = "CREDENTIAL";

	public static final String RESPONSE_CREDENTIAL_ID = "ID";

	public static final String RESPONSE_CREDENTIAL_VALUE = "VALUE";

	/**
	 * Every lookup in the response goes through this namespace, so elements with the right local
	 * name but another namespace are not found and count as absent.
	 */
	private static Namespace responseNamespace = Namespace.getNamespace(RESPONSE_NAMESPACE_PREFIX, RESPONSE_NAMESPACE_URI);

	/**
	 * Only this exact text counts as success; processResponseDocument also accepts a response that
	 * has no ERRORCODE element at all.
	 */
	public static final String ERROR_CODE_OK = "00000";

	
	/**
	 * Every element of the request document, including the root, is created in this namespace with
	 * the req prefix.
	 */
	private static  Namespace requestNamespace = Namespace.getNamespace(REQUEST_NAMESPACE_PREFIX,REQUEST_NAMESPACE_URI);
	
	public Document makeRequestDocument(HttpServletRequest req, boolean inputFromJsp) {
		return processInputParameters(req, inputFromJsp);
	}

	/**
	 * The resulting document always has the root Request with six children in the fixed order
	 * PARAM1_VALUE, PARAM1_SOURCE, PARAM2_VALUE, PARAM2_SOURCE, PARAM3_VALUE, PARAM3_SOURCE,
	 * whichever values were found.
	 */
	private Document processInputParameters(HttpServletRequest req, boolean inputFromJsp) {
		XILogonPropertiesLoader properties = XILogonPropertiesLoader.instance();
		String paramValue1 = null;
		String paramValue2 = null;
		String paramValue3 = null;
		// The configured sources are read up front so that they are reported even when JSP mode
		// replaces only some of them.
		String paramSource1 = properties.getParameterSource1();
		String paramSource2 = properties.getParameterSource2();
		String paramSource3 = properties.getParameterSource3();

		// In JSP mode a value is read only when its JSP parameter name is configured, and then its
		// source is reported as JSP; for a slot with no JSP name the value stays null while the
		// configured source is still reported.
		if (inputFromJsp){
			if (!StringUtil.isStringNullOrEmpty(properties.getJspParm1())){
				paramValue1 = req.getParameter(properties.getJspParm1());
				paramSource1 = SOURCE_TYPE_JSP;
			}
			if (!StringUtil.isStringNullOrEmpty(properties.getJspParm2())){
				paramValue2 = req.getParameter(properties.getJspParm2());
				paramSource2 = SOURCE_TYPE_JSP;
			}
			if (!StringUtil.isStringNullOrEmpty(properties.getJspParm3())){
				paramValue3 = req.getParameter(properties.getJspParm3());
				paramSource3 = SOURCE_TYPE_JSP;
			}
		} else {
			// Outside JSP mode the configured source names are reported unchanged, and
			// getParameterValue decides where each value is read from.
			paramValue1 = getParameterValue(req, properties.getParameterName1(), properties.getParameterSource1());
			paramValue2 = getParameterValue(req, properties.getParameterName2(), properties.getParameterSource2());
			paramValue3 = getParameterValue(req, properties.getParameterName3(), properties.getParameterSource3());
		}
		
		Element pv1 = new Element(REQUEST_PARM1_VALUE,requestNamespace);
		pv1.setText(paramValue1);
		Element ps1 = new Element(REQUEST_PARM1_SOURCE, requestNamespace);
		ps1.setText(paramSource1);
		Element pv2 = new Element(REQUEST_PARM2_VALUE,requestNamespace);
		pv2.setText(paramValue2);
		Element ps2 = new Element(REQUEST_PARM2_SOURCE, requestNamespace);
		ps2.setText(paramSource2);
		Element pv3 = new Element(REQUEST_PARM3_VALUE,requestNamespace);
		pv3.setText(paramValue3);
		Element ps3 = new Element(REQUEST_PARM3_SOURCE, requestNamespace);
		ps3.setText(paramSource3);
		Element root  = new Element(REQUEST_ROOT_NAME,requestNamespace);
		root.addContent(pv1);
		root.addContent(ps1);
		root.addContent(pv2);
		root.addContent(ps2);
		root.addContent(pv3);
		root.addContent(ps3);
			
		return new Document(root);
	}

	public Subject processResponseDocument(Document responseDocument) throws XIWebServiceInvocationException {
		Subject subject;
		Element root= responseDocument.getRootElement();
		String userid = root.getChildText(RESPONSE_USERID, responseNamespace);
		String errorcode = root.getChildText(RESPONSE_ERRORCODE, responseNamespace);
		String errorstring = root.getChildText(RESPONSE_ERRORDESCRIPTION, responseNamespace);
		// The error code is checked before the user id, so a response carrying both a failing code
		// such as 00001 and a user id still throws with that code and the returned description.
		if (errorcode != null && ! errorcode.equals(ERROR_CODE_OK)){
			throw new XIWebServiceInvocationException(errorcode, errorstring);
		}
		// A successful code is not enough on its own: without non-empty USERID text no Subject is
		// built, so every returned Subject holds a user principal.
		if (StringUtil.isStringNullOrEmpty(userid)){
			throw new XIWebServiceInvocationException("?????", "no user or error code returned by web service"); // $NON-NLS-1$
		}
		subject = new Subject();
		subject.getPrincipals().add(new UserPrincipal(userid));
		// Each helper looks up its own optional section of the response; a missing section adds
		// nothing and does not fail the logon.
		addEbaseRoles(responseDocument, subject);
		addCustomRoles(responseDocument, subject);
		addCredentials(responseDocument, subject);
		return subject;
	}

	private void addEbaseRoles(Document responseDocument, Subject subject) {
		Element root = responseDocument.getRootElement();
		Element roles = root.getChild(RESPONSE_EBASEROLES, responseNamespace);
		if (roles == null){
			return;
		}
		// Each EBASEROLE entry adds one RolePrincipal from its ROLEID text; entries without ROLEID
		// or with empty text are skipped.
		Iterator iter = roles.getChildren(RESPONSE_EBASEROLE, responseNamespace).iterator();
		while (iter.hasNext()) {
			Element el = (Element) iter.next();
			Element child = el.getChild(RESPONSE_ROLE, responseNamespace);
			if (child != null){
				String role = child.getText();
				if (!StringUtil.isStringNullOrEmpty(role)){
					subject.getPrincipals().add(new RolePrincipal(role));
				}
			}
		}
	}

	private void addCustomRoles(Document responseDocument, Subject subject) {
		Element root= responseDocument.getRootElement();
		Element roles = root.getChild(RESPONSE_CUSTOMROLES, responseNamespace);
		if (roles == null){
			return;
		}	
		// Same walk as addEbaseRoles, but over CUSTOMROLE entries, and it adds CustomRolePrincipal
		// objects instead.
		Iterator iter = roles.getChildren(RESPONSE_CUSTOMROLE, responseNamespace).iterator();
		while (iter.hasNext()) {
			Element el = (Element) iter.next();
			Element child = el.getChild(RESPONSE_ROLE, responseNamespace);
			if (child != null){
				String role = child.getText();
				if (!StringUtil.isStringNullOrEmpty(role)){
					subject.getPrincipals().add(new CustomRolePrincipal(role));
				}
			}
		}
	}


	private void addCredentials(Document responseDocument, Subject subject) {
		Element root= responseDocument.getRootElement();
		Element credentials = root.getChild(RESPONSE_CREDENTIALS, responseNamespace);
		if (credentials == null){
			return;
		}	
		Iterator iter = credentials.getChildren(RESPONSE_CREDENTIAL, responseNamespace).iterator();
		while (iter.hasNext()) {
			Element el = (Element) iter.next();
			Element id = el.getChild(RESPONSE_CREDENTIAL_ID, responseNamespace);
			Element value = el.getChild(RESPONSE_CREDENTIAL_VALUE, responseNamespace);
			// An entry needs a non-empty ID to be kept; its VALUE may be missing, in which case
			// the credential carries a null value.
			if (id != null && ! StringUtil.isStringNullOrEmpty(id.getText())){
				UserCredential cr = new UserCredential(id.getText(), value == null ? null : value.getText());
				subject.getPublicCredentials().add(cr);	
			}
		}
	}


	/**
	 * get an input value from its source
	 * @param req request object
	 * @param paramName value name
	 * @param paramSource source
	 * @return string value of parameter
	 */
	protected String getParameterValue(HttpServletRequest req, String paramName, String paramSource) {
		// With no configured name or source there is nothing to read, so the value is null.
		if (StringUtil.isStringNullOrEmpty(paramName) || StringUtil.isStringNullOrEmpty(paramSource)){
			return null;
		}
		// get source
		String paramValue = null;
		if (!StringUtil.isStringNullOrEmpty(paramSource) && !StringUtil.isStringNullOrEmpty(paramName)) {
			// Source names are compared ignoring case; a source that matches none of URL, HEADER
			// or COOKIE leaves the value null.
			if (paramSource.equalsIgnoreCase(SOURCE_TYPE_URL)) {
				paramValue = req.getParameter(paramName);
			}
			if (paramSource.equalsIgnoreCase(SOURCE_TYPE_HEADER)) {
				// For a name like remoteUser the request's own getter getRemoteUser is tried
				// first, and the plain HTTP header is read only when that gives null.
				paramValue = getInternalPseudoRequestHeaderVariable(req, paramName);
				if (paramValue == null) {
					paramValue = req.getHeader(paramName);
				}
			}
			if (paramSource.equalsIgnoreCase(SOURCE_TYPE_COOKIE)) {
				Cookie[] cookies = req.getCookies();
				// a request without cookies gives null
				for (int i = 0; cookies != null && i < cookies.length; i++) {
					Cookie cookie = cookies[i];
					cookie.getPath(); 
					// The loop does not stop at the first match, so if several cookies share the
					// name, the value of the last one in the array is returned.
					if (paramName.equals(cookie.getName())) {
						paramValue = cookie.getValue();
					}
				}
			}
		}
		
		return paramValue;
	}

	/**
	 * Reflectively calls a no-argument getter on the request, built as get plus the name with its
	 * first letter upper-cased, and returns the result's toString. Callers pass only a non-empty
	 * name, so charAt(0) has a character to read. Any exception, such as no getter existing for a
	 * header name like X-User, is swallowed and gives null.
	 */
	private String getInternalPseudoRequestHeaderVariable(HttpServletRequest req, String paramName) {
		StringBuffer p = new StringBuffer(paramName);
		p.setCharAt(0, Character.toUpperCase(p.charAt(0)));
		Method method = null;
		try {
			method = HttpServletRequest.class.getMethod("get" + p.toString(), null); // $NON-NLS-1$
			if (method == null) {
				return null;
			}
			Object ret = method.invoke(req, null);
			if (ret == null) {
				return null;
			}
			return ret.toString();
		} catch (Exception e) {
		}
		return null;
	}

}

/*
 * Describes one remote target system (name, host, port, web application, web service credentials
 * and debug flag) plus per-run state: whether it is selected and authorised, and the ImportStatus
 * of its last import. loadDeploymentConfig reads deploymentManagerConfig.xml as a resource, builds
 * one config per RemoteSystem element, validates each one and rejects duplicate names.
 * ImportAndDeployClient reads the connection fields and credentials and stores the resulting
 * status back. getStatus, getMessage, getLog and hasLog then derive display values from that
 * status.
 */
package com.evvalio.ufs.importer;

import com.evvalio.common.StringUtil;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteImportConfig implements Serializable {
	private String name;
	private String hostname;
	private String port;
	private String webApp;
	private boolean debug;
	private String username;
	private String password;

	/**
	 * Read by RemoteImportAndDeployConfig.targetSystemsSelected to decide whether any target was
	 * chosen.
	 */
	private boolean selected = false;
	private ImportStatus importStatus;

	/**
	 * Only consulted by getMessage, and only when no import status is present.
	 */
	private boolean authorised;

	private static final String PATH = "deploymentManagerConfig.xml";
	private static final String XML_PATH = "/" + PATH;
	private static final String REMOTESYSTEM	= "RemoteSystem";
	private static final String NAME			= "Name";
	private static final String HOSTNAME		= "Hostname";
	private static final String WEBAPP			= "Webapp";
	private static final String PORT			= "Port";
	private static final String WEBSERVICEUSER				= "WebServiceUser";
	private static final String WEBSERVICEPASSWORD			= "WebServicePassword";

	/**
	 * Applied only by the constructor; setWebApp stores its value unchanged.
	 */
	private static final String DEFAULT_WEBAPP = "ufs";

	/**
	 * getMessage looks for these substrings in error texts and replaces them with the shorter
	 * display messages that follow.
	 */
	private static final String WS_SYSTEM_UNAVAILABLE_MESSAGE	= "Couldn't send message";
	private static final String SYSTEM_UNAVAILABLE_MESSAGE		= "System unavailable";
	private static final String WS_SECURITY_ERROR_MESSAGE		= "security processing failed";
	private static final String SECURITY_ERROR_MESSAGE			= "WSS Security failed";


	public RemoteImportConfig(){
		// bean constructor
	}

	public RemoteImportConfig(String name, String hostname, String port, String webApp, String username, String password){
		this.name = name;
		this.hostname = hostname;
		this.port = port;
		// A null or empty webApp, e.g. from an empty Webapp element, becomes "ufs".
		if(StringUtil.isStringNullOrEmpty(webApp))
			this.webApp = DEFAULT_WEBAPP;
		else
			this.webApp = webApp;
		this.username = username;
		this.password = password;
	}

	public RemoteImportConfig(String name, String hostname, String port, String webApp, String username, String password, boolean debug){
		this(name, hostname, port, webApp, username, password);
		this.debug = debug;
	}

	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getWebApp() {
		return webApp;
	}
	public void setWebApp(String webApp) {
		this.webApp = webApp;
	}
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public static ArrayList loadDeploymentConfig() throws InvalidConfigException {
		Document doc = loadDeploymentConfigXmlDocument();
		return extractRemoteConfigsFromDocument(doc);
	}
	
	private static Document loadDeploymentConfigXmlDocument() throws InvalidConfigException {
		try
		{
			// The resource is read relative to a class looked up by name; if that class is
			// missing, the load fails as an internal error.
			return XMLUtil.readFromResource(XML_PATH, Class.forName("com.evvalio.ufs.designer.server.ImportAndDeployCommand"));
		} catch (XMLException e)
		{
			throw new InvalidConfigException(PATH + " XML document is invalid - " + e.getMessage());
		} catch (ClassNotFoundException e)
		{
			throw new InvalidConfigException("internal error - " + e.getMessage());
		} catch (Throwable e)
		{
			throw new InvalidConfigException("deployment manager config file " + PATH + " not found");
		}
	}
	
	private static ArrayList extractRemoteConfigsFromDocument(Document doc) throws InvalidConfigException {
		
		ArrayList remoteSystems = new ArrayList();
		// Matches RemoteSystem elements at any depth, in document order.
		NodeList list = doc.getElementsByTagName(REMOTESYSTEM);
		for(int i = 0; i < list.getLength(); i++){
			
			Node n = list.item(i);
			if(!(n instanceof Element)){
				continue;
			}
			Element system = (Element)n;
			NodeList children = system.getChildNodes();
			if (children == null) {
				continue;
			}
			String name = null;
			String hostName = null;
			String webapp = null;
			String port = null;
			String user = null;
			String password = null;
			// Only element children are read. Names must match exactly and unknown ones are
			// ignored. If a tag is repeated, the later value overwrites the earlier one.
			for (int j = 0; j < children.getLength(); j++) {
				Node node = children.item(j);
				if (node instanceof Element) {
					Element el = (Element)node;
					String elName = el.getNodeName();
					Node firstChild = el.getFirstChild();
					// an empty element has no child node
					String elValue = firstChild == null ? null : firstChild.getNodeValue();
					if(elName.equals(NAME)){
						name = elValue;
					}else if (elName.equals(HOSTNAME)){
						hostName = elValue;
					}else if (elName.equals(WEBAPP)){
						webapp = elValue;
					}else if (elName.equals(PORT)){
						port = elValue;
					}else if (elName.equals(WEBSERVICEUSER)){
						user = elValue;
					}else if (elName.equals(WEBSERVICEPASSWORD)){
						password = elValue;
					}
				}
			}
			// Port is taken as-is and may be null, in which case the URL is built without a port.
			RemoteImportConfig config = new RemoteImportConfig(name, hostName, port, webapp, user, password);
			// Validation runs before the duplicate check, so a missing field is reported first.
			config.validate();
			Iterator iter = remoteSystems.iterator();
			while (iter.hasNext()) {
				RemoteImportConfig c = (RemoteImportConfig) iter.next();
				// Names are compared exactly, so "Test" and "test" both load. A duplicate name
				// fails the whole load, not just that entry.
				if(c.getName().equals(config.getName()))
					throw new InvalidConfigException(PATH + " is invalid - duplicate definition for remote system "+config.getName());
			}
			remoteSystems.add(config);
		}
		return remoteSystems;
	}



	/**
	 * Name, hostname, username and password are required. Port is optional, and webApp always has
	 * a value after construction.
	 */
	private void validate() throws InvalidConfigException {
		if (StringUtil.isStringNullOrEmpty(name))
			throw new InvalidConfigException(PATH + " is invalid - "+NAME+" XML tag is required within "+REMOTESYSTEM);
		if (StringUtil.isStringNullOrEmpty(hostname))
			throw new InvalidConfigException(PATH + " is invalid - "+HOSTNAME+" XML tag is required for remote system "+name);
		if (StringUtil.isStringNullOrEmpty(username))
			throw new InvalidConfigException(PATH + " is invalid - "+WEBSERVICEUSER+" XML tag is required for remote system "+name);
		if (StringUtil.isStringNullOrEmpty(password))
			throw new InvalidConfigException(PATH + " is invalid - "+WEBSERVICEPASSWORD+" XML tag is required for remote system "+name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Null until an import has run; after that "OK", "Failed" or "?" according to the status code.
	 */
	public String getStatus() {
		if(importStatus != null){
			return importStatus.getStatusString();
		}
		return null;
	}
	
	/**
	 * With a status, a null or empty message gives null. A message containing "Couldn't send
	 * message" becomes "System unavailable", one containing "security processing failed" becomes
	 * "WSS Security failed", and any other message is returned as-is. Without a status, the result
	 * is "Not Authorized" unless authorised is set, in which case it is null. For example, a PASS
	 * result built by the client has a null message, so this returns null.
	 */
	public String getMessage() {
		if(importStatus != null){
			String msg = importStatus.getShortErrorMessage();
			
			if(!StringUtil.isStringNullOrEmpty(msg)){
				if(msg.indexOf(WS_SYSTEM_UNAVAILABLE_MESSAGE) >= 0)
					return SYSTEM_UNAVAILABLE_MESSAGE;
				else if(msg.indexOf(WS_SECURITY_ERROR_MESSAGE) >= 0)
					return SECURITY_ERROR_MESSAGE;
				else
					return msg;
			}}else if(!authorised){
				return "Not Authorized";
			}
			return null;
		}
	
	public String getLog(){
		if(importStatus != null){
			return importStatus.getLog();
		}
		return null;
	}

	/**
	 * True only when a status exists and its log is non-empty.
	 */
	public boolean hasLog(){
		return importStatus != null && !StringUtil.isStringNullOrEmpty(importStatus.getLog());
	}

	public ImportStatus getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(ImportStatus importStatus) {
		this.importStatus = importStatus;
	}

	public boolean isAuthorised() {
		return authorised;
	}

	public void setAuthorised(boolean authorised) {
		this.authorised = authorised;
	}
}

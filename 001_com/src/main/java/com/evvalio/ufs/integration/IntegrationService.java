package com.evvalio.ufs.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.bindings.ResourceState;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.IntegrationUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.ufs.xmlresource.core.server.binding.XMLBeansBindingImplementation;
import com.evvalio.ws.Constants;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamerFactory;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.GenericXMLLogger;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.log4j.Level;

/**
 * Repository record of a web service bound to a form. Ordering is by webServiceId; compareTo
 * throws NullPointerException if either id is null.
 */
public class IntegrationService extends UFSObject implements Serializable, Comparable<IntegrationService> {
	/** The unique id of the web service. */
	private String webServiceId;
	/**
	 * The original form id of the form that this web service is associated with.
	 */
	private String formId;
	/** The flag that indicates if this web service is enabled or disabled. */
	private boolean enabled;

	/**
	 * an instance of the WS Security bean that contains all the configurable options for securing web service
	 */
	private WSSecurity wsSecurity;
	/**
	 * flag to denote if a web service is a local only service.
	 */
	private boolean isLocalService;

	/** The soap version used for this web service */
	private String soapVersion;

	/** The insert web service sql. */
	private static final String INSERT_WEB_SERVICE_SQL = "insert into web_services (web_service_id, form_id, enabled, "
	    + "ws_security, soap_version) values (?, ?, ?, ?, ?)";

	/** The web service id max length. */
	public static final int WEB_SERVICE_ID_MAX_LENGTH = 200;

	/**
	 * XML export constants - elements.
	 */
	private static final String ELEMENT_WEB_SERVICE = "WebService";
	private static final String ELEMENT_FORM_ID = "FormId";
	private static final String ELEMENT_WEB_SERVICE_ID = "WebServiceId";
	private static final String ELEMENT_ENABLED = "Enabled";
	private static final String ELEMENT_WS_SECURITY = "WS_Security";
	private static final String ELEMENT_SOAP_VERSION = "SoapVersion";

	/**
	 * This constructor starts with an empty WSSecurity. The six-argument constructor replaces it
	 * with the value passed, which may be null.
	 */
	public IntegrationService(String webServiceId) {
		super();
		this.webServiceId = webServiceId;
		this.wsSecurity = new WSSecurity();
	}

	public IntegrationService(String webServiceId, String formId, boolean enabled, WSSecurity wsSecurity, String soapVersion) {
		// Services built this way are never local-only.
		this(webServiceId, formId, enabled, wsSecurity, false, soapVersion);
	}

	/**
	 * @param isLocalService
	 *            - Web service to be used internally only.
	 */
	public IntegrationService(String webServiceId, String formId, boolean enabled, WSSecurity wsSecurity,
	    boolean isLocalService, String soapVersion) {
		this(webServiceId);
		this.formId = formId;
		this.enabled = enabled;
		this.wsSecurity = wsSecurity;
		this.isLocalService = isLocalService;
		this.soapVersion = soapVersion;
	}

	/**
	 * Checks if the web service is enabled or disabled.
	 * 
	 * @return true, if is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled for the web service.
	 * 
	 * @param enabled
	 *            the new enabled flag
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the soap version for the web service, defaulting to SOAP 1.1.
	 * 
	 * @return the soapVersion of the WS
	 */
	public String getSoapVersion() {
		// A null or empty stored version reads as the SOAP 1.1 URI, so saves and exports always
		// write a value.
		return StringUtil.isStringNullOrEmpty(soapVersion) ? Constants.WSDL_SOAP11_URI : soapVersion;
	}

	/**
	 * Sets the soapVersion flag for the web service.
	 * 
	 * @param soapVersion
	 *            the new soapVersion flag
	 */
	public void setSoapVersion(String soapVersion) {
		this.soapVersion = soapVersion;
	}

	/**
	 * Gets the web service id.
	 * 
	 * @return the web service id
	 */
	public String getWebServiceId() {
		return webServiceId;
	}

	/**
	 * Sets the web service id.
	 * 
	 * @param webServiceId
	 *            the new web service id
	 */
	public void setWebServiceId(String webServiceId) {
		this.webServiceId = webServiceId;
	}

	public void saveWebServiceToRepository(Connection con) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_WEB_SERVICE_SQL);
			// Parameter positions must match the column order in INSERT_WEB_SERVICE_SQL.
			stmt.setString(1, webServiceId);
			stmt.setString(2, formId);
			// Stored as "Y"/"N". On import, only "Y" reads back as enabled.
			stmt.setString(3, enabled ? "Y" : "N");

			if (wsSecurity != null) {
				String data = wsSecurity.serializeObjectToString();
				StringReader reader = new StringReader(data);
				// Security settings are serialised to a string and streamed as character data. The
				// length passed is the length in characters.
				stmt.setCharacterStream(4, reader, data.length());
			} else {
				stmt.setNull(4, java.sql.Types.VARCHAR);
			}
			// The getter writes the SOAP 1.1 default rather than null when no version is set.
			stmt.setString(5, this.getSoapVersion());
			stmt.executeUpdate();
		} catch (Exception se) {
			String msg = "Error saving web service - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		} finally {
			// Errors on close are ignored so they do not replace the outcome of the insert.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				// we did our best
			}
		}
	}

	public int compareTo(IntegrationService ws) {
		return webServiceId.compareTo(ws.getWebServiceId());
	}

	/** Export all the web services to a TransportProcessor */
	public static void exportWebServices(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
		IntegrationService[] webServices = new WebServices(proxy).getServices();
		for (int i = 0; i < webServices.length; i++) {
			IntegrationService ws = webServices[i];
			// The id is written where importWebServices reads it back with getValueOfAttribute.
			// moveUpOneLevel returns to the parent before the next service is added.
			tp.addNewElementAndRename(ELEMENT_WEB_SERVICE, ELEMENT_WEB_SERVICE_ID, ws.getWebServiceId(), true);
			ws.exportItem(tp);
			tp.moveUpOneLevel(ELEMENT_WEB_SERVICE);
		}
	}

	/** Export the web service to XML */
	public void exportItem(TransportProcessor tp) throws FormException {
		tp.addNewElement(ELEMENT_FORM_ID, formId);
		tp.addNewElement(ELEMENT_ENABLED, enabled ? "Y" : "N");
		// With no security object, the element is written with a null value. Import then keeps a
		// default WSSecurity.
		tp.addNewElement(ELEMENT_WS_SECURITY, wsSecurity != null ? wsSecurity.serializeObjectToString() : null);
		tp.addNewElement(ELEMENT_SOAP_VERSION, getSoapVersion());
	}

	/**
	 * Import a list of web services from an XML file into the webservices entity.
	 */
	public static void importWebServices(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
		WebServices wservices = proxy.getElementFactory().getWebServices();
		wservices.redeployAllWebService();
		// Imported services are merged into the existing map by id. A matching id replaces the
		// entry, and all other services are kept.
		Map<String, IntegrationService> serviceMap = wservices.getServicesMap();
		int wsCount = tp.getChildrenCount();
		for (int i = 0; i < wsCount; i++) {
			// A fresh WSSecurity per element means settings never carry over from one service to
			// the next.
			WSSecurity security = new WSSecurity();
			tp.moveToChildAndRename(ELEMENT_WEB_SERVICE);
			String wsId = tp.getValueOfAttribute(ELEMENT_WEB_SERVICE_ID);
			String formId = tp.getValueOfElement(ELEMENT_FORM_ID);
			boolean enabled = StringUtil.areStringsEqual(tp.getValueOfElement(ELEMENT_ENABLED), "Y");
			String wsSecurityString = tp.getValueOfElement(ELEMENT_WS_SECURITY);
			if (!StringUtil.isStringNullOrEmpty(wsSecurityString)) {
				security.deserializeObjectFromString(wsSecurityString);
			}
			// The element may be absent. A null version then reads as SOAP 1.1 through
			// getSoapVersion.
			String soapVersion = tp.getValueOfOptionalElement(ELEMENT_SOAP_VERSION);

			IntegrationService ws = new IntegrationService(wsId, formId, enabled, security, soapVersion);
			/* Insert or update this web service. */
			serviceMap.put(wsId, ws);
			tp.moveUpOneLevel();
		}
		// Now update the web services entity.
		IntegrationService[] services = serviceMap.values().toArray(new IntegrationService[0]);
		// The whole merged set, not just the imported services, is written back in one entity
		// update.
		proxy.getElementFactory().updateEntity(WebServices._makeEntity(), new WebServices(services));
	}

	/**
	 * Gets formId of the web service.
	 * 
	 * @return the web services formId
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * Sets formId of the web service.
	 * 
	 * @param formId
	 *            the new formId flag
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}

	/**
	 * Unregister the web service with the given name.
	 */
	public static void redeployWebService(String wsName) {
		WebServiceUtil.unRegisterWSService(wsName);
	}

	public void deployWebService(IUFSServletContextProxy proxy) throws FormException {
		// The SOAP version chosen here decides which SOAP flag the service definition gets.
		WSService serviceDef = makeWebService(getFormId(), proxy, isSOAP11());
		GenericXMLLogger gLogger = new GenericXMLLogger();
		// Debug output follows the RWProperties log-info setting.
		gLogger.setDebug(RWProperties.getLogInfo());
		gLogger.setLogToDesigner(true);
		Logger logger = gLogger.getLogger();
		WebServiceUtil.registerWSService(getWebServiceId(), serviceDef, getWsSecurity(), logger, 1,
		    proxy, isLocalService);
	}

	/**
	 * Builds one operation for every INTEGRATION adapter of every binding resource in the form's
	 * business view. Throws FormException if the business view or an integration source is
	 * missing.
	 */
	public static WSService makeWebService(String formId, IUFSServletContextProxy proxy, boolean soap11) throws FormException {
		ArrayList<WSOperationDef> operations = new ArrayList<WSOperationDef>();
		Entity entity = IntegrationFormsProcessor.getServiceEntity(formId);
		IntegrationUserState userState = IntegrationFormsProcessor.createUserState(entity);
		BindingResource[] resources = IntegrationFormsProcessor.initialiseIntegrationResource(userState);

		for (BindingResource resource : resources) {
			BindingResourceProp prop = resource.getResourceProps();
			// Only adapters with id "INTEGRATION" become operations.
			AdapterInfo[] infos = prop.getAdapterInfosForAdapterID("INTEGRATION");
			String resourceName = prop.getSourceId();
			for (AdapterInfo info : infos) {
				IntegrationAdapterProp adapterProp = new IntegrationAdapterProp(info.getProperties());
				String req = adapterProp.getRequestDocument();
				String res = adapterProp.getResponseDocument();
				String operationName = adapterProp.getOperationName();
				String adapterName = info.getAdapterName();
				String[] reqHeaders = adapterProp.getRequestHeaders();
				String[] resHeaders = adapterProp.getResponseHeaders();
				XMLBeanType reqtype = XMLBeansBindingImplementation.getDocumentType(resource.getResourceState(), req);
				XMLBeanType restype = XMLBeansBindingImplementation.getDocumentType(resource.getResourceState(), res);
				Operation impl = new Operation(formId, proxy, resourceName, adapterName);
				WSOperationDef opdef = new WSOperationDef(operationName, operationName, impl, null);
				// Add all defined headers
				addHeaders(opdef, reqHeaders, false, resource);
				addHeaders(opdef, resHeaders, true, resource);
				// The third flag is false for body parts and true for headers, as addHeaders
				// passes. The fourth flag marks the response side.
				opdef.addPart(new WSOperationPart(req, reqtype.getTypeName(), false, false, reqtype));
				opdef.addPart(new WSOperationPart(res, restype.getTypeName(), false, true, restype));
				operations.add(opdef);
			}
		}
		WSOperationDef[] opdefs = operations.toArray(new WSOperationDef[operations.size()]);
		// soap11 and its negation are passed together, so exactly one of the two SOAP flags is
		// set.
		return new WSService(opdefs, WSStreamerFactory.STREAMER.XMLBEANS, WSService.STYLE_DOC,
		    soap11, !soap11, true);
	}

	/**
	 * Add a header part to the operation for each header whose document exists in the resource.
	 */
	private static void addHeaders(WSOperationDef opdef, String[] headers, boolean isResponse, BindingResource resource) {
		for (int i = 0; i < headers.length; i++) {
			String header = headers[i];
			ResourceState state = resource.getResourceState();
			// A header name with no matching document in the resource is skipped without error.
			if (XMLBeansBindingImplementation.documentExists(state, header)) {
				XMLBeanType reqHeaderType = XMLBeansBindingImplementation.getDocumentType(state, header);
				opdef
				    .addPart(new WSOperationPart(header, reqHeaderType.getTypeName(), true,
				        isResponse, reqHeaderType));
			}
		}
	}

	/**
	 * Gets wsSecurity settings for the web service.
	 * 
	 * @return the web service security object
	 */
	public WSSecurity getWsSecurity() {
		return wsSecurity;
	}

	/**
	 * @param wsSecurity
	 *            set wsSecurity object
	 */
	public void setWsSecurity(WSSecurity wsSecurity) {
		this.wsSecurity = wsSecurity;
	}

	public boolean isSOAP11() {
		// Also true when no version is stored, because getSoapVersion defaults to SOAP 1.1.
		return StringUtil.areStringsEqual(Constants.WSDL_SOAP11_URI, getSoapVersion());
	}

}

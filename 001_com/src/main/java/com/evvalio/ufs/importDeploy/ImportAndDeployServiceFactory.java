package com.evvalio.ufs.importDeploy;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.importer.ImportAndDeployOperation;
import com.evvalio.ufs.importer.RemoteImportConfig;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSStreamerFactory;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class ImportAndDeployServiceFactory {

	public static final String SERVICE_NAME = "invoke";

	private static final String DEFAULT = "CXF";

	// runtime param for specifying import & deploy webservice implementation
	private static final String importDeployProperty = "ebase.ws.remote.deploy";

	// switch to allow runtime configuration of alternative remote deployment engine
	// defaults to CXF if none specified or the id is unknown.
	public enum ServiceURL {

		XFIRE("XFIRE", "ws/invoke"),
		CXF("CXF","cxf/ws/invoke");

		private static final Map<String,ServiceURL> lookup	= new HashMap<String,ServiceURL>();

		static {
			for(ServiceURL s : EnumSet.allOf(ServiceURL.class))
				lookup.put(s.getId(), s);
		}

		private String id;

		private String url;

		ServiceURL(String id, String url){

			this.id = id;

			this.url = url;
		}

		public String getId(){

			return id;
		}

		public String getServiceURL(){

			return url;
		}

		public static ServiceURL get(String id){

			String lookupId = StringUtil.isStringNullOrEmpty(id) ? DEFAULT : id;

			ServiceURL service = lookup.get(lookupId);

			return service == null ? lookup.get(DEFAULT) : service;
		}
	}

	public static String getRemoteDeployURL(RemoteImportConfig remoteConfig){

		String serviceUrl = ServiceURL.get(System.getProperty(importDeployProperty)).getServiceURL();

		return "http://"+remoteConfig.getHostname()+
			(StringUtil.isStringNullOrEmpty(remoteConfig.getPort()) ? "" : ":"+remoteConfig.getPort())+"/"+
			remoteConfig.getWebApp()+"/"+serviceUrl;
	}

	/**
	 * Creates a web service that accepts remote import and deployment requests
	 *
	 * @return a web service capable of consuming import/deploy web service calls
	 */
	public static WSService createWebService(IUFSServletContextProxy proxy, DesignerParameters parms) {
		// main operation that accepts import request message
		WSOperationDef importOperation = createImportOperation(proxy, parms);

		// create the web service to contain that single operation

		return new WSService( new WSOperationDef[] { importOperation }, WSStreamerFactory.STREAMER.JDOM, WSService.STYLE_DOC, true, false, true);
	}

	/**
	 * Creates an operation to accept import/deploy requests
	 *
	 * @return an import operation
	 */
	private static WSOperationDef createImportOperation(IUFSServletContextProxy proxy, DesignerParameters parms) {
		ImportAndDeployOperation operation = new ImportAndDeployOperation(proxy, parms);

		WSOperationDef opDef = new WSOperationDef(ImportAndDeployOperation.IMPORT_OPERATION_NAME, ImportAndDeployOperation.IMPORT_OPERATION_SOAP_ACTION, operation, null);

		String req = ImportAndDeployOperation.getRequestDocument();
		String res = ImportAndDeployOperation.getResponseDocument();
		QName docType = ImportAndDeployServiceFactory.createXMLAnyType();
		opDef.addPart(new WSOperationPart(req, docType, false, false, docType));
		opDef.addPart(new WSOperationPart(res, docType, false, true, docType));

		return opDef;
	}

	/**
	 * @return an XML schema qname referring to xsd:anyType
	 */
	private static QName createXMLAnyType() {
		return new QName("http://www.w3.org/2001/XMLSchema", "anyType", "xsd");
	}
}

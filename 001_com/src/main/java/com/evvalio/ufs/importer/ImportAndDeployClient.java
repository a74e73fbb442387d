/*
 * Runs one remote import and deploy on its own thread. run() sends the request document to the
 * remote system's import service, stores the ImportStatus it gets back on the RemoteImportConfig,
 * and then tells the listener. createClient builds the target URL from the config through
 * ImportAndDeployServiceFactory and declares a single operation whose request and response parts
 * are typed xsd:anyType. It also sets up logging and WS-Security username-token credentials from
 * the same config. Every failure path produces a FAIL status rather than an exception, so the
 * listener is always called with some status.
 */
package com.evvalio.ufs.importer;

import com.evvalio.ufs.importDeploy.ImportAndDeployServiceFactory;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ws.core.WSClient;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSService;
import com.evvalio.ws.core.WSSoapFault;
import com.evvalio.ws.core.WSStreamerFactory;
import com.evvalio.ws.core.WebServiceUtil;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.GenericXMLLogger;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;

public class ImportAndDeployClient extends Thread {

	private Document request;
	private RemoteImportConfig remoteConfig;
	private ImportAndDelpoyListener listener;
	/**
	 * Set by createClient, so it stays null until createClient has run.
	 */
	private Logger logger;
	/**
	 * Also set by createClient, and used only in the debug message before the call is made.
	 */
	private String urlstring;

	public ImportAndDeployClient(Document request, RemoteImportConfig remoteConfig, ImportAndDelpoyListener listener){
		super("Import and deploy");
		this.request = request;
		this.remoteConfig = remoteConfig;
		this.listener = listener;
	}

	public void run(){
		ImportStatus importStatus = performRemoteImportAndDeploy(request);
		// The status is stored before the listener is notified, so the listener can read it
		// through the config it receives.
		remoteConfig.setImportStatus(importStatus);
		listener.importComplete(remoteConfig);
	}

	/**
	 * Pass remote import request to the web service client.
	 *
	 * @param request configuration envelope
	 * @return response from the remote system
	 */
	public ImportStatus performRemoteImportAndDeploy(Document request){
		ImportStatus importStatus;

		try {
			// create client wishing to ship config envelopes to remote systems over WS
			WSClient operation = createClient();
			// Keyed by the same part name that createClient declares and that the server-side
			// operation reads, "importRequest".
			HashMap req = new HashMap();
			HashMap res = null;

			req.put(ImportAndDeployOperation.getRequestDocument(), request);
			try{
				XMLLogHelper.debug(logger, "Sending Import to: "+urlstring);
				res = operation.invoke(ImportAndDeployOperation.IMPORT_OPERATION_SOAP_ACTION, req);
			}catch (WSSoapFault sf){
				XMLLogHelper.error(logger, "Import Error: "+sf.getMessage()+" host: "+remoteConfig.getHostname());
				return new ImportStatus(ImportStatus.FAIL, sf.getMessage());
			}catch(Exception e){
				XMLLogHelper.error(logger, "Import Error: "+e.getMessage()+" host: "+remoteConfig.getHostname());
				return new ImportStatus(ImportStatus.FAIL, e.getMessage());
			}
			// The response part name has to match what ImportAndDeployOperation puts into its
			// reply map.
			Document response = (Document) res.get(ImportAndDeployOperation.getResponseDocument());
			String responseLog = extractResponseMessage(response);
			// A present but empty response root still yields a non-null text and counts as PASS;
			// only a missing document gives FAIL.
			if (responseLog != null) {
				importStatus = new ImportStatus(ImportStatus.PASS, responseLog, null);
				XMLLogHelper.debug(logger, "Import Complete for host: "+remoteConfig.getHostname());
			} else {
				importStatus = new ImportStatus(ImportStatus.FAIL, "No Log File Generated from peer");
				XMLLogHelper.error(logger, "No Log file for host: "+remoteConfig.getHostname());
			}
		} catch (FormException e) {
			XMLLogHelper.error(logger, "Import Error: "+e.getMessage()+" host: "+remoteConfig.getHostname());
			importStatus = new ImportStatus(ImportStatus.FAIL, e.getMessage());
		}
		return importStatus;
	}


	/**
	 * Returns the root element's text, which the server fills with its import log, or null when
	 * there is no document.
	 */
	private String extractResponseMessage(Document document) {
		String response = null;
		if(document != null){
			Element root = document.getRootElement();
			if(root != null)
				response = root.getText();
		}
		return response;
	}

	private WSClient createClient() throws FormException {
		// url of service to make calls against
		urlstring = ImportAndDeployServiceFactory.getRemoteDeployURL(remoteConfig);
		// create operation definition for the remote call
		// Note, since we are only a web service client, no operation impl is provided
		WSOperationDef opDef = new WSOperationDef(ImportAndDeployOperation.IMPORT_OPERATION_NAME, ImportAndDeployOperation.IMPORT_OPERATION_SOAP_ACTION, null, null);
		WSService serviceDef = new WSService( new WSOperationDef[] { opDef }, WSStreamerFactory.STREAMER.JDOM, null, true, false, true);

		// "anyType", which fits any xml doc, so we can send the xml without stripping top level tags.
		String req = ImportAndDeployOperation.getRequestDocument();
		String res = ImportAndDeployOperation.getResponseDocument();
		QName docType = new QName("http://www.w3.org/2001/XMLSchema", "anyType", "xsd");
		opDef.addPart(new WSOperationPart(req, docType, false, false, docType));
		opDef.addPart(new WSOperationPart(res, docType, false, true, docType));

		// just use generic logging support
		GenericXMLLogger importLogger = new GenericXMLLogger();
		// The config's debug flag controls how much this logger records.
		importLogger.setDebug(remoteConfig.isDebug());
		logger = importLogger.getLogger();

		try {
			WSSecurity wss = getWSSecurity();
			return WebServiceUtil.makeClient(serviceDef, urlstring, logger, wss, false, null, null, null, 0, null);
		} catch (Exception e){
			throw new FormException("Exception "+e.getMessage());
		}
	}

	/**
	 * Builds hashed username-token credentials from the config's username and password, using
	 * token index 0.
	 */
	private WSSecurity getWSSecurity(){

		WSSecurity wss = new WSSecurity(new HashMap());

		wss.setHashedUsertokenEnabled(true);
		wss.setHPTokenIndex(0);
		wss.setWSSHPUsername(remoteConfig.getUsername());
		wss.setWSSHPPassword(remoteConfig.getPassword());

		return wss;
	}
}

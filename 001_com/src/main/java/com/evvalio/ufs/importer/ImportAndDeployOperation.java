/*
 * Server-side handler for the import operation. invoke takes the document stored under
 * "importRequest" and passes it to ImportDeployTransportProcessor, which imports and deploys it as
 * user "system" and writes progress into a StringBuffer. On success that text becomes the content
 * of an ImportResponse root element, returned under "importResponse"; the client reads this text
 * as its log. On any exception the transaction is rolled back and a SOAP fault is thrown, which
 * the client turns into a FAIL status.
 */
package com.evvalio.ufs.importer;

import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.migration.ImportDeployTransportProcessor;
import com.evvalio.ws.core.WSOperation;
import com.evvalio.ws.core.WSOperationSoapFault;

import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class ImportAndDeployOperation implements WSOperation {
	public static final String IMPORT_OPERATION_NAME = "ebaseImport";
	public static final String IMPORT_OPERATION_SOAP_ACTION = "ebaseImport";

	/**
	 * These part names are the map keys shared with ImportAndDeployClient and the service factory,
	 * so the two sides must agree on them.
	 */
	public static final String requestDocument = "importRequest";
	public static final String responseDocument = "importResponse";
	public static final String IMPORT_RESPONSE_ROOT = "ImportResponse";

	private IUFSServletContextProxy proxy;
	private DesignerParameters parms;

	public ImportAndDeployOperation(IUFSServletContextProxy proxy, DesignerParameters parms){
		this.proxy = proxy;
		this.parms = parms;
	}

	public HashMap invoke(HashMap request) throws WSOperationSoapFault {

		Document transportDocument = (Document) request.get(requestDocument);
		StringBuffer log = new StringBuffer();

		try {
			ImportDeployTransportProcessor transport = new ImportDeployTransportProcessor(proxy, transportDocument);
			transport.setLog(log);
			transport.performImportAndDeploy("system", parms);

		}catch (Exception e) {
			// Errors during rollback are ignored, so the original exception is the one that
			// becomes the fault.
			TransactionManager.rollbackTransactionIgnoreErrors();
			throw new WSOperationSoapFault(e);
		}

		Document responseDoc = new Document();
		responseDoc.addContent(new Element(IMPORT_RESPONSE_ROOT).addContent(log.toString()));

		HashMap response = new HashMap();
		response.put(responseDocument, responseDoc);
		return response;
	}

	public static String getRequestDocument() {
		return requestDocument;
	}

	public static String getResponseDocument() {
		return responseDocument;
	}
}

/*
 * Writes the results of a finished import wizard into an XML resource. It first clears all fields
 * and user schemas. If the wizard generated its schema from a sample XML document, each document
 * root is converted into a schema node structure; otherwise the imported schema texts become the
 * resource's user schemas. The documents are then replaced, and all fields are generated if the
 * user chose to import all. Any exception is caught and shown as an error dialog, not rethrown.
 */
package com.evvalio.ufs.xmlresource.core.client.importing;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.XsModelConverter;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xmlgui.importing.DocumentDetails;
import com.evvalio.xmlgui.importing.ImportXSDUserData;
import com.evvalio.xmlgui.importing.ImportXSDWizard;

/**
 * Copies the results of an import wizard into an XML resource.
 */
public abstract class ImportHelper
{
	public static void finishWizard(Wizard wizard, XMLResourceProp source)
	{
		try
		{
			ImportXSDUserData userData = ImportXSDWizard.getXSDUserData(wizard);
			source.removeAllFields();
			source.getUserSchemas().clearAllSchemas();
				
			// When converting, no schema texts are stored, so the user schemas stay empty after
			// the clear above.
			if (userData.isConvertToXsSchemaNode())
			{
				// need to convert to xss node
				DocumentDetails[] details = userData.getAllDocuments();
				for (int i=0; i<details.length; i++)
				{
					DocumentDetails detail = details[i];
					XsSchemaNode newRootNode = XsModelConverter.convertToXsSchemaNodeStructure(detail.getRootNode(), userData.getSchema());
					detail.setRootNode(newRootNode);
				}	
			}
			else
			{
				source.setUserSchemas(userData.getSchemaTexts());
			}
				
			DocumentDetails[] details = userData.getAllDocuments();
			XMLDocument[] docs = new XMLDocument[details.length];
			for (int i=0; i<details.length; i++)
			{
				// Every entry yields a document, even a null one; a null entry produces a document
				// with no name or root type.
				docs[i] = new XMLDocument(source);
				DocumentDetails docDetails = details[i];
				if (docDetails != null)	
				{
					docs[i].setName(docDetails.getDocName());
					docs[i].setRootType(docDetails.getRootNode());
				}
			}
				
			source.removeAllDocuments();
			source.addDocuments(docs);
				
			if (userData.isImportAll())
			{
				source.generateAllAutoFields();
			}
		}
		catch (Exception ex)
		{
			DesignerHelper.displayErrorMessage(null, "An unexpected error occured during import. \r\n" + ex.getMessage());
		}
	}
}

package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.ufs.bindings.Adapter;
import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.bindings.BindingResourceFieldResolver;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.ufs.xmlresource.core.server.binding.XMLBeansBindingImplementation;
import com.evvalio.xml.GenericXMLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Document;

/**
 * Base of the XML resource adapters: keeps the adapter's properties, the calling resource request
 * and the binding resource whose documents the adapter reads and writes.
 */
public abstract class XMLBeansAdapter implements Adapter
{
	protected HashMap properties;
	protected EbaseInternalResourceRequestInterface resourceRequest;
	protected BindingResource bindingResource;

	public void initialise(HashMap properties, ResourceRequestInterface resourceRequest, BindingResource resource)
		throws FormException
	{
		this.properties = properties;
		this.resourceRequest = (EbaseInternalResourceRequestInterface) resourceRequest;
		this.bindingResource = resource;
	}

	/**
	 * Resolves field substitutions in adapter properties against the form's fields mapped to this
	 * resource.
	 */
	protected FieldResolver getFieldResolver()
	{
		return new BindingResourceFieldResolver(bindingResource.getResourceState().getImplementation(),
			resourceRequest.getRuntimeCustomSource());
	}

	/**
	 * The XML type of a document of this resource (the untyped type for an unknown id).
	 */
	protected XMLBeanType getDocumentType(String docID)
	{
		return XMLBeansBindingImplementation.getDocumentType(bindingResource.getResourceState(), docID);
	}

	/**
	 * A logger that writes to the server log, at debug level when the adapter's debug option is set.
	 */
	protected Logger createLogger(boolean debug)
	{
		GenericXMLLogger handler = new GenericXMLLogger();
		handler.setDebug(debug);
		return handler.getLogger();
	}

	/**
	 * Stores a DOM document as the typed XML document docID, optionally validating it first.
	 */
	protected void setDocument(Documents documents, String docID, Document dom, boolean validate) throws FormException
	{
		XmlObject xml;
		try
		{
			xml = getDocumentType(docID).read(dom);
		}
		catch (Exception e)
		{
			throw new FormException("Document " + docID + " could not be built: " + e.getMessage());
		}
		if (validate)
		{
			ArrayList errors = new ArrayList();
			if (!xml.validate(new XmlOptions().setErrorListener(errors)))
				throw new FormException("Document " + docID + " is not valid: " + errors);
		}
		documents.setDocument(docID, xml);
	}
}

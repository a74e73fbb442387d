/*
 * Reads a WSDL document with the javax.wsdl reader and converts it into a WSDLDefinition. It first
 * gathers the root definition and, recursively, every imported definition. For each of these it
 * then collects schema elements into one map shared by all of them, along with namespaces, and
 * builds services, ports and operations. Extra XSD text supplied by the caller is added when its
 * target namespace is new. At the end every collected schema is turned into a SchemaTextSet. For
 * each operation it records the SOAP action and style, the body use, the header element names, and
 * a root XsSchemaNode built by document or RPC rules.
 */
package com.evvalio.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.common.URLUtil;
import com.evvalio.ws.wsdl.WSDLDefinition;
import com.evvalio.ws.wsdl.WSDLOperation;
import com.evvalio.ws.wsdl.WSDLPort;
import com.evvalio.ws.wsdl.WSDLService;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSDLReader {
    /**
     * Set by readWSDL and returned by the static factory, which makes a fresh reader for each
     * call.
     */
    private WSDLDefinition wsdlDefinition;
    private static final String TARGET_NS = "targetNamespace"; //$NON-NLS-1$
    private static final String SCHEMA = "schema"; //$NON-NLS-1$

    public static WSDLDefinition createAndReadWSDLDefinition (String wsdlURL, boolean verbose, boolean importDocuments, SchemaTextSet additionalXSD) throws Exception {
        // An empty or null URL is rejected before any factory or reader is created.
        if (StringUtil.isStringNullOrEmpty (wsdlURL)) throw new Exception ("Specify URL"); //$NON-NLS-1$
     
        WSDLReader wsdlReader = new WSDLReader ();
        wsdlReader.readWSDL (wsdlURL, verbose, importDocuments, additionalXSD);
        
        return wsdlReader.wsdlDefinition;
    }

    private void readWSDL (String wsdlURL, boolean verbose, boolean importDocuments, SchemaTextSet additionalXSD) throws Exception {
        WSDLFactory factory = WSDLFactory.newInstance ();
        javax.wsdl.xml.WSDLReader reader = factory.newWSDLReader ();
        reader.setFeature ("javax.wsdl.verbose", verbose); //$NON-NLS-1$
        // With importDocuments off, imported WSDL documents are not loaded, so addDefinition finds
        // no imported Definition to follow.
        reader.setFeature ("javax.wsdl.importDocuments", importDocuments); //$NON-NLS-1$
        
        javax.wsdl.Definition definition = null;
        definition = reader.readWSDL (wsdlURL);
        wsdlDefinition = processAllDefinitions (definition, additionalXSD);
    }

    private static WSDLDefinition processAllDefinitions (Definition definition, SchemaTextSet additionalXSD) throws XMLException, URISyntaxException {
        // definitionPaths holds the location URIs of imports already followed, so a definition
        // reached through several imports is processed once.
        ArrayList definitionPaths = new ArrayList ();
        ArrayList definitions = new ArrayList ();
        addDefinition (definition, definitions, definitionPaths);
        
        WSDLDefinition wsdlDefinition = new WSDLDefinition ();
        // uriToElement maps a unique location key to a schema element, and nsSet holds the target
        // namespaces already taken; both are shared across all definitions, so a schema seen
        // earlier decides whether a later one is kept.
        HashMap uriToElement = new HashMap ();
        HashSet nsSet = new HashSet ();
        for (int i=0; i<definitions.size (); i++) {
            processOneDefinition (wsdlDefinition, (Definition)definitions.get(i), nsSet, uriToElement);
        }
        
        // Caller-supplied schemas are keyed by schema name rather than URI and are added only when
        // their targetNamespace is not yet in nsSet. A missing attribute reads as an empty string,
        // so only the first schema without a namespace is kept.
        if (additionalXSD != null) {
	        String[] keys = additionalXSD.getSchemaKeys ();
	    	for (int i=0; i<keys.length; i++) {
	    	    String key = keys[i];
	    	    SchemaText schemaText = additionalXSD.getSchemaText (key);
	    	    String name = schemaText.getName ();
	    	    String text = schemaText.getText ();
	    	    Document doc = XMLUtil.readFromString (text);
	    	    Element element = doc.getDocumentElement ();
	    	    String targetNamespace = element.getAttribute (TARGET_NS);
	    	    if (!nsSet.contains (targetNamespace)) {
	    	        nsSet.add (targetNamespace);
	    	        uriToElement.put (name, element);
	    	    }
	    	}
        }        
    	// Text extraction runs only after every definition and extra schema has filled the map.
    	SchemaTextSet schema = extractSchemaText (uriToElement);
    	wsdlDefinition.setSchemas (schema);
    	return wsdlDefinition;    	
    }
    
    /**
     * Walks imports depth first; getImports maps each namespace to a list of Import objects, hence
     * the nested loops.
     */
    private static void addDefinition (Definition definition, ArrayList definitions, ArrayList definitionPaths) {
        definitions.add (definition);
        
        Collection imports = definition.getImports ().values ();
        Iterator iterator = imports.iterator ();
        while (iterator.hasNext ()) {
            List wsdlImports = (List) iterator.next ();
            Iterator importItr = wsdlImports.iterator ();
            while (importItr.hasNext ()) {
                Import i = (Import) importItr.next ();
                Definition iDef = i.getDefinition ();
                // Imports that were not loaded, or whose location was already followed, are
                // skipped.
                if (iDef != null && !definitionPaths.contains(i.getLocationURI())) {
                    definitionPaths.add (i.getLocationURI());
                    addDefinition (iDef, definitions, definitionPaths);
                }
            }
        }
    }

    private static void processOneDefinition (WSDLDefinition wsdlDef, Definition definition, Set nsSet, HashMap uriToElement) throws XMLException, URISyntaxException {
        addSchemaElements (definition, nsSet, uriToElement);
        
        wsdlDef.addAllNamespaces (definition.getNamespaces ());
        Collection services = definition.getServices ().values ();
        Iterator iterator = services.iterator ();
        while (iterator.hasNext ()) {
            Service service = (Service) iterator.next ();
            WSDLService wsdlService = processService (service, definition);
            wsdlDef.addService (wsdlService);
        }
    }
    
    private static void addSchemaElements (Definition definition, Set nsSet, HashMap uriToElement) throws XMLException, URISyntaxException {
        Types types = definition.getTypes ();
        // A definition without a types section contributes no schemas.
        if (types == null) return;
        List extensibilityElements = types.getExtensibilityElements ();
        Iterator i = extensibilityElements.iterator ();
        while (i.hasNext ()) {
            ExtensibilityElement element = (ExtensibilityElement)i.next ();
            if (element instanceof Schema) {
                String location = ((Schema)element).getDocumentBaseURI ();
                String[] others = (String[])uriToElement.keySet ().toArray (new String[0]);
                // Inline schemas in one WSDL share the document base URI, so the location is made
                // unique against keys already in the map before it is used as a key.
                location = StringUtil.makeUniqueName (location, others, true);
                URI uri = new URI (location);
                addSchemaElements ((Schema)element, uri, nsSet, uriToElement);
            }
        }
    }
    
    /**
     * Records a schema element and follows its imports, includes and redefines. A schema whose
     * document root is not a schema element, which is a schema inline in a WSDL, is always
     * recorded. A standalone schema document is recorded only when its target namespace is new,
     * and that check is what stops two schema documents that import each other from recursing
     * without end.
     */
    private static void addSchemaElements (Schema schema, URI uri, Set namespaces, HashMap uriToElement) throws URISyntaxException, XMLException {
        Element el = schema.getElement ();
        String targetNamespace = el.getAttribute (TARGET_NS);
        String name = el.getOwnerDocument ().getDocumentElement ().getLocalName ();
        boolean isWSDLSchema = !name.equals (SCHEMA);
        // For example, two inline schemas both targeting namespace A are both kept, but a later
        // imported schema file also targeting A is skipped together with its references.
        if (isWSDLSchema || !namespaces.contains (targetNamespace)) {
            namespaces.add (targetNamespace);
        	uriToElement.put (uri.toString (), el);
	        
	        ArrayList allReferences = new ArrayList ();
        	Collection imports = schema.getImports().values();
        	Iterator iterator = imports.iterator();
        	while (iterator.hasNext()) {
            	allReferences.addAll((List)iterator.next());
        	}
	        allReferences.addAll (schema.getIncludes ());
	        allReferences.addAll (schema.getRedefines ());
	        for (int i=0; i<allReferences.size (); i++) {
	            SchemaReference schemaReference = (SchemaReference)allReferences.get (i);
                Schema refSchema = schemaReference.getReferencedSchema ();
                // References whose schema was not loaded are ignored.
                if (refSchema != null) {
		            String refUri = schemaReference.getSchemaLocationURI ();
		            URI absURI = URLUtil.getAbsoluteURI (uri, refUri);
		            // The relative location is resolved against the referencing schema URI and
		            // written back, so the child is keyed and recursed with an absolute URI.
		            schemaReference.setSchemaLocationURI(absURI.toString());//setting the full url
		            addSchemaElements (refSchema, absURI, namespaces, uriToElement);
	            }
	        }
        }
    }
    
    /**
     * Converts each recorded element to schema text via XsUtil, using its map key as the URI, and
     * merges the results into one set.
     */
    private static SchemaTextSet extractSchemaText (HashMap uriToElement) throws XMLException {
        SchemaTextSet textSet = new SchemaTextSet ();
        try {
        	Set uris = uriToElement.keySet();
        	Iterator iterator = uris.iterator();
        	while (iterator.hasNext()) {
	            String uri = (String)iterator.next();
	            Element el = (Element)uriToElement.get(uri);
	            SchemaTextSet texts = XsUtil.getSchemaTextSet (el, uri, true, true);
	            textSet.combine(texts, false);
        	}
        } catch (IOException e) {
        } catch (URISyntaxException e) {
        }
    	return textSet;
    }

    /**
     * Builds a WSDLService named by the service QName, with one WSDLPort per port.
     */
    private static WSDLService processService (Service service, Definition definition) {
        WSDLService wsdlService = new WSDLService (service.getQName ());
        
        Collection ports = service.getPorts ().values ();
        Iterator iterator = ports.iterator ();
        while (iterator.hasNext ()) {
            Port port = (Port)iterator.next ();
            WSDLPort wsdlPort = processPort (port, definition);
            wsdlService.addPort(wsdlPort);
        }
        return wsdlService;
    }

    /**
     * Scans the port extensions for a SOAP 1.1 or 1.2 address. If several are present, the last
     * one wins. If none is present, location, version and fault type stay null.
     */
    private static WSDLPort processPort (Port port, Definition definition) {
        List elements = port.getExtensibilityElements();
        String location = null;
        String soapVersion = null;
        QName faultType = null;
        
        Iterator i = elements.iterator ();
        while (i.hasNext ()) {
            Object elem = i.next ();
            if (elem instanceof javax.wsdl.extensions.soap.SOAPAddress) {
                location = ((SOAPAddress)elem).getLocationURI ();
                // The SOAP version is the namespace URI of the address element, one of the two
                // WSDL binding namespaces in Constants.
                soapVersion = ((SOAPAddress)elem).getElementType ().getNamespaceURI ();
                // The fault QName uses the envelope namespace matching the binding version.
                faultType = new QName (Constants.SOAP11_ENV_URI, Constants.SOAP_FAULT);
            }
            else if (elem instanceof javax.wsdl.extensions.soap12.SOAP12Address) {
                location = ((SOAP12Address)elem).getLocationURI ();
                soapVersion = ((SOAP12Address)elem).getElementType ().getNamespaceURI ();
                faultType = new QName (Constants.SOAP12_ENV_URI, Constants.SOAP_FAULT);
            }
        }
        
        WSDLPort wsdlPort = new WSDLPort (port.getName (), location, soapVersion, faultType);
        
        // Every binding operation becomes a WSDLOperation, so the port reflects the binding rather
        // than the abstract port type.
        Binding binding = port.getBinding ();
        List operations = binding.getBindingOperations ();
        for (int j=0; j<operations.size (); j++) {
        	BindingOperation bindingOperation = (BindingOperation)operations.get (j);
            WSDLOperation wsdlOperation = processOperation (bindingOperation, definition);
            wsdlPort.addOperation(wsdlOperation);
        }
        return wsdlPort;
    }

    /**
     * Gathers the SOAP action and style from the soap:operation extension, scans the output and
     * then the input for body use, body parts and header element names, and builds the input and
     * output structures by document or RPC rules.
     */
    private static WSDLOperation processOperation (BindingOperation bindingOperation, Definition definition) {
        String soapAction = null;
        String style = null;

        String inputUse = null;
        String outputUse = null;

        XsSchemaNode inputStructure = null;
        XsSchemaNode outputStructure = null;

        QName[] inputSOAPHeaders = null;
        QName[] outputSOAPHeaders = null;
        
        List elements = bindingOperation.getExtensibilityElements();
        Iterator i = elements.iterator ();
        while (i.hasNext ()) {
            Object elem = i.next ();
            if (elem instanceof SOAPOperation) {
                soapAction = ((SOAPOperation)elem).getSoapActionURI();
                style = ((SOAPOperation)elem).getStyle();
            }
            else if (elem instanceof javax.wsdl.extensions.soap12.SOAP12Operation ) {
                soapAction = ((SOAP12Operation)elem).getSoapActionURI();
                style = ((SOAP12Operation)elem).getStyle();
            }            
        }
        
		// The style may still be null here when the binding operation has no SOAP operation
		// extension, and WSDLOperation decides what that means.
		boolean isDocumentStyle = WSDLOperation.isDocumentStyle (style);
		
		ArrayList inputHeaders = new ArrayList ();
		ArrayList outputHeaders = new ArrayList ();
		
		// A one-way operation has no output, so an empty iterator stands in and the output values
		// stay null.
		Iterator ite = bindingOperation.getBindingOutput () != null ? bindingOperation.getBindingOutput ().getExtensibilityElements ().iterator () : new ArrayList ().iterator ();
		List outputPartNames = null;
		while (ite.hasNext ()) {
		    Object obj = ite.next ();
		    if (obj instanceof SOAPBody) {
		        outputUse = ((SOAPBody)obj).getUse ();
		        outputPartNames = ((SOAPBody)obj).getParts ();
		    } else if (obj instanceof SOAP12Body) {
		        outputUse = ((SOAP12Body)obj).getUse ();
		        outputPartNames = ((SOAP12Body)obj).getParts ();
		    }  else if (obj instanceof SOAPHeader) {
		        addHeaderName (outputHeaders, ((SOAPHeader)obj).getMessage (), ((SOAPHeader)obj).getPart (), definition);
		    } else if (obj instanceof SOAP12Header) {
		        addHeaderName (outputHeaders, ((SOAP12Header)obj).getMessage (), ((SOAP12Header)obj).getPart (), definition);
		    }
		}
		
		// The input is read without a null check, so every binding operation must declare an
		// input.
		ite = bindingOperation.getBindingInput ().getExtensibilityElements ().iterator ();
		List inputPartNames = null;
		while (ite.hasNext ()) {
		    Object obj = ite.next ();
		    if (obj instanceof SOAPBody) {
		        inputUse = ((SOAPBody)obj).getUse ();
		        inputPartNames = ((SOAPBody)obj).getParts ();
		    } else if (obj instanceof SOAP12Body) {
		        inputUse = ((SOAP12Body)obj).getUse ();
		        inputPartNames = ((SOAP12Body)obj).getParts ();
		    } else if (obj instanceof SOAPHeader) {
		        addHeaderName (inputHeaders, ((SOAPHeader)obj).getMessage (), ((SOAPHeader)obj).getPart (), definition);
		    } else if (obj instanceof SOAP12Header) {
		        addHeaderName (inputHeaders, ((SOAP12Header)obj).getMessage (), ((SOAP12Header)obj).getPart (), definition);
		    }
		}

        // The header arrays are empty rather than null when no header resolves to an element.
        inputSOAPHeaders =  (QName[])inputHeaders.toArray (new QName[inputHeaders.size ()]);
        outputSOAPHeaders =  (QName[])outputHeaders.toArray (new QName[outputHeaders.size ()]);            
        
        if (isDocumentStyle) {
            inputStructure = getDocumentStructure(bindingOperation, false, inputPartNames);
            // The output structure is built only when an output exists, and is null otherwise.
            outputStructure = bindingOperation.getBindingOutput () != null ? getDocumentStructure(bindingOperation, true, outputPartNames) : null;
        }
        else  {
            inputStructure = getRPCStructure(bindingOperation, false);
            outputStructure = bindingOperation.getBindingOutput () != null ? getRPCStructure(bindingOperation, true) : null;
        }
            
        return new WSDLOperation(bindingOperation.getName(), soapAction, style, inputUse, outputUse, inputStructure, outputStructure, inputSOAPHeaders, outputSOAPHeaders);
    }

    /**
     * Resolves a soap:header message and part to the QName of the part's element. The message is
     * looked up only in the definition being processed. A missing message or part, or a part
     * declared by type, adds nothing.
     */
    private static void addHeaderName (ArrayList headerQNames, QName messageName, String partName, Definition definition) {
        Message message = definition.getMessage (messageName);
        if (message == null) return;
        Part part = message.getPart (partName);
        if (part == null) return;
        QName elementName = part.getElementName ();
        if (elementName != null) headerQNames.add (elementName);
    }
    
    /**
     * Chooses the body part: first the first name in the soap:body parts list, otherwise the first
     * entry in the message part map. An element part gives a reference node named by the element.
     * A type part gives a node named by the unqualified part name, carrying the type QName. When
     * there is no part, or the part has neither, the result is null.
     */
    private static XsSchemaNode getDocumentStructure(BindingOperation operation, boolean isOutput, List partNamesFromSoapBody)  {
        Message message;
        if (isOutput) {
            message = operation.getOperation().getOutput().getMessage();
        } else {
            message = operation.getOperation().getInput().getMessage();
        }
        Part part = null;
        if (partNamesFromSoapBody != null && partNamesFromSoapBody.size() > 0) {
        	part = message.getPart ((String)partNamesFromSoapBody.get (0));
        }
        // Also covers a body parts name that matches no part in the message.
        if (part == null) {
            Map parts = message.getParts();
            if (parts != null && parts.size () > 0) {
                part = (Part)parts.values ().iterator ().next ();
            }
        }
        
        
        if (part != null) {
            QName rootName = part.getElementName();
            if (rootName != null) {
                XsSchemaNode rootNode = new XsSchemaNode(rootName);
                rootNode.setRef(true);
                return rootNode;
            } else {
            	rootName = part.getTypeName();
				if (rootName != null) {                	
					QName partName = new QName (part.getName());
                    QName typeName = part.getTypeName();
                    XsSchemaNode rootNode = new XsSchemaNode(partName);
                    rootNode.setTypeQName(typeName);
                    return rootNode;
                }
            }
        }
        return null;
    }

    /**
     * Builds the RPC wrapper node, named by the operation name, plus Response for output, in the
     * namespace of the soap:body. An operation getQuote therefore yields getQuote for input and
     * getQuoteResponse for output. Each message part in order becomes one child, named by the
     * unqualified part name and typed by its type QName.
     */
    private static XsSchemaNode getRPCStructure (BindingOperation operation, boolean isOutput)  {
        
        List elements;
        Message message;
        if (isOutput) {
        	elements = operation.getBindingOutput ().getExtensibilityElements ();
			message = operation.getOperation().getOutput().getMessage();
		} else {
			elements = operation.getBindingInput ().getExtensibilityElements ();
			message = operation.getOperation().getInput().getMessage();
		}
        
        QName rootQName = null;
        String operationName = operation.getName() + (isOutput ? "Response" : ""); //$NON-NLS-1$ //$NON-NLS-2$
        // The namespace is taken only when the first extension of the input or output is a SOAP
        // body. Otherwise rootQName stays null, and the node is built with a null name.
        if (elements.size () > 0) {        	
	        Object element = elements.get (0);
	        if (element instanceof SOAPBody) {
				rootQName = new QName (((SOAPBody)element).getNamespaceURI (), operationName);
			} else if (element instanceof SOAP12Body) {
			    rootQName = new QName (((SOAP12Body)element).getNamespaceURI (), operationName);
			}
        }
        
		XsSchemaNode rootNode = new XsSchemaNode(rootQName);
                
        // A null argument to getOrderedParts returns all parts in their declared order, so the
        // children follow message order.
        List parts = message.getOrderedParts(null);
		Iterator i = parts.iterator ();
        while (i.hasNext ()) {
        	Part part = (Part)i.next ();
			QName partName = new QName (part.getName());
			QName typeName = part.getTypeName();
			XsSchemaNode child = new XsSchemaNode(partName);
            child.setTypeQName(typeName);
			rootNode.addChild(child);
        }
        
        return rootNode;
    }
}

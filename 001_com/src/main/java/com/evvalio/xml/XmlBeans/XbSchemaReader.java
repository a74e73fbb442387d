/*
 * Loads an XML Schema from a DOM node or a URI with XmlBeans and, when asked, follows its import
 * and include locations recursively so each reachable schema is parsed once. A map from base URI
 * string to parsed schema document is shared by the private read overloads. The URI and Node
 * overloads parse and hand off to the XmlObject overload, which records the document, gathers its
 * referenced locations and recurses into any not yet recorded. The finished map becomes a
 * SchemaTextSet of URI and serialized text pairs.
 */
package com.evvalio.xml.XmlBeans;

import com.evvalio.common.URLUtil;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.ImportDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.IncludeDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XbSchemaReader is a class that reads an XML Schema and recursively follows
 * the import and include. XmlBeans requires that all the imported and included
 * schemas be loaded into the XmlBeans SchemaType Loader in order to be able to
 * generate SchemaTypes.
 * 
 */
public class XbSchemaReader {

    /**
     * Reads a schema held as a DOM node; baseURI is both the root's map key and the base for its
     * relative locations.
     */
    public static SchemaTextSet readAll(
        Node source,
        String baseURI,
        boolean makeURISAbsolute,
        boolean doIncludes)
        throws IOException, XmlException, URISyntaxException {

        Map<String, String> additionalNamespaces = new HashMap<String, String>();
        // Prefixes declared above the node would be unknown when parsing it alone, so ancestors'
        // declarations are gathered; the search starts at the parent, leaving the node's own
        // declarations to the parser.
        Node node = source.getParentNode();
        if (node instanceof Element) {
            additionalParentNamespaces((Element) node, additionalNamespaces);
        }

        // Options stay null when no ancestor declares a prefix, and the parse then uses XmlBeans
        // defaults.
        XmlOptions options = null;
        if (additionalNamespaces.size() > 0) {
            options = new XmlOptions();
            options.setLoadAdditionalNamespaces(additionalNamespaces);
        }

        Map<String, XmlObject> uriToSchema = new HashMap<String, XmlObject>();
        // The extra namespaces apply only to this root parse; imported and included schemas are
        // parsed from their URLs with null options.
        read(uriToSchema, source, baseURI, makeURISAbsolute, doIncludes, options);

        return makeURITextToXSDDocumentMap(uriToSchema);
    }

    /**
     * The root's key is the URI's URL form, and no extra namespaces are supplied.
     */
    public static SchemaTextSet readAll(URI source, boolean makeURISAbsolute, boolean doIncludes)
        throws IOException, XmlException, URISyntaxException {
        Map<String, XmlObject> uriToSchema = new HashMap<String, XmlObject>();
        read(uriToSchema, source, makeURISAbsolute, doIncludes, null);
        return makeURITextToXSDDocumentMap(uriToSchema);
    }

    /**
     * Each entry is re-serialized with xmlText, so any locations rewritten to absolute form appear
     * in the text; HashMap iteration gives no fixed order.
     */
    private static SchemaTextSet makeURITextToXSDDocumentMap(Map<String, XmlObject> uriToSchema) {
        SchemaTextSet schemaText = new SchemaTextSet();
        Set<String> keys = uriToSchema.keySet();
        for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
            String uri = iterator.next(); 
            XmlObject xmlobj = uriToSchema.get(uri);
            SchemaText txt = new SchemaText(uri, xmlobj.xmlText(), false);
            schemaText.setSchemaText(txt, true);
        }
        return schemaText;
    }

    private static void read(
        Map<String, XmlObject> schemas,
        URI source,
        boolean makeURISAbsolute,
        boolean doIncludes,
        XmlOptions options)
        throws IOException, XmlException, URISyntaxException {

        // toURL throws IllegalArgumentException for a URI that is not absolute.
        URL sourceURL = source.toURL();
        XmlObject xobj = XmlObject.Factory.parse(sourceURL, options);

        // The URL string is the key for this schema and the base for its own relative locations.
        read(schemas, xobj, sourceURL.toString(), makeURISAbsolute, doIncludes);
    }

    private static void read(
        Map<String, XmlObject> schemas,
        Node source,
        String baseURI,
        boolean makeURISAbsolute,
        boolean doIncludes,
        XmlOptions options)
        throws IOException, XmlException, URISyntaxException {

        XmlObject xobj = XmlObject.Factory.parse(source, options);

        read(schemas, xobj, baseURI, makeURISAbsolute, doIncludes);
    }

    /**
     * The document is stored under baseURI before recursing, so a schema referenced again, even
     * through a cycle, is skipped once its key is present; with doIncludes false only this schema
     * is stored.
     */
    private static void read(
        Map<String, XmlObject> schemas,
        XmlObject xobj,
        String baseURI,
        boolean makeURISAbsolute,
        boolean doIncludes)
        throws URISyntaxException, IOException, XmlException  {

        if (xobj instanceof SchemaDocument) {
            schemas.put(baseURI, xobj);
            if (doIncludes) {
                Set<URI> imports =
                    makeSchemaImportURISAbsolute(
                        baseURI,
                        ((SchemaDocument) xobj).getSchema(),
                        makeURISAbsolute);

                for (Iterator<URI> iterator = imports.iterator(); iterator.hasNext();) {
                    URI uri = iterator.next();

                    if (!schemas.containsKey(uri.toString())) {
                        read(schemas, uri, makeURISAbsolute, doIncludes, null);
                    }
                }
            }
        } else {
            // A document that is not an xs:schema root aborts the whole read, even when reached
            // through an import or include.
            throw new XmlException(
                "Error loading Schema - "
                    + baseURI
                    + " (XML is not an XML Schema)");
        }
    }

    /**
     * Resolves every import's and then every include's schemaLocation against baseURI; the
     * LinkedHashSet drops duplicates and keeps that order, and entries without schemaLocation are
     * skipped.
     */
    private static Set<URI> makeSchemaImportURISAbsolute(
        String baseURI,
        SchemaDocument.Schema schema,
        boolean makeURISAbsolute)
        throws URISyntaxException {
        URI baseURIOb = new URI(baseURI);
        Set<URI> result = new LinkedHashSet<URI>();

        ImportDocument.Import[] imports = schema.getImportArray();
        for (int i = 0; i < imports.length; i++) {
            String location = imports[i].getSchemaLocation();
            if (location != null) {
                URI absolute = URLUtil.getAbsoluteURI(baseURIOb, location);
                result.add(absolute);
                // Writing the resolved location back means the stored document no longer needs its
                // own base to resolve this reference.
                if (makeURISAbsolute) {
                    imports[i].setSchemaLocation(absolute.toString());
                }
            }
        }

        IncludeDocument.Include[] includes = schema.getIncludeArray();
        for (int i = 0; i < includes.length; i++) {
            String location = includes[i].getSchemaLocation();
            if (location != null) {
                URI absolute = URLUtil.getAbsoluteURI(baseURIOb, location);
                result.add(absolute);
                if (makeURISAbsolute) {
                    includes[i].setSchemaLocation(absolute.toString());
                }
            }
        }

        return result;
    }

    /**
     * Recursing to the root before reading this element's attributes lets the nearest declaration
     * of a prefix overwrite farther ones. Only xmlns:prefix attributes count, keyed by the prefix;
     * a default xmlns declaration is not taken.
     */
    private static void additionalParentNamespaces(
        Element element,
        Map<String, String> namespaces) {
        Node node = element.getParentNode();
        if (node instanceof Element) {
            additionalParentNamespaces((Element) node, namespaces);
        }
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            if (map.item(i).getNodeName().startsWith("xmlns:")) {
                String prefix = map.item(i).getLocalName();
                String uri = map.item(i).getNodeValue();
                namespaces.put(prefix, uri);
            }
        }
    }
}

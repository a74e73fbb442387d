/*
 * Adds XML-specific settings to the generic binding resource serializer, storing them as string
 * parameters on a CustomSource and reading them back. At resource level these are the user
 * namespaces, kept as one formatted string, and the user schemas, each stored under its name
 * prefixed by XSD or, for built-in schemas, XSB. Per field it writes and reads the XPath query,
 * the XSD type, the tracking flag and the write-empty value. The factory overrides make the base
 * class build XMLResourceProp and XMLDocument objects, and the casts in the other methods rely on
 * getting those types.
 */
package com.evvalio.ufs.xmlresource.core.shared;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.bindings.shared.BindingResourceSerializer;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLNamespace;

import java.util.List;
import java.util.Map;

public class XMLResourceSerializer extends BindingResourceSerializer {
	public static String NAMESPACE_PROP = "NAMESPACES"; //$NON-NLS-1$
    public static String AUTO_NAMESPACE_PROP = "AUTO_NAMESPACES"; //$NON-NLS-1$
    public static String USER_SCHEMA_PROP_PREFIX = "XSD"; //$NON-NLS-1$
    public static String USER_SCHEMA_BUILTIN_PREFIX = "XSB"; //$NON-NLS-1$
    public static String XPATH_FPROP = "XB_QUERY"; //$NON-NLS-1$
   
    /**
     * Field-level property keys that only this class writes and reads.
     */
    private static String XMLBEANS_STYPE_FPROP = "XB_STYPE"; //$NON-NLS-1$
    private static String AUTOGEN_FPROP = "XB_AUTOGEN"; //$NON-NLS-1$
    private static String WRITE_EMPTY_ELEMENTS = "XB_WRITE_EMPTY"; //$NON-NLS-1$
	
	public BindingResourceProp deserialize (ResourceConfig config, CustomSource source) {
		// The cast requires the base deserialize to return an XMLResourceProp, which is the type
		// makeResourceProps below creates.
		XMLResourceProp props = (XMLResourceProp)super.deserialize (config, source);
		String ns = source.getParameterValue(NAMESPACE_PROP);
	    XMLNamespace[] namespaces = XMLNamespace.parseNSString (ns);
		props.setUserNamespaces (namespaces);
		
		 // user schema from schema source
	    SchemaTextSet schemas = deserializeSchemaTextSet (source, false);
	    
	    // user schemas provided by linked/builtins
	    SchemaTextSet builtin = deserializeSchemaTextSet (source, true);
	    // Built-in schemas are merged into the set read from XSD-prefixed parameters, so the props
	    // hold one set with both kinds, each SchemaText keeping its builtin flag.
	    schemas.combine (builtin, false);

	    props.setUserSchemas (schemas);
	    
	    return props;
	}
	
    protected SchemaTextSet deserializeSchemaTextSet (CustomSource source, boolean builtin) {
        SchemaTextSet textSet = new SchemaTextSet ();
        String paramPrefix = builtin ? USER_SCHEMA_BUILTIN_PREFIX : USER_SCHEMA_PROP_PREFIX;
        List paramNames = source.getParameterNamesBeginningWith (paramPrefix);
        for (int i = 0; i < paramNames.size (); i++) {
            String paramName = (String)paramNames.get (i);
            // The schema name is whatever follows the prefix, so a parameter XSDorders gives
            // schema name orders; this is the inverse of serializeSchemaTextSet.
            String schemaName = paramName.substring (paramPrefix.length ());
            String schemaText = source.getParameterValue (paramName);
            SchemaText st = new SchemaText (schemaName, schemaText, builtin);
            textSet.setSchemaText (st, false);
        }
        return textSet;
    }

    public void serialize (CustomSource source, BindingResourceProp props) {
        super.serialize (source, props);

        XMLResourceProp xmlprops = (XMLResourceProp)props;

        XMLNamespace[] nss = xmlprops.getUserNamespaces ();
        // Null namespaces are written as an empty string, so the parameter is set on every save.
        String ns = nss == null ? "" : XMLNamespace.formatNSString (nss); //$NON-NLS-1$
        source.setParameterValue (NAMESPACE_PROP, ns);

        serializeSchemaTextSet (xmlprops.getUserSchemas(), source);
    }
    
    protected void serializeSchemaTextSet (SchemaTextSet textSet, CustomSource source) {
        String[] keys = textSet.getSchemaKeys ();
        for (int i = 0; i < keys.length; i++) {
            String schemaName = keys[i];
            SchemaText schemaText = textSet.getSchemaText (schemaName);
            // The builtin flag chooses the prefix, so a schema keeps its kind across a save and a
            // reload.
            String paramPrefix = schemaText.isBuiltIn () ? USER_SCHEMA_BUILTIN_PREFIX : USER_SCHEMA_PROP_PREFIX;
            source.setParameterValue (paramPrefix + schemaName, schemaText.getText ());
        }
    }
    
	@Override
	protected BindingResourceProp makeResourceProps(
			ResourceConfig resourceConfig, CustomSource source,
			String bindingContextType) {
		return new XMLResourceProp(resourceConfig);
	}

	@Override
	protected Document makeDocument(BindingResourceProp resourceProps,
			String docName, Map docProps) {
		Document doc = new XMLDocument ((XMLResourceProp)resourceProps);
		doc.setProperties(docName, docProps);
	    return doc;
	}
	
	protected SourceField serializeField (CustomSource source, BindingResourceField field) {
		SourceField src = super.serializeField (source, field);
	    XMLResourceField xmlfield = (XMLResourceField)field;
	    src.setPropertyValue (XPATH_FPROP, xmlfield.getXPath());
	    src.setPropertyValue (XMLBEANS_STYPE_FPROP, xmlfield.getXSDType());
	    // The autogen key is written only for tracking fields, and when it is absent
	    // deserialiseField reads the flag back as false.
	    if (xmlfield.isTrackingField()) src.setPropertyValue (AUTOGEN_FPROP, Boolean.toString(true));
	    src.setPropertyValue(WRITE_EMPTY_ELEMENTS, String.valueOf(xmlfield.getWriteEmptyElement()));
	    return src;
	}
	protected void deserialiseField (BindingResourceProp props, BindingResourceField field, SourceField sourceField) {
	    super.deserialiseField (props, field, sourceField);
	    XMLResourceField xmlField = (XMLResourceField)field;
	    
	    String xpath = sourceField.getPropertyValue (XPATH_FPROP);
	    String xsdType = sourceField.getPropertyValue (XMLBEANS_STYPE_FPROP);
	    String writeable = sourceField.getPropertyValue(WRITE_EMPTY_ELEMENTS);
	    // Any non-empty value counts as true, even the text false.
	    boolean isAutoGen = StringUtil.isStringNullOrEmpty (sourceField.getPropertyValue (AUTOGEN_FPROP)) ? false : true;
	    // A missing or non-integer value falls back to 0, while a stored value of 2 restores 2.
	    int writeableVal = StringUtil.isStringAnInteger(writeable) ? Integer.parseInt(writeable) : 0;
	    
	    xmlField.setXPath (xpath);
	    xmlField.setXSDType (xsdType);
	    xmlField.setTrackingField (isAutoGen);
	    xmlField.setWriteEmptyElement(writeableVal);

	}
}

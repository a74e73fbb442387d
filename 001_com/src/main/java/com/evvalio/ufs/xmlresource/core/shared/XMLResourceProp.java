package com.evvalio.ufs.xmlresource.core.shared;

import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLNamespace;
import com.evvalio.xml.XMLNamespaceResolver;
import com.evvalio.xml.XMLReverseNamespaceResolver;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaNode;
import com.evvalio.xml.XsTextGenerator;
import com.evvalio.xml.XsUtil;
import com.evvalio.xml.XsXPath;
import com.evvalio.xml.XsXPathNode;
import com.evvalio.xmlgui.XsTree;

import java.util.ArrayList;

/**
 * Contains a list of fields defined under the XML resource
 */
public class XMLResourceProp extends BindingResourceProp
{
  /**
   * Resource type code that the constructor hands to the base class for every instance.
   */
  public static String XMLBEANS_TYPE = "XB";
  
  /**
   * Null until set; contains checks for null before reading the length.
   */
  private XMLNamespace[] userNamespaces;
  /**
   * Starts as an empty set, so schemaCount can be called in contains unless setUserSchemas later
   * stores null.
   */
  private SchemaTextSet userSchemas = new SchemaTextSet();  // User-defined schema XSD files
  
  public XMLResourceProp(ResourceConfig resourceConfig)
  {
    super(resourceConfig, XMLBEANS_TYPE);
  }

  /**
   * The list of auto-generated XMLResourceField used
   * in tracking field changes automatically.
   * @param document The document, or null for all documents
   * @return List of fields
   */
  public XMLResourceField[] getTrackingFields(XMLDocument document)
  {
    // All three kinds are requested, so every tracking field, table and column of the document is
    // returned, or of every document when it is null.
    return getTrackingFields(document, true, true, true);
  }

  /**
   * Returns a list of XMLResourceField used in tracking changes
   * One or more field types can be included in this list by
   * setting the corresponding parameter to true
   * @param document The document, or null for all documents
   * @param bFields Include fields
   * @param bTables Include tables
   * @param bColumns Include columns
   * @return List of fields
   */
  public XMLResourceField[] getTrackingFields(XMLDocument document, boolean bFields, boolean bTables, boolean bColumns)
  {
    ArrayList allFields = new ArrayList();
    for(int i = 0; i < fields.size(); i++)
    {
      XMLResourceField field = (XMLResourceField)fields.get(i);

      if(field.isTrackingField())
      {
        // A field is kept only if it belongs to the given document and is of a requested kind;
        // with only bTables true, a tracking column of the same document is left out.
        if((document == null || document.equals(field.getDocument())) &&
           ((bFields && field.isField()) || (bTables && field.isTable()) || (bColumns && field.isColumn())))
          allFields.add(field);
      }
    }
    
    return (XMLResourceField[])allFields.toArray(new XMLResourceField[0]);
  }

  /**
   * The source field is not read; each call returns a new empty field.
   */
  public BindingResourceField makeField(SourceField sourceField)
  {
    return new XMLResourceField();
  }

  public XMLNamespace[] getUserNamespaces()
  {
    return this.userNamespaces;
  }

  public void setUserNamespaces(XMLNamespace[] namespaces)
  {
    this.userNamespaces = namespaces;
  }

  public XMLReverseNamespaceResolver getUserReverseNamespaceResolver()
  {
    // A new resolver is built on each call, so namespaces it learns are lost unless copied back,
    // as updateXPath does.
    return new XMLReverseNamespaceResolver(getUserNamespaces());
  }

  public XMLNamespaceResolver getNamespaceResolver()
  {
    return new XMLNamespaceResolver(this.userNamespaces);
  }

  public SchemaTextSet getUserSchemas()
  {
    return this.userSchemas;
  }

  public void setUserSchemas(SchemaTextSet schemas)
  {
    this.userSchemas = schemas;
  }

  public boolean contains(boolean bSchemas, boolean bDocuments, boolean bNamespaces, boolean bFields)
  {
    // Documents and fields are checked by the base class; schemas and namespaces count only when
    // their flag is set and at least one exists.
    return contains(bDocuments, bFields) ||
           (bSchemas && this.userSchemas.schemaCount() > 0) ||
           (bNamespaces && this.userNamespaces != null && this.userNamespaces.length > 0);
  }

  public void generateAllAutoFields() throws XMLException
  {
    // The schema is loaded once and shared by the generation for every document.
    XsSchema schema = getSchema();
    Document[] docs = getAllDocuments();
    for(int i = 0; i < docs.length; i++)
    {
      XMLDocument doc = (XMLDocument)docs[i];
      doc.generateAllAutoFields(schema);
    }
  }
  
  public void updateXPath(XMLResourceField field, XsXPathNode[] path)
  {
    XMLReverseNamespaceResolver resolver = this.getUserReverseNamespaceResolver();
    // The count is taken before generation, so a larger count afterwards shows that generateXPath
    // registered new namespaces.
    int origCount = resolver.getNamespaceCount();
    String xpath = XsXPath.generateXPath(path, resolver, true, !field.isColumn());
    field.setXPath(xpath);
    
    // Note: Don't add new namespaces to our list until we know the XPath is valid... lexically, at least
    if(origCount != resolver.getNamespaceCount())
      setUserNamespaces(resolver.toXMLNamespaceArray());
  }
  
  public XsTree makeEmptySchemaTree(boolean useUserNamespaces)
  {
    XsTree tree = new XsTree();
    if(useUserNamespaces)
      tree.setReverseNamespaceResolver(getUserReverseNamespaceResolver());
    return tree;
  }

  public SchemaTextSet getCombinedUserAndAutoGeneratedSchemaTextSet(boolean pretty) throws XMLException
  {
    // Create a list of all roots
    Document[] docs = getAllDocuments();
    
    ArrayList rootXsNodes = new ArrayList();
    for(int i = 0; i < docs.length; i++)
    {
      XMLDocument doc = (XMLDocument)docs[i];
      XsSchemaNode rootNode = doc.getRootNode();
      // A reference root holds only a type name and has no structure to generate from, so only
      // structure roots are passed to the generator.
      if(rootNode != null &&
         !rootNode.isRef())
        rootXsNodes.add(rootNode);
    }

    XsSchemaNode[] rootNodes = (XsSchemaNode[])rootXsNodes.toArray(new XsSchemaNode[rootXsNodes.size()]);

    // Generate auto-generated schema, one root per document
    SchemaTextSet autogen = XsTextGenerator.generate(rootNodes, pretty);

    // Combine with user-specified schema ...
    SchemaTextSet textSet = new SchemaTextSet();
    // User schemas are combined first and the generated schemas after them, each with its own flag
    // value.
    textSet.combine(getUserSchemas(), false);
    textSet.combine(autogen, true);
    return textSet;
  }
  
  public XsSchema getSchema() throws XMLException
  {
    SchemaTextSet textSet = getUserSchemas();
    // Only user schemas are loaded, so generated structures are not part of the schema that
    // generateAllAutoFields resolves against.
    return XsUtil.loadSchema(textSet);
  }

  public XMLResourceField addXMLResourceField(String nameSuggestion,
                                              String fieldType,
                                              String xsdType,
                                              boolean autoGenerated,
                                              Document document,
                                              XMLResourceField parentField,
                                              boolean readonly,
                                              boolean mandatory)
  {
    // The suggestion is made a valid field name first, whereas makeXMLResourceField uses its name
    // as given; such fields are never nillable.
    String name = makeValidFieldName(nameSuggestion);
    XMLResourceField newField = makeXMLResourceField(name, fieldType, xsdType, autoGenerated, document, parentField, readonly, mandatory, false);
    addField(newField);
    return newField;
  }

  public XMLResourceField makeXMLResourceField(String name,
                                               String fieldType,
                                               String xsdType,
                                               boolean autoGenerated,
                                               Document document,
                                               XMLResourceField parentField,
                                               boolean readonly,
                                               boolean mandatory,
                                               boolean isNillable)
  {
    XMLResourceField newField = new XMLResourceField();
    newField.setName(name);
    newField.setFieldType(fieldType);
    newField.setXSDType(xsdType);
    newField.setTrackingField(autoGenerated);
    newField.setDocument(document);
    newField.setParentTable(parentField);
    newField.setReadOnly(readonly);
    newField.setMandatory(mandatory);

    // Nillable takes precedence over mandatory: a mandatory nillable field gets NILLABLE, a
    // mandatory non-nillable field gets WRITE_EMPTY, and any other field gets DELETE.
    if(isNillable)
      newField.setWriteEmptyElement(XMLResourceField.NILLABLE);
    else if(mandatory)
      newField.setWriteEmptyElement(XMLResourceField.WRITE_EMPTY);
    else
      newField.setWriteEmptyElement(XMLResourceField.DELETE);
    
    return newField;
  }
}

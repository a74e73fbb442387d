/*
 * Wraps a compiled XmlBeans type system and answers queries on it: document types, filtered type
 * categories, target namespaces, and a field or type looked up from an XsTypeIdentifier path.
 * Results come back as XbSchemaField and XbSchemaType wrappers made fresh on each call. Namespaces
 * are read from a private field of the XmlBeans implementation by reflection, and the Field handle
 * is cached in a static shared by all instances.
 */
package com.evvalio.xml.XmlBeans;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl;

public class XbSchema implements XsSchema {
    private SchemaTypeSystem typeSystem;
    /**
     * Filled on the first getNamespaces call and reused by every instance afterwards.
     */
    static Field namespaceField = null;

    public XbSchema(SchemaTypeSystem typeSystem)
    {
        this.typeSystem = typeSystem;
    }

    public SchemaTypeSystem getTypeSystem()
    {
        return typeSystem;
    }

    public XsSchemaType[] getDocumentTypes()
    {
        SchemaType[] docTypes = typeSystem.documentTypes();
        XsSchemaType[] forReturn = new XbSchemaType[docTypes.length];
        for (int i = 0; i < docTypes.length; i++) {
            forReturn[i] = new XbSchemaType(docTypes[i]);
        }
        return forReturn;
    }

    public String[] getNamespaces()
    {
        //reads the private namespace set of the type system via reflection
        try
        {
            if(namespaceField == null)
            {
            // The field is looked up by name on SchemaTypeSystemImpl. If the type system is of
            // another class, get below fails and the catch returns an empty array.
            namespaceField  = ReflectionUtil.findField(org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl.class,
                    "_namespaces", true);
            }

            // Copying into a LinkedHashSet keeps the set's iteration order and lets blanks be
            // removed without touching the type system's own set.
            Set _namespaces = new LinkedHashSet((Set)namespaceField.get(getTypeSystem()));
            for (Iterator iterator = _namespaces.iterator(); iterator.hasNext();) {
                String s = (String) iterator.next();
                // Null or empty entries are dropped; for example, a set holding "" and urn:a
                // yields only urn:a.
                if(StringUtil.isStringNullOrEmpty(s))
                {
                    iterator.remove();
                }
            }
            return (String[]) _namespaces.toArray(new String[0]);
        }
        catch(Exception e)
        {
            System.out.println();
            // Any failure, including a missing field, yields an empty array rather than an
            // exception.
            return new String[0];
        }
    }

    public XsSchemaField findField(XsTypeIdentifier path)
    {
        SchemaField field = null;

        int startType = path.getStartType();
        // Only global-element paths are supported: any other start type throws, and an unknown
        // element name returns null.
        switch(startType)
        {
            case XsTypeIdentifier.GLOBAL_ELEMENT: //global element
                field = typeSystem.findElement(path.getQName(0));
                if(field == null)
                {
                    return null;
                }
                break;
            default:
                throw new RuntimeException("start type not implemented");
        }
        // The one-argument constructor gives this global element fixed 1..1 bounds.
        return new XbSchemaField(field);
    }

    public XsSchemaType findType(XsTypeIdentifier qnamePath)
    {
        QName[] qnames = qnamePath.toArray();
        SchemaType type = null;
        // The first name selects the root: for a global element its type, and for COMPLEX_TYPE a
        // global type. Any other start type leaves type null.
        if(qnamePath.getStartType() == XsTypeIdentifier.GLOBAL_ELEMENT) //global element
        {
            SchemaGlobalElement element = typeSystem.findElement(qnames[0]);
            type = element ==  null? null : element.getType();
        }
        else if(qnamePath.getStartType() == XsTypeIdentifier.COMPLEX_TYPE) //global type
        {
            type = typeSystem.findType(qnames[0]);
        }

        if(type == null)
        {
            // If nothing was found, the first name is retried against the built-in XSD types, and
            // the remaining names are not followed in that case.
            if(qnames[0] != null)
            {
                type = XmlBeans.getBuiltinTypeSystem().findType(qnames[0]);
            }
        }
        else
        {
            // Each further name steps into an anonymous type of the previous one. For example, a
            // path of element order then item resolves order's type, then the anonymous type found
            // for item within it; any miss returns null.
            for (int i = 1; i < qnames.length; i++) {
                QName qname = qnames[i];
                type = XbSchemaType.findAnonymousType(type, qname);
                if (type == null) {
                    return null;
                }
            }
        }

        if(type == null)
        {
            return null;
        }
        return new XbSchemaType(type);
    }

    /**
     *
     * @param xsdTypes whether to also include the built-in XSD types
     * @param documentTypes should also add the root for the document
     * @param attributeTypes whether to include attribute types
     * @param globalTypes whether to include global types
     * @param annonymousTypes whether to include anonymous types
     * @return the matching types
     */
    public XsSchemaType[] getTypes(boolean xsdTypes, boolean documentTypes, boolean attributeTypes,
                                   boolean globalTypes, boolean annonymousTypes)
    {
        List types = getAllTypes(typeSystem, documentTypes, attributeTypes,
                globalTypes, annonymousTypes);
        if(xsdTypes)
        {
            // Built-in XSD types are appended after the schema's own with every category enabled,
            // regardless of the other flags.
            types.addAll(getAllTypes(XmlBeans.getBuiltinTypeSystem(), true, true, true,
                    true));
        }

        XsSchemaType[] xstypes = new XsSchemaType[types.size()];
        for(int i =0; i < types.size(); i++)
        {
            xstypes[i] = new XbSchemaType((SchemaType)types.get(i));
        }
        return xstypes;
    }

    private static ArrayList getAllTypes(SchemaTypeSystem typeSystem,
                                         boolean documentTypes, boolean attributeTypes,
                                         boolean globalTypes, boolean annonymousTypes)
    {
        // Types are collected in category order: document, attribute and global types, then their
        // anonymous types. Anonymous types are found only under categories that are enabled, so
        // with all three category flags off the list stays empty.
        ArrayList allSeenTypes = new ArrayList();
         if(documentTypes)
         {
            allSeenTypes.addAll(Arrays.asList(typeSystem.documentTypes()));
         }
        if(attributeTypes)
        {
            allSeenTypes.addAll(Arrays.asList(typeSystem.attributeTypes()));
        }
        if(globalTypes)
        {
            allSeenTypes.addAll(Arrays.asList(typeSystem.globalTypes()));
        }
        if(annonymousTypes)
        {
            //the list grows while iterating, so nested anonymous types are visited too
            for(int i = 0; i < allSeenTypes.size(); i++)
            {
                SchemaType sType = (SchemaType)allSeenTypes.get(i);
                allSeenTypes.addAll(Arrays.asList(sType.getAnonymousTypes()));
            }
        }
        return allSeenTypes;
    }


}

/*
 * Wraps an XmlBeans schema field, element or attribute, together with the occurrence bounds it has
 * in context. It exposes the field's type, name, default, kind and a generated sample instance.
 * Bounds are fixed at construction: global fields get 1..1, local attributes derive them from
 * their use, and local elements take the bounds passed in, such as those accumulated by
 * XbNavigator's particle walk. The wrapped type is created lazily and cached.
 */
package com.evvalio.xml.XmlBeans;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;

import java.io.StringWriter;
import java.math.BigInteger;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaField;
import org.apache.xmlbeans.SchemaGlobalAttribute;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;

public class XbSchemaField implements XsSchemaField {
    private SchemaField field;
    /**
     * A null maxOcc comes through from an unbounded maxOccurs in the particle walk.
     */
    private BigInteger minOcc, maxOcc;
    private XbSchemaType type =null;

    public XbSchemaField(SchemaField field)
    {
        this(field, field.getMaxOccurs(), field.getMinOccurs());
    }

    public XbSchemaField(SchemaField field, BigInteger particleMaxOcc, BigInteger particleMinOcc)
    {
        this.field = field;
        // Global fields are classified first, so a global attribute or element gets 1..1 and the
        // passed bounds are ignored.
        if(isGlobal())
        {
            maxOcc = BigInteger.ONE;
            minOcc = BigInteger.ONE;
        }
        else if(isAttribute())
        {
            // A local attribute occurs at most once, and only a REQUIRED use makes it mandatory,
            // so optional or prohibited attributes get 0..1.
            boolean isReq = (((SchemaLocalAttribute)field).getUse() == SchemaLocalAttribute.REQUIRED);
            maxOcc = BigInteger.ONE;
            minOcc = isReq ? BigInteger.ONE : BigInteger.ZERO;
        }
        else
        {
            this.minOcc  = particleMinOcc;
             maxOcc = particleMaxOcc;
        }
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || XbSchemaField.class != o.getClass()) return false;

        XbSchemaField otherField = (XbSchemaField) o;

        // Equality and hash depend only on the wrapped field, so the same element reached with
        // different occurrence bounds compares equal.
        if (field != null ? !field.equals(otherField.field) : otherField.field != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return field != null ? field.hashCode() : 0;
    }

    public XsSchemaType getType()
    {
        if(type == null)
        {
            SchemaType stytype = field.getType();
            // A field without a type leaves the cache null, so the lookup is repeated on each
            // later call.
            type = stytype == null ? null : new XbSchemaType(stytype);
        }
        return type;
    }

    public boolean isReferenceElement()
    {
        // Attributes and global fields are never reported as reference elements.
        if(!isElement() || isGlobal())
        {
            return false;
        }

        SchemaType type = field.getType();
        if(type != null)
        {
            // A local element counts as a reference when the container field of its type is a
            // global element rather than this local one.
            return type.getContainerField() instanceof SchemaGlobalElement;
        }
        return false;
    }

    public boolean isGlobal()
    {
        return field == null? false :
                (field instanceof SchemaGlobalElement
                   || field instanceof SchemaGlobalAttribute);
    }

    public boolean isAttribute()
    {
        return field == null? false :field instanceof SchemaLocalAttribute;
    }

    public boolean isElement()
    {
        return field == null? false :field instanceof SchemaLocalElement;
    }


    public QName getQName()
    {
        return field.getName();
    }

    public XsTypeIdentifier getQNamePath()
    {
        // Throws for any non-global field, and for a field that is neither an attribute nor an
        // element.
        if(!isGlobal() || (!isAttribute() && !isElement()))
        {
            throw new RuntimeException("Can only make qname paths for global elements or attributes");
        }
        int startType = 0;
        if(isElement())
        {
            startType = 1;
        }
        else
        {
            startType = 1;
        }
        return  XsTypeIdentifier.makeTypePath(field.getName(), startType);
    }

    public BigInteger getMaxOccurs()
    {
        return maxOcc;
    }

    public BigInteger getMinOccurs()
    {
        return minOcc;
    }

    public String getDefaultValue()
    {
        return field.getDefaultText();
    }

    public String getSampleXML(boolean comment)
    {
        XmlCursor cursor = null;
        try
        {
        // The sample is built into an empty XmlObject, and moving the cursor to its first token
        // gives the insertion point.
        XmlObject object = XmlObject.Factory.newInstance();
            cursor = object.newCursor();
            cursor.toNextToken();
        // SampleXmlUtil's constructor and createSampleForType are private, so both are reached by
        // reflection; the sample for the field's type is written at the cursor.
        SampleXmlUtil sample = (SampleXmlUtil)ReflectionUtil.instantiatePrivateConstructor(
                                 SampleXmlUtil.class, new Class[]{Boolean.TYPE},
                                 new Object[]{Boolean.FALSE});
        ReflectionUtil.invokePrivateMethod(sample, "createSampleForType", new Class[]{SchemaType.class, XmlCursor.class},
                new Object[]{field.getType(),cursor});
            // Saving and reparsing with comments stripped removes any comments the generator
            // wrote.
            StringWriter sw = new StringWriter();
            object.save(sw);
            XmlOptions options = new XmlOptions();
            options.setLoadStripComments();
            object = XmlObject.Factory.parse(sw.toString(), options);
            XmlOptions options2 = new XmlOptions();

            // The output is pretty-printed with a two-space indent and wrapped in a synthetic root
            // element named after the field.
            options2.put(XmlOptions.SAVE_PRETTY_PRINT);
            options2.put(XmlOptions.SAVE_PRETTY_PRINT_INDENT, 2);
            options2.put( XmlOptions.SAVE_AGGRESSIVE_NAMESPACES );
            options2.setSaveSyntheticDocumentElement( field.getName() );
            return object.xmlText(options2);
        }
            catch(Exception e)
            {
                // Any failure, including a reflection error, returns this message instead of
                // throwing.
                return "Failed to generate sample XML.";
            }
            finally
            {
                // The cursor belongs to the first XmlObject and is disposed whether or not
                // generation succeeded.
                if(cursor != null)
                {
                    cursor.dispose();
                }
            }
    }

    public boolean isNillable() {
        return field.isNillable();
    }
}

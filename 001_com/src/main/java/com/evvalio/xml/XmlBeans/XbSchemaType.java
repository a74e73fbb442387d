/*
 * Wraps an XmlBeans SchemaType to answer XsSchemaType questions: its name, a path of names that
 * locates it even when anonymous, its child fields, its built-in simple base and its facets.
 * Fields are built on first request and cached; facet getters read the wrapped type directly and
 * return null for an unset facet.
 */
package com.evvalio.xml.XmlBeans;

import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsSchemaType;
import com.evvalio.xml.XsTypeIdentifier;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaAttributeModel;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;

/**
 * XbSchemaType is a Wrapper for a XmlBeans class SchemaType
 * 
 * 
 */
public class XbSchemaType implements XsSchemaType {
    private SchemaType type;

    /**
     * Null until getFields first runs; an empty result is cached as well.
     */
    private XsSchemaField[] fields = null;

    public XbSchemaType(SchemaType type) { this.type = type; }

    /**
     * A document type is named after the global element in its content model; otherwise XmlBeans
     * gives the type's QName, null when anonymous.
     */
    public QName getTypeName() {
        if (type.isDocumentType()) {
            SchemaLocalElement element =
                (SchemaLocalElement) type.getContentModel();
            return element.getName();
        } else {
            return type.getName();
        }
    }

    public XsTypeIdentifier getTypePath() { return getTypePath(type); }

    /**
     * Attributes come first, then whatever XbNavigator.addParticleChildren appends for the content
     * model.
     */
    public XsSchemaField[] getFields() {
        if (fields == null) {
            ArrayList nextLevel = new ArrayList();

            SchemaAttributeModel attModel = type.getAttributeModel();
            if (attModel != null) {
                SchemaLocalAttribute[] attrs = attModel.getAttributes();
                for (int i = 0; i < attrs.length; i++) {
                    SchemaLocalAttribute localAttribute = attrs[i];
                    nextLevel.add(new XbSchemaField(localAttribute));
                }
            }

            SchemaParticle particle = type.getContentModel();
            if (particle != null)
                XbNavigator.addParticleChildren(particle, nextLevel);

            fields =
                (XsSchemaField[]) nextLevel
                    .toArray(new XsSchemaField[nextLevel.size()]);
        }
        return fields;
    }

    /**
     * Built from the inside out with addHead. Example: an anonymous type held by element item
     * inside named type OrderType adds item, steps out to OrderType, then adds OrderType, giving
     * OrderType, item with start COMPLEX_TYPE. Passing a document type switches the start to
     * GLOBAL_ELEMENT; if the outer chain ends in null, no name is added after the loop.
     */
    public static XsTypeIdentifier getTypePath(SchemaType type) {
        XsTypeIdentifier qnames = new XsTypeIdentifier();

        if (type.isDocumentType()) {
            SchemaLocalElement element =
                (SchemaLocalElement) type.getContentModel();
            //Add GlobalElement at the begining
            qnames.addHead(element.getName());
            qnames.setStartType(XsTypeIdentifier.GLOBAL_ELEMENT);
        } else {
            //set start type to named type. Then, it is change
            //in the loop whether the head isAnonymous 
            qnames.setStartType(XsTypeIdentifier.COMPLEX_TYPE);
            while (type != null && type.isAnonymousType()) {
                //Add anonymous fields at the begining.
                if (type.getContainerField() != null && type.getContainerField().getName() != null)
                    qnames.addHead(type.getContainerField().getName());
                if (type.isDocumentType())
                    qnames.setStartType(XsTypeIdentifier.GLOBAL_ELEMENT);
                type = type.getOuterType();
            }
            if (type != null)
                qnames.addHead(type.getName());
        }

        return qnames;
    }

    /**
     * Only anonymous types nested directly in type are searched; the first whose container field
     * has the given name wins.
     */
    public static SchemaType findAnonymousType(SchemaType type, QName name) {
        SchemaType[] anonTypes = type.getAnonymousTypes();
        for (int i = 0; i < anonTypes.length; i++) {
            SchemaType anonType = anonTypes[i];

            if (anonType.getContainerField() != null
                && anonType.getContainerField().getName().equals(name))
                return anonType;
        }
        return null;
    }

    public XsSchemaType getSimpleXsType() {
        SchemaType tp = getBaseType();
        return tp == null ? null : new XbSchemaType(tp);
    }

    /**
     * XbTypes.convertToXSType returns its argument unchanged, so this is the wrapped type's own
     * built-in code, not its base's.
     */
    public int getTypeCode() {
        return XbTypes.convertToXSType(type.getBuiltinTypeCode());
    }

    /**
     * Starts with the wrapped type itself, so a type already coded 2 to 46 inclusive is returned
     * as is; running out of bases gives null.
     */
    private SchemaType getBaseType() {
        SchemaType tp = type;
        // walk up until a built-in simple type code is found
        while (tp != null
            && (tp.getBuiltinTypeCode() < 2 || tp
                .getBuiltinTypeCode() > 46)) {
            tp = tp.getBaseType();
        }
        return tp;
    }

    public Integer getDecimalDigits() {
        // A decimal size of zero is reported as null.
        int dec = type.getDecimalSize();
        return dec == 0 ? null : new Integer(dec);
    }

    public Integer getFacetLength() { return getFacetValue_int(SchemaType.FACET_LENGTH); }

    public Integer getFacetMinLength() { return getFacetValue_int(SchemaType.FACET_MIN_LENGTH); }

    public Integer getFacetMaxLength() { return getFacetValue_int(SchemaType.FACET_MAX_LENGTH); }

    public String getFacetMinExclusive() { return getFacetValue(SchemaType.FACET_MIN_EXCLUSIVE); }

    public String getFacetMinInclusive() { return getFacetValue(SchemaType.FACET_MIN_INCLUSIVE); }

    public String getFacetMaxInclusive() { return getFacetValue(SchemaType.FACET_MAX_INCLUSIVE); }

    public String getFacetMaxExclusive() { return getFacetValue(SchemaType.FACET_MAX_EXCLUSIVE); }

    public Integer getFacetTotalDigits() { return getFacetValue_int(SchemaType.FACET_TOTAL_DIGITS); }

    public Integer getFacetFractionDigits() { return getFacetValue_int(SchemaType.FACET_FRACTION_DIGITS); }

    public String[] getFacetPatterns() { return type.getPatterns(); }
    
    private String getFacetValue(int facet) {
        XmlAnySimpleType simple = type.getFacet(facet);
        return simple==null ? null :
            simple.getStringValue();
    }
    
    /**
     * A facet text that is not a decimal int makes the Integer constructor throw
     * NumberFormatException.
     */
    private Integer getFacetValue_int(int facet){
        XmlAnySimpleType simple = type.getFacet(facet);
        return simple==null ? null :
            new Integer(simple.getStringValue());
    }
    private Number getFacetValue_number(int facet) {
        XmlAnySimpleType simple=type.getFacet(facet);
        return simple==null ? null :
            new BigDecimal(simple.getStringValue());
    }   
}

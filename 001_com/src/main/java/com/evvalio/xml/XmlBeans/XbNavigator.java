/*
 * Reads XSD schema texts into a SchemaTextSet and compiles such sets with XmlBeans into a type
 * system. The result is either wrapped as an XbSchema or returned as a type loader that also sees
 * the built-in XSD types. Reading is delegated to XbSchemaReader, and XmlBeans parse errors are
 * rethrown as XMLException. The particle helpers flatten a content model into a list of
 * XbSchemaField, multiplying each level's occurrence bounds into its children's on the way down.
 */
package com.evvalio.xml.XmlBeans;

import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XsNavigator;
import com.evvalio.xml.XsSchema;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.xmlbeans.SchemaLocalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

public class XbNavigator implements XsNavigator {

    public SchemaTextSet getSchemaTextSet(Node node,
                                   String baseURI,
                                   boolean makeURISAbsolute,
                                   boolean doIncludes)
            throws IOException, URISyntaxException, XMLException
    {
        try {
            return XbSchemaReader.readAll(node, baseURI, makeURISAbsolute, doIncludes);
        }
        catch(XmlException e)
        {
            throw new XMLException(e);
        }
    }

    public SchemaTextSet getSchemaTextSet(URL source,
                              boolean makeURISAbsolute,
                              boolean doIncludes)
           throws IOException, URISyntaxException, XMLException
    {
        try {
            // The URL is converted to a URI through its string form, so a URL that is not a valid
            // URI throws URISyntaxException.
            URI uriDoc = new URI(source.toString());
            return XbSchemaReader.readAll(uriDoc, makeURISAbsolute, doIncludes);
        }
        catch (XmlException e)
        {
            throw new XMLException(e);
        }
    }

    /**
     * Given an XML schema text set, compiles it and returns an XsSchema wrapping
     * the resulting type system.
     * The schema text set contains the schema strings keyed by URI.
     * @param schemas the schema texts to compile
     * @return the compiled schema
     * @exception XMLException if a schema text cannot be parsed
     */
    public XsSchema loadSchema(SchemaTextSet schemas) throws XMLException
    {
        SchemaTypeSystem typeSystem = loadTypeSystem(schemas);
        return new XbSchema(typeSystem);
    }


    public static SchemaTypeLoader getTypeLoader(SchemaTextSet schemas) throws XMLException
    {
        SchemaTypeSystem system = loadTypeSystem(schemas);
        // The union lets lookups fall through to the built-in XSD types, such as xs:string, as
        // well as the compiled ones.
        return XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]
                {system, XmlBeans.getBuiltinTypeSystem()})
                ;
    }

    public static SchemaTypeSystem loadTypeSystem(SchemaTextSet schemas) throws XMLException {
        try {
            ArrayList xmlobjects = new ArrayList();
            String[] keys = schemas.getSchemaKeys();
            for (int j = 0; j < keys.length; j++) {
                String source = keys[j];
                SchemaText schema = schemas.getSchemaText(source);
                // Each text is parsed with default options, and a parse failure in any one text
                // aborts the whole load.
                XmlObject xmlobj = XmlObject.Factory.parse(schema.getText(), null);
                // Tags each parsed document with the key its text was stored under in the set.
                xmlobj.documentProperties().setSourceName(source);
                xmlobjects.add(xmlobj);
            }
            XmlObject[] xmlobjsarry = (XmlObject[])xmlobjects.toArray(new XmlObject[0]);
            SchemaTypeSystem builtin = XmlBeans.getBuiltinTypeSystem();
            // The built-in type system is passed as the linking loader so references to XSD types
            // resolve; with null options, compile errors surface as XmlException.
            return XmlBeans.compileXsd(xmlobjsarry, builtin, null);
        }
        catch(XmlException e)
        {
            throw new XMLException(e);

        }
    }


    /**
     * Entry point for flattening: the bounds start at 1..1, so the top particle's own occurs pass
     * through unchanged.
     */
    public static void addParticleChildren(SchemaParticle particle, ArrayList list)
    {
        addParticleChildren(particle, list, BigInteger.ONE, BigInteger.ONE);

    }

    public static BigInteger multiplyOccurs(BigInteger one, BigInteger two)
    {
        // A null factor, which is how XmlBeans reports an unbounded maxOccurs, makes the product
        // null, so unbounded propagates to every nested element.
        if(one == null || two == null)
        {
            return null;
        }
        return one.multiply(two);
    }


    /**
     *
     * @param particle the particle to add children
     * @param list the list to add children to
     * @param superParticleMaxOcc the maxoccurs from the caller, so that the fields return good origination
     * @param superParticleMinOcc the minoccurs from the caller
     */
    private static void addParticleChildren(SchemaParticle particle, ArrayList list,
                                            BigInteger superParticleMaxOcc,
                                            BigInteger superParticleMinOcc)
    {
        int t = particle.getParticleType();
        BigInteger particleMaxOcc = particle.getMaxOccurs();
        BigInteger particleMinOcc = particle.getMinOccurs();

        if(t == SchemaParticle.CHOICE)
        {
            particleMinOcc = BigInteger.ZERO;//choice children are each optional
        }
        // Example: a 1..3 sequence under the initial 1..1 becomes 1..3, and a 2..2 element inside
        // it ends as minOccurs 2 and maxOccurs 6. Under a 1..1 choice, the same element gets
        // minOccurs 0 because the choice's minimum was forced to 0.
        particleMaxOcc = multiplyOccurs(superParticleMaxOcc, particleMaxOcc);
        particleMinOcc = multiplyOccurs(superParticleMinOcc, particleMinOcc);

        // Only group and element particles are handled; any other particle type, such as a
        // wildcard, adds nothing to the list.
        switch(t)
        {
            case SchemaParticle.ALL:
            case SchemaParticle.CHOICE:
            case SchemaParticle.SEQUENCE:
                SchemaParticle[] children = particle.getParticleChildren();
                for (int i = 0; i < children.length; i++) {
                    SchemaParticle child = children[i];
                    addParticleChildren(child, list, particleMaxOcc, particleMinOcc);
                }
                break;
            case SchemaParticle.ELEMENT:
                // The element is cast to SchemaLocalElement and carries the accumulated bounds
                // rather than its own.
                list.add(new XbSchemaField((SchemaLocalElement) particle, particleMaxOcc, particleMinOcc));
                break;
        }
    }


}

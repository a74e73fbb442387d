/*
 * Reads and writes operation parts and SOAP fault details as XMLBeans objects over StAX. Reading
 * uses the XMLBeanType held as the part's or operation's user object; without one, a parameter is
 * parsed as a generic XmlObject and a fault yields null. Writing converts the value to DOM and
 * streams it, and XMLBeans parse errors surface as StreamerException.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;
import com.evvalio.ws.core.StreamerException;
import com.evvalio.ws.core.WSOperationDef;
import com.evvalio.ws.core.WSOperationPart;
import com.evvalio.ws.core.WSStreamer;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.util.STAXUtils;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBeansStreamer implements WSStreamer
{
  public Object readParameter(WSOperationPart part, XMLStreamReader reader, 
      Map declaredNamespaces) throws StreamerException
  {
    try
    {
      // The user object must be an XMLBeanType or null; anything else fails the cast.
      XMLBeanType xbtype= (XMLBeanType)part.getUserObject();
      if(xbtype != null)
        return xbtype.read(reader, declaredNamespaces);
      else
      {
        XmlObject xmlObj= XmlObject.Factory.parse(reader);
        return xmlObj;
      }
    }
    catch(XmlException e)
    {
      throw new StreamerException(e);
    }
  }

  public void writeParameter(WSOperationPart part, XMLStreamWriter writer, 
      Object value, Object... xparms) throws StreamerException
  {
    try
    {
      // The value must be an XmlObject.
      XmlObject xmlObj= (XmlObject)value;
      XMLBeansStreamer.write(writer, xmlObj);
    }
    catch(XMLStreamException e)
    {
      throw new StreamerException(e);
    }
  }
  
  public static void write(XMLStreamWriter writer, XmlObject obj) throws
      XMLStreamException
  {
    // Writes the object through its DOM representation; the cursor based
    // copy below is only used when namespaceHack is off.
    boolean namespaceHack= true;
    
    if(namespaceHack)
    {
      // newDomNode yields a Document or a DocumentFragment; for a Document only its root element
      // is written.
      Object o = obj.newDomNode();
      if (o instanceof Document)
      {
        Element e = ((Document)o).getDocumentElement();
        STAXUtils.writeElement(e, writer, false);
      }
      else if (o instanceof DocumentFragment)
      {
        // For a fragment, the children of its first child are written, not that child itself, so
        // its wrapping element is left out of the output.
        DocumentFragment frag = (DocumentFragment)o;
        NodeList nodes = frag.getChildNodes();
        Node node = nodes.item(0);
        nodes = node.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++)
          STAXUtils.writeNode(nodes.item(i), writer, false);
      }
      else
        throw new XFireRuntimeException("Invalid document type returned: " + o);
    }
    else
    {
      XmlCursor cursor = obj.newCursor();
      STAXUtils.copy(cursor.newXMLStreamReader(), writer);
    }
  }

  public Object readFault(WSOperationDef operationDef, XMLStreamReader reader, 
      Map declaredNamespaces) throws StreamerException
  {
    XMLBeanType faultType= (XMLBeanType)operationDef.getUserObject();
    // When the operation has no fault type, null is returned and the reader is left untouched.
    if(faultType != null)
    {
      try
      {
        return faultType.read(reader, declaredNamespaces);
      }
      catch(XmlException e)
      {
        throw new StreamerException("Failed to read SOAP fault");
      }
    }
    else
      return null;
  }
}

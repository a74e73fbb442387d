/*
 * Runs one XSL transformation as an adapter command. It reads the source document name,
 * destination document name and XSL text from the adapter's properties. It takes the source from
 * the bindings as an XMLBeans object and transforms its DOM node. The result is stored under the
 * destination name, and any exception is rethrown as a FormException.
 */
package com.evvalio.ufs.xmlresource.adapters.xsl;

import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.xml.xsl.Transform;

import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Document;

public class XSLAdapter extends XMLBeansAdapter
{
  /**
   * commandName is never consulted, so every command runs the same transform and returns "OK" when
   * it succeeds.
   */
  public String execute(String commandName, Documents documentBindings) throws FormException
  {
    try
    {
      XSLAdapterProp adapterProps = new XSLAdapterProp(properties);

      boolean debug = adapterProps.getDebug();
      Logger logger = createLogger(debug);

      String srcDoc = adapterProps.getSourceDocument();
      String destDoc = adapterProps.getDestinationDocument();

      // Transform takes an array of stylesheets; here it holds only the single XSL text from the
      // properties.
      String[] xsl = {adapterProps.getXSL()};


      XmlObject xmlObj = (XmlObject) documentBindings.getDocument(srcDoc);

      XMLLogHelper.debug(logger,"Transformation Source Document - " + srcDoc);
      XMLLogHelper.debug(logger,xmlObj);

      Transform transform = new Transform(xsl, logger);

      Document transformed = null;

      transformed = transform.performTransform(xmlObj.getDomNode());

      setDocument(documentBindings, destDoc, transformed, false);

      // The destination is read back from the bindings only so it can be logged when debug is on.
      XmlObject dest = (XmlObject) documentBindings.getDocument(destDoc);

      XMLLogHelper.debug(logger,"Transformation Destination Document- " + destDoc);
      XMLLogHelper.debug(logger,dest);

      return "OK";

    }
    catch (Exception e)
    {
      // Only the message text is carried over; the caught exception is not attached as a cause.
      throw new FormException("Transform failed " + e.getMessage());
    }
  }
}

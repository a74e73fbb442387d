/*
 * Loads the user schemas of an XML resource into one XsSchema and reports any problem to the user
 * in a dialog instead of to the caller. A null result from the loader shows a plain error message;
 * an XMLException shows a detailed error dialog. Both cases return null, so callers must check for
 * it.
 */
package com.evvalio.ufs.xmlresource.core.client;

import com.evvalio.common.gui.DetailedExceptionErrorMessage;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsUtil;

public class Util
{

  public static XsSchema getSchemaWithWarnings(XMLResourceProp source)
  {


    try
    {
      SchemaTextSet textSet = source.getUserSchemas();
      XsSchema schema = XsUtil.loadSchema(textSet);
      if (schema == null)
      {
        DesignerHelper.displayErrorMessage(null, "Failed to load schema.");
      }

      return schema;
    }
    catch (XMLException e)
    {
      new DetailedExceptionErrorMessage("Error", "Failed to load user schema.", e).showModal();
    }

    return null;
  }

}

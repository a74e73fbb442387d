package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.ufs.utility.LogHelper;

import java.util.logging.Logger;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * LogHelper's debug/info/error for the adapters, plus debug output of a whole XML document.
 */
public class XMLLogHelper extends LogHelper
{
	public static void debug(Logger logger, XmlObject xml)
	{
		if (xml != null)
			debug(logger, xml.xmlText(new XmlOptions().setSavePrettyPrint()));
	}
}

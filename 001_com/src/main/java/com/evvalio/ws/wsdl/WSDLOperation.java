/*
 * Holds one WSDL operation: its name, SOAP action, binding style, input and output use, the schema
 * structures of its messages, and the SOAP header names on each side. Every value is set in the
 * constructor, and there are no setters. Static helpers classify style and use from raw strings,
 * so callers can apply them before an operation object exists.
 */
package com.evvalio.ws.wsdl;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.Constants;
import com.evvalio.xml.XsSchemaNode;

import javax.xml.namespace.QName;

public class WSDLOperation
{
    private String name;
    private String soapAction;
    private String style;
	private String inputUse;
	private String outputUse;
    private XsSchemaNode inputStructure;
    private XsSchemaNode outputStructure;
    private QName [] inputSOAPHeaders;
    private QName [] ouputSOAPHeaders;

    public WSDLOperation (
        String name, String soapAction, String soapStyle, String inputUse, String outputUse, XsSchemaNode inputStructure, XsSchemaNode outputStructure,
        QName [] inputSOAPHeaders, QName [] ouputSOAPHeaders )
    {
        this.name            = name;
        this.soapAction      = soapAction;
        this.style           = soapStyle;
        this.inputUse        = inputUse;
        this.outputUse       = outputUse;
        this.inputStructure  = inputStructure;
        this.outputStructure = outputStructure;
        this.inputSOAPHeaders= inputSOAPHeaders;
        this.ouputSOAPHeaders= ouputSOAPHeaders;
    }

    public String getName ()
    {
        return name;
    }

    public String getSOAPAction ()
    {
        return soapAction;
    }

    public String getStyle ()
    {
        return style;
    }

	public String getInputUse()
	{
		return inputUse;
	}

	public String getOutputUse()
	{
		return outputUse;
	}

    public XsSchemaNode getInputStructure ()
    {
        return inputStructure;
    }

    public XsSchemaNode getOutputStructure ()
    {
        return outputStructure;
    }

    public QName[] getInputSOAPHeaders()
    {
        return inputSOAPHeaders;
    }

    /**
     * Returns the same array handed to the constructor, not a copy.
     */
    public QName[] getOuputSOAPHeaders()
    {
        return ouputSOAPHeaders;
    }

    public boolean isDocumentStyle()
    {
        return isDocumentStyle(style);
    }

    /**
     * A missing style counts as document style. For example, null and "" both give true; any other
     * value must equal Constants.OPERATION_STYLE_DOCUMENT.
     */
    public static boolean isDocumentStyle(String style)
    {
	    return StringUtil.isStringNullOrEmpty(style) || (StringUtil.areStringsEqual(style, Constants.OPERATION_STYLE_DOCUMENT));
    }

	public boolean isEncoded()
	{
		return isEncoded(inputUse, outputUse);
	}

	/**
	 * Encoded if either side's use is "encoded". For example, input "literal" with output
	 * "encoded" gives true, and both null gives false.
	 */
	public static boolean isEncoded(String inputUse, String outputUse)
	{
		return (StringUtil.areStringsEqual("encoded", outputUse) ||
			    StringUtil.areStringsEqual("encoded", inputUse));
	}
}

/*
 * Schema type named after a WSOperationPart. It keeps that part so getOpPart can return it later.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.ws.core.WSOperationPart;

import org.codehaus.xfire.wsdl.SimpleSchemaType;

public class WSSchemaWrap extends SimpleSchemaType
{
	private WSOperationPart opPart;

	public WSSchemaWrap(WSOperationPart opPart)
	{
		this.opPart = opPart;
		setSchemaType(opPart.getName());
	}

	public WSOperationPart getOpPart()
	{
		return opPart;
	}
}

/*
 * Aegis type that binds Java byte to xsd:byte: readObject trims the element text and parses it,
 * and writeObject narrows any Number to a byte and writes its decimal text.
 */
package com.evvalio.ufs.ws.types;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.soap.SoapConstants;

/**
 * Aegis binding for byte values as xsd:byte (XFire 1.2.6 has none); named by Types.aegis.xml and
 * TypeService.aegis.xml.
 */
public class ByteType extends Type {

	public ByteType() {
		setTypeClass(byte.class);
		setSchemaType(new QName(SoapConstants.XSD, "byte", SoapConstants.XSD_PREFIX));
	}

	public Object readObject(MessageReader reader, MessageContext context) {
		return Byte.valueOf(reader.getValue().trim());
	}

	public void writeObject(Object object, MessageWriter writer, MessageContext context) {
		// byteValue narrows the number, so an Integer 300 would be written as 44 (300 minus 256).
		writer.writeValue(String.valueOf(((Number) object).byteValue()));
	}
}

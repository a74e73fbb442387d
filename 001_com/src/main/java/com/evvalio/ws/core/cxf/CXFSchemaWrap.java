/*
 * Schema-annotated wrapper that ties a WSOperationPart to a QName schema type, which starts as the
 * part's name and can be replaced through setSchemaType.
 */
package com.evvalio.ws.core.cxf;

import com.evvalio.ws.core.WSOperationPart;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAnnotated;

public class CXFSchemaWrap extends XmlSchemaAnnotated {
		private WSOperationPart opPart;
		private QName schemaType;	

		public CXFSchemaWrap(WSOperationPart part) {
			opPart = part;
			setSchemaType(part.getName());
		}

		public WSOperationPart getOpPart() {
			return opPart;
		}

		public QName getSchemaType() {
			return schemaType;
		}

		public void setSchemaType(QName schemaType) {
			this.schemaType = schemaType;
		}		

	}

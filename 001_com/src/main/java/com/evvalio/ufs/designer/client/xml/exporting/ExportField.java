/*
 * Plain holder for three public field-name strings, with no behaviour.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

public class ExportField {
	public String sourceFieldName;
	public String fieldName;
	public String uniqueFieldName;
	
	public ExportField() {
		// do nothing
	}
	
}

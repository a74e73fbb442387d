/*
 * Holds the name, type, length and read-only flag of one field. Instances sort by field name and
 * are Serializable.
 */
package com.evvalio.ufs.designer.client;

import java.io.Serializable;

public class PrintImportField implements Comparable<PrintImportField>, Serializable{

	private String fieldName;
	private String fieldType;
	private int length;
	private boolean readOnly;

	/**
	 * Type names meant for fieldType. setFieldType does not check its value against them.
	 */
	public static final String FIELD_TYPE_TEXT = "Text";
	public static final String FIELD_TYPE_BUTTON = "Button";
	public static final String FIELD_TYPE_CHECKBOX = "Checkbox";
	public static final String FIELD_TYPE_RADIOBUTTON = "Radio button";
	public static final String FIELD_TYPE_SIGNATURE = "Signature";
	public static final String FIELD_TYPE_CHOICE = "Choice";

	public PrintImportField(){
		super();
	}

	public PrintImportField(String fieldName){
		super();
		this.fieldName = fieldName;
	}

	/**
	 * Orders by case-sensitive String.compareTo on the field names, so "Zip" sorts before
	 * "amount". Both names must be non-null.
	 */
	public int compareTo(PrintImportField printImportField){
		return this.fieldName.compareTo(printImportField.getFieldName());
	}
	public String getFieldName(){
		return fieldName;
	}

	public String getFieldType(){
		return fieldType;
	}

	public int getLength(){
		return length;
	}

	public boolean isReadOnly(){
		return readOnly;
	}

	public void setFieldName(String newFieldName){
		fieldName = newFieldName;
	}

	public void setFieldType(String newFieldType){
		fieldType = newFieldType;
	}

	public void setLength(int newLength){
		length = newLength;
	}

	public void setReadOnly(boolean newReadOnly){
		readOnly = newReadOnly;
	}
	
	//--- toString()
	public String toString() {
		// A field named "Amount" of type "Text" gives "Amount - Text". An unset type prints as
		// "null".
		return (this.fieldName + " - " +  this.fieldType);
	}
}

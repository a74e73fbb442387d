package com.evvalio.ufs.kernel;

import com.evvalio.ufs.texts.TextContainer;

import java.io.Serializable;

/**
 *	Addition methods for a TableColumnField.
 */
public interface TableColumnFieldI extends Serializable, UFSComponent, FormFieldI, TextContainer
{

	/**
	* Returns true if this field is a table column field
	*/
	public boolean isColumnField();

	/**
	* Sets the associated table field id.
	*/
	public void setTableFieldId(String tableFieldId);

	/**
	 * @return Gets the associated table field id.
	 */
	public String getTableFieldId();

	/**
	 * Returns the name of the field without the table prefix.
	 */
	public String getNameWithoutPrefix();
}

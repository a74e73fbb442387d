package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.kernel.FormFieldI;

/**
 *	Holds a field together with its index, so that it can be put back at the same position.
 */


public class ReinstateField
{
	private FormFieldI field;
	private int index;

	/**
	 * The index is stored unchecked. It must still be valid when the field is reinstated.
	 */
	public ReinstateField(FormFieldI field, int index)
	{
		this.field = field;
		this.index = index;
	}

	public FormFieldI getField()
	{
		return this.field;
	}

	public int getIndex()
	{
		return this.index;
	}
}

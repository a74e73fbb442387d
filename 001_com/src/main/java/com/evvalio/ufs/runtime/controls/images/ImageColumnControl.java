/*
 * Image control used as a table column. Its column width is stored in the Width property of its
 * ImageColumnProperties: it is read as a runtime value with a null argument and written as a local
 * value.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

public class ImageColumnControl extends BaseImageControl implements ColumnControl
{
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.controls.images.BaseImageControl#getControlProperties()
	 */
	@Override
	public ImageColumnProperties getControlProperties ()
	{
		return (ImageColumnProperties) super.getControlProperties ();
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl#getColumnWidth()
	 */
	public String getColumnWidth ()
	{
		return this.getControlProperties().getWidth().getRuntimeValue (null);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl#setColumnWidth(java.lang.String)
	 */
	public void setColumnWidth (String width)
	{
		// Writes to the same Width value that getColumnWidth reads, so a set followed by a get
		// returns the runtime value built from this local value.
		EBValueUtil.setToLocalValue (this.getControlProperties().getWidth(), width);
	}

}

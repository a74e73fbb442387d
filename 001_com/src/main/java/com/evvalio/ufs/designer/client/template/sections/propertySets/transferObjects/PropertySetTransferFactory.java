/*
 * Chooses the transfer snapshot for a property set: a control property set gets a
 * ControlPropertySetTransferData, and any other kind, null included, yields null.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects;

import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

public class PropertySetTransferFactory
{
	public static PropertySetTransferData createTransferObject(PropertySet propertySet)
	{
		if(propertySet instanceof ControlPropertySet)
		{
			return new ControlPropertySetTransferData((ControlPropertySet) propertySet);
		}
		return null;
	}
}

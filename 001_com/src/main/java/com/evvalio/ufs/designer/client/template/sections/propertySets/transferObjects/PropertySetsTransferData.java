/*
 * Bundles the snapshots of several property sets for a transfer, building one entry per input set,
 * in list order, through PropertySetTransferFactory.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects;

import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertySetsTransferData implements Serializable
{
	/**
	 * Uses the same representation class and name as TransferablePropertySets.FLAVOR.
	 */
	public static DataFlavor FLAVOR = new DataFlavor(TransferablePropertySets.class, "PropertySets");

	private List<PropertySetTransferData> transferData;

	public PropertySetsTransferData(List<PropertySet> propertySets)
	{
		transferData = new ArrayList<PropertySetTransferData>(propertySets.size());
		for(PropertySet propertySet : propertySets)
		{
			transferData.add(PropertySetTransferFactory.createTransferObject(propertySet));
		}
	}

	public List<PropertySetTransferData> getTransferData()
	{
		return transferData;
	}
}

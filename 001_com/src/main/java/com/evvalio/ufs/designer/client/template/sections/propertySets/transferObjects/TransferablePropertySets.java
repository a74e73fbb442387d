/*
 * Transferable wrapper that carries property-set transfer data under a given flavor; FLAVOR pairs
 * the representation class TransferablePropertySets with the name PropertySets.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects;

import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;

import java.awt.datatransfer.DataFlavor;

public class TransferablePropertySets extends BasicTransferable
{
	public static DataFlavor FLAVOR = new DataFlavor(TransferablePropertySets.class, "PropertySets");

	public TransferablePropertySets(Object transferData, DataFlavor flavor)
	{
		super(transferData, flavor);
	}
}

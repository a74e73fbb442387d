package com.evvalio.ufs.designer.client.pageDesign.dnd;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable carrying one transfer data object under one flavor, for drag and drop and the clipboard.
 * It is its own clipboard owner.
 */
public class BasicTransferable implements Transferable, ClipboardOwner
{
	private Object transferData;
	private DataFlavor flavor;

	public BasicTransferable(Object transferData, DataFlavor flavor)
	{
		this.transferData = transferData;
		this.flavor = flavor;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { flavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return this.flavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return transferData;
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}
}

package com.evvalio.common.gui.dnd;

import com.evvalio.ufs.kernel.FormField;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

/**
 *
 * TransferableFields
 *
 * Used during drag and drop of formfields to store information about
 * the DataFlavor and to hold a list of fields to be transfered
 *
 */

public class TransferableFields implements Transferable, ClipboardOwner {

	// Public DataFlavor for this object
	//---------------------------------------------------------------
	public static DataFlavor list;

	// Supported flavors for this object
	//---------------------------------------------------------------
	static DataFlavor[] supportedFlavors;

	static {
		try {
			// The flavor's representation class is ArrayList, matching the list that
			// getTransferData returns.
			list = new DataFlavor(Class.forName("java.util.ArrayList"), null);
			supportedFlavors = new DataFlavor[] { list };
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}

	// Variables used to hold list of fields that are being moved
	//---------------------------------------------------------------
	private ArrayList fieldList = new ArrayList();

	// Constructor for class
	//---------------------------------------------------------------
	public TransferableFields(FormField[] fields) {
		// fields must not be null. References are copied in order, and duplicates are kept.
		for (int i = 0; i < fields.length; i++) {
			fieldList.add(fields[i]);
		}
	}

	// Required methods for transferable interface
	//---------------------------------------------------------------
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(list)) {
			// This returns the internal list itself, so a receiver that changes it changes this
			// transferable's content.
			return fieldList;
		}
		else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		// The static array is shared by every instance, so callers get a clone rather than the
		// array itself.
		return supportedFlavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only the single list flavor is supported. A null flavor gives false.
		if (list.equals(flavor)) {
			return true;
		}
		else {
			return false;
		}
	}

	// Required method for ClipboardOwner interface
	//---------------------------------------------------------------
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}

/*
 * A single GUID constant, sharing its last three fields with the GUIDs in PropSetId.
 */
package com.obtenex.oledb.enum_;

import com.obtenex.adojni.Guid;

public interface SchemaRowsetId {
	public static final Guid Procedures = new Guid(0xC8B52224, (short) 0x5CF3, (short) 0x11CE, new char[]{(char) 0xAD, (char) 0xE5, 0x00, (char) 0xAA, 0x00, 0x44, 0x77, 0x3D});
}

package com.obtenex.oledb.enum_;

import com.obtenex.adojni.Guid;

/**
 * The three GUIDs differ only in their first field and share every later field. Each set scopes
 * the PropId numbers, so the same ID can name different properties in different sets.
 */
public interface PropSetId {
    public static final Guid
	/** DataSource Property Set that applies to an OLE DB data provider. */
	DataSource = new Guid(0xC8B522BA, (short) 0x5CF3, (short) 0x11CE, new char[]{(char) 0xAD, (char) 0xE5, 0x00, (char) 0xAA, 0x00, 0x44, 0x77, 0x3D}),
	
	/** DataSourceInfo Property Set that applies to an OLE DB data provider. */
	DataSourceInfo = new Guid(0xC8B522BB, (short) 0x5CF3, (short) 0x11CE, new char[]{(char) 0xAD, (char) 0xE5, 0x00, (char) 0xAA, 0x00, 0x44, 0x77, 0x3D}),
	
	/** DbInit Property Set that applies to an OLE DB data provider.  */
	DbInit = new Guid(0xC8B522BC, (short) 0x5CF3, (short) 0x11CE, new char[]{(char) 0xAD, (char) 0xE5, 0x00, (char) 0xAA, 0x00, 0x44, 0x77, 0x3D});
}

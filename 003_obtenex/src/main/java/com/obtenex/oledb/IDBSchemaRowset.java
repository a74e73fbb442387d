/*
 * Declares a source of schema rowset descriptions, where each Info pairs a schema GUID with its
 * restriction mask and has a readable toString.
 */
package com.obtenex.oledb;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.Guid;

public interface IDBSchemaRowset
{
	/* returns all supported schema rowsets */
	Info[] getSchemas() throws ComException;

	class Info
	{
		public Guid id;
		public int restrictionMask;

		public Info(Guid id, int restrictionMask)
		{
			this.id = id;
			this.restrictionMask = restrictionMask;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer("id=");
			sb.append(id);
			sb.append(";restriction mask=");
			sb.append(restrictionMask);

			return sb.toString();
		}
	}
}

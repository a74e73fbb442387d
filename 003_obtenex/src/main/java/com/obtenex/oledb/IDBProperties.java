/*
 * Declares the OLE DB property interface and its plain data holders: IdSet names the property IDs
 * wanted from one set, PropSet carries one set's returned properties, and Prop holds a single
 * property's ID, required flag, status and value. Fields are public and mutable, and the
 * constructors store the arrays they receive without copying them.
 */
package com.obtenex.oledb;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.Guid;

/**
 * Wrapper interface for OLE DB's IDBProperties
 *
 */
public interface IDBProperties
{
	/* returns all supported property sets */
	PropSet[] getProperties() throws ComException;

	/* returns the properties for the given property-set-Ids */
	PropSet[] getProperties(IDBProperties.IdSet[] id) throws ComException;

	/* Wrapper classes for OLE DB property structures */
	class IdSet
	{ 
		public Guid setId = null;
		public int[] propIds = null;

		public IdSet(Guid setId, int[] propIds)
		{
			this.setId = setId;
			this.propIds = propIds;
		}
	}


	class PropSet
	{ 
		public Guid setId = null;
		public Prop[] props = null;
	
		public PropSet(Guid setId, Prop[] props)
		{
			this.setId = setId;
			this.props = props;
		}

		public String toString()
		{ 
			StringBuffer sb = new StringBuffer();
			sb.append("PropSetId=");
			sb.append(setId);
			sb.append("\n");
		
			// Each property prints on its own indented line through Prop.toString; props must not
			// be null here, since its length is read directly.
			for(int i=0; i < props.length; i++)
			{
				sb.append("  ");
				sb.append(props[i]);
				sb.append("\n");
			}
		
			return sb.toString();
		}
	}

	class Prop
	{ 
		public int id;
		public boolean required;
		public int status;
		public Object value;
	
		public Prop(int id, boolean required, int status, Object val)
		{
			this.id = id;
			this.required = required;
			this.status = status;
			this.value = val;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("PropId=");
			sb.append(id);
			sb.append(";required=");
			sb.append(required);
			sb.append(";status=");
			sb.append(status);
			sb.append(";value=");
			sb.append(value);
		
			return sb.toString();
		}	
	}
}

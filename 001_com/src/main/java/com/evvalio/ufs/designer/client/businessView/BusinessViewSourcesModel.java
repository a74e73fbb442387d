/*
 * Table model over a business view's external resources, showing a sequence number, name,
 * description, type and input/output flags for each source. It sorts the sources at construction
 * and again after a sequence number changes. Sequence numbers and the view's input and output
 * flags can be edited, and every change marks the editor as modified. Resource types are shown
 * either by matching a one-letter code against the designer's text list or by looking up a
 * configured resource type.
 */
package com.evvalio.ufs.designer.client.businessView;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.mapping.BusinessViewSource;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BusinessViewSourcesModel extends AbstractTableModel
{
	/**
	 * Rows are indexes into this vector, so its order is the display order.
	 */
	private Vector<BusinessViewSource> bvSources;
	private BusinessViewEditor editor;

	/* Column indexes */
	public static final int SEQUENCE_NUMBER						= 0;
	public static final int RESOURCE_NAME							= 1;
	public static final int RESOURCE_DESCRIPTION				= 2;
	public static final int RESOURCE_TYPE						= 3;
	public static final int INPUT							 			= 4;
	public static final int OUTPUT									= 5;
		
	// Column headers, indexed by the column constants above
	public static final String[] columnHeaders = 
	{
		"Sequence", "Resource Name", "Description", "Resource Type", "Input", "Output"
	};

	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;	

	public static final char[] mnemonics = 
	{
		'N', 'T', 'I', 'D', 'M', 
		'P', 'V', 'L', 'M', 'K', 
		'S', 'D', 'L', 'L', 'T',
		'I'
	};

	
	/**
	 * Parallel to columnHeaders; the Integer and Boolean classes let JTable use its number editor
	 * and check-box renderer.
	 */
	public static final Class[] columnClasses = 
	{ 
		Integer.class, String.class, String.class, String.class, Boolean.class, 
		Boolean.class
	};


	/**
	 * One-letter source type codes, indexed by the TYPE_ constants below.
	 */
	public static final String[] RESOURCE_TYPE_CHOICES_DB =
	{
		"D", "M", "E", "P", "S", "C"
	};
	
	// indexes into RESOURCE_TYPE_CHOICES_DB for the different resource types
	public static final int TYPE_DATABASE = 0;
	public static final int TYPE_MQ = 1;
	public static final int TYPE_EMAIL = 2;
	public static final int TYPE_PRINT = 3;
	public static final int TYPE_STORED_PROCEDURE = 4;
	public static final int	TYPE_CUSTOM = 5;	
		
	
	
	public BusinessViewSourcesModel(BusinessViewEditor editor)
	{
		this.editor = editor;
		bvSources = editor.getBusinessViewSources();
		// Sorting here sets the row order the table shows and that other callers index by.
		Collections.sort(bvSources);
	}

	public Class getColumnClass(int col)
	{
		return columnClasses[col];
	}

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName(int col)
	{
		return columnHeaders[col];
	}
	
	public int getRowCount()
	{
		return bvSources.size();
	}
	
	public Object getValueAt(int row, int col)
	{
		BusinessViewSource bvs = bvSources.get(row);

		switch (col)
		{
			case SEQUENCE_NUMBER:
				return new Integer(bvs.sequenceNumber);
			case RESOURCE_NAME:
				return bvs.sourceId;
			case RESOURCE_DESCRIPTION:
				return bvs.sourceDescription;
			case RESOURCE_TYPE:
				return getResourceName(bvs);
			case INPUT:
				// Email sources always show input as false, whatever their stored flag.
				if (bvs.sourceType.equals(RESOURCE_TYPE_CHOICES_DB[TYPE_EMAIL]))
				{
					return new Boolean(false);
				}
				else
				{
					return new Boolean(bvs.viewInput);
				}
			case OUTPUT:
				return new Boolean(bvs.viewOutput);
			default:
				return null;
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		if (editor.isReadOnly())
			return false;
		
		BusinessViewSource bvs = bvSources.get(row);

		switch (col)
		{
			case SEQUENCE_NUMBER:
				return true;
			case INPUT:
				// Input and output can be edited only when the source supports that direction, and
				// never for email sources.
				if (bvs.sourceType.equals(RESOURCE_TYPE_CHOICES_DB[TYPE_EMAIL]))
					return false;
				else if (bvs.sourceInput == true)
					return true;
				else
					return false;

			case OUTPUT:
				if (bvs.sourceType.equals(RESOURCE_TYPE_CHOICES_DB[TYPE_EMAIL]))
					return false;
				else if (bvs.sourceOutput == true)
					return true;
				else
					return false;

			default:
				return false;
		}
	}

	public void setValueAt(Object value, int row, int col)
	{
		BusinessViewSource bvs = bvSources.get(row);
		switch(col)
		{
			case SEQUENCE_NUMBER:
				int newSeq;

				// On that Java version the edited value arrives as a String and is parsed; text
				// that is not a number is ignored. Otherwise it arrives as an Integer.
				if (DesignerFunctionFrame.applet.getJavaVersion().equals("1.2"))
				{
					try
					{
						newSeq = Integer.parseInt((String) value);
					}
					catch (NumberFormatException e) { break; } // not a number, do nothing
				}
				else { newSeq = ((Integer) value).intValue(); }

				if (bvs.sequenceNumber != newSeq)
				{
					bvs.sequenceNumber = newSeq;
					// Re-sorting moves the edited row to its new place, so a full data-changed
					// event is fired instead of a single-cell update.
					Collections.sort(bvSources);	
					setChanged();
					fireTableDataChanged();
				}
				break;
			case INPUT:
				boolean newInput = ((Boolean) value).booleanValue();
				if (bvs.viewInput != newInput)
				{
					bvs.viewInput = newInput;
					setChanged();
				}
				break;
			case OUTPUT:
				boolean newOutput = ((Boolean) value).booleanValue();
				if (bvs.viewOutput != newOutput)
				{
					bvs.viewOutput = newOutput;
					setChanged();
				}
				break;
		}
	}
	
	private String getResourceName(BusinessViewSource bvs)
	{
		String resourceType = bvs.resourceType;
		// A null resource type marks an older source, whose letter code is looked up instead.
		if(resourceType == null)//old style
			return getOldStyleResourceType(bvs.sourceType);
		
		return getResourceTypeName(resourceType);
	}
	
	private String getOldStyleResourceType(String resourceType)
	{
		// Relies on EXTERNAL_RESOURCE_TYPES lining up with RESOURCE_TYPE_CHOICES_DB by index, for
		// example code "E" at index 2 gives the third text. An unknown code gives null.
		int numChoicesResourceType = DesignerTexts.EXTERNAL_RESOURCE_TYPES.length;
		for (int i = 0; i < numChoicesResourceType; i++) 
		{
			if (resourceType.equals(RESOURCE_TYPE_CHOICES_DB[i]))
				return DesignerTexts.EXTERNAL_RESOURCE_TYPES[i];
		}
		return null;
	}
	
	private String getResourceTypeName(String resourceType)
	{
		SystemConfig sc = SystemConfigInstance.getInstance();
		// A resource type with no configuration shows as null.
		ResourceConfig rc = sc.getResourceConfig(resourceType);
		if(rc != null)
			return rc.getName();
		else
			return null;
	}
	
	private void setChanged()
	{
		editor.setModified(true);
	}

	public boolean isValidRowSelection(int row)
	{
		// -1 is the value JTable uses for no row, and indexes at or past the size are rows that no
		// longer exist.
		if (row == -1 | row >= bvSources.size())
		{
			return false;
		}
		return true;
	}
}

/*
 * Lets the user pick a table column field that the table's columns do not yet show, and give it a
 * title and a width, for adding a column to a print table. The constructor stores the canvas, the
 * table and the current column list. initialise then fills the field chooser from the table
 * field's columns, leaving out any already in use, and ties the chooser's selection to the title
 * text. Callers read the choice back through getColumnFieldName, getColumnTitle and
 * getColumnWidth.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitiveColumn;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.ListModel;

public class AddColumnDialog extends ButtonDialog 
{
	
	private PrintCanvas canvas;
	private TablePrimitive table;
	private ListModel columns;
	
	private static final String FIELD_LABEL = "Field";
	private static final String TITLE_LABEL = "Title";
	private static final String WIDTH_LABEL = "Width";
	
	private JComboBox _fieldChooser = null;
	private JTextField _titleField = null;
	private IntegerField _widthField = null;
	/**
	 * Maps each offered field name back to its column field so the selection listener can find its
	 * text reference; a later field with the same name replaces the earlier entry.
	 */
	private HashMap<String,TableColumnFieldI> _fieldsMap = new HashMap<String,TableColumnFieldI>();
	
	public AddColumnDialog(PrintCanvas canvas, TablePrimitive table, ListModel columns)
	{
		super(false);
		
		this.canvas = canvas;
		this.table = table;
		this.columns = columns;
		
		initialise();
		
		addStandardButtons(false,true,true,false,this);
		
		packAndSetMinimumSize();
		
		this.positionRelativeToOwner();
	}
	
	protected void initialise()
	{
		setTitle("Add column");
		
		_fieldChooser = new JComboBox();
		((PrintPageModel)table.getModel()).getPrintForm().getForm();
		TableColumnFieldI[] cols = table.getTableField().getTableColumns();
		
		// Setup the field chooser
		for (int i = 0; i < cols.length; i++) 
		{
			TableColumnFieldI tcField = cols[i];
			
			// Only put on the field chooser list if no column being edited displays it
			boolean used = false;
			// Scans every column in the list model, and a field counts as used when any column's
			// field id equals it; for example, columns with ids 3 and 7 hide fields 3 and 7 from
			// the chooser.
			for (int j = 0; j < columns.getSize(); j++)
			{
				if (((TablePrimitiveColumn)columns.getElementAt(j)).getColumnFieldId() == tcField.getFieldId())
				{
					used = true;
				}
			}
			if (!used)
			{
				_fieldChooser.addItem(tcField.getFieldName());
				_fieldsMap.put(tcField.getFieldName(),tcField);
			}
		}
		
		// The title starts as the first offered field name. When every field is already used, the
		// chooser is empty, getItemAt(0) returns null and the title starts blank.
		_titleField = new JTextField((String)_fieldChooser.getItemAt(0),25);
		// The listener is added only after the chooser is filled, so adding items does not fire
		// it. From then on, each selection change replaces whatever title the user typed with the
		// field's text in the default language.
		_fieldChooser.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						// Setup the corresponding description
						FormField tcField = (FormField)_fieldsMap.get(_fieldChooser.getSelectedItem());
						if (tcField != null)
						{
							TextReference textRef = tcField.getTextReference(1);
							String txt = canvas.getFormFunction().getEditor().getComponentModel().getTextInDefaultLanguage(textRef);
							_titleField.setText(txt);
						}
					}	
				});
		
		// Setup width chooser
		_widthField = new IntegerField(50,5);
		
		// Keep this call last: the chooser, title and width components that createContentPanel
		// lays out are all created above it.
		super.initialise();
	}

	
	protected JComponent createContentPanel()
	{
		FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref:grow, 3dlu","3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
	    
	    PanelBuilder pb = new PanelBuilder(layout);
	    CellConstraints cc = new CellConstraints();
	    
	    pb.addLabel(FIELD_LABEL, cc.xy(2, 2)); 
	    pb.add(_fieldChooser, cc.xy(4, 2));
	    
	    pb.addLabel(TITLE_LABEL, cc.xy(2, 4)); 
	    pb.add(_titleField, cc.xy(4, 4));
	    
	    pb.addLabel(WIDTH_LABEL, cc.xy(2, 6)); 
	    pb.add(_widthField, cc.xy(4, 6));
	    
	    return pb.getPanel();
	}
	
	public String getColumnFieldName()
	{
		return (String)_fieldChooser.getSelectedItem(); 
	}
	
	public String getColumnTitle()
	{
		return _titleField.getText(); 
	}
	
	public int getColumnWidth()
	{
		return _widthField.getInt();
	}
}

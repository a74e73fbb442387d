/*
 * Lets the designer choose which list field a form field displays and which other form fields are
 * tied to the remaining list fields. The constructor loads the list, takes the display field from
 * the field's stored mappings, builds one row per other list field and shows the dialog. Picking
 * another display field rebuilds the rows but keeps choices already made. On OK the selections are
 * validated, turned into a new mapping vector and applied to the field through an edit on the
 * component editor.
 */
package com.evvalio.ufs.designer.client.lists;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetFieldPropertyEdit;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;
import com.evvalio.ufs.kernel.DynamicListFieldMapping;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class DynamicListMappingsDialog extends ButtonDialog {

    private FormField field;
    private DynamicList list;
    private JComboBox displayField;
    private JTable table;
    private ComponentEditor componentEditor;
    /**
     * Rows of DynamicListMappingToField, one per list field except the display field; replaced
     * whole on each rebuild and read by the table model.
     */
    private ArrayList listFieldmappings;
    private String originalDisplayListField;
    private DynamicListMappingToFieldModel listFieldModel;
    /**
     * When true, a bold prompt asking for the required mappings is shown above the controls.
     */
    private boolean headerMessage;

    private static final String DISPLAY_FIELD = "List field to be displayed:";
    private static final String EXTRA_FIELDS = "Additional list fields";
    private static final String HEADER_MESSAGE = "<b>Please provide required list mappings.</b>";

    public DynamicListMappingsDialog(FormField field, String listName, ComponentEditor componentEditor, boolean headerMessage)
    {
	super(false);

	this.componentEditor = componentEditor;
    this.field = field;
    this.headerMessage = headerMessage;

    this.list = DynamicListHelper.loadDynamicList(listName);
    // loadDynamicList has already reported the failure; the dialog is then left unbuilt and never
    // made visible.
    if(list==null) return;

    originalDisplayListField = getListDisplayFieldName();
    // listFieldmappings is still null at this point, so the rows are seeded from the field's saved
    // mappings, not from earlier rows.
    buildListFieldsModel(originalDisplayListField);
    // createContentPanel builds the JTable on this model, so the model has to exist before the
    // panel is built.
    listFieldModel = new DynamicListMappingToFieldModel(this);

    initialise();
    JButton okButton = addButton("OK", "OK", this);
    addButton("Cancel", "CANCEL", this);

    // Linked or read-only components can be viewed but not changed; disabling OK as well means no
    // edit can be applied.
    if(field.isLinkedComponent() || componentEditor.isReadOnlyComponent()) {
        table.setEnabled(false);
        this.displayField.setEnabled(false);
        okButton.setEnabled(false);
    }

    setTitle ("Mappings to dynamic list " + listName + ", field " + field.getFieldName()) ;
    packAndSetMinimumSize();
    positionRelativeToOwner();
    setVisible(true);
   }


   /**
    * Get the list display field for this component from the field's dynamic list mappings.
    * @return the list field name, or null if there is no display mapping
    */
   private String getListDisplayFieldName ()
   {
      String displayFieldName = null;
      // Passing the list means a stored display mapping counts only if its list field is still an
      // output, persistent field of that list.
      DynamicListFieldMapping displayMapping = DynamicListHelper.getDisplayFieldMapping(field, list);
      if (displayMapping != null)
      {
      	  displayFieldName = displayMapping.getListFieldId();
      }
      return displayFieldName;
   }

   /**
    * Set column widths for columns of the list table.
    * @param table the mappings table
    */
   private void setColumnWidths (JTable table)
   {
      for (int i=0; i < DynamicListMappingToFieldModel.NUM_FIELDS_LIST_VIEW; i++)
      {
         TableColumn col = table.getColumnModel().getColumn(i);
         
         if (i == DynamicListMappingToFieldModel.REQUIRED)
         {
            col.setPreferredWidth(200);
         }
         else if (i == DynamicListMappingToFieldModel.FORM_FIELD)
         {
            col.setPreferredWidth(250);
         }
         else if (i == DynamicListMappingToFieldModel.LIST_FIELD_ID)
         {
            col.setPreferredWidth(250);
         }
         else if (i == DynamicListMappingToFieldModel.LIST_FIELD_DESCRIPTION)
         {
            col.setPreferredWidth(500);
         }
      }
   }

   protected JComponent createContentPanel()
   {
      JLabel displayLabel = new JLabel(DISPLAY_FIELD);
      buildDisplayFieldCombo();
      JPanel p1 = new JPanel();
      p1.add(displayLabel);
      p1.add(displayField);

      JLabel extraLabel = new JLabel(EXTRA_FIELDS);
      table = new JTable(listFieldModel);
      JScrollPane scrollpane = new JScrollPane(table);
      setColumnWidths(table);

      table.setPreferredScrollableViewportSize(new Dimension(650,200));
      buildFieldsComboBox(table);

      if(field.isLinkedComponent() || componentEditor.isReadOnlyComponent()) {
          table.setEnabled(false);
          this.displayField.setEnabled(false);
      }

      // Rows 2, 4, 6 and 8 hold the header, the display combo, the label and the table; only the
      // table row grows. Without a header, row 2 stays empty.
      FormLayout layout = new FormLayout(
              "8dlu, fill:pref:grow, 8dlu",
              "4dlu, pref, 4dlu, pref, 4dlu, pref, 1dlu, fill:pref:grow, 8dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc1 = new CellConstraints();
      CellConstraints cc2 = new CellConstraints();
      cc2.insets = new Insets(0,5,0,0);

      if(headerMessage)
      {
          JLabel header =  new JLabel(new HTMLText(HEADER_MESSAGE).toHTML());
          pb.add(header, cc2.xy(2,2));            
      }
      pb.add(p1,           cc1.xy(2,4,"left, top"));
      pb.add(extraLabel,   cc2.xy(2,6));
      pb.add(scrollpane,   cc2.xy(2,8));

      return pb.getPanel();
   }

  private void buildDisplayFieldCombo()
  {
	Vector dynamicListFields = new Vector();
	// Uses the same output-and-persistent test as getDisplayFieldMapping, so the list fields
	// offered match what a stored display mapping may point at.
	Iterator iter = list.getListFieldsVector().iterator();
	while (iter.hasNext())
	{
		DynamicListField lf = (DynamicListField) iter.next();
		if(lf.isOutput() && lf.isPersistent())
		dynamicListFields.add(lf.getListFieldId());
	}
	
	Collections.sort(dynamicListFields);
	// "None" is inserted after sorting so it stays at index 0; it is selected when no valid
	// display mapping exists.
	dynamicListFields.add(0,"None");
	displayField = new JComboBox(dynamicListFields);

	// Set displayed field
	DynamicListFieldMapping dlfm = DynamicListHelper.getDisplayFieldMapping(field, list);
	if(dlfm==null)
		displayField.setSelectedItem("None");
	else
	  displayField.setSelectedItem(dlfm.getListFieldId());

	// Each change of selection rebuilds the rows without the newly chosen display field.
	displayField.addActionListener(new ActionListener () {
		 public void actionPerformed (ActionEvent arg0)	{
			 processChangeOfDisplayField();
		 }
	});
  }


  /**
   * Build a list field mapping model showing all list fields EXCEPT the display field
   * for the list.
   */
   private void buildListFieldsModel (String displayFieldName)
   {
	  ArrayList mappings = new ArrayList();
	  FormField mappedField;	
	  
	  Iterator iter = list.getListFieldsVector().iterator();
	  while (iter.hasNext())
	  {
        DynamicListField lf = (DynamicListField) iter.next();
        // When displayFieldName is null no list field id equals it, so every list field gets a
        // row.
        if(!lf.getListFieldId().equals(displayFieldName))
        {
            mappedField = getMappedFormField (lf);
      	    mappings.add(new DynamicListMappingToField(mappedField, lf));
        }
	 }
	 this.listFieldmappings = mappings;
   }
  
   private FormField getMappedFormField (DynamicListField lf)
   {
  	   FormField mappedField = null;
  	   // Two sources: on the first build the field's saved mapping for this list field gives the
  	   // form field by id; on later builds the choice in the previous row with the same list field
  	   // name is kept, found by name. Example: list fields A, B, C with display A give rows B and
  	   // C; switching the display to B yields rows A and C, where C keeps its field and A, with no
  	   // previous row, starts as None.
  	   if(listFieldmappings==null)
  	   {
  	       DynamicListFieldMapping existingMapping = DynamicListHelper.getDynamicListFieldMapping(field, lf.getListFieldId());
           if (existingMapping != null)
           {
             mappedField = field.getRootComponent().getField(existingMapping.getFieldId());
           }		  
  	   }
  	   else
  	   {
		 Iterator iter = listFieldmappings.iterator();
  	   	 while (iter.hasNext())
		 {
		   DynamicListMappingToField mf = (DynamicListMappingToField) iter.next();
		   if(lf.getListFieldId().equals(mf.getListFieldName())) 
		   {
			 String fieldName = mf.getFieldName();
			 if(!StringUtil.isStringNullOrEmpty(fieldName))
				{
			       mappedField = field.getRootComponent().getFieldByName(fieldName);
				}		   
		   }
		 }	   
  	   }
  	   return mappedField;
   }
  
   public ArrayList getListFieldmappings()
   {
  	  return this.listFieldmappings;
   }

   private void buildFieldsComboBox(JTable table)
   {
	   	Vector fields = new Vector();
		// Candidates are named fields of the same root component, except buttons and the field
		// being mapped; "None" is put first after sorting.
		for (FormFieldI formField : field.getRootComponent().getFieldList(false, false, true, false, true, false))
		{
			if(!StringUtil.isStringNullOrEmpty((formField.getFieldName())))
				{
				 if(!(formField.getDisplayType().equals("BUTTON")))
				   if(field!=formField)
					fields.add(formField.getFieldName());
				}
		}
		Collections.sort(fields);
		fields.add(0, "None");
		ComboTableCellRenderer renderer = new ComboTableCellRenderer();
		JComboBox formFields = new JComboBox(fields);
		formFields.setRenderer(renderer);
		TableCellEditor displayTypeEditor = new DefaultCellEditor(formFields);
		TableColumn column = table.getColumnModel().getColumn(DynamicListMappingToFieldModel.FORM_FIELD);
		column.setCellRenderer(renderer);
		column.setCellEditor(displayTypeEditor);
   }

   public ComponentEditor getComponentEditor()
   {
		return componentEditor;
   }
   
   private void processChangeOfDisplayField()
   {
       String displayFieldName = (String) displayField.getSelectedItem();
       if((displayFieldName.equals("None")))
           displayFieldName = null;
       buildListFieldsModel(displayFieldName);   
       // The model reads its rows from the dialog, so a full data-changed event is enough to show
       // the rebuilt list.
       listFieldModel.fireTableDataChanged();
   }

   public void onOK()
   {
     if (validateMappings())
     {
       // Validation runs first, so the dialog stays open while anything required is missing.
       close();
       Vector mappings = buildNewMappings();
       SetFieldPropertyEdit.SetDynamicListMappingsEdit edit = new SetFieldPropertyEdit.SetDynamicListMappingsEdit();
       edit.set(componentEditor.getPropertiesView(), componentEditor, field, mappings);
	   // The mappings are applied as an edit through the component editor instead of being set on
	   // the field directly; the properties view is then re-edited to show them.
	   componentEditor.performEdit(edit);
	   
	   componentEditor.getPropertiesView().reEdit();
     }
   }

  private Vector buildNewMappings()
  {
  	Vector mappings = new Vector();
  	
    String listDisplayField;
    listDisplayField = (String)displayField.getSelectedItem();
    
	// The display mapping comes first and maps the field onto itself; validation has already ruled
	// out "None" as its list field.
	DynamicListFieldMapping displayDlfm = new DynamicListFieldMapping(field.getFieldId(), field.getFieldId(),  listDisplayField, true);
	mappings.add(displayDlfm);
  	Iterator iter = listFieldmappings.iterator();
	while (iter.hasNext()) 
	{
		DynamicListMappingToField mf = (DynamicListMappingToField) iter.next();
		// Rows left at None add nothing; each chosen name is resolved back to its field id in the
		// root component.
		if(mf.getFieldName()!=null)
		{
			FormField ff = field.getRootComponent().getFieldByName(mf.getFieldName());
		    DynamicListFieldMapping dlfm = new DynamicListFieldMapping(field.getFieldId(), ff.getFieldId(),  mf.getListFieldName(), false);
		    mappings.add(dlfm);
		}
	}
	return mappings;
  }

   private boolean validateMappings ()
   {
	   // Display field may not be empty
	   String s = (String)displayField.getSelectedItem();
	   if(s.equals("None"))
	   {
		   DesignerHelper.displayErrorMessage(null,"The list field to be displayed is required");
		   displayField.requestFocus();
		   return false;
	   }

	  // Every input list field left in the rows needs a form field, and only the first one missing
	  // is reported. An input field picked as the display field has no row and is covered by the
	  // display mapping.
	  Iterator iter = listFieldmappings.iterator();
	  while (iter.hasNext()) {
	    	  DynamicListMappingToField mf = (DynamicListMappingToField) iter.next();
	    	  if(mf.isInput()) {
	    		  if(mf.getFieldName()==null) {
	    			  DesignerHelper.displaySubstitutableErrorMessage(null,"Mapping for required list field $ must be provided", mf.getListFieldName());
	    			  return false;
	    		  }
	    	  }
	     }
	  return true;
   }

}

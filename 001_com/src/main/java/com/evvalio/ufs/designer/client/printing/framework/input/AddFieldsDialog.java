/*
 * Lets the user pick form fields, from all pages or from one page, and choose for each field how
 * it is generated on a print page. createContentPanel fills a page chooser in page-chain order and
 * a six-column table backed by FieldsTableModel. The model keeps every field's FieldGenConfig in
 * one list and the rows for the chosen page in another. Changing the page refilters the shown
 * rows. Pressing OK copies the selected shown rows into the chosen-fields list and marks the
 * dialog as accepted, which callers read through getChosenFields and isOK.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.FieldsImportDialog;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementType;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.printing.model.drawingElement.DrawingElementTypes;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Dialog for choosing form fields, and how they are generated, to add to a print page
 *
 */
public class AddFieldsDialog extends ButtonDialog
  {

    protected FormFunctionFrame _function = null;

    protected Component _centeringComponent = null;

    protected JComboBox _pageChooser = null;

    protected JTable _fieldsTable = null;

    protected FieldsTableModel _fieldsModel = null;

    /**
     * Null until OK is pressed; after that it holds the FieldGenConfig rows selected in the table.
     */
    protected ArrayList _chosenFields = null;

    protected boolean _isOK = false;

    protected static final String SELECT_PAGE = "Select page from which you wish to select fields";
    protected static final String SELECT_EXISTING_FIELD = "Select fields to add";
    protected static final String NO_FIELDS_FOUND = "<No Fields Found>";

    private static final String TITLE = "Add fields";
    private static final String ALL_PAGES = "< All pages >";

    public ArrayList getChosenFields()
      { return _chosenFields; }

    public AddFieldsDialog(Component centeringComponent, FormFunctionFrame function)
      {
        super(false);
        _function = function;
        _centeringComponent = centeringComponent;
        initialise();
      }

    /**
     * The buttons from createButtonPanel have no explicit action command, so the command equals
     * their text, "OK" or "Cancel". On OK, a failed validation keeps the dialog open; otherwise
     * the selection is captured, _isOK is set and the dialog closes.
     */
    public void actionPerformed(ActionEvent e)
      {
        JButton button = (JButton)e.getSource();
        if (button.getActionCommand().equals("OK") )
          {
            if (!validateDataEntry())
                return;

            processOK();
            _isOK = true;
            close();
          }
        if (button.getActionCommand().equals("Cancel"))
          {
            close();
          }
      }

    protected FieldsImportDialog getFieldsImportDialog()
      {
          try
              {
                  return new FieldsImportDialog(this, _function.getRootComponent());
              }
          catch(FieldsImportDialog.NothingToImportException e)
              {
                  // Returns null instead of a dialog when the constructor reports that there is
                  // nothing to import.
                  return null;
              }
      }

    public boolean isOK()
      {
        return _isOK;
      }

    /**
     * Validate the input data
     * @return A boolean indicating that the data is valid or not
     */
    protected boolean validateDataEntry()
      {
        // Every entry is accepted, so OK always goes on to processOK.
        return true;
      }

     protected void processOK()
       {
          // The result is empty when no row is selected or when only the placeholder row is shown.
          _chosenFields = _fieldsModel.getSelectedFields();
       }

    /**
     * Creates UI components, attaches event listeners and lays out
     * the screen components onto the dialog.
     */
    public void initialise()
      {
        super.initialise();

        setTitle(TITLE);
      }

    /**
     * Content panel for details panel.
     * @return A panel including the components for characteristics
     *         data entry
     */
    protected JComponent createContentPanel()
      {
        _pageChooser = new JComboBox();
        // ALL_PAGES goes first so the table starts unfiltered; its text must match the literal
        // tested in populateDisplayRows.
        _pageChooser.addItem(ALL_PAGES);

        // Page names follow the order from getPages, which walks next-page chains rather than the
        // form's own page storage.
        ArrayList<Page> pages = getPages(_function.getRootComponent());
        for(Page page : pages)
            _pageChooser.addItem(page.getPageName());

        _fieldsTable = new JTable();
        _fieldsModel = new FieldsTableModel();
        _fieldsTable.setModel(_fieldsModel);
        // The model itself listens to the chooser and refilters its rows on each new selection.
        _pageChooser.addItemListener(_fieldsModel);        

        // Column 1 shows and edits the drawing element type through one shared renderer and a
        // combo of four element types; setValueAt casts the chosen item to DrawingElementType.
        ComboTableCellRenderer renderer = new ComboTableCellRenderer();
        JComboBox displayType = new JComboBox();
        displayType.addItem(DrawingElementTypes.INPUT_TEXT_FIELD);
        displayType.addItem(DrawingElementTypes.INPUT_TEXT_AREA);
        displayType.addItem(DrawingElementTypes.CHECK_BOX);
        displayType.addItem(DrawingElementTypes.TICK_LIST);
        displayType.setRenderer(renderer);
        TableCellEditor displayTypeEditor = new DefaultCellEditor(displayType);
        TableColumn column = _fieldsTable.getColumnModel().getColumn(1);
        column.setCellRenderer(renderer);
        column.setCellEditor(displayTypeEditor);

        JScrollPane scrollList = new JScrollPane(_fieldsTable);

        _fieldsTable.setPreferredScrollableViewportSize(new Dimension(500,200));
        
        // Collections.sort uses the fields' natural order, so the FormFieldI values must be
        // mutually comparable; each field is then wrapped in a FieldGenConfig in that order.
        List<FormFieldI> fields = _function.getRootComponent().getFieldList(false, false, true, false, true, false);
        Collections.sort(fields);
        for (FormFieldI field : fields)
            {
                _fieldsModel.addRow((FormField) field);
            }
        // The first chooser item was selected before the model began listening, so the shown rows
        // must be filled here directly.
        _fieldsModel.populateDisplayRows(ALL_PAGES);

        // A single growing column; rows 2 and 4 hold the page label and the chooser, and rows 6
        // and 8 hold the field label and the growing table.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu","5dlu, pref, 5dlu, pref, 10dlu, pref, 5dlu, pref:grow, 5dlu");
              // 1          2            3        4        5     6       7       8       9
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        pb.addLabel(SELECT_PAGE, cc.xy(2, 2));
        pb.add(_pageChooser, cc.xy(2, 4));

        pb.addLabel(SELECT_EXISTING_FIELD, cc.xy(2, 6));
        pb.add(scrollList, cc.xy(2, 8));

        return pb.getPanel();
      }

    /**
      * Creates button panel used at bottom of this dialog.
     */
    protected ButtonPanel createButtonPanel()
      {
        JButton OKButton = new JButton("OK");
        OKButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(OKButton);

        ButtonPanel buttonPanel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);

        buttonPanel.addButton(OKButton);
        buttonPanel.addButton(cancelButton);

        return buttonPanel;
      }

    /**
     * Holds two lists: _allRows, every field in sorted order, and _displayRows, the subset for the
     * chosen page that the table actually shows and edits. Row indices always refer to
     * _displayRows.
     */
    class FieldsTableModel extends AbstractTableModel implements ItemListener
      {
        ArrayList _allRows = new ArrayList();
        ArrayList _displayRows = new ArrayList();

        public int getRowCount()
          {
            // With nothing to show, the model reports one placeholder row so the table can display
            // NO_FIELDS_FOUND.
            if (_displayRows.size() > 0)
                return _displayRows.size();
            return 1;
          }

        public void addRow(FormField field)
          {
            FieldGenConfig row = new FieldGenConfig(field, true);
            _allRows.add(row);
          }

        public int getColumnCount()
          { return 6; }

        public boolean isCellEditable(int rowIndex, int columnIndex)
          {
             // the placeholder row shown when no fields are found is not editable
             if (_displayRows.size() == 0)
               return false;
             // Dynamic is editable only for tick lists and text areas, so a row typed as CHECK_BOX
             // keeps it locked; the check reads column 1's current value.
             if (columnIndex == 5)
              {
                Object value = this.getValueAt(rowIndex,1);
                return value.equals(DrawingElementTypes.TICK_LIST) || value.equals(DrawingElementTypes.INPUT_TEXT_AREA);
              }
             // Input element cannot be toggled for fields whose display type is a label.
             if (columnIndex == 3)
              {
                FieldGenConfig config = (FieldGenConfig)_displayRows.get(rowIndex);
                return !FieldDisplayTypes.isLabel(config.getField().getDisplayType());
              }
             // The remaining columns 1, 2 and 4 are editable; column 0, the field name, never is.
             if (columnIndex > 0)
               return true;
            return false;
          }

        public String getColumnName(int column)
          {
            switch (column)
              {
                case 0:
                    return "Field Name";
                case 1:
                    return "Input display type";
                case 2:
                    return "Label";
                case 3:
                    return "Input element";
                case 4:
                    return "Info";
                case 5:
                    return "Dynamic";
              }
            return "";
          }

        /**
         * Returning Boolean makes JTable draw columns 2 to 5 as check boxes.
         */
        public Class getColumnClass(int column)
          {
            switch (column)
              {
                case 0:
                    return String.class;
                case 1:
                    return String.class;
                case 2:
                    return Boolean.class;
                case 3:
                    return Boolean.class;
                case 4:
                    return Boolean.class;
                case 5:
                    return Boolean.class;
                default:
                    return super.getColumnClass(column);
              }
          }

        public Object getValueAt(int rowIndex, int columnIndex)
          {
            // On the placeholder row, only the name column has text and the other columns are
            // empty.
            if (_displayRows.size() == 0)
              {
                switch (columnIndex)
                {
                    case 0:
                        return NO_FIELDS_FOUND;
                    default:
                        return null;
                }
              }

            FieldGenConfig row = (FieldGenConfig)_displayRows.get(rowIndex);
            switch (columnIndex)
              {
                case 0:
                    return row.getFieldName();
                case 1: return row.getDrawingElementType();
                case 2:
                    return row.isGenLabel();
                case 3:
                    return row.isGenInputElement();
                case 4:
                    return row.isGenInfo();
                case 5:
                    return row.isDynamic();
              }
            return null;
          }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
          {
            // Edits to the placeholder row are ignored.
            if (_displayRows.size() > 0)
              {
                FieldGenConfig row = (FieldGenConfig)_displayRows.get(rowIndex);
                switch (columnIndex)
                  {
                    case 0: break; // not editable
                    case 1: row.setDrawingElementType((DrawingElementType)aValue); break;
                    case 2: row.setGenLabel(((Boolean)aValue).booleanValue()); break;
                    case 3: row.setGenInputElement(((Boolean)aValue).booleanValue()); break;
                    case 4: row.setGenInfo(((Boolean)aValue).booleanValue()); break;
                    case 5: row.setDynamic(((Boolean)aValue).booleanValue()); break;
                  }
              }
          }
          
        public ArrayList getSelectedFields()
          {
            ArrayList selectedFields = new ArrayList();
            int[] selectedRows = _fieldsTable.getSelectedRows();
            // View row indices are used directly as _displayRows indices, which holds because no
            // sorter is set on this table; the size test stops the placeholder row from being
            // returned.
            for (int i = 0; i < selectedRows.length && _displayRows.size() > 0; i++)
              {
                selectedFields.add(_displayRows.get(selectedRows[i]));
              }
            
            return selectedFields;
          }

        public void itemStateChanged(ItemEvent e)
          {
            // A selection change also fires DESELECTED for the old item; only the SELECTED event
            // refilters, so each change rebuilds the rows once.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                String pageName = (String)_pageChooser.getSelectedItem();
                populateDisplayRows(pageName);
                fireTableDataChanged();
            }
          }

        public void populateDisplayRows(String pageName)
          {
                // The shown rows are rebuilt from _allRows each time and keep the sorted order.
                // Settings made on a row survive a change of filter because the same
                // FieldGenConfig objects are reused.
                _displayRows.clear();

                if (pageName.equals("< All pages >"))
                {
                    _displayRows.addAll(_allRows);
                }
                else
                {
                    Iterator iter = _allRows.iterator();
                    while (iter.hasNext())
                      {
                        FieldGenConfig row = (FieldGenConfig)iter.next();
                        if (row.isOnPage(pageName))
                            _displayRows.add(row);
                      }
                }
          }
    }

    /**
     * Orders pages by chain, where start points are pages that no page names as its next page.
     * Chains run first from the form's first page, then from each start point, skipping pages
     * already listed. For example, with first page A, the chain A to B to C and a lone page D, the
     * start points are A and D and the result is A, B, C, D.
     */
    private ArrayList<Page> getPages(StandaloneUFSComponent form)
    {
        ArrayList<Page> pages = new ArrayList<Page>(form.getPages().size());
        ArrayList<Page> startPoints = new ArrayList<Page>();
        startPoints.addAll(form.getPages().values());

        Enumeration<Page> e = form.getPages().elements();
        while (e.hasMoreElements())
            {
                Page page =  e.nextElement();
                startPoints.remove(page.getNextPage());
            }

        addChainedPages(form.getFirstPage(), pages);

        for (Page startPage : startPoints)
            addChainedPages(startPage, pages);

        return pages;
    }

    private void addChainedPages(Page page, ArrayList<Page> linkedPages)
    {
        // The contains test stops at pages already listed, so chains that rejoin or loop end
        // instead of repeating.
        while (page != null && !linkedPages.contains(page))
            {
                linkedPages.add(page);
                page = page.getNextPage();
            }
    }
}

/*
 * Swing dialog for editing a table primitive on a print canvas: its columns, order, per-column
 * field, title and width, its row count and its dynamic-data flag. Columns live in a list model
 * and are edited in place by a details panel that follows the list selection. stashNewColumns
 * copies the list back into the working column list before any apply. Preview applies straight to
 * the table; OK first undoes any preview, then applies through the form editor and pushes undo;
 * Cancel restores the original settings only if something was previewed. A transfer handler and a
 * transferable column selection support moving columns by drag and drop.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.ConfigureTableAction;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitiveColumn;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableConfigDialog extends ButtonDialog {
   private static final String ADD_COLUMNS_LABEL = "Add";
   private static final String DELETE_COLUMNS_LABEL = "Delete";
   private static final String MOVE_COLUMN_UP_LABEL = "Move up";
   private static final String MOVE_COLUMN_DOWN_LABEL = "Move Down";
   private static final String NUM_ROWS = "Number of rows: ";
   private static final String COLUMNS_PANEL_TITLE = "Columns";
   private static final String OTHER_PANEL_TITLE = "Other";
   private static final String DYNAMIC = "Dynamic Table Data: ";
   protected static final String COLUMN_SELECTION = "ColumnSelection";
   /**
    * Data flavor naming the ColumnSelection class; the transfer handler accepts drops only when it
    * is offered, and ColumnSelection reports it as its sole flavor.
    */
   protected static final DataFlavor COLUMN_SELECTION_FLAVOR =
      new DataFlavor(ColumnSelection.class, COLUMN_SELECTION);

   private PrintCanvas _canvas;
   private TablePrimitive _table;
   /**
    * Columns as they were when the dialog opened, used by revertToOriginalColumns to undo a
    * preview or back out on Cancel.
    */
   private ArrayList _originalColumns = null;
   /**
    * Working column list, cleared and refilled from the list model by stashNewColumns;
    * applyChanges builds its action from it.
    */
   private ArrayList _newColumns = null;
   private IntegerField _numRows;
   private JCheckBox dynamic;
   /**
    * Row count and dynamic flag captured at construction so a revert restores all three settings,
    * not just the columns.
    */
   private int _originalNumRows;
   private boolean origninalDynamic;

   /**
    * Becomes true once Preview or OK has changed the table, telling doOK and doCancel that the
    * table no longer matches the captured originals.
    */
   private boolean _preview = false;
   /**
    * Action built by the most recent applyChanges call; doOK pushes it onto the canvas undo
    * manager after the real apply.
    */
   private ConfigureTableAction _configTableAction = null;
   private DefaultListModel _columnsListModel = null;
   private JList _columnsList = null;
   private ColumnDetailsCardPanel _detailsPanel = null;


   public TableConfigDialog(PrintCanvas canvas, TablePrimitive table) {
      super(false);

      _canvas = canvas;
      _table = table;
      // Originals and working list are fetched by two separate calls, and the working list is the
      // one that is cleared and refilled later.
      _originalColumns = table.getColumnsCopy(table);
      _newColumns = table.getColumnsCopy(table);
      _originalNumRows = table.getNumRows();
      origninalDynamic = table.isDynamicEnabled();
      setTitle("Configure table");
      initialise();
      addButtons();
   }

   /**
    * Stacks the columns panel above the other-settings panel; only the columns row has grow, so
    * extra height goes to the column list.
    */
   protected JComponent createContentPanel() {
      JPanel colsPanel = createColumnsPanel();
      JPanel otherPanel = createOtherPanel();

      FormLayout layout = new FormLayout("3dlu, min:grow, 3dlu", "3dlu, pref:grow, 5dlu, pref, 3dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      pb.add(colsPanel, cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
      pb.add(otherPanel, cc.xy(2, 4));

      return pb.getPanel();
   }

   /**
    * The list model holds the same column objects as _newColumns, so edits made through the
    * details panel change those objects directly.
    */
   private JPanel createColumnsPanel() {
      _detailsPanel = new ColumnDetailsCardPanel();
      // create a scroll pane for the columns list
      _columnsListModel = new DefaultListModel();
      Iterator iter = _newColumns.iterator();
      while (iter.hasNext()) {
         TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
         _columnsListModel.addElement(col);
      }
      _columnsList = new JList(_columnsListModel);
      // Single-interval selection is what lets Delete remove one range and the move buttons shift
      // a contiguous block.
      _columnsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      // Registering the details panel as selection listener makes it show, and save back, the
      // selected column.
      _columnsList.addListSelectionListener(_detailsPanel);

      JScrollPane cols = JListUtil.putInAScrollPane(_columnsList, 10, "MMMMMMMMMMMMMMMMMMMMM");
      JPanel buttonPanel = createSideButtons();

      // now we need to lay them out in a panel...
      FormLayout layout = new FormLayout("3dlu, 100dlu:grow(0.333), 3dlu, left:150dlu:grow(0.667), 3dlu", "3dlu, top:pref:grow, 3dlu, pref, 3dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      pb.setBorder(BorderFactory.createTitledBorder(COLUMNS_PANEL_TITLE));

      pb.add(cols, cc.xywh(2, 2, 1, 3));
      pb.add(buttonPanel, cc.xy(4, 2));
      pb.add(_detailsPanel, cc.xy(4, 4, CellConstraints.FILL, CellConstraints.FILL));
      return pb.getPanel();
   }

   private JPanel createOtherPanel() {
      // Row count and dynamic checkbox start at the table's current values and are read by
      // applyChanges each time.
      _numRows = new IntegerField(_table.getNumRows(), 5);
      dynamic = new JCheckBox(DYNAMIC);
      // Puts the checkbox label to the left of the box, matching the row-count label above it.
      dynamic.setHorizontalTextPosition(SwingConstants.LEFT);
      dynamic.setSelected(_table.isDynamicEnabled());

      FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref:grow, 3dlu", "3dlu, pref, 3dlu, pref, 3dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      pb.setBorder(BorderFactory.createTitledBorder(OTHER_PANEL_TITLE));

      pb.addLabel(NUM_ROWS, cc.xy(2, 2));
      pb.add(_numRows, cc.xy(4, 2));
      pb.add(dynamic, cc.xyw(2, 4, 3));
      return pb.getPanel();
   }

   private JPanel createSideButtons() {
      ButtonPanel panel = new ButtonPanel(ButtonPanel.VERT, ButtonPanel.NORTH);
      JButton addButton = new JButton(ADD_COLUMNS_LABEL);
      addButton.addActionListener(new AddActionListener());
      JButton deleteButton = new JButton(DELETE_COLUMNS_LABEL);
      deleteButton.addActionListener(new DeleteActionListener());
      JButton moveUpButton = new JButton(MOVE_COLUMN_UP_LABEL);
      moveUpButton.addActionListener(new MoveUpActionListener());
      JButton moveDownButton = new JButton(MOVE_COLUMN_DOWN_LABEL);
      moveDownButton.addActionListener(new MoveDownActionListener());

      panel.addButton(addButton);
      panel.addButton(deleteButton);
      panel.addButton(moveUpButton);
      panel.addButton(moveDownButton);
      return panel;
   }

   /**
    * OK and CANCEL run their handlers first, then the superclass handler runs for every command,
    * including when doOK returns early on an empty column list.
    */
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if (command.equals("OK"))
         doOK();
      else if (command.equals("CANCEL"))
         doCancel();
      super.actionPerformed(e);
   }

   private void addButtons() {
      addStandardButtons(false, true, true, false, this);
      // Preview is an extra button beside the standard ones; it applies settings to the table
      // while the dialog stays open.
      JButton previewButton = new JButton("Preview");
      previewButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            doPreview();
         }
      });
      addButton(previewButton);
   }


   /**
    * Flow for Preview then OK: original, previewed by direct doAction, back to original by revert,
    * then new settings through performEdit. Reverting first means the editor's edit and the pushed
    * undo start from the original state rather than from the preview.
    */
   protected void doOK() {
      if (_columnsListModel.size() == 0) {
         DesignerHelper.displayErrorMessage(null, "Table must have at least one column.");
         return;
      }
      // Stashing before the revert captures pending detail edits and the list order; the revert
      // itself only uses the original values.
      stashNewColumns();

      if (_preview) {
         revertToOriginalColumns();
      }
      _preview = true;
      // apply changes for real
      applyChanges(false);

      _configTableAction.pushUndo(_canvas.getUndoManager());
      _canvas.getCurrentModel().fireModelChanged();
   }

   /**
    * Without a preview the table was never changed, so there is nothing to restore.
    */
   protected void doCancel() {
      // revert to original setting - now
      if(_preview)	{
       revertToOriginalColumns();
       _canvas.getCurrentModel().fireModelChanged();
      }
   }

   /**
    * Stash first so the last edits in the details panel and the current list order are in
    * _newColumns before the action is built.
    */
   public void doPreview() {
      _preview = true;
      stashNewColumns();
      applyChanges(true);
      _canvas.getCurrentModel().fireModelChanged();
   }


   /**
    * With preview true the action runs straight on the table, outside the editor; otherwise it is
    * wrapped in an edit holding the editor and a one-element list with this table, and given to
    * the editor's performEdit.
    */
   public void applyChanges(boolean preview) {
      _configTableAction = new ConfigureTableAction(_newColumns, _numRows.getInt(), dynamic.isSelected());

      if (preview) {
         _table.doAction(_configTableAction);
      } else {
         FormEditor editor = (FormEditor) _canvas.getFormFunction().getEditor();
         ArrayList<DrawingElement> elements = new ArrayList<>();
         elements.add(_table);
         PrintingPrimitiveActionEdit edit = new PrintingPrimitiveActionEdit(_configTableAction, editor, elements);
         editor.performEdit(edit);
      }
   }


   /**
    * Builds a fresh action from the captured columns, row count and dynamic flag and runs it
    * directly on the table.
    */
   public void revertToOriginalColumns() {
      ConfigureTableAction action = new ConfigureTableAction(_originalColumns, _originalNumRows, origninalDynamic);
      _table.doAction(action);
   }


   /**
    * saveCurrentChanges must come first, or text typed for the shown column would be missing; the
    * list model then sets both content and order of _newColumns.
    */
   private void stashNewColumns() {
      _detailsPanel.saveCurrentChanges();

      _newColumns.clear();
      Enumeration e = _columnsListModel.elements();
      while (e.hasMoreElements()) {
         TablePrimitiveColumn col = (TablePrimitiveColumn) e.nextElement();
         _newColumns.add(col);
      }
   }


   //--------------------------------------------------------------------
   // button listeners

   class AddActionListener implements ActionListener {
      /**
       * On OK the new column goes after the last selected row, or at the end with no selection.
       * Example: 3 columns, none selected gives index 2, insert at 3; rows 0 to 1 selected gives
       * insert at 2.
       */
      public void actionPerformed(ActionEvent e) {
         AddColumnDialog dialog = new AddColumnDialog(_canvas, _table, _columnsListModel);
         String result = dialog.showModal();

         if (StringUtil.areStringsEqual(result, "OK")) {
            int[] selectedIndices = _columnsList.getSelectedIndices();

            int lastSelectedIndex = _columnsListModel.size() - 1;
            if (selectedIndices != null && selectedIndices.length > 0) {
               lastSelectedIndex = selectedIndices[selectedIndices.length - 1];
            }
            String columnFieldName = dialog.getColumnFieldName();
            // A null field name from the dialog adds nothing; otherwise the field is looked up by
            // name in the form behind the print page.
            if (columnFieldName != null) {
               // look for the FormField in the backing form
               FormField columnField = ((PrintPageModel) _table.getModel()).getPrintForm()
                  .getForm().getFieldByName(columnFieldName);
               TablePrimitiveColumn newCol = new TablePrimitiveColumn(_table, columnField);
               // The title is first set from the column field, then overwritten by the title typed
               // in the dialog.
               newCol.initTitleFromColumnField(_canvas.getFormFunction());
               newCol.setOperatingTitle(dialog.getColumnTitle());
               newCol.setWidth(dialog.getColumnWidth());
               _columnsListModel.add(lastSelectedIndex+1, newCol);
            }
         }
      }
   }

   /**
    * One removeRange covers the whole selection because it is always one contiguous interval.
    */
   class DeleteActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         int[] selectedIndices = _columnsList.getSelectedIndices();
         if (selectedIndices != null && selectedIndices.length > 0) {
            _columnsListModel.removeRange(selectedIndices[0], selectedIndices[selectedIndices.length - 1]);
         }
      }
   }

   /**
    * Guard: a block already starting at row 0 cannot move up.
    */
   class MoveUpActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {

         // check that we're ok to move up
         int[] selectedIndices = _columnsList.getSelectedIndices();
         if (selectedIndices != null && selectedIndices.length > 0 &&
               selectedIndices[0] > 0) {
            // Clearing first fires the details panel's listener, which saves pending edits to the
            // shown column before rows move.
            _columnsList.clearSelection();
            // Ascending order: each row moves into the slot just above. Example [2,3]: row 2 goes
            // to 1, then row 3 goes to 2, and the row formerly at 1 ends at 3; the selection is
            // then restored one lower.
            for (int i=0; i < selectedIndices.length; i++) {
               TablePrimitiveColumn col = (TablePrimitiveColumn) _columnsListModel.getElementAt(selectedIndices[i]);
               _columnsListModel.remove(selectedIndices[i]);
               _columnsListModel.insertElementAt(col, selectedIndices[i]-1);
            }
            _columnsList.setSelectionInterval(selectedIndices[0]-1, selectedIndices[selectedIndices.length-1]-1);
         }
      }
   }

   class MoveDownActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {

         // check that we're ok to move down
         int[] selectedIndices = _columnsList.getSelectedIndices();
         // Guard: a block whose last row is already the final row cannot move down.
         if (selectedIndices != null && selectedIndices.length > 0 &&
               selectedIndices[selectedIndices.length-1] <
               _columnsListModel.size()-1) {
            _columnsList.clearSelection();
            // Descending order so each row moves into space already cleared. Example [1,2] in four
            // rows: row 2 goes to 3, then row 1 goes to 2, and the selection becomes 2 to 3.
            for (int i=selectedIndices.length-1; i >= 0; i--) {
               TablePrimitiveColumn col = (TablePrimitiveColumn) _columnsListModel.getElementAt(selectedIndices[i]);
               _columnsListModel.remove(selectedIndices[i]);
               _columnsListModel.insertElementAt(col, selectedIndices[i]+1);
            }
            _columnsList.setSelectionInterval(selectedIndices[0]+1, selectedIndices[selectedIndices.length-1]+1);
         }
      }
   }

   // as a ListSelectionListener, it changes it's display
   // depending on the number of items selected...
   class ColumnDetailsCardPanel extends JPanel implements ListSelectionListener {

      private static final String EDIT_TITLE = "Edit column";
      private static final String FIELD_LABEL = "Field";
      private static final String TITLE_LABEL = "Title";
      private static final String WIDTH_LABEL = "Width";

      private JTextField _titleField = null;
      private IntegerField _widthField = null;
      private JComboBox _fieldChooser = null;
      /**
       * Maps each field name shown in the chooser to its table column field; rebuilt on each
       * single selection and read by saveCurrentChanges.
       */
      private HashMap _fieldsMap = new HashMap();
      /**
       * Column whose values the controls currently show and into which saveCurrentChanges writes;
       * null when zero or several rows are selected.
       */
      private TablePrimitiveColumn _lastDisplayedColumn = null;


      /**
       * Controls start disabled because no column is selected yet.
       */
      public ColumnDetailsCardPanel() {

         setLayout(new BorderLayout());
         JPanel det = createDetailsPanel();

         setControlState(false);
         add(det, BorderLayout.CENTER);
      }

      private JPanel createDetailsPanel() {
         _fieldChooser = new JComboBox();
         _titleField = new JTextField(0);

         // Picking a field replaces the title with that field's text in the default language;
         // valueChanged resets the title afterwards when it loads a column.
         _fieldChooser.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
               if (e.getStateChange() == ItemEvent.SELECTED) {

                  FormField tcField = (FormField) _fieldsMap.get(_fieldChooser.getSelectedItem());
                  // fetch title from the default language version of the text reference
                  TextReference textRef = tcField.getTextReference(1);
                  String txt = _canvas.getFormFunction().getEditor().getComponentModel().getTextInDefaultLanguage(textRef);
                  _titleField.setText(txt);
               }
            }
         });

         // Width field starts blank and only shows a number once a single column is displayed.
         _widthField = new IntegerField(50, 5);
         _widthField.forceBlank();

         FormLayout layout = new FormLayout("3dlu, pref, 3dlu, fill:default:grow, 3dlu", "3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
         PanelBuilder pb = new PanelBuilder(layout);
         CellConstraints cc = new CellConstraints();

         pb.setBorder(BorderFactory.createTitledBorder(EDIT_TITLE));

         pb.addLabel(FIELD_LABEL, cc.xy(2, 2));
         pb.add(_fieldChooser, cc.xy(4, 2));
         pb.addLabel(TITLE_LABEL, cc.xy(2, 4));
         pb.add(_titleField, cc.xy(4, 4));
         pb.addLabel(WIDTH_LABEL, cc.xy(2, 6));
         pb.add(_widthField, cc.xy(4, 6));
         return pb.getPanel();
      }


      /**
       * Adjusting events are skipped. Edits are saved to the previously shown column before the
       * controls are reloaded; the other order would lose them or write them to the wrong column.
       */
      public void valueChanged(ListSelectionEvent e) {
         if (!e.getValueIsAdjusting()) {

            JList list = (JList) e.getSource();
            Object[] selection = list.getSelectedValues();
            saveCurrentChanges();

            boolean enabled = (selection.length == 1);
            if (enabled) {
               TablePrimitiveColumn col = (TablePrimitiveColumn) selection[0];
               // set up the field chooser
               _fieldChooser.removeAllItems();
               _fieldsMap.clear();
               // Rebuilds the chooser from every column field of the table's field, filtered
               // below.
               TableColumnFieldI[] cols = _table.getTableField().getTableColumns();
               for (int i = 0; i < cols.length; i++) {
                  TableColumnFieldI tcField = cols[i];
                  // A field is offered only if no other column in the list model uses it, or if it
                  // is this column's own field.
                  boolean used = false;
                  // Example: table fields A, B, C and columns using A and B; selecting the A
                  // column offers A and C, since B is held by another column.
                  for (int j = 0; j < _columnsListModel.size(); j++) {
                     TablePrimitiveColumn other = (TablePrimitiveColumn) _columnsListModel.getElementAt(j);
                     if (other != col && other.getColumnFieldId() == tcField.getFieldId()) {
                        used = true;
                     }
                  }
                  if (!used || col.getColumnFieldId() == tcField.getFieldId()) {
                     _fieldsMap.put(tcField.getFieldName(), tcField);
                     _fieldChooser.addItem(tcField.getFieldName());
                  }
               }
               // Setting the field can fire the item listener, which overwrites the title; setting
               // the title after it keeps the column's own title.
               _fieldChooser.setSelectedItem(col.getColumnField().getFieldName());
               _titleField.setText(col.getOperatingTitle());
               _widthField.setInt(col.getWidth());
               _lastDisplayedColumn = col;
            } else {
               _lastDisplayedColumn = null;
               _titleField.setText(null);
               _widthField.forceBlank();
               _fieldChooser.setSelectedItem(null);
            }
            setControlState(enabled);
            _fieldChooser.setMinimumSize(new Dimension(0, 0));
         }
      }


      private void setControlState(boolean enabled) {
         _titleField.setEnabled(enabled);
         _widthField.setEnabled(enabled);
         _fieldChooser.setEnabled(enabled);
      }


      /**
       * Writes title, width and chosen field back to the shown column; the field comes from the
       * name-to-field map and is cast to FormField.
       */
      public void saveCurrentChanges() {
         if (_lastDisplayedColumn != null) {
            _lastDisplayedColumn.setOperatingTitle(_titleField.getText());
            _lastDisplayedColumn.setWidth(_widthField.getInt());
            _lastDisplayedColumn.setField((FormField)_fieldsMap.get(_fieldChooser.getSelectedItem()));
         }
      }
   }



   /**
    * Drag support for the column list. indices holds the exported rows, and addIndex and addCount
    * record where an import in the same list inserted, so cleanup removes the right source rows.
    */
   public class ListTransferHandler extends TransferHandler {
      private int[] indices = null;
      private int addIndex = -1;
      private int addCount = 0;

      protected Transferable createTransferable(JComponent c) {
         return exportColumns(c);
      }


      /**
       * Both move and copy are offered; only a finished move removes the source rows.
       */
      public int getSourceActions(JComponent c) {
         return MOVE|COPY;
      }


      /**
       * Accepts only the column selection flavor; a transfer failure prints the stack trace and
       * returns false, adding nothing.
       */
      public boolean importData(JComponent c, Transferable t) {
         if (canImport(c, t.getTransferDataFlavors())) {
            try {
               ColumnSelection columnSel = (ColumnSelection) t.getTransferData(COLUMN_SELECTION_FLAVOR);
               importColumns(c, columnSel);
               return true;
            } catch (UnsupportedFlavorException ufe) {
               ufe.printStackTrace();
            } catch (IOException ioe) {
               ioe.printStackTrace();
            }
         }
         return false;
      }

      /**
       * A finished move removes the dragged source rows; other actions just reset state.
       */
      protected void exportDone(JComponent c, Transferable data, int action) {
         cleanup(c, action == MOVE);
      }

      /**
       * Scans the offered flavors for the column selection flavor; an empty array yields false.
       */
      public boolean canImport(JComponent c, DataFlavor[] flavors) {
         for (int i=0; i < flavors.length; i++) {
            if (COLUMN_SELECTION_FLAVOR.equals(flavors[i])) {
               return true;
            }
         }
         return false;
      }

      ///////////////////////////////////////////////////////////////////////
      // Implementation methods
      ///////////////////////////////////////////////////////////////////////

      // exports a selection from the list as a ColumnSelection (below)
      protected ColumnSelection exportColumns(JComponent c) {
         // Keeps the source row indices for cleanup and puts the selected column objects into the
         // selection in list order.
         JList list = (JList)c;
         indices = list.getSelectedIndices();
         Object[] values = list.getSelectedValues();
         ColumnSelection sel = new ColumnSelection();
         for (int i=0; i < values.length; i++) {
            sel.addColumn((TablePrimitiveColumn) values[i]);
         }
         return sel;
      }

      /**
       * Drop position is the target's selected row; items go after it, or at the end if none is
       * selected, capped at the list size.
       */
      protected void importColumns(JComponent c, ColumnSelection sel) {
         JList target = (JList) c;
         DefaultListModel listModel = (DefaultListModel) target.getModel();
         int index = target.getSelectedIndex();

         // Check if the selection and/or drop location is valid.
         // Cannot drop items onto themselves.
         if (indices != null) {
            // In the same list, a drop whose insertion point falls within or just before the
            // dragged block would put items back in place. Example: dragged [2,3], selected row 1
            // to 3 means rejected; clearing indices makes the cleanup remove nothing.
            if (index >= indices[0]-1 && index <= indices[indices.length-1]) {
               indices = null;
               return;
            }
         }

         int max = listModel.getSize();
         if (index < 0) {
            index = max;
         } else {
            index++;
            if (index > max) {
               index = max;
            }
         }

         // keep these so we know we're adding ok and so the cleanup can remove them
         addIndex = index;
         // Recorded so the cleanup in the same list can shift source indices past the newly
         // inserted rows.
         addCount = sel.getSize();

         Iterator iter = sel.getColumnIter();
         while (iter.hasNext()) {
            TablePrimitiveColumn col = (TablePrimitiveColumn)iter.next();
            // Inserts in selection order at consecutive positions, keeping the dragged block's
            // order.
            listModel.add(index++, col);
         }
      }

      // this runs at the end of the drag to remove the source items
      protected void cleanup(JComponent c, boolean remove) {
         // Example: dragged [5,6], two rows inserted at 2; both indices exceed 2, so they become 7
         // and 8 and those rows are removed.
         if (remove && indices != null) {
            JList source = (JList)c;
            DefaultListModel model = (DefaultListModel) source.getModel();
            // If we are moving items around in the same list, we
            // need to adjust for the added items
            if (addCount > 0) {
               for (int i = 0; i < indices.length; i++) {
                  if (indices[i] > addIndex) {
                     indices[i] += addCount;
                  }
               }
            }
            // Removing from the highest index down keeps the lower indices valid while rows
            // disappear.
            for (int i = indices.length - 1; i >= 0; i--) {
               model.remove(indices[i]);
            }
         }
         // Resets all drag state so the next drag starts clean, whether or not rows were removed.
         indices = null;
         addCount = 0;
         addIndex = -1;
      }
   }


   /**
    * Transferable that carries references to the dragged column objects; getTransferData returns
    * the selection itself whatever flavor is asked for.
    */
   class ColumnSelection implements Transferable {
      private DataFlavor[] _supportedFlavors = { COLUMN_SELECTION_FLAVOR };
      private ArrayList _columns = new ArrayList();

      public void addColumn(TablePrimitiveColumn col) {
         _columns.add(col);
      }

      public DataFlavor[] getTransferDataFlavors() {
         return _supportedFlavors;
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
         return flavor.equals(COLUMN_SELECTION_FLAVOR);
      }

      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
         return this;
      }

      public int getSize() {
         return _columns.size();
      }

      public Iterator getColumnIter() {
         return _columns.iterator();
      }

   }
}

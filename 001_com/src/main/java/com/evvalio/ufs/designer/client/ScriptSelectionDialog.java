/*
 * Builds the list of a project's scripts, adds those of the GLOBAL project when the project is not
 * GLOBAL itself, and shows them in a table to pick from. prepareScripts sorts each set and splits
 * it into scripts that have an open designer window and the rest. The open scripts are then moved
 * to the front: open project scripts first, then open global scripts, then the others in their
 * sorted order. A custom renderer draws rows of open scripts in bold by asking the desktop again
 * each time a cell is painted. The constructor builds and shows the dialog; once it closes, isOk
 * and getSelectedScriptNames report the user's choice.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.PopupSearchBox;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Dialog for selecting scripts of a project and of the global project.
 * Scripts that are already open are listed first and shown in bold.
 */
public class ScriptSelectionDialog extends ModalDialog {

   /**
    * The rows in display order; the table model is given this same list object.
    */
   private ArrayList scriptList;

   /**
    * Only the OK button sets this; Cancel or any other way of closing leaves it false.
    */
   private boolean ok = false;

   private JDialog owner;

   private String projectId;

   private ScriptSelectionTableModel scriptsModel;
   private JTable scriptsTable;

   public ScriptSelectionDialog( JDialog owner, String projectId ) {
      this.owner = owner;
      this.projectId = projectId;

      // The list must be complete before displayPanel passes it to the table model.
      prepareScripts();

      displayPanel();
   }


   private void prepareScripts() {
      // hi-lite any scripts that are open

      scriptList = new ArrayList();
      ArrayList openScripts = new ArrayList();
      ArrayList openGlobalScripts = new ArrayList();

      // check if any scripts are open

      Entity[] entities = DesignerState.inst().entityTypes().getScriptEntityType().getScriptEntities(projectId);
      Vector localScripts = CollectionUtil.makeVectorFromArray(entities);
      // Sorting uses Entity's natural order, and the open and closed lists keep that order as they
      // are split.
      Collections.sort(localScripts);

      Iterator iter = localScripts.iterator();
      while (iter.hasNext()) {
         Entity e = (Entity) iter.next();

         if (isFrameOpen(e)) {
            openScripts.add(e);
         }
         else {
            scriptList.add(e);
         }
      }

      // check whether any GLOBAL scripts are open
      if (!projectId.equals("GLOBAL")) {

         // Skipped when the dialog is for GLOBAL itself, so global scripts are not listed twice.
         Entity[] globalScriptsArry = DesignerState.inst().entityTypes().getScriptEntityType()
               .getScriptEntities("GLOBAL");
         Vector globalScripts = CollectionUtil.makeVectorFromArray(globalScriptsArry);

         Collections.sort(globalScripts);

         if (globalScripts != null) {
            iter = globalScripts.iterator();
            while (iter.hasNext()) {
               Entity e = (Entity) iter.next();

               if (isFrameOpen(e)) {
                  openGlobalScripts.add(e);
               }
               else {
                  scriptList.add(e);
               }
            }
         }
      }

      // now add those scripts that are open at the beginning of the list

      addAllScripts(scriptList, openGlobalScripts);
      // Each call inserts at the front, so this later call puts its scripts first. Example: open
      // P1 (project) and G1 (global) with closed P2 and G2 give P1, G1, P2, G2.
      addAllScripts(scriptList, openScripts);
   }


   /**
    * Sorts scripts in place, then inserts them at index 0 from last to first, so they end up
    * ascending at the head of copyTo. Example: adding [A, B] to [X] inserts B to give [B, X], then
    * A to give [A, B, X].
    */
   private void addAllScripts( ArrayList copyTo, ArrayList scripts ) {
      Collections.sort(scripts);
      for (int i = scripts.size() - 1; i >= 0; i--) {
         copyTo.add(0, scripts.get(i));
      }
   }


   private void displayPanel() {
      setTitle("Script selection");

      scriptsModel = new ScriptSelectionTableModel(scriptList);

      scriptsTable = new JTable(scriptsModel);

      setColumnsBold(scriptsTable);
      JScrollPane scrollPane = new JScrollPane(scriptsTable);
      setColumnWidths(scriptsTable);
      JPanel buttons = new JPanel();

      JButton okButton = new JButton("OK");
      JButton cancelButton = new JButton("Cancel");

      // give both buttons the same size
      Vector v = new Vector(2);
      v.add(okButton);
      v.add(cancelButton);
      DesignerHelper.equalizeComponentSizes(v);

      buttons.add(okButton);
      buttons.add(cancelButton);

      // Snap up selection
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            // The flag is set before close, so isOk is already true when the dialog is gone.
            ScriptSelectionDialog.this.ok = true;
            ScriptSelectionDialog.this.close();
         }
      });

      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed( ActionEvent e ) {
            ScriptSelectionDialog.this.close();
         }
      });

      JPanel extra = new JPanel();

      extra.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));

      // Makes the table searchable, with column 0, the script column, passed as the column to
      // search.
      PopupSearchBox.makeSearchable(scriptsTable, scrollPane, true, new Integer(0));

      // Row 2 holds the empty spacer panel, row 3 the table and row 5 the buttons; rows 3 and 5
      // grow.
      FormLayout layout =
            new FormLayout("8dlu, pref:grow, 8dlu",
                           "6dlu, pref, pref:grow, 4dlu, pref:grow, 5dlu");

      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      pb.add(extra, cc.xy(2, 2));
      pb.add(scrollPane, cc.xy(2, 3));
      pb.add(buttons, cc.xy(2, 5));

      setContentPane(pb.getPanel());

      // size the dialog and position it relative to its owner

      packAndSetMinimumSize();

      setLocationRelativeTo(owner);

      // Shown at the end of the constructor; isOk and the selection mean something only after the
      // user has closed the dialog.
      setVisible(true);

   }


   public List getSelectedScriptNames() {

      ArrayList s = new ArrayList();

      if (scriptsTable.getSelectedRowCount() > 0) {

         int[] selections = scriptsTable.getSelectedRows();
         // The selected rows are walked from last to first, so the names come back in reverse
         // table order; no selection gives an empty list.
         for (int i = selections.length - 1; i >= 0; i--) {
            // The script column holds the entity identity that the model returns for SCRIPT.
            String n = (String) scriptsModel.getValueAt(selections[i], ScriptSelectionTableModel.SCRIPT);
            s.add(n);
         }

      }

      return s;

   }


   public boolean isOk() {
      return ok;
   }


   private void setColumnWidths( JTable table ) {
      TableColumn col;
      for (int i = 0; i < ScriptSelectionTableModel.NUM_FIELDS_LIST_VIEW; i++) {
         col = table.getColumnModel().getColumn(i);
         // Preferred width is 200 for the script column and 80 for the project column.
         if (i == 0) col.setPreferredWidth(200);
         else if (i == 1) col.setPreferredWidth(80);
      }
   }


   /**
    * Determines if there is a designer function window that is open for this entity
    * @param entity
    * @return true if there is an open designer function window, otherwise false;
    */
   public boolean isFrameOpen( Entity entity ) {
      DesignerDesktop desktop = DesignerApplet.APPLET.getDesktop();
      // without a desktop there are no open designer frames
      if (desktop == null) {
         return false;
      }
      // Asked on every call, so the answer reflects windows opened or closed since the list was
      // built.
      return desktop.frameExists(entity);
   }


   protected void setColumnsBold( JTable table ) {
      TableCellRenderer boldRenderer = new TableCellRenderer() {
         // One shared default renderer does the normal painting; this wrapper only sets opacity
         // and the bold font.
         DefaultTableCellRenderer DEFAULT_RENDERER =
               new DefaultTableCellRenderer();


         public Component getTableCellRendererComponent( JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int col ) {

            JLabel renderer = (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(table,
                                     value,
                                     isSelected,
                                     hasFocus,
                                     row,
                                     col);

            // make the label paint its background
            renderer.setOpaque(true);

            ScriptSelectionTableModel model = (ScriptSelectionTableModel) table.getModel();

            ProjectEntity pe = model.getEntityAtRow(row);

            // Checked at paint time against the live desktop, so the bold marking can differ from
            // the open-first order fixed when the list was built.
            if (isFrameOpen(pe)) {
               renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));
            }

            return renderer;

         }
      };

      TableColumn columnS = table.getColumnModel().getColumn(ScriptSelectionTableModel.SCRIPT);
      TableColumn columnP = table.getColumnModel().getColumn(ScriptSelectionTableModel.PROJECT);

      // Both columns share the renderer, so a whole row turns bold at once.
      columnS.setCellRenderer(boldRenderer);
      columnP.setCellRenderer(boldRenderer);
   }
}

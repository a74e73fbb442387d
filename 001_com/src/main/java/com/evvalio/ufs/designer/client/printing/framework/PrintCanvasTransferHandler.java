/*
 * Lets form fields and table columns dragged in the designer be dropped onto a print canvas.
 * importData turns the dragged field ids into FieldGenConfig entries and TableAndColumns groups
 * and keeps them in two lists shared with the inner drop listener. On drop, that listener places
 * them at the drop point through the canvas. Other kinds of data go to CanvasTransferHandler.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.drawing.framework.CanvasTransferHandler;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.TableAndColumns;
import com.evvalio.ufs.designer.client.pageDesign.dnd.FieldsTransferData;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TableAndColumnsTransferData;
import com.evvalio.ufs.designer.client.printing.framework.input.FieldGenConfig;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TooManyListenersException;

import javax.swing.JComponent;

public class PrintCanvasTransferHandler extends CanvasTransferHandler {
  /**
   * Results of the latest importData, read by the drop listener; they are kept on the handler
   * because importData gets no drop point and drop gets no transferable.
   */
  ArrayList<FieldGenConfig>       fieldConfigs;
  ArrayList<TableAndColumns>      tableAndColumns;
  PrintCanvas                     canvas;

  public PrintCanvasTransferHandler(PrintCanvas canvas) {
    this.canvas = canvas;
    fieldConfigs = new ArrayList<FieldGenConfig>();
    tableAndColumns = new ArrayList<TableAndColumns>();
    DropTargetAdapter dropTarget = new PrintCanvasTargetAdapter();
    // This must run before getDropTarget, because Swing's setTransferHandler gives the component a
    // drop target when it has none.
    canvas.setTransferHandler(this);
    DropTarget dt = canvas.getDropTarget();
    // If the drop target refuses another listener, the exception is swallowed, and field drops
    // still import but nothing is placed.
    try {
      dt.addDropTargetListener(dropTarget);
    } catch (TooManyListenersException ex) {
      // do nothing ignore this
    }
  }

  public boolean importData(JComponent c, Transferable transferable) {
    try {
      // Cleared first, so entries from an earlier drag are never placed again, even when this
      // import fails.
      fieldConfigs.clear();
      tableAndColumns.clear();
      // Only the first flavor is read; canImport accepts the custom flavors only as the sole
      // flavor, so for those drags it is theirs.
      Object transferData = transferable.getTransferData(transferable.getTransferDataFlavors()[0]);
      PrintCanvas canvas = (PrintCanvas) c;
      if (transferData instanceof FieldsTransferData) {
        // -------------------------------------------------
        // Form fields
        // -------------------------------------------------
        String[] fieldIds = ((FieldsTransferData) transferData).getFieldIds();
        for (String fieldId : fieldIds) {
          StandaloneUFSComponent component = canvas.getFormFunction()
              .getRootComponent();
          FormField field = component.getFieldByName(fieldId);
          // Ids with no matching field are skipped, so a drag made only of unknown ids returns
          // false without falling back to the base handler.
          if (field != null) {
            FieldGenConfig config = new FieldGenConfig(field);
            fieldConfigs.add(config);
          }
        }
        if (!CollectionUtil.isEmptyOrNull(fieldConfigs)) {
          return true;
        }
        return false;
      } else if (transferData instanceof TableAndColumnsTransferData) {
        // -------------------------------------------------
        // Tables and table columns
        // -------------------------------------------------
        String[] fieldIds = ((TableAndColumnsTransferData) transferData).getFieldIds();
        try {
          // LinkedHashMap keeps the tables in insertion order, which is the order they are copied
          // out and placed.
          HashMap<String, TableAndColumns> tables = new LinkedHashMap<String, TableAndColumns>();
          ArrayList<TableColumnFieldI> columns = new ArrayList<TableColumnFieldI>();
          StandaloneUFSComponent component = canvas.getFormFunction().getRootComponent();
          TableFieldHelper.sortTablesAndColumns(tables, columns, fieldIds, component);
          TableFieldHelper.sortColumns(tables, columns);

          for (TableAndColumns tac : tables.values()) {
            tableAndColumns.add(tac);
          }

          for (TableColumnFieldI column : columns) {
            FieldGenConfig config = new FieldGenConfig ((FormField) column);
            fieldConfigs.add (config);
          }
          // Either list is enough: one table with no separate columns still returns true.
          if (!CollectionUtil.isEmptyOrNull(fieldConfigs) || !CollectionUtil.isEmptyOrNull(tableAndColumns)) {
            return true;
          }
          return false;
        } catch (FormException fe) {
          // After a FormException is logged, the drag falls through to the base handler.
          System.out.println("importData: form exception : " + fe.getMessage());
        }
      }
      return super.importData(c, transferable);
    } catch (UnsupportedFlavorException ufe) {
      System.out.println("importData: unsupported data flavor");
    } catch (IOException ioe) {
      System.out.println("importData: I/O exception");
    }

    return false;
  }

  /**
   * If the base handler refuses, the flavors are accepted only when there is exactly one of them
   * and it is either custom flavor. Example: {FieldsTransferData.FLAVOR} gives true, but that
   * flavor together with one more gives false.
   */
  public boolean canImport(JComponent c, DataFlavor[] flavors) {
    if (!super.canImport(c, flavors)) {
      return flavors != null
          && flavors.length == 1
          && (ArrayUtil.indexOf(flavors, FieldsTransferData.FLAVOR) != -1 || (ArrayUtil.indexOf(flavors, TableAndColumnsTransferData.FLAVOR) != -1));
    }
    return true;
  }

  private class PrintCanvasTargetAdapter extends DropTargetAdapter {
    public void drop(DropTargetDropEvent dtde) {
      Point point = dtde.getLocation();
      // Fields are placed before tables, both at the same drop location.
      if (!CollectionUtil.isEmptyOrNull(fieldConfigs)) {
        canvas.addFields(fieldConfigs, point);
      }
      if (!CollectionUtil.isEmptyOrNull(tableAndColumns)) {
        canvas.addTables(tableAndColumns, point);
      }
    }
  }

}

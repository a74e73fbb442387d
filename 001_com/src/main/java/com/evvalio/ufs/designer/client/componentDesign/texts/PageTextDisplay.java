/*
 * Mutable holder grouping a page's name, text rows, model, table and panel; only the name is set
 * at construction, and changed starts false.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;

public class PageTextDisplay {
  public String       pageName;
  public ArrayList    texts;
  public ComponentTextsModel model;
  public JTable       table;
  public JPanel       panel;
  public boolean      changed;

  public PageTextDisplay(String pageName) {
    this.pageName = pageName;
    changed = false;
  }
}

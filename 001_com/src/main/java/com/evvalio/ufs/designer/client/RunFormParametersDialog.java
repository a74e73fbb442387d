/*
 * Asks, before a form is run, for a language, a browser and, when the form has any, values for its
 * parameters. The content panel shows a header naming the form, a language combo built from the
 * server's enabled languages, and a browser combo from the designer preferences. A parameters
 * table appears only when the form reports parameters. After the dialog closes, callers read the
 * choices through getLanguage, getBrowser and getParameters. Pressing a button first commits any
 * open cell edit, so a typed value reaches the model.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.preferences.Browser;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Dialog which prompts for run time parameters/language/browser before a form is run.
 *
 */
public class RunFormParametersDialog extends ButtonDialog implements ActionListener {

  /** Form/component model for which parameters required */
  private StandaloneUFSComponent form;

  /** Language selection */
  private JComboBox langSel;

  /** Browser selection */
  private JComboBox browserSel;

  /** Parameters table */
  private JTable parmsTable;
  /**
   * Stays null when the form has no parameters, because the table and model are then never built.
   */
  private RunFormParametersTableModel parmsModel;

  /** translateable labels. */
  private static final String
    LANGUAGE_TEXT    = "Language",
    BROWSER_TEXT     = "Browser",
    PARAMETERS_TEXT  = "Parameters:",
    TITLE_TEXT       = "Runtime parameters dialog",
    HEADER_TEXT      = "Specify runtime parameters for ",
    SUBMIT = "Submit";

  /**
   * Caps how many rows the scroll pane is sized to show; any further parameters are reached by
   * scrolling.
   */
  private static final int MAX_PARMS_IN_SCROLL_VIEW = 20;

  /**
   * Construct the dialog for prompting for parameters at run time.
   * @param function Frame over which dialog is to be positioned
   * @param form Form for which parameters are being prompted
   */
  public RunFormParametersDialog(ComponentFunctionFrame function, StandaloneUFSComponent form) {
    super(false);
    this.form= form;
    initialise(function);
  }

  public List<RunFormParameter> getParameters(){
    // Returns null rather than an empty list when no parameters table was built.
    return parmsModel == null ? null : parmsModel.getParameters();
  }

  /**
   * Get the selected language.
   */
  public Language getLanguage() {
    // Combo items are Language objects, so the cast holds; it yields null when nothing is
    // selected.
    return (Language)langSel.getSelectedItem();
  }

  /**
   * Get the selected browser.
   */
  public Browser getBrowser() {
    return (Browser)browserSel.getSelectedItem();
  }

  /**
   * Initialise the dialog.
   * @param function parent function frame
   */
  protected void initialise(ComponentFunctionFrame function) {
    super.initialise();
    setTitle(TITLE_TEXT);
    // change ok button to a submit button
    JButton[] buttons = addStandardButtons(false, true, true, false, this);
    buttons[1].setText(SUBMIT);

    packAndSetMinimumSize();
    // With a frame, the dialog sits 70 pixels right and 50 down from the frame's screen corner,
    // e.g. a frame at (100,200) puts it at (170,250).
    if (function != null) {
      Point point= function.getLocationOnScreen();
      point.translate(70,50);
      setLocation(point);
    } else
      positionRelativeToOwner();
  }

  /**
   * Stopping the editor pushes the pending text through the model's setValueAt, where it is
   * validated, before the button is handled. Without this, Submit could run with the last typed
   * value never stored.
   */
  public void actionPerformed(ActionEvent e) {
    // if currently editing a parameter value, switch off the cell editor
    if (parmsTable != null && parmsTable.isEditing())
      parmsTable.getCellEditor().stopCellEditing();
    super.actionPerformed(e);
  }

  /**
   * @return the content panel
   */
  protected JComponent createContentPanel() {

    PanelBuilder pb;
    CellConstraints cc;
    FormLayout layout;
    JLabel headerText;
    JScrollPane scroll;

    // Columns are label, gap, control, gap, and a growing column. Rows are header, language,
    // browser, parameters label, and a last growing row for the table.
    layout= new FormLayout("pref, 5dlu, fill:pref, 5dlu, fill:pref:grow",
                           "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 1dlu, fill:pref:grow");
    pb= new PanelBuilder(layout);
    cc= new CellConstraints();

    pb.setDefaultDialogBorder();

    // construct and add header
    headerText= new JLabel(new HTMLText(HEADER_TEXT + "<b>"+ form.getId() + "</b>").toHTML());
    // The header spans all five layout columns; the table later spans them too.
    pb.add(headerText, cc.xyw(1, 1, 5));

    // language prompt and dropdown
    pb.add(new JLabel(LANGUAGE_TEXT), cc.xy(1, 3));
    langSel= buildLanguageSelectionDropdown();
    pb.add(langSel, cc.xy(3, 3));

    // browser prompt and dropdown
    pb.addLabel(BROWSER_TEXT, cc.xy(1, 5));
    browserSel= buildBrowserSelectionDropdown();
    pb.add(browserSel, cc.xy(3, 5));

    // parameters prompt
    if (form.hasAnyParameters()) {

      pb.add(new JLabel(PARAMETERS_TEXT), cc.xy(1, 7));

      // parameters table
      parmsModel= new RunFormParametersTableModel(form);
      parmsTable= new JTable(parmsModel);

      // Widths must be set after the JTable exists, since they are applied to its column model.
      setColumnWidths(parmsTable);

      scroll= putTableInScrollPane(parmsTable, MAX_PARMS_IN_SCROLL_VIEW);
      pb.add(scroll, cc.xyw(1, 9, 5));
    }

    return pb.getPanel();
  }

  private JScrollPane putTableInScrollPane(JTable table, int maxRows) {
    JScrollPane scroll = new JScrollPane(table);

    int rows, h, tableRows= table.getModel().getRowCount();

    // Visible rows are capped, e.g. 30 parameters give 20 visible rows while 5 give 5.
    rows= tableRows > maxRows ? maxRows : tableRows;

    // row height taken from the bounds of the first cell
    Rectangle r= table.getCellRect(0, 0, true);
    // Every row is assumed to share the first cell's height.
    h= r.height;

    // Height is row height times visible rows plus three, e.g. a 16-pixel row with 5 parameters
    // gives 16 × 8 = 128 pixels.
    Dimension d= new Dimension(table.getPreferredSize().width, h * (rows + 3));

    scroll.setPreferredSize(d);

    return scroll;
  }

  private void setColumnWidths(JTable table) {
    TableColumn col;

    // NAME gets 200, TYPE 60 and VALUE 250 as preferred widths; any other index would be left as
    // is.
    for(int i = 0; i < RunFormParametersTableModel.NUM_FIELDS_LIST_VIEW; i++) {
      col = table.getColumnModel().getColumn(i);
      if (i == RunFormParametersTableModel.NAME)
        col.setPreferredWidth(200);
      else if (i == RunFormParametersTableModel.TYPE)
        col.setPreferredWidth(60);
      else if (i == RunFormParametersTableModel.VALUE)
        col.setPreferredWidth(250);
    }
  }

  private JComboBox buildLanguageSelectionDropdown(){
    // An empty array keeps the combo constructible when the server supplies no language list.
    Language[] languages= new Language[0];
    Vector serverLanguages= DesignerState.inst().getEnabledLanguages();

    if (serverLanguages != null) {
      languages= (Language[]) serverLanguages.toArray(new Language[serverLanguages.size()]);
      // The list is sorted with Language's text comparator before display.
      Arrays.sort(languages, new Language.SortByTextComparator());
    }

    JComboBox combo= new JComboBox(languages);
    combo.setRenderer(new LanguageCellRenderer());
    // The user's preferred language is preselected; a non-editable combo ignores a value that is
    // not among its items.
    combo.setSelectedItem(DesignerState.inst().getRepositoryPreferences().getUserLanguage());

    return combo;
  }

  /**
   * Shows each language by its getLanguageText instead of its toString.
   */
  private static class LanguageCellRenderer extends DefaultListCellRenderer {

      public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Null values, such as an empty selection, keep the default rendering.
        if (value != null && value instanceof Language)
          setText(((Language)value).getLanguageText());

        return c;
      }
  }

  private JComboBox buildBrowserSelectionDropdown() {
    List<Browser> browsers= DesignerState.inst().getDesignerPreferences().getBrowsers();
    // Preferences order is kept; the first browser starts out selected.
    return new JComboBox (browsers.toArray());
  }

}

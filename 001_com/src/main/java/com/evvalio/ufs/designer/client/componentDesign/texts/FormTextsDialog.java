/*
 * Builds the text-editing dialog for a Form. It adds a "Form" tab before the inherited tabs and
 * "Final page", "Others" and "Print forms" tabs after them. Each tab is a single-selection JTable
 * whose model and mouse listener share one list of display rows. Tab setup fills the list and
 * table fields that update, the change collectors and refreshAreaTextsDisplay read later, so those
 * methods rely on the tabs having been built first. Changed rows are gathered from the form and
 * final-page lists and from every print-page table, with pending cell edits stopped first.
 */
package com.evvalio.ufs.designer.client.componentDesign.texts;

import com.evvalio.ufs.designer.client.DesignerFormRelativeText;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.texts.DesignerFormText;
import com.evvalio.ufs.designer.client.texts.FormRelativeTextsModel;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class FormTextsDialog extends ComponentTextsDialog {
  protected ComponentTextsModel formTextsModel;
  protected JTable              formTextsTable;
  /**
   * Filled by getFormTexts. The Form tab's model and mouse listener are both given this list.
   */
  protected ArrayList           formDisplayTexts;
  /**
   * Stays null until the print forms tab is built with at least one print form. It then holds one
   * entry per print page across all print forms.
   */
  protected ArrayList           printPageElementTextDisplays;
  /**
   * Replaced with a new list by each getFinalPageTexts call.
   */
  protected ArrayList           finalPageDisplayTexts;
  protected ComponentTextsModel finalPageTextsModel;
  protected JTable              finalPageTextsTable;

  /**
   * Row labels for the form and final-page tables, plus headings for the print-form and print-page
   * sections.
   */
  public static final String    FINAL_PAGE_TEXTS = "Final page texts :",
                                FINAL_PAGE_HEADER = "Final page header",
                                FINAL_PAGE_INFO = "Final page info",
                                COMMIT_BUTTON = "Finish button",
                                RETURN_URL_TEXT = "Return URL button",
                                SAVE_TEXT = "Save button",
                                RESTORE_TEXT = "Restore button",
                                SAVE_INFO_TEXT = "Save pop-up panel info",
                                RESTORE_INFO_TEXT = "Restore pop-up panel info",
                                PRINT_FORMS = "Print forms:",
                                PRINT_PAGES = "Print pages:";

  public FormTextsDialog(ArrayList chosenLanguages, FormEditor formEditor) {
    super(chosenLanguages, formEditor);
  }

  private Box setupFinalPageTextsTab() {
    // Fills finalPageDisplayTexts before the model and listener below are handed that list.
    getFinalPageTexts();

    Box panel = Box.createVerticalBox();
    panel.add(Box.createVerticalStrut(15));
    finalPageTextsModel = new FinalPageTextsModel(this, finalPageDisplayTexts);
    finalPageTextsTable = new JTable(finalPageTextsModel);
    setColumnWidths(finalPageTextsTable);
    finalPageTextsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.setTitleColumnBold(finalPageTextsTable);
    JScrollPane scrollpane = new JScrollPane(finalPageTextsTable);
    finalPageTextsTable.addMouseListener(new FormTextsMouseListener(this, finalPageDisplayTexts, finalPageTextsTable,
        scrollpane, componentEditor.isReadOnly()));
    finalPageTextsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
    scrollpane.setMinimumSize(new Dimension(200, 400));
    panel.add(scrollpane);
    return panel;
  }

  private Box setupPrintFormsTextsTab() {
    Box panel = Box.createVerticalBox();
    Box innerPanel = Box.createVerticalBox();
    JLabel label = new JLabel(PRINT_FORMS);
    label.setAlignmentX(Box.LEFT_ALIGNMENT);
    innerPanel.add(label);

    // The dialog's component must be a Form here, or this cast throws.
    Collection printForms = ((Form) this.component).getPrintFormsByName().values();
    // With no print forms, an empty panel is returned and printPageElementTextDisplays is not
    // assigned.
    if (printForms.size() == 0)
      return panel;

    JTabbedPane printFormTabs = new JTabbedPane();
    // Created before the loop because each setupPrintPageTab call below appends its page's table
    // to it.
    printPageElementTextDisplays = new ArrayList();
    for (Iterator iter = printForms.iterator(); iter.hasNext();) {
      PrintForm printForm = (PrintForm) iter.next();
      printFormTabs.addTab(printForm.getName(), setupPrintFormTab(printForm));
    }
    printFormTabs.setAlignmentX(Box.LEFT_ALIGNMENT);
    innerPanel.add(printFormTabs);
    innerPanel.setAlignmentX(Box.CENTER_ALIGNMENT);
    panel.add(innerPanel);
    return panel;
  }

  private Box setupPrintFormTab(PrintForm printForm) {
    Box panel = Box.createVerticalBox();
    Box innerPanel = Box.createVerticalBox();
    JLabel label = new JLabel(PRINT_PAGES);
    label.setAlignmentX(Box.LEFT_ALIGNMENT);
    innerPanel.add(label);
    // With no pages, the empty outer panel is returned and the label built above is discarded.
    if (printForm.getPageCount() == 0)
      return panel;
    JTabbedPane printPageTabs = new JTabbedPane();

    // Page tabs are titled by 1-based position; for example, three pages give tabs "1", "2" and
    // "3".
    int pageNumber = 1;
    for (Iterator<PrintPage> iter = printForm.getPrintPages().iterator(); iter.hasNext();) {
      PrintPage printPage = iter.next();
      printPageTabs.addTab("" + pageNumber, setupPrintPageTab(printPage));
      pageNumber++;
    }
    printPageTabs.setAlignmentX(Box.LEFT_ALIGNMENT);
    innerPanel.add(printPageTabs);
    innerPanel.setAlignmentX(Box.CENTER_ALIGNMENT);
    panel.add(innerPanel);
    return panel;
  }

  private Box setupPrintPageTab(PrintPage printPage) {
    Box panel = Box.createVerticalBox();
    panel.add(Box.createVerticalStrut(15));

    // one row per relative text item and chosen language
    Collection relativeTextItems = printPage.getAllRelativeTextItems();
    // Rows are item-major. For example, 2 relative text items and 3 chosen languages give 6 rows:
    // every language for the first item, then every language for the second.
    ArrayList designerRelTextItems = new ArrayList();
    for (Iterator iter = relativeTextItems.iterator(); iter.hasNext();) {
      RelativeTextItem relativeTextItem = (RelativeTextItem) iter.next();
      for (Iterator it = chosenLanguages.iterator(); it.hasNext();) {
        String lang = (String) it.next();
        designerRelTextItems.add(new DesignerFormRelativeText(relativeTextItem, lang));
      }
    }

    FormRelativeTextsModel pageElementsModel = new FormRelativeTextsModel(designerRelTextItems, componentEditor
        .isReadOnly());
    JTable pageElementsTable = new JTable(pageElementsModel);
    // Records the page with its table so collectRelativeTextChanges can later reach this table's
    // model.
    printPageElementTextDisplays.add(new PrintPageElementTextDisplay(printPage, pageElementsTable));

    pageElementsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.setTitleColumnBold(pageElementsTable);
    setColumnWidths(pageElementsTable);
    JScrollPane scrollpane = new JScrollPane(pageElementsTable);
    // The listener gets the same row list as the model.
    pageElementsTable.addMouseListener(new FormTextsMouseListener(this, designerRelTextItems, pageElementsTable,
        scrollpane, componentEditor.isReadOnly()));
    pageElementsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
    scrollpane.setMinimumSize(new Dimension(200, 400));
    panel.add(scrollpane);
    return panel;

  }

  private Box setupFormTextsTab() {
    // Refreshes formDisplayTexts before the model is built over it.
    getFormTexts();

    Box panel = Box.createVerticalBox();
    panel.add(Box.createVerticalStrut(15));
    formTextsModel = new FormTextsModel(this, formDisplayTexts);
    formTextsTable = new JTable(formTextsModel);
    formTextsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.setTitleColumnBold(formTextsTable);
    setColumnWidths(formTextsTable);
    JScrollPane scrollpane = new JScrollPane(formTextsTable);
    formTextsTable.addMouseListener(new FormTextsMouseListener(this, formDisplayTexts, formTextsTable, scrollpane,
        componentEditor.isReadOnly()));
    formTextsTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
    scrollpane.setMinimumSize(new Dimension(200, 400));
    panel.add(scrollpane);
    return panel;
  }

  /**
   * Rebuilds the general form rows in a fixed order, pairing each text reference with its label.
   * An existing list is cleared in place, so holders of the same instance see the new rows.
   */
  public ArrayList getFormTexts() {
    Form form = (Form) component;

    if (formDisplayTexts == null)
      formDisplayTexts = new ArrayList();
    else
      formDisplayTexts.clear();

    addDisplayableTexts(formDisplayTexts, form.getTextReference(2), "HTML title");
    addDisplayableTexts(formDisplayTexts, form.getTextReference(1), "Form header");
    addDisplayableTexts(formDisplayTexts, form.getTextReference(3), COMMIT_BUTTON);
    addDisplayableTexts(formDisplayTexts, form.getTextReference(4), SAVE_TEXT);
    addDisplayableTexts(formDisplayTexts, form.getTextReference(5), RESTORE_TEXT);
    addDisplayableTexts(formDisplayTexts, form.getTextReference(6), SAVE_INFO_TEXT);
    addDisplayableTexts(formDisplayTexts, form.getTextReference(7), RESTORE_INFO_TEXT);

    return formDisplayTexts;
  }

  /**
   * Rebuilds the final-page rows from three text references, each paired with its label.
   */
  public ArrayList getFinalPageTexts() {
    Form form = (Form) component;

    finalPageDisplayTexts = new ArrayList();

    addDisplayableTexts(finalPageDisplayTexts, form.getTextReference(8), FINAL_PAGE_HEADER);
    addDisplayableTexts(finalPageDisplayTexts, form.getTextReference(9), FINAL_PAGE_INFO);
    addDisplayableTexts(finalPageDisplayTexts, form.getTextReference(10), RETURN_URL_TEXT);

    return finalPageDisplayTexts;
  }

  @Override
  protected void appendTabs(JTabbedPane tabPane) {
    // All three panels are built before any is added. Tab order is Final page, Others, Print
    // forms.
    Box finalPageTextsTabPanel = setupFinalPageTextsTab();
    Box otherTextsTabPanel = setupOtherTextsTab();
    Box printFormTextsTabPanel = setupPrintFormsTextsTab();
    tabPane.addTab("Final page", finalPageTextsTabPanel);
    tabPane.addTab("Others", otherTextsTabPanel);
    tabPane.addTab("Print forms", printFormTextsTabPanel);
  }

  @Override
  protected void prependTabs(JTabbedPane tabPane) {
    // The Form tab goes in ahead of the tabs added by the base dialog.
    tabPane.addTab("Form", setupFormTextsTab());
  }

  @Override
  protected void update() {
    // Commits any cell still being edited in these two tables before super.update runs. Print-page
    // tables are stopped later, inside collectRelativeTextChanges.
    DesignerFunctionFrame.stopTableEdit(formTextsTable);
    DesignerFunctionFrame.stopTableEdit(finalPageTextsTable);
    super.update();
  }

  @Override
  protected List<DesignerFormText> collectTextChanges() {
    List<DesignerFormText> list = super.collectTextChanges();
    // Changed rows from the form and final-page lists are appended after those found by the base
    // dialog.
    list.addAll(collectChangesFor(formDisplayTexts));
    list.addAll(collectChangesFor(finalPageDisplayTexts));
    return list;
  }

  @Override
  protected List collectRelativeTextChanges() {
    List list = super.collectRelativeTextChanges();
    // Null when the print forms tab has no print forms, in which case only the base dialog's
    // relative changes are returned.
    if (printPageElementTextDisplays != null) {
      Iterator e = printPageElementTextDisplays.iterator();
      while (e.hasNext()) {
        PrintPageElementTextDisplay ppetd = (PrintPageElementTextDisplay) e.next();
        JTable table = ppetd.getTable();
        FormRelativeTextsModel model = (FormRelativeTextsModel) table.getModel();
        // Stops editing before the changed flag is read, so a value still in an open cell editor
        // is counted.
        DesignerFunctionFrame.stopTableEdit(table);
        // The model-wide flag skips tables with no edits. Otherwise only the rows whose own
        // hasChanged is true are added.
        if (model.changed) {
          Iterator iter = model.getDisplayTexts().iterator();
          while (iter.hasNext()) {
            DesignerFormRelativeText dfrt = (DesignerFormRelativeText) iter.next();
            if (dfrt.hasChanged()) {
              list.add(dfrt);
            }
          }
        }
      }
    }
    return list;
  }


  /**
   * Pairs a print page with the table showing its relative texts.
   */
  class PrintPageElementTextDisplay {
    private PrintPage _printPage;
    private JTable    _table;

    public PrintPageElementTextDisplay(PrintPage printPage, JTable table) {
      _printPage = printPage;
      _table = table;
    }

    public PrintPage getPrintPage() {
      return _printPage;
    }

    public JTable getTable() {
      return _table;
    }
  }

  /**
   * Needs both formTextsModel and finalPageTextsModel to be set, which happens only once the Form
   * and Final page tabs have been built.
   */
  @Override
  public void refreshAreaTextsDisplay() {
    super.refreshAreaTextsDisplay();
    formTextsModel.fireTableDataHasBeenChanged();
    finalPageTextsModel.fireTableDataHasBeenChanged();
  }
}

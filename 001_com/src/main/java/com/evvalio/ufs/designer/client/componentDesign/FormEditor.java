/*
 * A form designer editor with two views in one content panel: the component design panel and a
 * docked print-form panel, one shown at a time. initialisePanelViews builds the side views and
 * setupObservers registers the same ones as observers, so both apply the same supportsUIFrame
 * checks. makeContentPanel then assembles the toolbar, both panels and the docking manager,
 * reading the views built earlier. togglePrintForm and toggleWebDesign swap which panel is visible
 * and notify observers of the switch.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.layouts.SimpleLayout;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.component.FormToolBar;
import com.evvalio.ufs.designer.client.componentDesign.actions.ExportScanningConfigAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.FormPropertiesAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.MaintainFormTextsAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.MetadataAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.ParametersAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.PrintFormAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.RunComponentAction;
import com.evvalio.ufs.designer.client.docking.PrintFormDockingManager;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.FieldsViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.PrintCanvasView;
import com.evvalio.ufs.designer.client.pageDesign.PrintFormsView;
import com.evvalio.ufs.designer.client.pageDesign.PrintPagesView;
import com.evvalio.ufs.designer.client.pageDesign.TablesViewPanel;
import com.evvalio.ufs.kernel.Form;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FormEditor extends ComponentEditor
        implements DrawingCanvasInterface {
    //Docking Manager
    protected PrintFormDockingManager printFormDockingManager;

    /**
     * Each of these views is built in initialisePanelViews only when the component supports the
     * matching UI frame, and otherwise stays null.
     */
    private FieldsViewPanel printFormFieldsView;
    private TablesViewPanel printFormTablesView;
    private ComponentPropertiesView printFormPropertiesView;
    private PrintFormsView printFormsToolbar;
    /**
     * The print pages and canvas views stay null when the frame has no canvas; code below checks
     * printCanvasView to tell whether printing is set up.
     */
    private PrintPagesView printPagesView;
    private PrintCanvasView printCanvasView;

    //Panels for each view
    private JPanel printPanel;
    /**
     * Shares a SimpleLayout panel with printPanel, and the toggle methods keep exactly one of the
     * two visible.
     */
    private JPanel componentPanel;

    public FormEditor(FormFunctionFrame frame) {
        super(frame);
    }

    public String getFunctionNameSingular() {
        return "form";
    }

    public boolean runInTestMode() {
        return false;
    }

    public String getFieldTerminology() {
        return "form field";
    }

    /**
     * Delegates to the print canvas view, so it needs the print views to have been built.
     */
    public UndoManager getDrawingUndoManager() {
        return printCanvasView.getDrawingUndoManager();
    }

    public AbstractEditor getEditor() {
        return this;
    }

    public DrawingCanvas getCanvas() {
        return printCanvasView.getCanvas();
    }

    public void dispose() {
        // The docking manager is created in makeContentPanel, so disposal expects the content
        // panel to have been made.
        super.dispose();
        printFormDockingManager.dispose();
    }

    public JPanel makeContentPanel() {
        // Toolbars
        FormToolBar toolbar = new FormToolBar(this);
        // printFormsToolbar comes from initialisePanelViews, so that must run before this method.
        toolbar.addToolbarPanel(printFormsToolbar);

        //Create panels for each view
        componentPanel = makeComponentPanel();

        printPanel = new JPanel();
        printFormDockingManager = new PrintFormDockingManager(printPanel, this);
        // Content is loaded into the docking manager only when the print views exist.
        if (printCanvasView != null)
            printFormDockingManager.resetContent();

        JPanel switchingPanel = new JPanel(new SimpleLayout());
        switchingPanel.add(componentPanel);
        switchingPanel.add(printPanel);

        // Start in component design mode, with the print panel hidden until togglePrintForm is
        // called.
        printPanel.setVisible(false);

        JPanel contentPanel = new JPanel();

        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(toolbar, BorderLayout.NORTH);
        contentPanel.add(switchingPanel, BorderLayout.CENTER);

        // Keyboard actions are bound to the outer panel so they cover both switchable views.
        registerKeyboardActions(contentPanel);
        return contentPanel;
    }

    public void addAddtionalActions(DefaultEditorActions defaultActions) {
        // The cast assumes the editor was given ComponentActions.
        ComponentActions actions = (ComponentActions) defaultActions;
        // Boolean.getBoolean is true only when the JVM system property "scanning" equals "true",
        // ignoring case.
        boolean pdfScanningEnabled = Boolean.getBoolean("scanning");

        actions.runComponentAction =
                new RunComponentAction(this, "Run the form", "Run the form");
        actions.formPropertiesAction = new FormPropertiesAction(this);
        actions.metadataAction = new MetadataAction(this);
        actions.maintainTextsAction = new MaintainFormTextsAction(this);
        if (pdfScanningEnabled)
            actions.exportScanningConfigAction = new ExportScanningConfigAction(this);
        actions.parametersAction = new ParametersAction(this);
        actions.printForm = new PrintFormAction(this);
    }

    public FieldsViewPanel getPrintFormsFieldsView() {
        return printFormFieldsView;
    }

    public TablesViewPanel getPrintFormsTablesView() {
        return printFormTablesView;
    }

    public ComponentPropertiesView getPrintFormsPropertiesView() {
        return printFormPropertiesView;
    }

    public PrintPagesView getPrintPagesView() {
        return printPagesView;
    }

    public PrintCanvasView getPrintCanvasView() {
        return printCanvasView;
    }

    protected void initialisePanelViews() {
        super.initialisePanelViews();
        ComponentModel componentModel = (ComponentModel) model;
        if (component.supportsUIFrame("Properties"))
            printFormPropertiesView = new ComponentPropertiesView(componentModel);
        if (component.supportsUIFrame("Tables"))
            printFormTablesView = new TablesViewPanel(this);
        if (component.supportsUIFrame("Fields"))
            printFormFieldsView = new FieldsViewPanel(componentModel);
        printFormsToolbar = new PrintFormsView(componentModel);
        // The print forms toolbar is always built but stays hidden until print mode is shown.
        printFormsToolbar.setVisible(false);
        // Without PDF printing licensed the frame has no print canvas, and the print views stay null.
        if (((FormFunctionFrame) getFunctionFrame()).getCanvas() == null)
            return;
        printPagesView = new PrintPagesView(componentModel);
        printCanvasView = new PrintCanvasView(componentModel);
    }

    protected void setupObservers() {
        super.setupObservers();
        // These checks repeat those in initialisePanelViews, so only views that were built are
        // registered.
        if (component.supportsUIFrame("Properties"))
            addObserver(printFormPropertiesView);
        if (component.supportsUIFrame("Tables"))
            addObserver(printFormTablesView);
        if (component.supportsUIFrame("Fields"))
            addObserver(printFormFieldsView);
        addObserver(printFormsToolbar);
        // printCanvasView being set means printPagesView was built too, since both are created
        // together.
        if (printCanvasView != null) {
            addObserver(printPagesView);
            addObserver(printCanvasView);
        }
    }

    // 203: change type signalling a switch of the visible view
    public void togglePrintForm() {
        // The print panel, print toolbar and component panel are changed together so both modes
        // always show a consistent set.
        printPanel.setVisible(true);
        componentPanel.setVisible(false);
        printFormsToolbar.setVisible(true);
        notifyChanged(new Change(printFormsToolbar, Change.TOGGLE_PRINT_FORM));
    }

    public void toggleWebDesign() {
        componentPanel.setVisible(true);
        printPanel.setVisible(false);
        printFormsToolbar.setVisible(false);
        // Same change type as togglePrintForm, but with componentPanel as the source, which lets
        // observers tell which view is now showing.
        notifyChanged(new Change(componentPanel, Change.TOGGLE_PRINT_FORM));
    }

    /**
     * Returns a PrintFormDockingManager
     *
     * @return PrintFormDockingManager The docking manager for the print form panel
     */
    public PrintFormDockingManager getPrintFormDockingManager() {
        return printFormDockingManager;
    }

    public boolean supportsDefaults() {
        return true;
    }

    public String getHTMLPlus() {
        // Assumes the edited component is a Form.
        return ((Form) component).getHtmlHeaderAddition();
    }
    public boolean supportsAdvancedClassesSelector()
    {
       return true;
    }
}

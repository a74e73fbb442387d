/*
 * Edits a standalone UFS component inside its function frame. initialise links the frame to a
 * ComponentModel and builds only the view panels that the component supports. It registers those
 * views as observers and broadcasts a COMPONENT_LOADED change before it picks a first page. The
 * content panel is a toolbar over a docking area, and the function menu is rebuilt from
 * ComponentActions. Three source dialogs show the current page's XHTML, the WYSIWYG DOM, or the
 * editable page contents XML. For XHTML, a listener records where one control's parts start and
 * end in the written text. Those offsets are then shifted to match the editor's text, highlighted
 * and scrolled into view.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.common.TextRange;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.EditorDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.editor.FullWidthHighlightPainter;
import com.evvalio.html.pagewriter.PrintWriterDriver;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.actions.ComponentPropertiesAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeployComponentAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.MaintainComponentTextsAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.ParametersAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.RunComponentAction;
import com.evvalio.ufs.designer.client.docking.ComponentDockingManager;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.FieldsViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.ITablesViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.OptionPanel;
import com.evvalio.ufs.designer.client.pageDesign.OutlineView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.PagesViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.PaletteView;
import com.evvalio.ufs.designer.client.pageDesign.TablesViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.EBasePageInfoListener;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.xml.JAXP.XercesSerializer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.w3c.dom.Document;

/**
 * Editor for component designs (a part of page(s) design.)
 */
public class ComponentEditor extends AbstractEditor implements ClassEditor {

    /**
     * Root component taken from the function frame in initialise; it stays null until then, and
     * most methods here dereference it.
     */
    protected StandaloneUFSComponent component;

    /**
     * Built in initialisePanelViews for every component, unlike the view panels below, which
     * depend on supported UI frames.
     */
    protected OptionPanel options;

    // __________________________________________________
    // View Panels
    protected OutlineView outlineView;

    /**
     * Like each view panel here, this is null unless component.supportsUIFrame returns true for
     * its frame name (here "Flying"), so callers of the getters must allow for null.
     */
    protected FlyingView flyingView;

    /**
     * Besides showing pages, this is used by initialise to select the first page when the "Pages"
     * frame is supported.
     */
    protected PagesViewPanel pagesView;

    protected FieldsViewPanel fieldsView;

    protected TablesViewPanel tablesView;

    protected ComponentPropertiesView propertiesView;

    protected PaletteView paletteView;

    /**
     * Assigned in initialise rather than the constructor; close, displayHelp and isReadOnly
     * delegate to it.
     */
    protected ComponentFunctionFrame functionFrame;

    /**
     * Created in makeComponentPanel; dispose dereferences it, so dispose needs the content panel
     * to have been built.
     */
    private ComponentDockingManager componentDockingManager;

    /**
     * Only passes the frame to the superclass; component, model and views are set later by
     * initialise.
     */
    public ComponentEditor(ComponentFunctionFrame functionFrame) {
        super(functionFrame);
    }

    /**
     * Order matters: the model must exist before initialisePanelViews, because the views take it
     * via getComponentModel. Observers must be registered before notifyChanged, or the views miss
     * COMPONENT_LOADED.
     */
    @Override
    public void initialise(DesignerFunctionFrame frame) {
        // Throws ClassCastException if the frame is not a ComponentFunctionFrame.
        final ComponentFunctionFrame functionFrame = (ComponentFunctionFrame) frame;

        this.functionFrame = functionFrame;
        this.component = functionFrame.getRootComponent();

        // Restoring the frame from an icon reloads its contents.
        functionFrame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
                functionFrame.reloadFrameContents();
            }
        });

        this.model = new ComponentModel(this, component);

        initialisePanelViews();
        setupObservers();

        notifyChanged(new Change(this, Change.COMPONENT_LOADED));

        // With a Pages view, the view selects the first page. A non-Form whose type is "part-page"
        // switches the model's page directly. Any other component gets no page selected here.
        if (component.supportsUIFrame("Pages")) {

            pagesView.selectPage(component.getFirstPageId());

        } else if (!(component instanceof Form)
                && (component.getComponentType()
                .equals("part-page"))) {

            getComponentModel().switchCurrentPage(
                    component.getFirstPageId());
        }
    }

    @Override
    public DefaultEditorActions initActions() {
        return new ComponentActions(this);
    }

    /**
     * Passes a null frame to the superclass; functionFrame stays null until initialise supplies
     * one.
     */
    public ComponentEditor() {
        super(null);
    }

    public ComponentDockingManager getComponentDockingManager() {
        return componentDockingManager;
    }

    /**
     * Builds the toolbar before the docking panel; keyboard actions are registered on the outer
     * panel, so they cover both parts.
     */
    @Override
    public JPanel makeContentPanel() {
        ComponentToolBar toolbar = new ComponentToolBar(this);

        JPanel componentPanel = makeComponentPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(componentPanel, BorderLayout.CENTER);

        registerKeyboardActions(panel);

        return panel;
    }

    /**
     * Creates the docking manager over an empty panel and calls resetContent on it straight away,
     * before the panel is returned.
     */
    protected JPanel makeComponentPanel() {

        JPanel docking = new JPanel();
        componentDockingManager = new ComponentDockingManager(docking, this);
        componentDockingManager.resetContent();
        return docking;
    }

    /**
     * Each view is created only when the component supports the named UI frame. The Tables view
     * takes this editor, while the others take the ComponentModel.
     */
    protected void initialisePanelViews() {
        ComponentModel componentModel = getComponentModel();

        options = new OptionPanel(this);

        if (component.supportsUIFrame("Outline")) {
            outlineView = new OutlineView(componentModel);
        }

        if (component.supportsUIFrame("Flying")) {
            flyingView = new FlyingView(componentModel);
        }

        if (component.supportsUIFrame("Pages")) {
            pagesView = new PagesViewPanel(componentModel);
        }

        if (component.supportsUIFrame("Fields")) {
            fieldsView = new FieldsViewPanel(componentModel);
        }

        if (component.supportsUIFrame("Tables")) {
            tablesView = new TablesViewPanel(this);
        }

        if (component.supportsUIFrame("Properties")) {

            propertiesView = new ComponentPropertiesView(componentModel);
        }

        if (component.supportsUIFrame("Palette")) {
            paletteView = new PaletteView(getComponentModel());
        }
    }

    /**
     * Uses the same frame checks as initialisePanelViews, so a view that was never created is
     * never added as an observer; the palette view is not registered here.
     */
    protected void setupObservers() {
        if (component.supportsUIFrame("Outline")) {
            addObserver(outlineView);
        }
        if (component.supportsUIFrame("Flying")) {
            addObserver(flyingView);
        }
        if (component.supportsUIFrame("Pages")) {
            addObserver(pagesView);
        }
        if (component.supportsUIFrame("Fields")) {
            addObserver(fieldsView);
        }
        if (component.supportsUIFrame("Tables")) {
            addObserver(tablesView);
        }
        if (component.supportsUIFrame("Properties")) {
            addObserver(propertiesView);
        }
    }

    @Override
    public String getFunctionNameSingular() {
        return "component";
    }

    /**
     * Casts the inherited model, which initialise sets to a ComponentModel; before initialise this
     * returns null.
     */
    public ComponentModel getComponentModel() {
        return (ComponentModel) model;
    }

    @Override
    public void close(boolean promptSave) {
        functionFrame.close(promptSave);
    }

    public OutlineView getOutlineView() {
        return outlineView;
    }

    public FlyingView getFlyingView() {
        return flyingView;
    }

    public PagesViewPanel getPagesView() {
        return pagesView;
    }

    @Override
    public FieldsViewPanel getFieldsView() {
        return fieldsView;
    }

    @Override
    public ITablesViewPanel getTablesView() {
        return tablesView;
    }

    public OptionPanel getOptionsPanel() {
        return options;
    }

    public ComponentPropertiesView getPropertiesView() {
        return propertiesView;
    }

    public PaletteView getPaletteView() {
        return paletteView;
    }

    public boolean runInTestMode() {
        return true;
    }

    @Override
    public String getFieldTerminology() {
        return "component field";
    }

    /**
     * Read from the shared DesignerState preferences rather than from this editor, so
     * setSyncSelect changes the value seen by every caller of these preferences.
     */
    public boolean isSyncSelect() {
        return DesignerState.inst().getDesignerPreferences()
                .isSyncOutlineView();
    }

    public void setSyncSelect(boolean sync) {
        DesignerState.inst().getDesignerPreferences().setSyncOutlineView(sync);
    }

    /**
     * The menu is cleared first so that repeated calls rebuild it instead of appending duplicates.
     */
    @Override
    protected void addAdditionalMenuItems() {
        JMenu functionMenu = getFunctionFrame().getFunctionMenu();
        functionMenu.removeAll();

        ComponentActions componentActions = (ComponentActions) actions;

        addMenuItem(functionMenu, componentActions.deployComponentAction);
        addMenuItem(functionMenu, componentActions.addFieldsOnlyComponentAction);
        functionMenu.addSeparator();

        addMenuItem(functionMenu, componentActions.runComponentAction);
        functionMenu.addSeparator();

        addMenuItem(functionMenu, componentActions.mappingsAction);
        addMenuItem(functionMenu, componentActions.maintainTextsAction);
        functionMenu.addSeparator();

        addMenuItem(functionMenu, componentActions.exportScanningConfigAction);
        addMenuItem(functionMenu, componentActions.metadataAction);
        // The print-form checkbox and its surrounding separators appear only when that action
        // exists.
        if (componentActions.printForm != null) {
            functionMenu.addSeparator();
            addJCheckboxMenuItem(functionMenu, componentActions.printForm);
            functionMenu.addSeparator();

        }
        // This item is added unconditionally, but its trailing separator is added only when the
        // action is non-null.
        addMenuItem(functionMenu, componentActions.createIntegrationResource);

        if (componentActions.createIntegrationResource != null) {
            functionMenu.addSeparator();
        }
        addMenuItem(functionMenu, componentActions.documentationAction);

        functionMenu.addSeparator();
        // The event map action sits in a nested Tools submenu rather than directly in the function
        // menu.
        JMenu tools = new JMenu("Tools");
        addMenuItem(tools, componentActions.eventMapAction);
        functionMenu.add(tools);

        functionMenu.addSeparator();

        addMenuItem(functionMenu, componentActions.formPropertiesAction);
        addMenuItem(functionMenu, componentActions.componentPropertiesAction);
    }

    public StandaloneUFSComponent getComponent() {
        return component;
    }

    public void displayHelp() {
        functionFrame.displayFunctionHelp();
    }

    /**
     * True for every component type except "fields-only".
     */
    public boolean supportsPages() {
        return !StringUtil.areStringsEqual(component.getComponentType(),
                "fields-only");
    }

    /**
     * Fills in only the five component-specific actions; the remaining fields of ComponentActions
     * read by addAdditionalMenuItems are not set here.
     */
    public void addAddtionalActions(DefaultEditorActions dfa) {
        ComponentActions actions = (ComponentActions) dfa;
        actions.runComponentAction =
                new RunComponentAction(this, "Test", "Test the component in a"
                        + " dummy form");
        actions.deployComponentAction = new DeployComponentAction(this);
        actions.componentPropertiesAction =
                new ComponentPropertiesAction(this);
        actions.maintainTextsAction = new MaintainComponentTextsAction(this);
        actions.parametersAction = new ParametersAction(this);
    }

    /**
     * Ends any edit in progress in the properties view, which may be absent when the component
     * lacks the "Properties" frame.
     */
    @Override
    public void stopEdits() {
        if (propertiesView != null) {
            propertiesView.stopEditing();
        }
    }

    @Override
    public void dispose() {
        componentDockingManager.dispose();
    }

    public ComponentFunctionFrame getFunctionFrame() {
        return functionFrame;
    }

    public EntityStore getEntityStore() {
        return getComponentModel().getEntityStore();
    }

    /**
     * Requires a current page model with a runtime page; with no page selected the chain
     * dereferences null.
     */
    public ArrayList<String> getStyleSheetIds() {
        return ((ComponentModel) getModel()).getCurrentPageModel().getRuntimePage().getPage().getStyleSheetIds(false);
    }

    public boolean supportsDefaults() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return functionFrame.isReadOnly();
    }

    public String getHTMLPlus() {
        return null;
    }

    public PresentationTemplate getPresentationTemplate() {
        ComponentModel model = (ComponentModel) getModel();
        return model.getPresentationTemplate();
    }

    /**
     * Print view is offered for Forms and for "one-or-more-pages" components.
     */
    public boolean canShowPrintView() {
        return component instanceof Form
                || component.getComponentType().equals(
                "one-or-more-pages");
    }

    /**
     * Needs both the global property-set linking switch and a "one-or-more-pages" component.
     */
    public boolean supportsAdvancedClassesSelector() {
        return DesignerControlUtil.enableComponentPropertySetLinking()
                && component.getComponentType().equals(
                "one-or-more-pages");
    }

    public boolean isReadOnlyComponent() {
        return super.isReadOnlyElement(component);
    }

    @Override
    protected EntityObject getEntityObject() {
        return component;
    }

    @Override
    public void setValues() {
    }

    @Override
    public boolean validate() {
        return true;
    }

    /**
     * A null highlightCtrl shows the source without tracking. Otherwise a listener collects, per
     * part name, the text range that control produced. The dialog is read-only, and any failure is
     * printed and shown as an error message.
     */
    public void showHTMLSourceDialog(final String highlightCtrl) {
        try {
            final HashMap<String, TextRange> controlLocations;
            EBasePageInfoListener listener = null;
            if (highlightCtrl == null) {
                controlLocations = null;

            } else {
                controlLocations = new HashMap<String, TextRange>();
                listener = makePageInfoListener(highlightCtrl, controlLocations);
            }

            // The listener is called while the page is written, so the recorded offsets refer to
            // this exact text.
            String txt = getComponentModel().getCurrentPageModel()
                    .writeSourceTxt(listener);
            doXMLDialog(txt, "xhtml source", true, controlLocations);

        } catch (Exception e1) {
            e1.printStackTrace();
            DesignerHelper.displayErrorMessage(null, e1.getMessage());
        }
    }

    /**
     * Serializes the current flying panel's DOM with indenting into a read-only dialog; unlike the
     * other source dialogs, failures are rethrown wrapped in RuntimeException.
     */
    public void showWsysigSource() {
        final FlyingView flyingView = getFlyingView();
        try {
            Document doc = flyingView.getCurrentFlyingViewPanel().getDocument();
            String txt = XercesSerializer.serialize(doc, true);
            doXMLDialog(txt, "wysiwig source", true, null);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Shows the current page's root control serialized as XML in an editable dialog; the text is
     * applied back to the page only when the dialog returns a result (OK).
     */
    public void showSourceDialog() {
        PageModel pageModel = getComponentModel().getCurrentPageModel();

        StringWriter writer = new StringWriter();
        PageContentSerializer serializer = new PageContentSerializer();
        serializer.serializeControl(new PrintWriter(writer), pageModel
                .getRootControl(), true);

        String result = doXMLDialog(writer.toString(), "contents", false, null);
        if (result != null) {

            setPageXML(result);
        }
    }

    /**
     * Records offsets only for the control whose UId equals controlUid. Each offset is the length
     * of the string buffer behind the page writer at that moment. For example, 120 characters at
     * the start of part "label" and 180 at its end give the range (120, 180).
     */
    private EBasePageInfoListener makePageInfoListener(
            final String controlUid, 
            final HashMap<String, TextRange> highlightRange) {
        return new EBasePageInfoListener() {

            public void notifyStartControlPart(EbasePageInfo pageInfo,
                    RuntimeControl runtimeControl, String partName) {
                if (controlUid.equals(runtimeControl.getUId())) {
                    int location = getCurrentLocation(pageInfo);
                    getTextRange(partName).setStart(location);
                }
            }

            public void notifyEndControlPart(EbasePageInfo pageInfo,
                    RuntimeControl runtimeControl, String partName) {
                if (controlUid.equals(runtimeControl.getUId())) {
                    int location = getCurrentLocation(pageInfo);
                    getTextRange(partName).setEnd(location);
                }
            }

            // A part seen for the first time gets a (-1, -1) range, so a part with only a start or
            // an end notification keeps -1 for the other bound.
            private TextRange getTextRange(String partName) {
                TextRange range = highlightRange.get(partName);
                if (range == null) {
                    range = new TextRange(-1, -1);
                    highlightRange.put(partName, range);
                }
                return range;
            }

            // Assumes the page info's driver is a PrintWriterDriver writing to a
            // StringPrintWriter; any other writer causes a ClassCastException.
            private int getCurrentLocation(EbasePageInfo pageInfo) {
                return ((StringPrintWriter) ((PrintWriterDriver) pageInfo
                        .getDriver()).getPrintWriter()).getStringBuffer()
                        .length();
            }
        };
    }

    /**
     * Replaces the page contents, marks every control changed and broadcasts PAGE_SELECTED so
     * observers reload the page. If setting the contents throws, the error is shown and the editor
     * is not marked modified.
     */
    private void setPageXML(String xml) {
        PageModel pageModel = getComponentModel().getCurrentPageModel();

        try {
            Page page = pageModel.getPage();
            page.setPageContents(xml);

            pageModel.allControlsChanged();
            notifyChanged(new Change(this, Change.PAGE_SELECTED,
                    pageModel.getPage()));
            setModified(true);

        } catch (Exception e) {
            e.printStackTrace();
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * Returns the edited text only when the dialog ends with "OK", otherwise null. When ranges are
     * given, the offsets are adjusted before the text is set so they match the editor's text.
     */
    private String doXMLDialog(
            String xml, 
            String title, 
            boolean readOnly,
            HashMap<String, TextRange> highlightRange) {
        EditorDialog dlg = new EditorDialog();
        dlg.addStandardButtons(readOnly, !readOnly, !readOnly, false, dlg);
        dlg.setTitle(title);

        if (highlightRange != null) {
            xml = adjustForLineEndings(xml, highlightRange);
            adjustForWhiteSpace(xml, highlightRange);
        }

        dlg.setEditorText(xml);
        Editor editor = dlg.getEditor();

        editor.addFindReplaceActions(dlg, true, true);
        editor.addGotoLineAction(dlg);
        editor.makePopupMenu(true);

        // Editing is disabled for read-only dialogs, so only showSourceDialog can return changed
        // text.
        editor.setEditable(!readOnly);

        editor.registerBuiltinSyntaxes();
        editor.useRegisteredSyntax("XML2");

        SwingUtil.limitPreferredSizeToHalfScreenSize(dlg.getEditor());
        dlg.pack();
        dlg.positionRelativeToOwner();

        // Highlighting and scrolling happen after pack and positioning, once the editor pane holds
        // its final text.
        highlightRanges(editor, highlightRange);
        scrollToRanges(editor, highlightRange);
        if ("OK".equals(dlg.showModal())) {
            return dlg.getEditorText();
        }

        return null;
    }

    /**
     * Adds a light grey full-width highlight for each range. A range the highlighter rejects with
     * BadLocationException is skipped and the rest are still highlighted.
     */
    private void highlightRanges(
            Editor editor, 
            HashMap<String, TextRange> highlightRanges) {
        if (highlightRanges == null || highlightRanges.size() == 0) {
            return;
        }

        for (TextRange highlightRange : highlightRanges.values()) {
            Highlighter h = editor.getEditorPane().getHighlighter();

            try {
                h.addHighlight(highlightRange.getStart(), highlightRange
                        .getEnd(),
                        new FullWidthHighlightPainter(new Color(224, 224, 224)));

            } catch (BadLocationException ignore) {
            }
        }
    }

    /**
     * Places the caret at the start of the range that TextRange.minmax builds from all ranges,
     * then scrolls vertically to show the ranges.
     */
    private void scrollToRanges(
            Editor editor, 
            HashMap<String, TextRange> highlightRanges) {
        if (highlightRanges == null || highlightRanges.size() <= 0) {
            return;
        }

        Collection<TextRange> ranges = highlightRanges.values();
        TextRange minmax = TextRange.minmax(ranges);
        editor.getEditorPane().setCaretPosition(minmax.getStart());

        editor.vscrollToTextRanges(ranges);
    }

    /**
     * Offsets were counted in text using the platform line separator, while the editor receives
     * "\n" only. Each separator before an offset therefore shortens it by the separator's extra
     * length. For example, with "\r\n" an offset of 100 with 4 separators before it becomes 96. On
     * platforms already using "\n", nothing changes.
     */
    private String adjustForLineEndings(
            String xml, 
            HashMap<String, TextRange> highlightRanges) {
      
        String lineSep = System.getProperty("line.separator");
        if (!lineSep.equals("\n")) {
                                                            
            if (highlightRanges != null) {
                for (TextRange highlightRange : highlightRanges.values()) {
                    int lineSepDif = lineSep.length() - 1;
                    int startLine = StringUtil.countMatches(xml, lineSep, 0,
                            highlightRange.getStart());

                    highlightRange.setStart(highlightRange.getStart()
                            - (startLine * lineSepDif));

                    int endLine = StringUtil.countMatches(xml, lineSep, 0,
                            highlightRange.getEnd());

                    highlightRange.setEnd(highlightRange.getEnd()
                            - (endLine * lineSepDif));
                }
            }

            // Replacement happens after the offsets are adjusted, because the separator counts are
            // taken from the original text.
            xml = StringUtil.replace(xml, lineSep, "\n", -1);
        }

        return xml;
    }

    /**
     * Moves each range's start forward past whitespace so the highlight begins at the first
     * visible character; a start of 50 followed by two spaces becomes 52. The end is left
     * unchanged. A start outside the text, such as -1, makes charAt throw, which
     * showHTMLSourceDialog's catch reports.
     */
    private void adjustForWhiteSpace(
            String xml, 
            HashMap<String, TextRange> highlightRanges) {
        for (TextRange highlightRange : highlightRanges.values()) {
            while (Character.isWhitespace(xml.charAt(highlightRange.getStart()))) {
                highlightRange.setStart(highlightRange.getStart() + 1);
            }
        }
    }
}

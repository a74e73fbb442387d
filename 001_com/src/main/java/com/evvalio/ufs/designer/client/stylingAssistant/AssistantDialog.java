/*
 * Runs a dialog that edits one control's styling through a form supplied by a subclass, with an
 * optional preview above a property panel. initialise builds that form, links its model to the
 * editor's function frame, then lays out the content and the buttons. The panels report back
 * through propertiesUpdated, newControlPropertyPanelRequested and refreshPropertyPanel. Value
 * changes are recorded only after useAssistantEditCompiler has created an edit compiler, which
 * turns each reported value into an edit on the original control. close unlinks the function frame
 * from the model again.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.InfoHolder;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.stylingAssistant.previewPanel.AssistantPreviewPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.AssistantPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.AssistantPropertyPanelInterface;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.AssistantTabbedPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class AssistantDialog extends ButtonDialog implements AssistantStateChanges {
    private static final Logger log = Logger.getLogger(AssistantDialog.class);

    private Object srcView;
    private AbstractEditor editor;
    /**
     * Null unless the editor is a ClassEditor; it is handed to createStylingPropertiesForm as is.
     */
    private PresentationTemplate presentationTemplate;
    private Control originalControl;
    private AssistantPropertiesForm assistantForm;
    private AssistantPropertyPanelInterface propertyPanel;
    private AssistantPreviewPanel previewPanel;
    private InfoHolder previewHolder;
    /**
     * A null width or propertyHeight means createContentPanel uses preferred sizes instead of
     * fixed pixel sizes.
     */
    private Integer width;
    private Integer propertyHeight;
    /**
     * While previewHolder does not exist yet, setShowPreview only stores this flag, and initialise
     * applies it later.
     */
    private boolean showPreview = true;
    private int previewHeight;
    /**
     * Stays null until useAssistantEditCompiler is called; until then propertiesUpdated only
     * refreshes the preview.
     */
    private AssistantEditCompiler editCompiler;
    /**
     * Null means getEditDescription builds the default "styling properties changed" text.
     */
    private String editDescription = null;

    public AssistantDialog(Object srcView, AbstractEditor editor, Control control, Integer width, Integer propertyHeight, int previewHeight) {
        super(false);
        this.srcView = srcView;
        this.editor = editor;
        this.presentationTemplate = editor instanceof ClassEditor ? ((ClassEditor) editor).getPresentationTemplate() : null;
        this.originalControl = control;
        this.width = width;
        this.propertyHeight = propertyHeight;
        this.previewHeight = previewHeight;
    }

    /**
     * assistantForm must be set and its controls built before the content panel is created,
     * because createContentPanel dereferences the form and its model. The preview is then applied
     * and the dialog packed and positioned.
     */
    protected void initialise() {
        setTitle(getDialogTitle(getControlId()));
        try {
            assistantForm = createStylingPropertiesForm(presentationTemplate, originalControl, previewHeight);
            assistantForm.setDesignerClassEditor(editor instanceof ClassEditor ? (ClassEditor) editor : null);
            setModelFunctionFrame(editor instanceof ClassEditor ? ((ClassEditor) editor).getFunctionFrame() : null);
            assistantForm.createStylingAssistantControls();
            super.initialise();
            addButtons();
            if (previewPanel != null) previewPanel.selectionChanged();
            // Reapplies the stored flag now that previewHolder exists, so a true value builds the
            // preview panel here.
            setShowPreview(showPreview);
            packAndSetMinimumSize();
            positionRelativeToOwner();
        } catch (PageContentsException e) {
            log.error("Failed to create styling assistant", e);
            throw new IllegalStateException("Failed to create styling assistant", e);
        }
    }

    protected String getDialogTitle(String controlId) {
        // For example, control id "Text1" gives "Styling Assistant : Text1", and a null or empty
        // id gives just "Styling Assistant".
        return "Styling Assistant" + (StringUtil.isStringNullOrEmpty(controlId) ? "" : " : " + controlId);
    }

    /**
     * The dialog itself listens to OK and the standard buttons, and OK stays disabled while the
     * editor is read-only.
     */
    private void addButtons() {
        JButton OK = addButton("OK", "OK", this);
        addStandardButtons(false, false, true, true, this);
        OK.setEnabled(!editor.isReadOnly());
    }

    protected abstract AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control control, int previewHeight) throws PageContentsException;

    /**
     * Builds one column with two rows, the preview holder above the property panel. Only one row
     * has grow weight 1.0: with the preview shown the preview row takes the extra height, and
     * without it the property row does.
     */
    protected JComponent createContentPanel() {
        ColumnSpec col = new ColumnSpec(ColumnSpec.FILL, width == null ? Sizes.PREFERRED : Sizes.pixel(width), 1.0);
        RowSpec row1 = new RowSpec(RowSpec.FILL, Sizes.PREFERRED, showPreview ? 1.0 : 0); //small/minimum when not showing
        RowSpec row2 = new RowSpec(RowSpec.FILL, propertyHeight == null ? Sizes.PREFERRED : Sizes.pixel(propertyHeight), showPreview ? 0 : 1.0);//small/minimum when showing
        ColumnSpec[] columnsSpec = new ColumnSpec[]{col};
        RowSpec[] rowSpec = new RowSpec[]{row1, row2};

        previewHolder = new InfoHolder();

        AssistantControl rootControl = assistantForm.getModel().getControls().getRootControl();
        // A root control with zero or one property panel gets a plain panel. With more panels it
        // gets a tabbed panel, which is then given the form's initial panel.
        if (rootControl.getNumberOfPropertyPanels() <= 1) {
            propertyPanel = new AssistantPropertyPanel(assistantForm.getInitialControlPropertyPanel());
        } else {
            propertyPanel = new AssistantTabbedPropertyPanel(rootControl, assistantForm.getModel());
            propertyPanel.updateControlPropertyPanel(assistantForm.getInitialControlPropertyPanel());
        }

        FormLayout layout = new FormLayout(columnsSpec, rowSpec);
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(previewHolder, cc.xy(1, 1));
        pb.add(propertyPanel.getPanel(), cc.xy(1, 2));
        pb.setBorder(Borders.DLU4_BORDER);
        return pb.getPanel();
    }

    /**
     * Each call with true builds a new preview panel on the form's model, in a row of
     * previewHeight pixels followed by a 5-dlu gap. False drops the preview panel and empties the
     * holder.
     */
    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
        if (previewHolder != null) {
            if (showPreview) {
                previewPanel = new AssistantPreviewPanel(assistantForm.getModel());
                RowSpec row1 = new RowSpec(RowSpec.FILL, Sizes.pixel(previewHeight), 1.0);
                RowSpec row2 = new RowSpec(Sizes.dluY(5));
                ColumnSpec col = new ColumnSpec(ColumnSpec.FILL, Sizes.PREFERRED, 1.0);
                FormLayout layout = new FormLayout(new ColumnSpec[]{col}, new RowSpec[]{row1, row2});
                PanelBuilder pb = new PanelBuilder(layout);
                CellConstraints cc = new CellConstraints();
                pb.add(previewPanel, cc.xy(1, 1));
                previewHolder.changeInfoPanel(pb.getPanel());
            } else {
                previewPanel = null;
                previewHolder.changeInfoPanel(null);
            }
        }
    }

    public Object getSrcView() {
        return srcView;
    }

    public PresentationTemplate getPresentationTemplate() {
        return presentationTemplate;
    }

    public void setEditDescription(String editDescription) {
        this.editDescription = editDescription;
    }

    /**
     * For example, a control with id "Text1" and no description set gives "Control Text1 styling
     * properties changed".
     */
    protected String getEditDescription() {
        if (editDescription == null) {
            return "Control " + originalControl.getId() + " styling properties changed";
        } else {
            return editDescription;
        }
    }

    /**
     * This has to be called before useAssistantEditCompiler, because the compiler reads the
     * description once, when it is created.
     */
    public void useLayoutEditDescription() {
        String desc = "Control " + originalControl.getId() + " layout properties changed";
        setEditDescription(desc);
    }

    /**
     * Each call replaces the current compiler. Edits recorded by an earlier compiler stay with
     * that object, and the description is fixed when the compiler is created.
     */
    public AssistantEditCompiler useAssistantEditCompiler() {
        editCompiler = new AssistantEditCompiler(originalControl, null, editor, assistantForm.getModel(), getEditDescription());
        return editCompiler;
    }

    /**
     * A null request is ignored; otherwise the property panel is swapped and a shown preview is
     * told that the selection changed.
     */
    public void newControlPropertyPanelRequested(BaseControlPropertyPanel newControlPropertyPanel) {
        if (newControlPropertyPanel != null) {
            propertyPanel.updateControlPropertyPanel(newControlPropertyPanel);
            if (previewPanel != null) previewPanel.selectionChanged();
        }
    }

    public void refreshPropertyPanel() {
        propertyPanel.getPanel().revalidate();
    }

    /**
     * A change is recorded only when a compiler exists and the change is not null, but a shown
     * preview is refreshed either way.
     */
    public void propertiesUpdated(EBValue change) {
        if (editCompiler != null && change != null) {
            editCompiler.valueChanged(change);
        }
        if (previewPanel != null) previewPanel.refresh();
    }

    public AbstractEditor getEditor() {
        return editor;
    }

    /**
     * Does nothing before assistantForm exists, for example if form creation failed.
     */
    private void setModelFunctionFrame(DesignerFunctionFrame frame) {
        if (assistantForm != null) assistantForm.getModel().setDesignerFrame(frame);
    }

    public void close() {
        setModelFunctionFrame(null);
        super.close();
    }

    /**
     * The title uses the control's getCtrl value, while the edit descriptions use getId.
     */
    protected String getControlId() {
        return originalControl.getCtrl();
    }

    /** @return the URL of the help page without the HTTP://HOST part */
    protected String getHelpPage() {
        // A styling-specific help page is preferred. Otherwise the general page is used with a
        // "#style" anchor, so "text.html" becomes "doc/text.html#style". With neither page the
        // result is null.
        String helpPage = originalControl.getStylingAssistantHelpDocPage();
        if (StringUtil.isStringNullOrEmpty(helpPage)) {
        	helpPage = originalControl.getHelpDocPage(); // default to normal help page
        	if (StringUtil.isStringNullOrEmpty(helpPage)) 
        		return null;
        	else
        		helpPage += "#style";
        }
    	return "doc/" + helpPage;
    }

	protected Control getOriginalControl() {
		return originalControl;
	}
}

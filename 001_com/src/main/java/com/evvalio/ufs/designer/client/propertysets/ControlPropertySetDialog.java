/*
 * Builds a dialog where the user picks a control property set for one or more controls, either to
 * load (copy) its values into them or to link them to it, and turns the choice into a single edit.
 * initialise1 builds the upper panel (a load or link variant), a styling form from the first
 * control, and the property-set selection panel, then fills the selection panel from the template
 * chosen in the upper panel. When the upper panel reports a new template,
 * presentationTemplateSelected reloads the selection panel. getEdits yields an edit only when a
 * property set has been selected, by handing a ControlPropertySetsEditCompiler to the upper
 * panel's buildEdits. OK and Cancel both release the selection panel's loading work, buttons and
 * cache before the dialog closes.
 */
package com.evvalio.ufs.designer.client.propertysets;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.propertysets.panels.ControlPropertySetsPanel;
import com.evvalio.ufs.designer.client.propertysets.panels.LinkPropertySetPanel;
import com.evvalio.ufs.designer.client.propertysets.panels.LoadPropertySetsPanel;
import com.evvalio.ufs.designer.client.propertysets.selections.PropertySetSelectionPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.utility.entityStore.FetchException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public abstract class ControlPropertySetDialog extends ButtonDialog
        implements AssistantStateChanges, PresentationTemplateSelectedListener
{
    private ComponentEditor editor;
    private Object srcView;
    private Control[] controls;
    protected AssistantPropertiesForm form;
    private ControlPropertySetsPanel controlPropertyPanel;
    private PropertySetSelectionPanel propertySetSelectionPanel;
    protected AssistantModel model;
    private PresentationTemplate presentationTemplate;
    protected int xhtmlHeight;
    private int iconWidth;
    private boolean copy;

    /**
     * @param editor
     * @param iconWidth     - desired width to display the icons
     * @param xhtmlHeight
     * @param copy
     * @throws com.evvalio.ufs.runtime.PageContentsException
     */
    public ControlPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, int iconWidth, int xhtmlHeight, boolean copy) throws PageContentsException {
        super(false);
        this.editor = editor;
        this.controls = controls;
        this.srcView = srcView;
        this.iconWidth = iconWidth;
        this.xhtmlHeight = xhtmlHeight;
        // Captured once from the editor, so getPresentationTemplate returns this value rather than
        // the template currently chosen in the upper panel.
        this.presentationTemplate = editor.getPresentationTemplate();
        this.copy = copy;
        // Builds every panel before the buttons are added and the dialog is packed; getDialogTitle
        // needs only the controls array.
        initialise1(copy);
        setTitle(getDialogTitle(copy));
        addStandardButtons(false, true, true, true, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
    }

    /**
     * @param editor
     * @param xhtmlHeight
     * @param copy
     * @throws com.evvalio.ufs.runtime.PageContentsException
     */
    public ControlPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, int xhtmlHeight, boolean copy) throws PageContentsException {
        // Uses a default icon width of 150.
        this(editor, controls, srcView, 150, xhtmlHeight, copy);
    }

    protected void initialise1(boolean copy) throws PageContentsException {

        // Only the first control drives the upper panel and the styling form, so controls must
        // hold at least one element.
        controlPropertyPanel = buildPropertySetPanel(editor, controls[0], copy);
        // Registering this dialog means a template change in the upper panel calls
        // presentationTemplateSelected.
        controlPropertyPanel.addPresentationTemplateSelectionListener(this);

        form = createStylingAssistantForm(controls[0]);
        model = form.getModel();

        propertySetSelectionPanel = buildPropertySelectionPanel(form);
        // Fills the selection panel with the template the upper panel starts with.
        loadPropertySelectionPanel();

        // Called only after controlPropertyPanel and propertySetSelectionPanel are built, since
        // createContentPanel reads both.
        super.initialise();
    }

    protected JComponent createContentPanel() {
        JPanel propertySetsPanel = createPropertySelectionPanel(propertySetSelectionPanel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(controlPropertyPanel, BorderLayout.NORTH);
        panel.add(propertySetsPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * An empty or null template id, or a failed fetch, passes a null template to the selection
     * panel; a fetch failure also shows an error message.
     */
    private void loadPropertySelectionPanel() {
        String selectedTemplateId = controlPropertyPanel.getSelectedTemplate();
        PresentationTemplate selectedTemplate = null;
        if (!StringUtil.isStringNullOrEmpty(selectedTemplateId)) {
            try {
                selectedTemplate = editor.getEntityStore().getPresentationTemplate(selectedTemplateId);
            } catch (FetchException e) {
                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }
        }
        propertySetSelectionPanel.setPresentationTemplate(selectedTemplate);
    }

    private JPanel createPropertySelectionPanel(PropertySetSelectionPanel selectionPanel) {
        JPanel panel = new JPanel(new BorderLayout());
        TitledBorder border = BorderFactory.createTitledBorder("Select Property Set");
        SwingUtil.setDerivedTitledBorderFont(border, Font.BOLD);
        panel.setBorder(border);

        JScrollPane scroll = new JScrollPane(propertySetSelectionPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The white viewport background shows behind the selection panel's contents, and the
        // viewport asks for 600 by 300 pixels.
        scroll.getViewport().setBackground(Color.white);

        scroll.getViewport().setPreferredSize(new Dimension(600, 300));

        panel.add(scroll, BorderLayout.CENTER);

        return panel;
    }

    protected abstract AssistantPropertiesForm createStylingAssistantForm(Control control) throws PageContentsException;

    public PresentationTemplate getPresentationTemplate() {
        return presentationTemplate;
    }

    /**
     * Returns null if called before the selection panel exists.
     */
    public ControlPropertySet getPropertySet() {
        return propertySetSelectionPanel != null ? propertySetSelectionPanel.getSelectedPropertySet() : null;
    }

    public boolean isDefaultPropertySetSelected() {
        return propertySetSelectionPanel != null ? propertySetSelectionPanel.isDefaultPropertySetSelected() : false;
    }

    /**
     * Expects the selection panel to exist; getEdits uses it to decide whether any edit is
     * produced at all.
     */
    private boolean propertySetSelectionChanged() {
        return propertySetSelectionPanel.hasSelectedPropertySet();
    }

    public Control[] getOriginalControl() {
        return controls;
    }

    public Object getSourceView() {
        return srcView;
    }

    /**
     * No-op: the dialog ignores this styling-assistant notification, as it does propertiesUpdated
     * and refreshPropertyPanel.
     */
    public void newControlPropertyPanelRequested(BaseControlPropertyPanel newControlPropertyPanel) {
    }

    public void propertiesUpdated(EBValue change) {
    }

    public void presentationTemplateSelected() {
        loadPropertySelectionPanel();
        // Revalidating makes Swing lay out the reloaded contents again.
        propertySetSelectionPanel.revalidate();
    }

    public void refreshPropertyPanel() {
    }

    /**
     * Returns null when no property set is selected. Otherwise it builds a compiler from all the
     * controls, the chosen set, the default flag and the source view, and the upper panel's
     * buildEdits decides which compile method to use.
     */
    public Edit getEdits() {

        if (propertySetSelectionChanged()) {
            Control[] controls = getOriginalControl();
            ControlPropertySetsEditCompiler compiler = null;

            ControlPropertySet cps = getPropertySet();
            boolean isDefaultSelected = isDefaultPropertySetSelected();
            compiler = new ControlPropertySetsEditCompiler(editor, controls, cps, isDefaultSelected, srcView);

            return controlPropertyPanel.buildEdits(compiler);
        }

        return null;
    }

    /**
     * The help anchor follows the mode: load for copy, link otherwise.
     */
    protected String getHelpPage() {
        if (copy)
            return "doc/Property_Sets.htm#load";
        else
            return "doc/Property_Sets.htm#link";
    }

    private ControlPropertySetsPanel buildPropertySetPanel(ClassEditor editor, Control control, boolean copy) {

        if (copy) {
            return new LoadPropertySetsPanel(editor, control);
        } else {
            return new LinkPropertySetPanel(editor, control);
        }
    }

    /**
     * Example: copy mode with three controls gives "Load Control Property Set for multiple
     * controls"; link mode with one control includes that control's id in the title.
     */
    private String getDialogTitle(boolean copy) {
        return copy ?
            (controls.length == 1) ? ("Load Control Property Set for Control: " + controls[0].getId()) :
            "Load Control Property Set for multiple controls" :
            (controls.length == 1) ? ("Link Property Set for Control: " + controls[0].getId()) :
            "link Control Property Set for multiple controls";
    }

    private PropertySetSelectionPanel buildPropertySelectionPanel(AssistantPropertiesForm form) {
        PropertySetSelectionPanel panel = new PropertySetSelectionPanel(form, iconWidth, this);
        panel.setOpaque(true);
        return panel;
    }

    /**
     * @Override onOK in parent.
     */
    public void onOK() {
        // The selection panel is released before the parent closes the dialog; onCancel does the
        // same.
        cleanUp();
        super.onOK();
    }

    /**
     * @Override onCancel in parent.
     */
    public void onCancel() {
        cleanUp();
        super.onCancel();
    }

    private void cleanUp() {
        propertySetSelectionPanel.finishLoading();
        propertySetSelectionPanel.clearButtonsList();
        propertySetSelectionPanel.clearCache();
    }

    public void finalize() throws Throwable {
        super.finalize();
        // cleanUp can run here after onOK or onCancel has already run it, so the three calls it
        // makes must cope with being repeated.
        cleanUp();
    }
}

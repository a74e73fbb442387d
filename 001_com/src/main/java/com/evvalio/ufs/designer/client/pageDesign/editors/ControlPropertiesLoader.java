/*
 * Builds and maintains the property table rows for a single control in the page designer.
 * loadControlProperties sets the panel title, fills a "General" group with the rows that pass the
 * support checks, calls a subclass hook, adds the parent-layout override row, and drops the
 * General group when nothing in it applies. Most checks depend on overrideLocalValueUnsupported,
 * which is true only outside the defaults panel and when the editor supports defaults.
 * setControlState then enables or disables rows, using the same checks to know which rows exist.
 * Dialogs for messages, message style and parent layout send their changes back to the editor as
 * compound edits.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.LayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.MessageOptionsDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetMessageOptionsEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant.MessageControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.properties.PropertiesLoader;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.layouts.Layout;
import com.evvalio.ufs.runtime.layouts.field.FieldLayout;

public class ControlPropertiesLoader extends PropertiesLoader {

    public static final String LAYOUT_CELL_GROUP = "Parent Layout";
	/**
	 * Popup row for message options; its shown value is computed on each read by
	 * getMessageOptionDescription.
	 */
	private PropertyTableRow messageOptions; 
    private PropertyTableRow msgStyleRow;
    
    
    protected EditPropertyTableRow displayOnlyRow;
    protected ControlPropertyTableRow newLineRow;

    
    private EditPropertyTableRow idRow;

    private EditPropertyTableRow hiddenRow;
    private EditPropertyTableRow uidRow;
    /**
     * When true, the edited object is a plain Control holding default values rather than a
     * designer wrapper, and the control id is left out of the title.
     */
    private boolean defaultsPanel;
    
    /**
     * In the defaults panel the object itself is the Control; otherwise it is a DesignerControl
     * and the runtime control is taken from it.
     */
    public Control getControl(){
        return !defaultsPanel ? ((DesignerControl)object).getControl() : (Control)object;
    }
    
    public CtrlProperties getControlProperties(){
        return getControl().getControlProperties();
    }

    @Override
    protected void initialiseEdit(SetPropertyEdit edit,Object newValue) {
        if (edit instanceof SetPropertyOfControlEdit) {
            ((SetPropertyOfControlEdit)edit).set(propertiesView, propertiesView().getEditor(),getControl(),newValue);
        }
        if (edit instanceof ControlEdit) {
            ((ControlEdit)edit).set(propertiesView, propertiesView().getEditor(),getControl(),newValue);
        }
    }

    @Override
    public void loadProperties()
    {
        loadControlProperties();
    }
    
    protected void loadControlProperties()
    {
        final SystemConfig sysConfig = SystemConfigInstance.getInstance();
        ControlConfig config = sysConfig.getControlConfig().getConfig(getControl().getClass());
        String controlId = !defaultsPanel ? getControl().getId() : null;
        // The title comes from the control's configuration description, e.g. description "Text"
        // gives "Text Control", followed by the control id or null in the defaults panel.
        propertiesView.setTitleText(config.getDescription() + " Control",controlId);
        final CtrlProperties controlProperties = getControl().getControlProperties();
        final String general = "General";
        addGroup(general);
        
        if (supportsUID()) {
        	uidRow = addEditRow(general,"Control UID",TEXT,STRING,null, SetControlUIdEdit.class);
        }
        if (supportsID()) {
            idRow = addEditRow(general,"Control name",TEXT,UPPERCASE_STRING,null, SetControlIdEdit.class);
        }
        if (supportsDisplayOnly()) {
            displayOnlyRow = addEditRow(general,"Display only",CHECK,BOOLEAN,null, Control.Properties.displayOnly);
        }
        if (supportsHidden()) {
            hiddenRow = addEditRow(general,"Hidden",CHECK,BOOLEAN,null,Control.Properties.hidden);
        }
        // supportsLocalMessages needs overrideLocalValueUnsupported to be true and
        // supportsDefaultableMessages needs it false, so at most one of the message options row
        // and the messages style row appears.
        if (supportsLocalMessages()) {
            messageOptions = new PropertyTableRow(propertiesView, "Message options", null, POPUP, OBJECT) {
                @Override
                public Object getValue() {
                    return getMessageOptionDescription();
                }
            };
            addPropertyRow(general, messageOptions);
            messageOptions.setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    editMessageOptions();
                }
            });
        }
        
        if (isLinkedToComponent(getControl()))
            addComponentHyperlinkRow(general,getControl());
        
        if (supportsDefaultableMessages()) {
            msgStyleRow =  addPropertyRow(general,new PropertyTableRow(propertiesView(),"Messages Style" ,null, PropertyTableRow.EditorType.EDITOR_TYPE_POPUP,  PropertyTableRow.ValueType.VALUE_TYPE_OBJECT));
            msgStyleRow.setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    editMessageStyle();
                }
            });
        }

        if (supportsInLine()) {
            newLineRow = addControlPropertyRow(general, "New line", CHECK, BOOLEAN, null,controlProperties.getNewLine());
        }

        // The subclass hook runs before the parent-layout group is added, so subclass rows sit in
        // the table ahead of "Parent Layout". The General check then runs last, after every row
        // has been added.
        loadAdditionalProperties();
        loadLayoutProperties();
        //remove General section if it is not being used.
        removeGeneralGroupIfNotNeeded();

    }

    /**
     * Changes are applied only when the dialog returns "OK" and the compiled edit holds at least
     * one change; a null or empty result performs nothing.
     */
    protected void editMessageStyle() {
        MessageControlStylingAssistantDialog dialog = new MessageControlStylingAssistantDialog(this,propertiesView().getEditor(),getControl());
        AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
        String result  = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            Edit changeEdits = edits.getAllEdits();
            if (changeEdits == null || !((EbaseCompoundEdit)changeEdits).hasEdits())
                return;
            propertiesView().getEditor().performEdit(changeEdits);
        }
        
    }

    protected void loadAdditionalProperties() {
        // only here to provide  a place where sub classes can do things

    }

    /**
     * Removes the 'General' group when local values cannot be overridden here and no defaultable messages row is shown.
     */
    private void removeGeneralGroupIfNotNeeded()
    {
        // As defined in this class, when overrideLocalValueUnsupported is false every check for
        // UID, name, display only, hidden, local messages and new line returns false. The messages
        // style row is then the only one that keeps the group.
        if (!overrideLocalValueUnsupported() && !supportsDefaultableMessages())
        {
            removeGroup("General");
        }
    }

	
	/**
	 * Shorthand that turns off all three on-change flags.
	 */
	protected ControlPropertyTableRow  addControlPropertyRow(String group, String name, PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType,  IdValuePair[] dropDownOptions,EBValue ebvalue) {
        return addControlPropertyRow(group, name, editorType, valueType,  dropDownOptions,ebvalue,false,false,false);
    }
    protected ControlPropertyTableRow  addControlPropertyRow(String group,  String name, PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType,IdValuePair[] dropDownOptions,EBValue ebvalue,boolean reloadOnChange,boolean refreshValuesOnChange,boolean resetStateOnChange) {
        return  addControlPropertyRow( group, name,  editorType,  valueType, dropDownOptions, ebvalue, reloadOnChange, refreshValuesOnChange, resetStateOnChange,ControlPropertyEdit.class);
    }
    /**
     * Every overload ends here: the row is bound to this loader, the EBValue and the chosen edit
     * class, then added to the given group of the properties view.
     */
    protected ControlPropertyTableRow  addControlPropertyRow(String group,  String name, PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType,IdValuePair[] dropDownOptions,EBValue ebvalue,boolean reloadOnChange,boolean refreshValuesOnChange,boolean resetStateOnChange,Class<? extends ControlPropertyEdit> clx) {
        ControlPropertyTableRow row = new ControlPropertyTableRow(this, name, editorType, valueType,dropDownOptions,ebvalue,reloadOnChange,refreshValuesOnChange,resetStateOnChange,clx);
        propertiesView.addPropertyRow(group, row);
        return row;
    }

    /**
     * The new-line option applies only when the effective parent is a container laid out with a
     * FieldLayout and the control itself supports in-line placement.
     */
    private boolean supportsInLine() {
        return overrideLocalValueUnsupported() && getControl().supportsInLine() && parentIsFieldLayout(getControl());
    }

    private boolean parentIsFieldLayout(Control control) {
        Control parent = control.getEffectiveParentControl();
        return parent instanceof ContainerControl && ((ContainerControl)parent).getLayout() instanceof FieldLayout;
    }

    private boolean supportsID() {
        return overrideLocalValueUnsupported();
    }

    private boolean supportsUID() {
      return isDeveloperMode() && overrideLocalValueUnsupported();
    }

    

        /**
         * Checked in priority order: inherited messages show "Parent", then local messages show
         * "Local", then a non-empty message control list shows the control ids joined with commas
         * (for example "A,B"), and otherwise "None".
         */
        private Object getMessageOptionDescription() {
            Control control = getControl();
            CtrlProperties controlProperties = control.getControlProperties();
            if (controlProperties.getInheritMsg().getRuntimeValueForAllUsers()) {
                return "Parent";
            }
            if ((controlProperties.getLocalMsg().getRuntimeValueForAllUsers())) {
                return "Local";
            }
            if (!StringUtil.isStringNullOrEmpty(controlProperties.getMsgControls().getRuntimeValueForAllUsers())) {
                return StringArrayUtil.concat(control.getMessageControlIds(), ",",null);
            }
            return "None";
        }
    
    
        /**
         * Uses the page model for the control's own page id. The message option change and any
         * message edits from the dialog go into one compound edit, and an empty message edit is
         * left out.
         */
        protected void editMessageOptions() {
            int pageId = getControl().getPage().getPageId();
            MessageOptionsDialog dia = new MessageOptionsDialog(getControl(),((ComponentModel)componentPropertiesView().getComponentEditor().getModel()).getPageModel(pageId));
            if (dia.isOK()) {
                EbaseCompoundEdit edit = new EbaseCompoundEdit();
                edit.setDescription("Message options for control "+getControl().getCtrl()+" changed");
                SetMessageOptionsEdit messageEdit = new SetMessageOptionsEdit(componentPropertiesView(),getControl(),dia.isInherit(),dia.isLocalMessage(),dia.getMessageControls());
                edit.addEdit(messageEdit);
                EbaseCompoundEdit messageEdits  = (EbaseCompoundEdit)dia.getMessagesEdit();
                if (messageEdits != null && messageEdits.hasEdits())
                    edit.addEdit(messageEdits);
                componentPropertiesView().getComponentEditor().performEdit(edit);
            }
        }
    


    @Override
    public void setControlState() 
    {
        // Each row is touched only when its support check passes, which matches the rows created
        // by loadControlProperties. So this method relies on loadProperties having run first under
        // the same editor state.
        final Control control = getControl();
        boolean isLinkOrReadonly = isLinkedOrReadonly(control);
        boolean hyperlink = BaseFieldControl.selectionContainsHyperlinkElements(new Control[] { control });

        if (supportsID())
            idRow.setEnabled(!isLinkOrReadonly);
        if (supportsHidden())
            hiddenRow.setEnabled(!isLinkOrReadonly);
        // Display only is also disabled when the control counts as containing hyperlink elements.
        if (supportsDisplayOnly())
            displayOnlyRow.setEnabled(!isLinkOrReadonly && !hyperlink);
        if (supportsInLine())
            newLineRow.setEnabled(!isLinkOrReadonly);
        // The UID row is always shown as read-only.
        if (supportsUID())
        	this.uidRow.setEnabled(false);
    }

    protected boolean supportsHidden() {
        return overrideLocalValueUnsupported();
    }

    protected  boolean supportsDisplayOnly() {
        return overrideLocalValueUnsupported()  && getControl().getConfig().supportsDisplayOnly();
    }

    protected  boolean supportsLocalMessages() {
        return overrideLocalValueUnsupported()  && getControl().getConfig().supportsMessages();
    }
    protected  boolean supportsDefaultableMessages() {
        return !overrideLocalValueUnsupported()  && getControl().getConfig().supportsMessages();
    }
    protected boolean isDeveloperMode() {
        return DesignerState.inst().isDeveloperMode();
    }

    public void setDefaultsPanel(boolean defaultsPanel) {
        this.defaultsPanel = defaultsPanel;
    }
    
    /**
     * True only outside the defaults panel and when the editor, cast to ClassEditor, reports
     * support for defaults.
     */
    @Override
    public boolean overrideLocalValueUnsupported(){
        return  !defaultsPanel && ((ClassEditor)propertiesView().getEditor()).supportsDefaults();
    }
    
    @Override
    public boolean isPropertySetLinked() {
        return getControl().isLinkedPropertySet();
    }
    
    /**
     * The override row is added only when the control has a parent layout, that layout's plugin
     * offers a cell dialog, and the control's plugin allows parent layout properties to be
     * overridden.
     */
    protected void loadLayoutProperties() {
        if (overrideLocalValueUnsupported()) {
            Layout layout = getControl().getParentLayout();     
            LayoutPlugin plug = layout == null ? null : DesignerState.inst().getLayoutPlugin(layout.getLayoutTypeId());
            ControlPlugin controlPlug = DesignerState.inst().getControlPlugin(getControl().getClass());
            if (plug != null && plug.hasLayoutCellDialog() && controlPlug. isOverrideParentLayoutPropertiesAvailable()) {
                getTableModel().addGroup(LAYOUT_CELL_GROUP);
                PropertyTableRow row = new PropertyTableRow(propertiesView(), "Override layout ",
                        null, PropertyTableRow.EditorType.EDITOR_TYPE_POPUP, PropertyTableRow.ValueType.VALUE_TYPE_OBJECT);
                addPropertyRow(LAYOUT_CELL_GROUP, row);
                row.setClickListener(new PropertyTableRowClickListener() {
                    public void clicked(PropertyTableRow row) {
                        editParentLayoutProperties();
                    }
    
                });
            }
        }
    }
    
    /**
     * Reached only from the override row, so a parent layout and a cell dialog existed at load
     * time. Edits are performed only on "OK" and only when the compiled compound edit holds
     * changes.
     */
    private void editParentLayoutProperties() {
        Layout layout = getControl().getParentLayout();
        LayoutPlugin plug = DesignerState.inst().getLayoutPlugin(layout.getLayoutTypeId());
        AssistantDialog dialog = plug.getLayoutCellDialog(propertiesView(), propertiesView()
                .getEditor(), (getControl()));
        AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
        String result = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            Edit changeEdits = edits.getAllEdits();
            if (changeEdits == null || !((EbaseCompoundEdit) changeEdits).hasEdits())
                return;
            propertiesView().getEditor().performEdit(changeEdits);
        }
    }

    /**
     * Reads and writes the control's UID as a string.
     */
    public static class SetControlUIdEdit extends ControlEdit {
        @Override
        protected Object getValue() {
            return getControl().getUid();
        }

        @Override
        protected void setValue(Object value) {
            getControl().setUid((String)value);
            
        }

    }
	
    /**
     * Edits the control name shown in the "Control name" row, reading and writing it through
     * getCtrl and setCtrl.
     */
    public static class SetControlIdEdit extends ControlEdit {
        @Override
        public void validate() throws EditPropertyException {
            try {
                // The component comes from the editor's model, and the id manager supplies the
                // name assistant for this control's class. The proposed value and the current name
                // are passed to validateName, and any FormException is rethrown as an
                // EditPropertyException.
                StandaloneUFSComponent component = ((ComponentModel) editor.getModel()).getComponent();
                AssistantManager assist = DesignerState.inst().getIdManager()
                        .getControlAssistant(component, getControl().getClass());
                assist.validateName((String) value, (String) getValue(), false);
            } catch (FormException fe) {
                throw new EditPropertyException(fe);
            }
        }
        @Override
        protected int getNotifyType()
        {
            return 48;
        }
        @Override
        protected Object getValue() {
            return getControl().getCtrl();
        }

        @Override
        protected void setValue(Object value) {
            getControl().setCtrl((String)value);
        }
        
        @Override
        public String toString(){
            return "Control name changed";
        }

    }
    
}

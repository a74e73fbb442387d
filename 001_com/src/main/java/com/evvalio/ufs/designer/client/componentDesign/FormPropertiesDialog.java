/*
 * Edits a form's properties in a dialog with up to nine tabs, each built as a panel over the same
 * Form taken from the FormEditor's model. When OK is pressed, actionPerformed calls update, which
 * first checks every panel's input and then reads each panel's current values into single-property
 * edits. Only edits whose values differ are gathered into one compound edit, which goes to the
 * form editor as a single undoable step. The tab index constants follow the order in which
 * createContentPanel adds the tabs, so setTab and callers outside the dialog rely on that order
 * staying fixed.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.ChangePublisher;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FormPropertiesEventsPanel;
import com.evvalio.ufs.designer.client.FormPropertiesFinalPage;
import com.evvalio.ufs.designer.client.FormPropertiesSaveRestore;
import com.evvalio.ufs.designer.client.FormPropertiesTexts;
import com.evvalio.ufs.designer.client.ScriptConfigI;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetEventEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetTextPropertyEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetBusinessViewEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetComponentPropertiesEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for setting the properties of a form.
 */
public class FormPropertiesDialog extends ButtonDialog
		implements ChangePublisher,ActionListener, ScriptConfigI {

    /**
     * Source of the model, the read-only flag and the function frame, and the target that every
     * undoable edit built here is set against.
     */
    private FormEditor formEditor;

    /**
     * Read directly by the panels to show current values; the client script and style sheet edits
     * also write to it directly.
     */
    private Form form;   // the form with details

    /**
     * Stays null until createContentPanel runs; setTab and getTabPane dereference or return it as
     * it is.
     */
    private JTabbedPane tabPane;

    /**
     * Provides the generated scripts and the events pane; its changes go through SetEventEdit, not
     * addEditIfChanged, and validateProperties does not check it.
     */
    private FormPropertiesEventsPanel     eventsTabPanel;
    /**
     * Occupies tab index 2, which has no index constant of its own.
     */
    private FormPropertiesPresentationPanel presentationTabPanel;
    private FormPropertiesTexts     textsPanel;
    private FormPropertiesFinalPage finalPagePanel;
    private FormPropertiesSaveRestore saveRestorePanel;
    private FormPropertiesJSPPage jspPanel;             // the JSP Tab
    private FormPropertiesGeneralPage    generalTabPanel;
    private FormPropertiesWebResourcesPage htmlWebResourcesPanel;
	/**
	 * Stays null when the licence check in createContentPanel fails; addUndoablePropertyChanges
	 * and validateProperties both test for null.
	 */
	private FormPropertiesWorkflowPage workflowPropertiesPanel;
    /**
     * Indexes match the order of addTab calls: General 0, Events 1, Presentation 2, Texts 3, Final
     * Page 4, JSPs 5, Save/Restore 6, Web Resources 7, Workflow 8.
     */
    public static final int GENERAL_TAB    = 0;
    public static final int EVENTS_TAB     = 1;
    public static final int TEXTS_TAB      = 3;
    public static final int FINAL_PAGE_TAB = 4;
    public static final int JSP_TAB        = 5;
    public static final int SAVE_RESTORE_TAB = 6;
    public static final int HTML_TAB       = 7;
	/**
	 * Valid only when the workflow tab was added; otherwise the pane holds tabs 0 to 7 and
	 * selecting 8 is out of range.
	 */
	public static final int WORKFLOW_TAB   = 8;

    /**
     * Tab titles passed to addTab, in the same order as the index constants above.
     */
    public static final String GENERAL_TAB_TEXT      = "General";
    public static final String EVENTS_TAB_TEXT  = "Events";
    public static final String PRESENTATION_TAB_TEXT  = "Presentation";
    public static final String TEXTS_TAB_TEXT   = "Texts";
    public static final String FINAL_PAGE_TAB_TEXT   = "Final Page";
    public static final String JSP_TAB_TEXT	    = "JSPs";
    public static final String SAVE_RESTORE_TAB_TEXT	   = "Save/Restore";

    /**
     * Not passed to addTab in createContentPanel, so no tab carries this title.
     */
    public static final String TRANSACTIONS_TAB_TEXT    = "Transactions";
    public static final String HTML_TAB_TEXT         = "Web Resources";
	public static final String WORKFLOW_TAB_TEXT     = "Workflow";
    /**
     * Constructor
     *
     * @param formEditor  the form editor the properties of which are being edited
	 */

    public FormPropertiesDialog(FormEditor formEditor) {
		// The boolean is passed through to ButtonDialog unchanged.
		super(false);
        this.formEditor = formEditor;
        // The model must be an AbstractUFSComponentModel whose component is a Form, or these casts
        // throw ClassCastException.
        this.form = (Form)((AbstractUFSComponentModel)formEditor.getModel()).getComponent();
        // Both fields are set before this call, because createContentPanel dereferences form and
        // formEditor and would fail with them still null.
        initialise();

        // This dialog is the listener for the standard buttons, so their "OK", "HELP" and "CANCEL"
        // commands arrive in actionPerformed.
        addStandardButtons(false, true, true, true, this);

        packAndSetMinimumSize();    
        positionRelativeToOwner();  
        // Sizing and positioning come before setVisible so that the dialog appears at its final
        // size and place.
        setVisible(true);
    }

    /**
     * Create the content panel
     *
     * @return the content for the dialog
     */

    protected JComponent createContentPanel() {
		// The title includes the form id, so several open dialogs can be told apart.
		String title = "Form properties: "+form.getId();
        setTitle(title);
        tabPane = new JTabbedPane();

        // Each panel is built from the same Form; some receive this dialog and others the form
        // editor, depending on what each constructor takes.
        generalTabPanel     = new FormPropertiesGeneralPage(this, form);
        eventsTabPanel      = new FormPropertiesEventsPanel(form, this, formEditor.getFunctionFrame());
        presentationTabPanel = new FormPropertiesPresentationPanel(this, form);
        textsPanel          = new FormPropertiesTexts(form, formEditor);
        finalPagePanel      = new FormPropertiesFinalPage(form, formEditor);
        jspPanel            = new FormPropertiesJSPPage(this, form);
        saveRestorePanel    = new FormPropertiesSaveRestore(form, formEditor);
        htmlWebResourcesPanel        = new FormPropertiesWebResourcesPage(form);

		//Workflow panel - only deployments with workflow product key
		if (DesignerApplet.APPLET.getServerProperties().isProductFeatureLicensed(4)) {
			// The panel is created only under the licence check, so the field stays null in
			// unlicensed deployments.
			workflowPropertiesPanel = new FormPropertiesWorkflowPage(form, this);
		}


        // The order of these addTab calls sets the tab indexes that the public constants and
        // setTab depend on.
        tabPane.addTab(GENERAL_TAB_TEXT,generalTabPanel);
        tabPane.addTab(EVENTS_TAB_TEXT,eventsTabPanel);
        tabPane.addTab(PRESENTATION_TAB_TEXT,presentationTabPanel); 
        tabPane.addTab(TEXTS_TAB_TEXT,textsPanel);
        tabPane.addTab(FINAL_PAGE_TAB_TEXT,finalPagePanel);
        tabPane.addTab(JSP_TAB_TEXT, jspPanel);  
        tabPane.addTab(SAVE_RESTORE_TAB_TEXT,saveRestorePanel);
        tabPane.addTab(HTML_TAB_TEXT, htmlWebResourcesPanel);
		// Repeats the licence check used above, so the tab is added only when the panel was
		// created.
		if (DesignerApplet.APPLET.getServerProperties().isProductFeatureLicensed(4)) {
			tabPane.addTab(WORKFLOW_TAB_TEXT, workflowPropertiesPanel);
		}

        // Runs after every tab has been added, so the disabling reaches controls on all panels,
        // including Workflow.
        setReadOnly(tabPane);
		JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabPane, BorderLayout.CENTER);
		return panel;
    }


    /*
    * Disable all controls if the form editor is read only.
    *
    * @param parent the parent component
    */

    private void setReadOnly(JComponent parent) {
	 	if (formEditor.isReadOnly()) {
			// Every component under the pane is disabled in one call; when the editor is editable,
			// nothing is changed here.
			SwingUtil.setEnabled(SwingUtil.getAllComponents(parent), false);
		}
    }

    /**
     * Return the generated scripts
     *
     * @return the generated scripts
     */

    public Vector getGeneratedScripts() {
        // Delegates to the events panel, so it needs createContentPanel to have run first.
        return eventsTabPanel.getGeneratedScripts();
    }

    /**
     * Return the form with properties
     */

    Form getform() {
        return form;
    }

    /**
     * Add the undoable property changes into a compound edit
     *
     * @param compoundEdit the compound edit to add the properties to
     */

    protected void addUndoablePropertyChanges(SetComponentPropertiesEdit compoundEdit) {
		// Business view
        SetBusinessViewEdit businessViewEdit = new SetBusinessViewEdit();
        // Each edit below follows the same steps: create it, set it against formEditor with the
        // panel's current value, then keep it only if that value differs from the form's present
        // one.
        businessViewEdit.set(null, formEditor, generalTabPanel.getBusinessView());
		// Edits for values that did not change are dropped here, so the compound edit holds only
		// real changes.
		addEditIfChanged(compoundEdit, businessViewEdit);
		// First page
        SetComponentPropertiesEdit.SetFirstPageEdit firstPageEdit = 
			new SetComponentPropertiesEdit.SetFirstPageEdit();
        firstPageEdit.set(null, formEditor, generalTabPanel.getFirstPage());
		addEditIfChanged(compoundEdit, firstPageEdit);
		// Secure form
        SetComponentPropertiesEdit.SetSecureFormEdit secureFormEdit = 
			new SetComponentPropertiesEdit.SetSecureFormEdit();
        // Primitive flags and numbers from the panels are boxed because set takes an Object value.
        secureFormEdit.set(null, formEditor, 
		   new Boolean(generalTabPanel.isSecureForm()));
		addEditIfChanged(compoundEdit, secureFormEdit);
		// Security authorisation
        SetComponentPropertiesEdit.SetSecurityAuthorisationEdit securityAuthorisationEdit = 
			new SetComponentPropertiesEdit.SetSecurityAuthorisationEdit();
        securityAuthorisationEdit.set(null, formEditor, generalTabPanel.getSecurityAuthorisation());
		addEditIfChanged(compoundEdit, securityAuthorisationEdit);
		// Set this form to be a library form
		if ("LIBRARY".equals(form.getProjectId())) {
			// Added only when the form's project id is "LIBRARY"; calling equals on the literal
			// means a null project id just skips this edit.
			SetComponentPropertiesEdit.SetLibraryFormEdit libraryFormEdit 
			   = new SetComponentPropertiesEdit.SetLibraryFormEdit();
			libraryFormEdit.set(null, formEditor, generalTabPanel.getLibraryImageFilename());
			addEditIfChanged(compoundEdit, libraryFormEdit);
		}

        // The edits that follow are grouped by source panel only in part; the order does not
        // depend on tab order.
        SetComponentPropertiesEdit.SetHtmlFormPositionEdit htmlFormPositionEdit = 
			new SetComponentPropertiesEdit.SetHtmlFormPositionEdit();
        htmlFormPositionEdit.set(null, formEditor, generalTabPanel.getHtmlFormPos());
		addEditIfChanged(compoundEdit, htmlFormPositionEdit);

        // Back Button Support

        SetComponentPropertiesEdit.SetBackButtonSupportEdit backButtonSupportEdit = new SetComponentPropertiesEdit.SetBackButtonSupportEdit();
        backButtonSupportEdit.set(null, formEditor, generalTabPanel.getBackButtonSupport());
        addEditIfChanged(compoundEdit, backButtonSupportEdit);

        // Left JSP

        SetComponentPropertiesEdit.SetJspLeftEdit jspLeftEdit = new SetComponentPropertiesEdit.SetJspLeftEdit();
        // Each of the four JSP positions has its own edit, so changing one position does not
        // record the other three.
        jspLeftEdit.set(null, formEditor, jspPanel.getJspLeft());
        addEditIfChanged(compoundEdit, jspLeftEdit);

        // Right JSP

        SetComponentPropertiesEdit.SetJspRightEdit jspRightEdit = new SetComponentPropertiesEdit.SetJspRightEdit();
        jspRightEdit.set(null, formEditor, jspPanel.getJspRight());
        addEditIfChanged(compoundEdit, jspRightEdit);

        // Top JSP

        SetComponentPropertiesEdit.SetJspTopEdit jspTopEdit = new SetComponentPropertiesEdit.SetJspTopEdit();
        jspTopEdit.set(null, formEditor, jspPanel.getJspTop());
        addEditIfChanged(compoundEdit, jspTopEdit);

        // Bottom JSP

        SetComponentPropertiesEdit.SetJspBottomEdit jspBottomEdit = new SetComponentPropertiesEdit.SetJspBottomEdit();
        jspBottomEdit.set(null, formEditor, jspPanel.getJspBottom());
        addEditIfChanged(compoundEdit, jspBottomEdit);

        // Update the form heading text

        SetTextPropertyEdit formHeadingTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, textsPanel.getFormHeadingTextPanel(), 1);
        addEditIfChanged(compoundEdit, formHeadingTextEdit);
        // Html title text
        SetTextPropertyEdit htmlTitleTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, textsPanel.getHtmlTitleTextPanel(), 2);
        addEditIfChanged(compoundEdit, htmlTitleTextEdit);
        // Update the finish button text

        SetTextPropertyEdit finishButtonTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, textsPanel.getFinishButtonTextPanel(), 3);
        addEditIfChanged(compoundEdit, finishButtonTextEdit);

        // Return url

        SetComponentPropertiesEdit.SetReturnUrlEdit returnUrlEdit = new SetComponentPropertiesEdit.SetReturnUrlEdit();
        // The return URL is a plain property edit, while its display text below is a text edit
        // built from a text panel.
        returnUrlEdit.set(null, formEditor, finalPagePanel.getFinalPageReturnUrl());
        addEditIfChanged(compoundEdit, returnUrlEdit);

        // Return text

        SetTextPropertyEdit returnUrlTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, finalPagePanel.getFinalPageReturnUrlTextPanel(), 10);
        addEditIfChanged(compoundEdit, returnUrlTextEdit);

        SetTextPropertyEdit finalPageHeadingTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, finalPagePanel.getFinalPageHeadingTextPanel(), 8);
        addEditIfChanged(compoundEdit, finalPageHeadingTextEdit);

        // Final page info text

        SetTextPropertyEdit finalPageInfoTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, finalPagePanel.getFinalPageInfoTextPanel(), 9);
        addEditIfChanged(compoundEdit, finalPageInfoTextEdit);
        
        // Final page class
        
        SetComponentPropertiesEdit.PropertyEdit finalPageClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGECLASS", FormDefaults.Properties.finalPageClass);
        finalPageClassEdit.set(null, formEditor, finalPagePanel.getPageClass());
        addEditIfChanged(compoundEdit, finalPageClassEdit);

        // Final page style

        SetComponentPropertiesEdit.PropertyEdit finalPageStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGESTYLE", FormDefaults.Properties.finalPageStyle);
        finalPageStyleEdit.set(null, formEditor, finalPagePanel.getPageStyle());
        addEditIfChanged(compoundEdit, finalPageStyleEdit);

        // Final page contents class

        SetComponentPropertiesEdit.PropertyEdit finalPageContentsClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEONTENTSCLASS", FormDefaults.Properties.finalPageContentsClass);
        finalPageContentsClassEdit.set(null, formEditor, finalPagePanel.getPageContentsClass());
        addEditIfChanged(compoundEdit, finalPageContentsClassEdit);

        // Final page contents style

        SetComponentPropertiesEdit.PropertyEdit finalPageContentsStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEONTENTSSTYLE", FormDefaults.Properties.finalPageContentsStyle);
        finalPageContentsStyleEdit.set(null, formEditor, finalPagePanel.getPageContentsStyle());
        addEditIfChanged(compoundEdit, finalPageContentsStyleEdit);


        // Final page header class

        SetComponentPropertiesEdit.PropertyEdit finalPageHeaderClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEHEADERCLASS", FormDefaults.Properties.finalPageHeaderClass);
        finalPageHeaderClassEdit.set(null, formEditor, finalPagePanel.getHeaderClass());
        addEditIfChanged(compoundEdit, finalPageHeaderClassEdit);

        // Final page header style

        SetComponentPropertiesEdit.PropertyEdit finalPageHeaderStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEHEADERSTYLE", FormDefaults.Properties.finalPageHeaderStyle);
        finalPageHeaderStyleEdit.set(null, formEditor, finalPagePanel.getHeaderStyle());
        addEditIfChanged(compoundEdit, finalPageHeaderStyleEdit);

        // Final page info class

        SetComponentPropertiesEdit.PropertyEdit finalPageInfoClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEINFOCLASS", FormDefaults.Properties.finalPageInfoClass);
        finalPageInfoClassEdit.set(null, formEditor, finalPagePanel.getInfoClass());
        addEditIfChanged(compoundEdit, finalPageInfoClassEdit);

        // Final page info style

        SetComponentPropertiesEdit.PropertyEdit finalPageInfoStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEINFOSTYLE", FormDefaults.Properties.finalPageInfoStyle);
        finalPageInfoStyleEdit.set(null, formEditor, finalPagePanel.getInfoStyle());
        addEditIfChanged(compoundEdit, finalPageInfoStyleEdit);

        // Final page msg class

        SetComponentPropertiesEdit.PropertyEdit finalPageMsgClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEMSGCLASS", FormDefaults.Properties.finalPageMsgClass);
        finalPageMsgClassEdit.set(null, formEditor, finalPagePanel.getMsgClass());
        addEditIfChanged(compoundEdit, finalPageMsgClassEdit);

        // Final page msg style

        SetComponentPropertiesEdit.PropertyEdit finalPageMsgStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGEMSGSTYLE", FormDefaults.Properties.finalPageMsgStyle);
        finalPageMsgStyleEdit.set(null, formEditor, finalPagePanel.getMsgStyle());
        addEditIfChanged(compoundEdit, finalPageMsgStyleEdit);

        // Final page table class

        SetComponentPropertiesEdit.PropertyEdit finalPageTableClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGETABLECLASS", FormDefaults.Properties.finalPageTableClass);
        finalPageTableClassEdit.set(null, formEditor, finalPagePanel.getPageTableClass());
        addEditIfChanged(compoundEdit, finalPageTableClassEdit);

        // Final page table style

        SetComponentPropertiesEdit.PropertyEdit finalPageTableStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGETABLESTYLE", FormDefaults.Properties.finalPageTableStyle);
        finalPageTableStyleEdit.set(null, formEditor, finalPagePanel.getPageTableStyle());
        addEditIfChanged(compoundEdit, finalPageTableStyleEdit);

        // Final page return button class

        SetComponentPropertiesEdit.PropertyEdit finalPageReturnButtonClassEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGERETURNBUTTONCLASS", FormDefaults.Properties.finalPageReturnButtonClass);
        finalPageReturnButtonClassEdit.set(null, formEditor, finalPagePanel.getReturnButtonClass());
        addEditIfChanged(compoundEdit, finalPageReturnButtonClassEdit);

        // Final page return button style

        SetComponentPropertiesEdit.PropertyEdit finalPageReturnButtonStyleEdit = new SetComponentPropertiesEdit.PropertyEdit("FINALPAGERETURNBUTTONSTYLE", FormDefaults.Properties.finalPageReturnButtonStyle);
        finalPageReturnButtonStyleEdit.set(null, formEditor, finalPagePanel.getReturnButtonStyle());
        addEditIfChanged(compoundEdit, finalPageReturnButtonStyleEdit);

        // Save restore

        SetComponentPropertiesEdit.SetSaveRestoreEdit saveRestoreEdit = new SetComponentPropertiesEdit.SetSaveRestoreEdit();
        // Three save/restore settings are recorded separately: the enable flag, the password flag
        // and the lifetime.
        saveRestoreEdit.set(null, formEditor, new Boolean(saveRestorePanel.isSaveRestore()));
        addEditIfChanged(compoundEdit, saveRestoreEdit);

        // Save restore password

        SetComponentPropertiesEdit.SetSaveRestorePasswordEdit saveRestorePasswordEdit = new SetComponentPropertiesEdit.SetSaveRestorePasswordEdit();
        saveRestorePasswordEdit.set(null, formEditor, new Boolean(saveRestorePanel.isSaveRestorePassword()));
        addEditIfChanged(compoundEdit, saveRestorePasswordEdit);

        SetComponentPropertiesEdit.SetSaveRestoreLifetimeEdit saveRestoreLifetimeEdit = new SetComponentPropertiesEdit.SetSaveRestoreLifetimeEdit();
        // The lifetime comes from the panel as an int and is boxed as an Integer for set.
        saveRestoreLifetimeEdit.set(null, formEditor, new Integer(saveRestorePanel.getRestoreLifetime()));
        addEditIfChanged(compoundEdit, saveRestoreLifetimeEdit);

        // Save text

        SetTextPropertyEdit saveButtonTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, saveRestorePanel.getSaveButtonTextPanel(), 4);
        addEditIfChanged(compoundEdit, saveButtonTextEdit);


        SetTextPropertyEdit saveInfoTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, saveRestorePanel.getSaveInfoTextPanel(), 6);
        addEditIfChanged(compoundEdit, saveInfoTextEdit);

        // Restore text

        SetTextPropertyEdit restoreButtonTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, saveRestorePanel.getRestoreButtonTextPanel(), 5);
        addEditIfChanged(compoundEdit, restoreButtonTextEdit);

        SetTextPropertyEdit restoreInfoTextEdit = SetTextPropertyEdit.getTextChangePropertyEdit(formEditor, saveRestorePanel.getRestoreInfoTextPanel(), 7);
        addEditIfChanged(compoundEdit, restoreInfoTextEdit);

        // Client scripts and style sheets

        if (htmlWebResourcesPanel.isScriptsChanged()) {
            // Scripts are gated by the panel's own change flag rather than by addEditIfChanged,
            // and the edit is added directly to the compound edit.
            SetPropertyEdit setPropertyEdit = new SetPropertyEdit() {
                protected Object getValue() {
                    // The anonymous edit reads the current list from the form, which gives the old
                    // value kept for undo.
                    return form.getClientScripts();
                }
                protected void setValue(Object value) {
                    // The value written back must be an ArrayList, or the cast throws
                    // ClassCastException.
                    form.setClientScripts((ArrayList)value);
                }
            };
            // This overload takes two extra arguments, passed as they stand; the style sheet edit
            // below uses the same ones.
            setPropertyEdit.set(null, formEditor, htmlWebResourcesPanel.getClientScripts(), 58, null);
            compoundEdit.addEdit(setPropertyEdit);
        }

        // Style sheets follow the same steps as client scripts, with their own change flag and
        // their own form getter and setter.
        if (htmlWebResourcesPanel.isSheetsChanged()) {
            SetPropertyEdit setPropertyEdit = new SetPropertyEdit() {
                protected Object getValue() {
                    return form.getStyleSheets();
                }
                protected void setValue(Object value) {
                    form.setStyleSheets((ArrayList)value);
                }
            };
            setPropertyEdit.set(null, formEditor, htmlWebResourcesPanel.getStyleSheets(), 58, null);
            compoundEdit.addEdit(setPropertyEdit);
        }

		// Html head additions
        SetComponentPropertiesEdit.SetHtmlHeaderAdditionsEdit htmlHeaderAdditionsEdit = 
			new SetComponentPropertiesEdit.SetHtmlHeaderAdditionsEdit();
        // The header additions come from a sub-panel nested inside the web resources panel.
        htmlHeaderAdditionsEdit.set(
		  null,
		  formEditor,
		  htmlWebResourcesPanel.getHtmlPlusPlusPanel().getHtmlAdditions());
		addEditIfChanged(compoundEdit, htmlHeaderAdditionsEdit);

        // optimistic locking

        SetComponentPropertiesEdit.SetOptimisticLockingEdit optimisticLockingEdit = new SetComponentPropertiesEdit.SetOptimisticLockingEdit();
        // The optimistic locking flag is read from the General tab, although the edit sits among
        // the web resource and event edits.
        optimisticLockingEdit.set(null, formEditor, new Boolean(generalTabPanel.isOptimisticLocking()));
        addEditIfChanged(compoundEdit, optimisticLockingEdit);

        // Events

        if (eventsTabPanel.getEventsPane().hasChanged()) {
			// Built only when the events pane reports a change; the model is cast to
			// ComponentModel here, not AbstractUFSComponentModel as in the constructor.
			SetEventEdit eventEdit =
			   SetEventEdit.getEventChangePropertyEdit(
				(ComponentModel)formEditor.getModel(),
				eventsTabPanel.getEventsPane(),
				100,
				eventsTabPanel.getEventsPane().getEventSupporter());
			// Added without a hasChanged check, because the enclosing test on the events pane
			// already plays that role.
			compoundEdit.addEdit(eventEdit);
        }

		// Workflow properties - only licensed products

		if (workflowPropertiesPanel != null) {
			// Runs only when the workflow panel exists, which matches the licence check in
			// createContentPanel.
			SetComponentPropertiesEdit.SetWorkflowInParamsEdit workflowInParamsEdit = new SetComponentPropertiesEdit.SetWorkflowInParamsEdit();
			workflowInParamsEdit.set(null, formEditor, workflowPropertiesPanel.getWorkflowInParms());
			addEditIfChanged(compoundEdit, workflowInParamsEdit);
			SetComponentPropertiesEdit.SetWorkflowOutParamsEdit workflowOutParamsEdit = new SetComponentPropertiesEdit.SetWorkflowOutParamsEdit();
			workflowOutParamsEdit.set(null, formEditor, workflowPropertiesPanel.getWorkflowOutParms());
			addEditIfChanged(compoundEdit, workflowOutParamsEdit);
			SetComponentPropertiesEdit.SetWorkflowCompletionStatesEdit workflowCompletionStatesEdit = new SetComponentPropertiesEdit.SetWorkflowCompletionStatesEdit();
			workflowCompletionStatesEdit.set(null, formEditor, workflowPropertiesPanel.getWorkflowCompletionStates());
			addEditIfChanged(compoundEdit, workflowCompletionStatesEdit);
		}
        // Form presentation page changes
        SetComponentPropertiesEdit.SetPresentationTemplateEdit presentationTemplateEdit = 
			new SetComponentPropertiesEdit.SetPresentationTemplateEdit();
        // Several presentation values follow; they are interleaved with General and JSP values, so
        // the order here is not grouped by tab.
        presentationTemplateEdit.set(null, formEditor, presentationTabPanel.getPresentationTemplate());
		addEditIfChanged(compoundEdit, presentationTemplateEdit);

        SetComponentPropertiesEdit.PropertyEdit useLegacyHeaderPanelEdit = 
			new SetComponentPropertiesEdit.PropertyEdit("USELEGACYHEADERPANEL", FormDefaults.Properties.useFormHeader);
        useLegacyHeaderPanelEdit.set(null, formEditor, presentationTabPanel.getUseFormHeader());
		addEditIfChanged(compoundEdit, useLegacyHeaderPanelEdit);

        //Skip empty pages
        SetComponentPropertiesEdit.SetSkipEmptyPagesEdit skipEmptyPagesEdit =
			new SetComponentPropertiesEdit.SetSkipEmptyPagesEdit();
        // Boolean.valueOf is used here, while earlier edits use new Boolean; either way the value
        // reaches set as a Boolean object.
        skipEmptyPagesEdit.set(null, formEditor, Boolean.valueOf(generalTabPanel.isSkipEmptyPages()));
		addEditIfChanged(compoundEdit, skipEmptyPagesEdit);

        SetComponentPropertiesEdit.PropertyEdit showTopNavButtonsEdit =
			new SetComponentPropertiesEdit.PropertyEdit("SHOWTOPNAVBUTTONS", FormDefaults.Properties.showTopNavButtons);
        showTopNavButtonsEdit.set(null, formEditor, presentationTabPanel.getShowTopNavButtons());
		addEditIfChanged(compoundEdit, showTopNavButtonsEdit);

		//Set style formtitleclass
        SetComponentPropertiesEdit.PropertyEdit formTitleClassEdit =
			new SetComponentPropertiesEdit.PropertyEdit("FORMTITLECLASS", FormDefaults.Properties.formHeaderClass);
        formTitleClassEdit.set(null, formEditor, presentationTabPanel.getFormTitleClass());
		addEditIfChanged(compoundEdit, formTitleClassEdit);

		//Set style formtitlestyle
        SetComponentPropertiesEdit.PropertyEdit formTitleStyleEdit =
			new SetComponentPropertiesEdit.PropertyEdit("FORMTITLESTYLE", FormDefaults.Properties.formHeaderStyle);
        formTitleStyleEdit.set(null, formEditor, presentationTabPanel.getFormTitleStyle());
		addEditIfChanged(compoundEdit, formTitleStyleEdit);

		SetComponentPropertiesEdit.SetOutputDocumentTypeEdit outputDocumentTypeEdit = new SetComponentPropertiesEdit.SetOutputDocumentTypeEdit();
		// The document type travels as a numeric code boxed as an Integer, next to a separate flag
		// for using the system default.
		outputDocumentTypeEdit.set(null, formEditor, Integer.valueOf(presentationTabPanel.getDocumentTypeCode()));
		addEditIfChanged(compoundEdit, outputDocumentTypeEdit);

		SetComponentPropertiesEdit.SetUseSystemOutputDocumentTypeEdit useSystemOutputDocumentTypeEdit = new SetComponentPropertiesEdit.SetUseSystemOutputDocumentTypeEdit();
		useSystemOutputDocumentTypeEdit.set(null, formEditor, Boolean.valueOf(presentationTabPanel.isUseSystemOutputDocumentType()));
		addEditIfChanged(compoundEdit, useSystemOutputDocumentTypeEdit);

		SetComponentPropertiesEdit.SetJspLeftWidthEdit jspLeftWidthEdit = new SetComponentPropertiesEdit.SetJspLeftWidthEdit();
		// Width values are passed to set exactly as the JSP panel returns them, with no boxing
		// here.
		jspLeftWidthEdit.set(null, formEditor, jspPanel.getJSPLeftWidth());
		addEditIfChanged(compoundEdit, jspLeftWidthEdit);

		SetComponentPropertiesEdit.SetJspRightWidthEdit jspRightWidthEdit = new SetComponentPropertiesEdit.SetJspRightWidthEdit();
		jspRightWidthEdit.set(null, formEditor, jspPanel.getJSPRightWidth());
		addEditIfChanged(compoundEdit, jspRightWidthEdit);

		SetComponentPropertiesEdit.SetFormPanelWidthEdit formPanelWidthEdit = new SetComponentPropertiesEdit.SetFormPanelWidthEdit();
		formPanelWidthEdit.set(null, formEditor, jspPanel.getFormPanelWidth());
		addEditIfChanged(compoundEdit, formPanelWidthEdit);

		SetComponentPropertiesEdit.PropertyEdit nextPageImageEdit = new SetComponentPropertiesEdit.PropertyEdit("NEXTPAGEIMAGE", FormDefaults.Properties.nextPageImage);
		nextPageImageEdit.set(null, formEditor, presentationTabPanel.getNextPageImage());
		addEditIfChanged(compoundEdit, nextPageImageEdit);

		SetComponentPropertiesEdit.PropertyEdit prevPageImageEdit = new SetComponentPropertiesEdit.PropertyEdit("PREVPAGEIMAGE", FormDefaults.Properties.prevPageImage);
		prevPageImageEdit.set(null, formEditor, presentationTabPanel.getPrevPageImage());
		addEditIfChanged(compoundEdit, prevPageImageEdit);

		SetComponentPropertiesEdit.PropertyEdit finishImageEdit = new SetComponentPropertiesEdit.PropertyEdit("FINISHIMAGE", FormDefaults.Properties.finishImage);
		finishImageEdit.set(null, formEditor, presentationTabPanel.getFinishImage());
		addEditIfChanged(compoundEdit, finishImageEdit);

        SetComponentPropertiesEdit.PropertyEdit standardFocusStyleEdit =
			new SetComponentPropertiesEdit.PropertyEdit("STANDARDFOCUSSTYLE", FormDefaults.Properties.standardFocusStyle);
		standardFocusStyleEdit.set(null, formEditor, presentationTabPanel.getStandardFocusStyle());
		addEditIfChanged(compoundEdit, standardFocusStyleEdit);

        SetComponentPropertiesEdit.PropertyEdit errorFocusStyleEdit =
			new SetComponentPropertiesEdit.PropertyEdit("ERRORFOCUSSTYLE", FormDefaults.Properties.errorFocusStyle);
		errorFocusStyleEdit.set(null, formEditor, presentationTabPanel.getErrorFocusStyle());
		addEditIfChanged(compoundEdit, errorFocusStyleEdit);

		SetComponentPropertiesEdit.SetFormUseTemplateJSPsEdit useTemplateJspsEdit = new SetComponentPropertiesEdit.SetFormUseTemplateJSPsEdit();
		// The three JSP usage flags come last, so they follow the JSP content and width edits
		// inside the compound edit.
		useTemplateJspsEdit.set(null, formEditor, Boolean.valueOf(jspPanel.isUseTemplateJSPs()));
		addEditIfChanged(compoundEdit, useTemplateJspsEdit);

		SetComponentPropertiesEdit.SetFormUseTemplateWidthsEdit useTemplateWidthsEdit = new SetComponentPropertiesEdit.SetFormUseTemplateWidthsEdit();
		useTemplateWidthsEdit.set(null, formEditor, Boolean.valueOf(jspPanel.isUseTemplateWidths()));
		addEditIfChanged(compoundEdit, useTemplateWidthsEdit);

		SetComponentPropertiesEdit.SetFormUseJSPsEdit useJspsEdit = new SetComponentPropertiesEdit.SetFormUseJSPsEdit();
		useJspsEdit.set(null, formEditor, Boolean.valueOf(jspPanel.isUseJsps()));
		addEditIfChanged(compoundEdit, useJspsEdit);

    }

	/**
	 * Adds the SetProperty edit to the set
	 * of properties to change only if the value
	 * has actually been changed.
	 */
	private void addEditIfChanged(SetComponentPropertiesEdit edit, SetPropertyEdit propertyEdit){
		// Relies on the edit having been given its new value through set first; an edit that was
		// never set would be compared without it.
		if (propertyEdit.hasChanged()){
			edit.addEdit(propertyEdit);
		}
	}


	/**
	 * Return the form editor for this dialog
	 *
	 * @return the form editor
	 */

	public FormEditor getFormEditor() {
		// Lets the panels and other callers reach the editor that owns the form.
		return formEditor;
	}

	/**
     * Handle the button Action Events
     */
    public void actionPerformed(ActionEvent e) {
        // Compared against the command strings the standard buttons send; any other command is
        // ignored.
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            // The dialog closes only when update succeeds, so a validation failure leaves it open
            // with the user's input intact.
            boolean updated = update();
            if (updated) {
                close();
            }
        } else if (command.equals("HELP")) {
            displayFunctionHelp();
        } else if (command.equals("CANCEL")) {
            // Cancel closes the dialog without building any edit, so the form keeps the values it
            // had.
            close();
        }
    }

    private boolean update() {

        // Validation runs before the read-only check, so a read-only dialog with invalid fields
        // still refuses to close on OK.
        if (!validateProperties()) {
            return false;
        }

        // In read-only mode, OK just closes the dialog; no edit is built or performed.
        if (formEditor.isReadOnly()) {
            return true;
        }

        // The string is the name given to the whole compound edit, under which the changes are
        // grouped as one step.
        SetComponentPropertiesEdit compoundEdit =
			new SetComponentPropertiesEdit("Form properties");

        // Fills the compound edit from the current panel values; must come after validation, which
        // has already passed by this point.
        addUndoablePropertyChanges(compoundEdit);
        // performEdit is skipped unless the compound edit reports itself significant, so an OK
        // with nothing changed need not reach the editor.
        if (compoundEdit.isSignificant()) {
            formEditor.performEdit(compoundEdit);
        }
        return true;
    }

    /**
     * Validate the properties in the dialog fields
     *
     * @return true if the properties are valid
     */

    private boolean validateProperties() {
        // Checks stop at the first panel that fails, in this order; a missing workflow panel
        // counts as valid, and the events panel is not checked.
        return generalTabPanel.validateInput()
            && presentationTabPanel.validateInput()
			&& textsPanel.validateInput()
            && finalPagePanel.validateInput()
            && saveRestorePanel.validateInput()
            && jspPanel.validateInput()
            && htmlWebResourcesPanel.getHtmlPlusPlusPanel().validateInput()
            && (workflowPropertiesPanel == null || workflowPropertiesPanel.validateInput());
    }

    protected void displayFunctionHelp() {
      // The help page path is fixed and relative, and is passed to DesignerHelper as it stands.
      DesignerHelper.displayHelpPage("doc/Form_Properties.htm");
    }

    /**
     * Set the tab based upon the supplied index
     * @param tabNumber the index of the tab to select
     */
    public void setTab(int tabNumber) {
        // The index must follow the tab constants; JTabbedPane throws IndexOutOfBoundsException
        // for an index outside the added tabs, such as WORKFLOW_TAB when unlicensed.
        tabPane.setSelectedIndex(tabNumber);
    }

    public JTabbedPane getTabPane() {
        // Returns the live pane, so callers can change selection or tabs directly; the value is
        // null before createContentPanel runs.
        return tabPane;
    }
}

/*
 * Sets up a headless form runtime that renders the form being styled inside the assistant. The
 * constructor routes the designer's entity cache through an override holding this form, then
 * builds an entity store, a form engine set up for styling-assistant rendering, and a user state
 * bound to the form. pageCreated switches the runtime to a page and reloads it. The getters expose
 * the runtime form, its template and the combined HTML additions. As a ClassEditor the model is
 * never read-only, and it takes stylesheet ids from the designer's class editor once one is set.
 */
package com.evvalio.ufs.designer.client.stylingAssistant;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

import java.util.ArrayList;

public class AssistantModel implements ClassEditor {
    private AssistantStateChanges stylingChangesHandler;
    private FormEngine formEngine;
    private EntityStore entityStore;
    private UserState userState;
    private StandaloneUFSComponent form;
    private AssistantControls controls = new AssistantControls();
    private DesignerFunctionFrame designerFrame;
    private boolean canShowClassesSelector;
    private ClassEditor designerClassEditor;

    /**
     * Also sets the shared designer preferences to show the designer view. A FormException is
     * shown as a message rather than thrown, so any field assigned after the failing step stays
     * null.
     */
    public AssistantModel(StandaloneUFSComponent form, AssistantStateChanges stylingChangesHandler, boolean canShowClassesSelector) {
        try {
            this.form = form;
            this.stylingChangesHandler = stylingChangesHandler;
            this.canShowClassesSelector = canShowClassesSelector;
            DesignerState designerState = DesignerState.inst();
            designerState.getDesignerPreferences().setShowDesignerView(true);
            // The override fetcher wraps the designer's entity cache and is given this form for
            // its entity. Both the entity store and the form engine read through it.
            OverrideFetcher override = new OverrideFetcher(designerState.getEntityCache());
            override.overrideEntity(form.getEntity(), form);
            entityStore = new EntityStore(override);

            formEngine = new FormEngine(override, null, null);
            formEngine.setStylingAssistant(true);
            formEngine.setDesigner(true);
            formEngine.setInteractive(false);
            formEngine.setDoTextFieldSubstitutions(false);
            formEngine.setExcludeJSPs(true);
            formEngine.setAddControlAttributes(false);
            formEngine.setAddStylingAssistantAttributes(true);
            formEngine.setClearMessagesOnDisplay(false);

            userState = new UserState();
            userState.setFormEngine(formEngine);
            userState.setUserForm(form.getEntity(), false);
            userState.setJavascriptEnabled(true);
        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * The page must belong to this form. Its id becomes the current page, and the reload makes the
     * headless runtime render that page.
     */
    public void pageCreated(Page page) {
        try {
            Integer pageId = page.getPageId();
            FormUserState formUserState = userState.getUserForm();
            formUserState.setCurrentPage(pageId);
            formUserState.getRuntimeHeadless().reload();
        } catch (FormException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    public AssistantControls getControls() {
        return controls;
    }

    public UserState getUserState() {
        return userState;
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }

    public boolean supportsDefaults() {
        return true;
    }

    /**
     * Uses the designer's class editor when one is set. Otherwise it uses the runtime form's
     * template, and returns null when there is no template.
     */
    public ArrayList<String> getStyleSheetIds() {
        if (designerClassEditor != null) return designerClassEditor.getStyleSheetIds();
        PresentationTemplate template = getRuntimeForm().getPresentationTemplate();
        return template == null ? null : template.getStyleSheetIds();
    }

    /**
     * Joins three parts in order: the template's htmlPlusPlus default, the form's header addition,
     * then the current page's htmlPlusPlus. For example, "A", "B" and an empty page value give
     * "AB". The form must be a Form for the cast to succeed.
     */
    public String getHTMLPlus() {
        StringBuilder sb = new StringBuilder();
        PresentationTemplate template = userState.getUserForm().getRuntimeFormWrapper().getRuntimeForm().getPresentationTemplate();
        if (template != null) {
            AttributeValue value = template.getFormDefaults().getProperty(FormDefaults.Properties.htmlPlusPlus);
            if (value != null && value.getValue() != null) sb.append((String) value.getValue());
        }
        sb.append(((Form) form).getHtmlHeaderAddition());
        if (userState.getUserForm().getCurrentPage() != null && !StringUtil.isStringNullOrEmpty(userState.getUserForm().getCurrentPage().getHtmlPlusPlus())) {
            sb.append(userState.getUserForm().getCurrentPage().getHtmlPlusPlus());
        }
        return sb.toString();
    }

    public DesignerFunctionFrame getFunctionFrame() {
        return designerFrame;
    }

    public boolean isReadOnly() {
        return false;
    }

    public RuntimeForm getRuntimeForm() {
        return userState.getUserForm().getRuntimeHeadless();
    }

    public FormEngine getFormEngine() {
        return formEngine;
    }

    public StandaloneUFSComponent getForm() {
        return form;
    }

    public AssistantStateChanges getStylingChangesHandler() {
        return stylingChangesHandler;
    }

    public PresentationTemplate getPresentationTemplate() {
        return getRuntimeForm().getPresentationTemplate();
    }

    /**
     * AssistantDialog sets this during initialise and clears it to null in close.
     */
    public void setDesignerFrame(DesignerFunctionFrame designerFrame) {
        this.designerFrame = designerFrame;
    }

    public boolean supportsAdvancedClassesSelector() {
        return canShowClassesSelector;
    }

    public void setDesignerClassEditor(ClassEditor editor) {
        designerClassEditor = editor;
    }
}

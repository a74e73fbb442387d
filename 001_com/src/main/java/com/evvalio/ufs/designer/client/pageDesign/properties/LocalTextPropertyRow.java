/*
 * Property table row for one piece of component text that a TextContainer holds under a numeric
 * reference id. The row's value is the text in the default language. Typing into the cell calls
 * setValue, which builds and performs an edit only when the text has really changed, while a click
 * opens the full text editor dialog instead. When the container has no reference for the id yet,
 * the edit also creates and links a new local text reference.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.common.gui.tables.PropertyValueException;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetLocalTextPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetTextReferenceEdit;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class LocalTextPropertyRow extends PropertyTableRow
{
    /**
     * Fetched once in the constructor from textContainer; null means the container holds no text
     * for textRefId yet.
     */
    protected TextReference textref;
    protected UFSComponent ufsComp;
    protected TextContainer textContainer;
    /**
     * Key under which textContainer stores the reference; it is also handed to the dialog and to
     * SetTextReferenceEdit.
     */
    protected int textRefId;
    /**
     * Passed to each SetLocalTextPropertyEdit to choose the change notification sent when the text
     * changes.
     */
    private int notifyType;
    private String name;
    private ComponentPropertiesView componentPropertiesView;

    public LocalTextPropertyRow(ComponentPropertiesView view, String name, int textRefId, TextContainer textContainer, UFSComponent ufsComp, int notifyType, EditorType editorType, ValueType valueType ) 
    {
        super(view, name, null, editorType, valueType, null, null);

        this.textRefId = textRefId;
        this.textContainer = textContainer;
        this.ufsComp = ufsComp;
        this.notifyType = notifyType;
        this.name = name;
        componentPropertiesView = view;
        
        textref = textContainer.getTextReference(textRefId);
  
        setClickListener(new PropertyTableRowClickListener() {
            public void clicked(PropertyTableRow row) {
                LocalTextPropertyRow.this.popupButton();
            }
        });
    }

    /**
     * Convenience form that uses an editable popup cell and a string value type.
     */
    public LocalTextPropertyRow(ComponentPropertiesView view, String name, int textRefId, TextContainer textContainer, UFSComponent ufsComp, int notifyType)
    {
        this(view, name, textRefId, textContainer, ufsComp, notifyType, EditorType.EDITOR_EDITABLE_TYPE_POPUP, ValueType.VALUE_TYPE_STRING);
    }
    
    public void popupButton()
    {
        ComponentModel model = ((ComponentPropertiesView)propertiesView).getComponentModel();
        StandaloneUFSComponent component = model.getComponent();
        // The dialog opens read-only when the component editor is read-only or this component is
        // linked, so such texts can be viewed there but not changed.
        boolean readOnly = ((ComponentPropertiesView)propertiesView).getComponentModel().getComponentEditor().isReadOnlyComponent() || ufsComp.isLinkedComponent();

        try
        {
            new DesignerTextEditorDialog(model.getFormWrapper(), textRefId, name,
                component.getComponentTextsManager(),
                DesignerApplet.APPLET.getUserLanguageId(), componentPropertiesView.getComponentEditor(), propertiesView, readOnly, textContainer, false).showModal();
        }
        catch(FormException e)
        {
            // A FormException from building or showing the dialog is reported as an error message
            // with no parent.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
        
    }

    public void setValue(Object value)
    {
        ComponentPropertiesView view = (ComponentPropertiesView) propertiesView;
        ComponentModel compModel = view.getComponentModel();
        String newText = (String) value;
        StandaloneUFSComponent comp = compModel.getComponent();
        String oldText = compModel.getTextInDefaultLanguage(textref);
        // When hasTextChanged reports no difference from the default-language text, no edit is
        // performed, so committing the same text again adds nothing.
        if (TextUtil.hasTextChanged(newText, oldText))
        {
            Edit edit = buildTextEdit(textref, comp, textContainer, notifyType, newText);
            view.getComponentEditor().performEdit(edit);
        }
    }

    /*
     * Build a textedit, bearing in mind that, if textRef is null, then
     *   at the same time as creating a new edit for the text, an
     *   edit for the linkage between the TextContainer and the text
     *   needs to be created.
     */
    private Edit buildTextEdit(TextReference textref, StandaloneUFSComponent comp, TextContainer textContainer, int notifyType, String newText)
    {
        ComponentPropertiesView view = (ComponentPropertiesView) propertiesView;
        ComponentModel compModel = view.getComponentModel();
        
        SetLocalTextPropertyEdit textEdit = null;
        // With no reference yet, a new text id is generated from the component's existing text
        // ids, wrapped in a Local text reference and linked under textRefId. The link edit and the
        // text edit go into one compound edit, which is labelled with the text edit's description.
        if (textref == null)
        {
            EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit();
            String newTextId = DesignerState.inst().getIdManager().getComponentTextAssistant(comp, comp.getComponentTextsManager().getAllTextIds()).generateNewName();
            TextReference tr = new TextReference(newTextId, "Local", textContainer);
            SetTextReferenceEdit textRefEdit = new SetTextReferenceEdit(view.getComponentModel(), textContainer, tr, textRefId, view);
            compoundEdit.addEdit(textRefEdit);
            textEdit = new SetLocalTextPropertyEdit(compModel, tr, comp.getComponentTextsManager(), textContainer, notifyType);
            textEdit.set(view, view.getComponentEditor(), newText);
            compoundEdit.addEdit(textEdit);
            compoundEdit.setDescription(textEdit.toString());
            return compoundEdit;
        }
        else
        {
            // With an existing reference, only the text itself is changed, as a single edit.
            textEdit = new SetLocalTextPropertyEdit(compModel, textref, comp.getComponentTextsManager(), textContainer, notifyType);
            textEdit.set(view, view.getComponentEditor(), newText);
            return textEdit;
        }
    }

    public Object getValue()
    {
        return ((ComponentPropertiesView)propertiesView).getComponentModel().getTextInDefaultLanguage(textref);
    }

    public void validate(Object value) throws PropertyValueException
    {
    }

    public TextReference getTextref() { return textref; }

    protected DefaultCellEditor makeEditablePopupCellEditor()
    {
        JTextField tf = new JTextField();
        // Inline typing is blocked for shared texts or linked containers, which leaves the popup
        // as the only route. A null reference keeps the field enabled, so a first text can be
        // typed directly.
        if (textref != null && (textref.isSharedText() || textContainer.isLinkedComponent()))
        {
            tf.setEnabled(false);
        }
        return new EditablePopupEditor(tf);
    }

}

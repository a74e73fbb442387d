/*
 * Fills the properties table for a page control: after the container base rows it adds a JSP
 * Configuration group, only when supportsJsps() holds and the runtime form uses JSPs, then a PDF
 * Page group with size, orientation and a style popup, then PDF Header and PDF Footer groups with
 * optional local text rows and style/class rows. setControlState later enables or disables those
 * same rows depending on whether the control is linked or read-only, so it depends on
 * loadProperties having built them first. JSP and width rows are FormValueRow instances that map
 * between the stored EBValue and a working value that is either the form's own value, source 'F',
 * or a local value, source 'L'; changes become ControlPropertyEdit objects on the row's property
 * path.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.page;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.PDFPageStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.editors.AbstractEBValueTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyleAndClassTableRow;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.pdf.PrintPageSizes;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class EbasePagePropertiesLoader extends ContainerPropertiesLoader {

    private static final String JSP_GROUP = "JSP Configuration";
    private static final String PDF_PAGE = "PDF Page";
    private static final String PDF_HEADER = "PDF Header";
    private static final String PDF_FOOTER = "PDF Footer";
    private static final String STYLE = "PDF style";

    /**
     * Held as fields so setControlState can toggle them; they stay null when the JSP group is not
     * built.
     */
    private FormValueRow jspLeftWidthRow;
    private FormValueRow jspRightWidthRow;
    private FormValueRow formPanelWidthRow;

    private JSPRow jspLeftRow;
    private JSPRow jspRightRow;
    private JSPRow jspTopRow;
    private JSPRow jspBottomRow;

    private ControlPropertyTableRow printPageSizeRow;
    private ControlPropertyTableRow printPageOrientationRow;

    /**
     * Null unless overrideLocalValueUnsupported() holds and the editor model is a ComponentModel;
     * setControlState checks for null before using them.
     */
    private LocalTextPropertyRow pdfMarginHeaderTextRow;
    private LocalTextPropertyRow pdfMarginFooterTextRow;

    private PropertyTableRow pdfHeaderTextStyleRow;
    private PropertyTableRow pdfFooterTextStyleRow;

    @Override
    public void loadProperties() {
        EbasePageControl pageControl = (EbasePageControl) getControl();
        EbasePageControlProperties pageControlProperties = pageControl.getControlProperties();
        // Set before super.loadProperties() so the flags are in place when the base rows are
        // loaded.
        setShowProperties(false, true, true);
        super.loadProperties();
        loadJSPProperties();
        loadPDFProperties(pageControlProperties);
    }

    private void loadJSPProperties() {
        if (supportsJsps()) {
            // The runtime form supplies the form-level values that each row keeps as its 'F'
            // value.
            RuntimeForm rtForm =
               ((ComponentPropertiesView)propertiesView).getComponentModel().
                 getUserState().getUserForm().getRuntimeHeadless();
            boolean useJSPs = rtForm.isUseJSPs();
            if (useJSPs) {
                addGroup(JSP_GROUP);
                jspTopRow = new JSPRow(this, "JSP top","JSPTop", rtForm.getJSPTop());
                addEditRow(JSP_GROUP, jspTopRow);

                jspLeftRow = new JSPRow(this, "JSP left","JSPLeft", rtForm.getJSPLeft());
                addEditRow(JSP_GROUP, jspLeftRow);

                jspRightRow = new JSPRow(this, "JSP right","JSPRight", rtForm.getJSPRight());
                addEditRow(JSP_GROUP, jspRightRow);

                jspBottomRow = new JSPRow(this, "JSP bottom","JSPBottom", rtForm.getJSPBottom());
                addEditRow(JSP_GROUP, jspBottomRow);

                // Width rows use a plain text editor, while the four JSP rows use an editable
                // popup that opens a file chooser.
                jspLeftWidthRow = new FormValueRow(this, "JSP left width", TEXT, "JSPLeftWidth", rtForm.getJSPLeftWidth());
                addEditRow(JSP_GROUP, jspLeftWidthRow);

                formPanelWidthRow = new FormValueRow(this, "Form panel width", TEXT, "FormPanelWidth", rtForm.getFormPanelWidth());
                addEditRow(JSP_GROUP, formPanelWidthRow);

                jspRightWidthRow = new FormValueRow(this, "JSP right width", TEXT, "JSPRightWidth", rtForm.getJSPRightWidth());
                addEditRow(JSP_GROUP, jspRightWidthRow);
            }
        }
    }

    private void loadPDFProperties(EbasePageControlProperties pageControlProperties) {
        addGroup(PDF_PAGE);
        printPageSizeRow = addControlPropertyRow(PDF_PAGE, "Page size", COMBO, STRING, PrintPageSizes.getPrintPageSizeOptions(), pageControlProperties.getPdfPageSize());
        printPageOrientationRow = addControlPropertyRow(PDF_PAGE, "Orientation", COMBO, STRING, PrintPageSizes.getPrintPageOrientations(), pageControlProperties.getPdfOrientation());

        // This row has no value of its own; clicking it opens the PDF styling assistant through
        // editPDFStyle.
        PropertyTableRow row = addPropertyRow(PDF_PAGE, new PropertyTableRow(propertiesView(), STYLE, null, PropertyTableRow.EditorType.EDITOR_TYPE_POPUP, PropertyTableRow.ValueType.VALUE_TYPE_OBJECT));
        row.setClickListener(new PropertyTableRowClickListener() {
            public void clicked(PropertyTableRow row) {
                editPDFStyle();
            }
        });

        addGroup(PDF_HEADER);
        // The header text row is added only in this case; the style/class row below is always
        // added.
        if (overrideLocalValueUnsupported()) {
            AbstractModel model = propertiesView.getEditor().getModel();
            if (model instanceof ComponentModel) {
                pdfMarginHeaderTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Header text", EBValueUtil.getTextRefId(pageControlProperties.getPdfHeaderText()), getControl(), getControl(), 45);
                getTableModel().addRow(PDF_HEADER, pdfMarginHeaderTextRow);
            }
        }
        pdfHeaderTextStyleRow = new StyleAndClassTableRow(this, "Header style", pageControlProperties.getPdfHeaderMarginTextClass(), pageControlProperties.getPdfHeaderMarginTextStyle());
        addPropertyRow(PDF_HEADER, pdfHeaderTextStyleRow);

        addGroup(PDF_FOOTER);
        if (overrideLocalValueUnsupported()) {
            AbstractModel model = propertiesView.getEditor().getModel();
            if (model instanceof ComponentModel) {
                pdfMarginFooterTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Footer text", EBValueUtil.getTextRefId(pageControlProperties.getPdfFooterText()), getControl(), getControl(), 45);
                getTableModel().addRow(PDF_FOOTER, pdfMarginFooterTextRow);
            }
        }
        pdfFooterTextStyleRow = new StyleAndClassTableRow(this, "Footer style", pageControlProperties.getPdfFooterMarginTextClass(), pageControlProperties.getPdfFooterMarginTextStyle());
        addPropertyRow(PDF_FOOTER, pdfFooterTextStyleRow);
    }

    public void setControlState() {
        super.setControlState();
        // Every row handled here is disabled when the control is linked or read-only.
        boolean enabled = !isLinkedOrReadonly(getControl());
        if (supportsJsps()) {
            RuntimeForm rtForm =
                ((ComponentPropertiesView)propertiesView).getComponentModel().
                  getUserState().getUserForm().getRuntimeHeadless();
            boolean useJSPs = rtForm.isUseJSPs();
            if (useJSPs) {
                // These rows exist only when the same two checks passed in loadJSPProperties, so
                // these conditions must stay in step with it or a null row would be dereferenced.
                jspLeftRow.setEnabled(enabled);
                jspRightRow.setEnabled(enabled);
                jspTopRow.setEnabled(enabled);
                jspBottomRow.setEnabled(enabled);

                jspLeftWidthRow.setEnabled(enabled);
                jspRightWidthRow.setEnabled(enabled);
                formPanelWidthRow.setEnabled(enabled);
            }
        }
        printPageSizeRow.setEnabled(enabled);
        printPageOrientationRow.setEnabled(enabled);
        if (pdfMarginHeaderTextRow != null)
            pdfMarginHeaderTextRow.setEnabled(enabled);
        if (pdfMarginFooterTextRow != null)
            pdfMarginFooterTextRow.setEnabled(enabled);
    }

    private void editJSP(JSPRow row, String path) {
        try {
            // The file chooser starts from the property's current local value; the row changes
            // only when a location was actually chosen, so cancelling leaves it untouched.
            EBValue currentValue = getControl().getControlPropertyEBValue(path);
            String localValue = (String)currentValue.getLocalValue();
            RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
            chooser.makeSelection(localValue, new JspAndHtmlFileFilter());
            if (chooser.isLocationSet()) {
                String newLocation = chooser.getLocation();
                row.setValue(newLocation);
            }
        } catch (FormException e) {
            // Failure to read the property value is shown as an error message rather than thrown.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    private boolean supportsJsps() {
        AbstractModel model = propertiesView.getEditor().getModel();
        // True for any model that is not a ComponentModel, or for a ComponentModel whose user form
        // is a form, and in both cases only when overrideLocalValueUnsupported() also holds.
        return  (!(model instanceof ComponentModel) ||
                ((ComponentModel)model).getUserState().getUserForm().isForm()) && overrideLocalValueUnsupported();
    }

    private void editPDFStyle() {
        AssistantDialog dialog = new PDFPageStylingAssistantDialog(propertiesView(), propertiesView().getEditor(), getControl());
        // The compiler is attached before showModal so it collects the dialog's edits; they are
        // applied together as one edit only when the result is "OK" and the compound edit holds at
        // least one change.
        AssistantEditCompiler edits = dialog.useAssistantEditCompiler();
        String result = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            Edit changeEdits = edits.getAllEdits();
            if ((changeEdits != null) && ((EbaseCompoundEdit) changeEdits).hasEdits())
                propertiesView().getEditor().performEdit(changeEdits);
        }
    }

    /**
     * Table row for a page property that can either follow the form's value or hold an explicit
     * local value, translating between the stored EBValue and the row's working value in both
     * directions.
     */
    private static class FormValueRow extends AbstractEBValueTableRow {

        /**
         * Extra override-menu choice that switches the row back to the form value, source 'F'.
         */
        OverrideOption formOverrideOptions = new OverrideOption("Form Value", 'F', null);
        EBValueData formValue;
        String propertyPath;
        /**
         * Shared by every row: a local value of "", shown when the stored value is a none value
         * and stored when the user picks the form option.
         */
        static EBValueData nullValue = new EBValueDataImpl<String>('L', "");

        public FormValueRow(EbasePagePropertiesLoader loader, String name, PropertyTableRow.EditorType editorType,
                            String propertyPath, String formValue) {
            super(loader, name, editorType, STRING, null, ControlPropertyEdit.class, false, false, false);
            this.propertyPath = propertyPath;
            // The form's own value with source 'F'; null becomes an empty string.
            this.formValue = new EBValueDataImpl<String>('F', StringUtil.makeEmptyIfNull(formValue));
            setupEBValue();
        }

        @Override
        public Object getValue() {
            return super.getValue();
        }

        @Override
        public SetPropertyEdit makeEdit(Object newValue) {
            // Returns null when the value is unchanged, so no edit is recorded.
            if (ObjectUtil.areObjectsEqual(getValue(), newValue))
                return null;

            EBValueData newEBvalue = fromWorkingValue(newValue);
            // The edit class is ControlPropertyEdit, set in the constructor; it is pointed at this
            // row's property path on the loader's control.
            ControlPropertyEdit edit = (ControlPropertyEdit) ReflectionUtil.intantiateClassIgnoreException(getEditClass());
            ControlPropertiesLoader loader = (ControlPropertiesLoader) getLoader();
            EditPropertiesView view = loader.propertiesView();
            edit.set(view, view.getEditor(), loader.getControl(), propertyPath, newEBvalue);
            return edit;
        }

        public boolean canOverrideValue() {
            ControlPropertiesLoader loader = (ControlPropertiesLoader)getLoader();
            // Overriding is allowed only while the control is neither linked nor read-only.
            return !loader.isLinkedOrReadonly(loader.getControl());
        }

        @Override
        protected void addOverrideMenuOptions(JPopupMenu menu, EBValueData currentValue) {
            // The local option keeps the current local text, but an empty one is offered as
            // "NULL".
            String newLocalValue = (String) currentValue.getLocalValue();
            if (StringUtil.isEmptyString(newLocalValue))
                newLocalValue = "NULL";
            EBValueData localValue = new EBValueDataImpl<String>('L', newLocalValue);
            addOverrideMenuItem(menu, currentValue, localValue, OverrideOptions.findOption('L'));
            addOverrideMenuItem(menu, currentValue, new EBValueDataImpl('F', null), formOverrideOptions);
        }

        @Override
        public Icon getOverrideIcon() {
            // Identity comparison: the form icon shows only when the row holds the very formValue
            // instance returned by toWorkingValue.
            return (getEBValue() == formValue) ? OverrideOptions.getOptionIcon('F') :
                    OverrideOptions.getOptionIcon('L');
        }

        private void setupEBValue() {
            EBValue ebValue = ((EbasePagePropertiesLoader)getLoader()).getControl().
                    getControlPropertyEBValue(propertyPath);
            EBValueData d = toWorkingValue(ebValue);
            setEBValue(d);
        }

        private EBValueData toWorkingValue(EBValue storedValue) {
            // A stored use-form value is shown as this row's formValue, a none value as the shared
            // nullValue, and anything else as stored.
            if(EbasePageControl.isUseFormValue(storedValue))
                return formValue;
            else if (EbasePageControl.isNoneValue(storedValue))
                return nullValue;
            return storedValue;
        }

        private EBValueData fromWorkingValue(Object newValue) {
            if (newValue instanceof EBValueData) {
                EBValueData newEBValue = (EBValueData)newValue;
                // Picking the form option stores nullValue, a local "", rather than an 'F' value.
                if (newEBValue.getSourceType() == 'F')
                    return nullValue;
                else
                    return newEBValue;
            }
            else if (StringUtil.isEmptyString(newValue))
                newValue = "NULL";

            return new EBValueDataImpl<Object>('L', newValue);
        }
    }

    private static class JSPRow extends FormValueRow {
        public JSPRow(final EbasePagePropertiesLoader loader, String name, final String propertyPath, String formValue) {
            // Always uses an editable popup; a click hands this row and its property path to the
            // loader's editJSP.
            super(loader, name, EDITABLE_POPUP, propertyPath, formValue);
            setClickListener(new PropertyTableRowClickListener() {
                public void clicked(PropertyTableRow row) {
                    loader.editJSP(JSPRow.this, propertyPath);
                }
            });
        }

    }
}

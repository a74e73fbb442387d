/*
 * Builds the final-page tab of the form properties editor: a Swing panel where the designer edits
 * the return button's URL and text, the final page's heading and information texts, and the CSS
 * class and inline style of seven page parts. The constructor first calls initialise, which
 * creates every component and seeds it from the Form and the editor's component model, and then
 * makePanel, which arranges those components with JGoodies FormLayout grids. Callers read the
 * edited values back through the public getters, each style getter wrapping a panel value in an
 * AttributeValue marked as local or default. validateInput checks text lengths and is meant to run
 * before those values are used.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.componentDesign.PropertyStylePanel;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.SetFormDefaultsPropertyEdit;
import com.evvalio.ufs.designer.client.texts.TextReferencePropertiesPanel;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class for displaying, in the Properties Form, the final
 *    page URL, texts, styles, return button url and return button text
 **/
public  class FormPropertiesFinalPage extends JPanel {

    /**
     * The editor supplies the component model, which gives both the runtime wrapper for the text
     * panels and the defaults lookup in findDefaultableAttribute.
     */
    private FormEditor formEditor;
    private Form form;
    private JLabel languageLabel;
    private JLabel language;
    private JLabel finalPageUrlLabel;
    private JLabel pageStyleLabel;
    private JLabel pageContentsStyleLabel;
    private JLabel tableStyleLabel;
    private JLabel headerStyleLabel;
    private JLabel infoStyleLabel;
    private JLabel msgStyleLabel;
    private JLabel returnButtonTextLabel;
    private JLabel returnButtonStyleLabel;
    private JTextField finalPageUrl;
    /**
     * Each panel edits one of the form's text references; all three are exposed through getters so
     * callers can read or save their text.
     */
    private TextReferencePropertiesPanel finalPageHeadingTextPanel, finalPageInfoTextPanel, finalPageReturnUrlTextPanel;
    /**
     * Each PropertyStylePanel below edits a pair of values, a CSS class and an inline style, for
     * one part of the final page; getters read both halves and whether each still follows the
     * defaults.
     */
    private PropertyStylePanel pageStyle;
    private PropertyStylePanel pageContentsStyle;
    private PropertyStylePanel tableStyle;
    private PropertyStylePanel headerStyle;
    private PropertyStylePanel infoStyle;
    private PropertyStylePanel msgStyle;
    private PropertyStylePanel returnButtonStyle;

    /**
     * Private because it is used only for the language row's label.
     */
    private final static String TEXTS_LANGUAGE = "Language:";
    /**
     * The public label strings serve both as on-screen captions and as the names passed to
     * ComponentFunctionFrame.checkLength in validateInput.
     */
    public final static String FINAL_PAGE_RETURN_URL_TEXT = "Button text:";
    public final static String FINAL_PAGE_HEADING_TEXT = "Final page heading text";
    public final static String FINAL_PAGE_INFORMATION_TEXT = "Final page information text";

    public final static String RETURN_URL = "URL:";
    public final static String RETURN_BUTTON_STYLE = "Return button:";
    public final static String PAGE_STYLE = "Page:";
    public final static String PAGE_CONTENTS_STYLE = "Page content:";
    public final static String TABLE_STYLE = "Containing table:";
    public final static String PAGE_HEADER_STYLE = "Heading text:";
    public final static String PAGE_INFO_STYLE = "Info. text:";
    public final static String PAGE_MSG_STYLE = "Messages:";
    
    /**
     * Both arguments must be set before any component is built, because initialise reads form and
     * formEditor.
     */
    public FormPropertiesFinalPage(Form form, FormEditor editor) {
        // Initialise members
        this.formEditor = editor;
        this.form = form;

        // A 10-pixel empty margin surrounds an etched inner panel, so the grid sits inside a
        // framed box with space around it.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel etched = new JPanel(new BorderLayout());
        etched.setBorder(BorderFactory.createEtchedBorder());

        // Order matters: makePanel adds the components that initialise creates, so calling it
        // first would add null fields.
        initialise();
        JPanel p = makePanel();
        etched.add(p);
        add(etched);
    }

    /**
     * Initialise all of the GUI components etc.
     **/
    private void initialise() {

        // Shared by the heading and information text panels.
        RuntimeHeadlessWrapper runtime = formEditor.getComponentModel().getFormWrapper();

        languageLabel = new JLabel(TEXTS_LANGUAGE);
        // The label's text is taken once, at construction, from the applet's current user language
        // and is not refreshed afterwards.
        language = new JLabel(ComponentFunctionFrame.applet.getUserLanguageText());

        finalPageUrlLabel = new JLabel(RETURN_URL);
        finalPageUrl = new JTextField(25);
        // The field starts with the form's stored URL; edits stay in the field until a caller
        // reads them through getFinalPageReturnUrl.
        finalPageUrl.setText(form.getFinalPageUrl());

        // Text reference 8 feeds the panel captioned as the final page heading text; references 9
        // and 10 below feed the information text and the return button text in the same way.
        TextReference finalPageHeadingTextref = form.getTextReference(8);
        finalPageHeadingTextPanel = new TextReferencePropertiesPanel(runtime, finalPageHeadingTextref, FINAL_PAGE_HEADING_TEXT,
            false, false, false);

        TextReference finalPageInfoTextref = form.getTextReference(9);
        finalPageInfoTextPanel = new TextReferencePropertiesPanel(runtime, finalPageInfoTextref, FINAL_PAGE_INFORMATION_TEXT,
            false, false, false);

        TextReference finalPageReturnUrlTextref = form.getTextReference(10);
        // Unlike the heading and info panels, this one gets a null caption and true as its last
        // flag, because its caption comes from returnButtonTextLabel placed beside it in
        // makeReturnButtonPanel.
        finalPageReturnUrlTextPanel = new TextReferencePropertiesPanel(
                formEditor.getComponentModel().getFormWrapper(), finalPageReturnUrlTextref,
                null, false, false, true);

        returnButtonTextLabel = new JLabel(FINAL_PAGE_RETURN_URL_TEXT);

        pageStyleLabel = new JLabel(PAGE_STYLE);
        // Each style panel receives two designer attribute values, one found by a CLASS form
        // property and one by a STYLE form property, each paired with the matching FormDefaults
        // key so that it can fall back to the default.
        pageStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGECLASS",FormDefaults.Properties.finalPageClass),
                findDefaultableAttribute("FINALPAGESTYLE",FormDefaults.Properties.finalPageStyle),
                "Final page", false);

        pageContentsStyleLabel = new JLabel(PAGE_CONTENTS_STYLE);
        // The property names are used exactly as written; they must match the names the defaults
        // lookup expects.
        pageContentsStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGEONTENTSCLASS",FormDefaults.Properties.finalPageContentsClass),
                findDefaultableAttribute("FINALPAGEONTENTSSTYLE",FormDefaults.Properties.finalPageContentsStyle),
                "Final page content", false);

        tableStyleLabel = new JLabel(TABLE_STYLE);
        tableStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGETABLECLASS",FormDefaults.Properties.finalPageTableClass),
                findDefaultableAttribute("FINALPAGETABLESTYLE",FormDefaults.Properties.finalPageTableStyle),
                "Containing table", false);

        headerStyleLabel = new JLabel(PAGE_HEADER_STYLE);
        headerStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGEHEADERCLASS",FormDefaults.Properties.finalPageHeaderClass),
                findDefaultableAttribute("FINALPAGEHEADERSTYLE",FormDefaults.Properties.finalPageHeaderStyle),
                "Page heading text", false);

        infoStyleLabel = new JLabel(PAGE_INFO_STYLE);
        infoStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGEINFOCLASS",FormDefaults.Properties.finalPageInfoClass),
                findDefaultableAttribute("FINALPAGEINFOSTYLE",FormDefaults.Properties.finalPageInfoStyle),
                "Page information text", false);

        msgStyleLabel = new JLabel(PAGE_MSG_STYLE);
        msgStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGEMSGCLASS",FormDefaults.Properties.finalPageMsgClass),
                findDefaultableAttribute("FINALPAGEMSGSTYLE",FormDefaults.Properties.finalPageMsgStyle),
                "Final page messages", false);

        returnButtonStyleLabel = new JLabel(RETURN_BUTTON_STYLE);
        returnButtonStyle = new PropertyStylePanel(formEditor,
                findDefaultableAttribute("FINALPAGERETURNBUTTONCLASS", FormDefaults.Properties.finalPageReturnButtonClass),
                findDefaultableAttribute("FINALPAGERETURNBUTTONSTYLE", FormDefaults.Properties.finalPageReturnButtonStyle),
                "Final page return button", false);
    }

    /**
     * Delegates to SetFormDefaultsPropertyEdit, passing this form and the editor's component
     * model, so the lookup combines the form's own property with the FormDefaults entry for the
     * same setting.
     */
    private DesignerAttributeValue findDefaultableAttribute(String formProperty,  Enum property){
        return SetFormDefaultsPropertyEdit.findDesignerAttributeFormValueProperty(
                form, formEditor.getComponentModel(), formProperty, property);
    }

    /**
     * Create and return a JPanel which contains the layout etc. for the
     *   form properties
     **/
    private JPanel makePanel() {

        // Create pageBuilder and CellConstraints
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", // columns
                "2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, fill:pref:grow, 2dlu, fill:pref:grow, 2dlu"); // rows
        // The grid has three columns, label, growing content and a margin, with 2dlu gap rows
        // between content rows; components sit in rows 2, 6, 8, 10 and 12.
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(languageLabel, cc1.xy(2, 2));
        pb.add(language, cc1.xy(4, 2));

        // xyw(2, 6, 3) spans columns 2 to 4, so the sub-panel covers the label column, the gap and
        // the growing column.
        pb.add(makeReturnButtonPanel(), cc1.xyw(2, 6, 3));
        pb.add(makeStylesPanel(), cc1.xyw(2, 8, 3));

        // The two text panels sit in rows declared fill:pref:grow, so extra height is shared
        // between them and they stretch to fill it.
        pb.add(finalPageHeadingTextPanel.getPanel(), cc1.xyw(2, 10, 3));

        pb.add(finalPageInfoTextPanel.getPanel(), cc1.xyw(2, 12, 3));

        return pb.getPanel();
    }

    /**
     * Lays out a single row: URL label, URL field, button text label and the return button text
     * panel, with only the last column set to grow.
     */
    private JPanel makeReturnButtonPanel(){

        FormLayout layout = new FormLayout("2dlu, pref, 2dlu, pref, 5dlu, pref, 2dlu, pref:grow, 2dlu",
                "0dlu, pref, 2dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(finalPageUrlLabel, cc1.xy(2, 2));
        pb.add(finalPageUrl, cc1.xy(4, 2));
        pb.add(returnButtonTextLabel, cc1.xy(6, 2));
        pb.add(finalPageReturnUrlTextPanel.getPanel(), cc1.xy(8,2));
        
        JPanel p = pb.getPanel();
        p.setBorder(BorderFactory.createTitledBorder("Return Button"));
        return p;
    }

    /**
     * Lays out four rows of two label and panel pairs; only the two panel columns grow, and the
     * last row holds only the return button pair.
     */
    private JPanel makeStylesPanel(){

        FormLayout layout  = new FormLayout(
                    "2dlu, pref, 2dlu, pref:grow, 5dlu, pref, 2dlu, pref:grow, 2dlu",
                    "0dlu, fill:pref, 1dlu, fill:pref, 1dlu, fill:pref, 1dlu, fill:pref, 2dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        pb.add(pageStyleLabel, cc1.xy(2,2));
        pb.add(pageStyle, cc1.xy(4,2));
        pb.add(pageContentsStyleLabel, cc1.xy(6,2));
        pb.add(pageContentsStyle, cc1.xy(8,2));

        pb.add(tableStyleLabel, cc1.xy(2,4));
        pb.add(tableStyle, cc1.xy(4,4));
        pb.add(headerStyleLabel, cc1.xy(6,4));
        pb.add(headerStyle, cc1.xy(8,4));

        pb.add(infoStyleLabel, cc1.xy(2,6));
        pb.add(infoStyle, cc1.xy(4,6));
        pb.add(msgStyleLabel, cc1.xy(6,6));
        pb.add(msgStyle, cc1.xy(8,6));

        pb.add(returnButtonStyleLabel, cc1.xy(2,8));
        pb.add(returnButtonStyle, cc1.xy(4,8));

        JPanel p = pb.getPanel();
        p.setBorder(BorderFactory.createTitledBorder("Styles"));
        return p;
    }

    /**
     * Reads the live field text, so the result reflects unsaved edits.
     */
    public String getFinalPageReturnUrl() {
        return finalPageUrl.getText();
    }

    // Source type 'L' marks a local value, 'T' a value taken from the defaults
    private AttributeValue createAttributeValue(ControlSettings settings, Object value, boolean useLocal){
        // The same ControlSettings object the form returns for this property is passed in, so the
        // new value carries that property's settings.
        AttributeValue attrValue = new AttributeValue(settings);
        attrValue.setValue(value);
        attrValue.setSourceType(useLocal ? 'L' : 'T');
        return  attrValue;
    }

    /**
     * Every getter below follows one pattern: look up the form's ControlSettings for the
     * FormDefaults key, read either the class or the style half of the matching panel, and mark
     * the value local when the panel says that half is not the default. For example, if
     * pageStyle.isClassesDefault() returns false, useLocal is true and the value gets source type
     * 'L'; if it returns true, it gets 'T'.
     */
    public AttributeValue getPageClass(){

        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageClass);
        String value = pageStyle.getCssClass();

        // Class getters consult isClassesDefault and style getters consult isStyleDefault, so the
        // two halves of one panel can differ in source type.
        boolean useLocal = !pageStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }
    
    public AttributeValue getPageStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageStyle);
        String value = pageStyle.getStyle();

        boolean useLocal = !pageStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getPageContentsClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageContentsClass);
        String value = pageContentsStyle.getCssClass();

        boolean useLocal = !pageContentsStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getPageContentsStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageContentsStyle);
        String value = pageContentsStyle.getStyle();

        boolean useLocal = !pageContentsStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getPageTableClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageTableClass);
        String value = tableStyle.getCssClass();

        boolean useLocal = !tableStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }
    /**
     * Pairs with getPageTableClass and reads the style half of the same table panel.
     */
    public AttributeValue getPageTableStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageTableStyle);
        String value = tableStyle.getStyle();

        boolean useLocal = !tableStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getHeaderClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageHeaderClass);
        String value = headerStyle.getCssClass();

        boolean useLocal = !headerStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getHeaderStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageHeaderStyle);
        String value = headerStyle.getStyle();

        boolean useLocal = !headerStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getInfoClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageInfoClass);
        String value = infoStyle.getCssClass();

        boolean useLocal = !infoStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getInfoStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageInfoStyle);
        String value = infoStyle.getStyle();

        boolean useLocal = !infoStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getMsgClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageMsgClass);
        String value = msgStyle.getCssClass();

        boolean useLocal = !msgStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getMsgStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageMsgStyle);
        String value = msgStyle.getStyle();

        boolean useLocal = !msgStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }
    /**
     * Both return button getters read the one panel in the last row of the styles grid.
     */
    public AttributeValue getReturnButtonClass(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageReturnButtonClass);
        String value = returnButtonStyle.getCssClass();

        boolean useLocal = !returnButtonStyle.isClassesDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    public AttributeValue getReturnButtonStyle(){
        ControlSettings settings = form.getControlSettings(FormDefaults.Properties.finalPageReturnButtonStyle);
        String value = returnButtonStyle.getStyle();

        boolean useLocal = !returnButtonStyle.isStyleDefault();
        return createAttributeValue(settings, value, useLocal);
    }

    /**
     * Check the lengths of the input values...
     **/
    public boolean validateInput() {

        // Return button URL
        if (!ComponentFunctionFrame.checkLength(RETURN_URL, finalPageUrl.getText(), 2000))
            return false;

        // Return button text
        if (!ComponentFunctionFrame.checkLength(FINAL_PAGE_RETURN_URL_TEXT, finalPageReturnUrlTextPanel.getText(), 1000000))
            return false;

        // Final page heading text
        if (!ComponentFunctionFrame.checkLength(FINAL_PAGE_HEADING_TEXT, finalPageHeadingTextPanel.getText(), 1000000))
            return false;

        // Final page information text
        if (!ComponentFunctionFrame.checkLength(FINAL_PAGE_INFORMATION_TEXT, finalPageInfoTextPanel.getText(), 1000000))
            return false;

        // Reached only when all four checks pass; the checks run in order and the method returns
        // false at the first failure, so later fields are not checked. The URL is limited to 2000
        // characters and the three texts to 1000000 each.
        return true;
    }


    /**
     * These getters hand out the live panels rather than copies of their text, so callers see and
     * can change the current editor state.
     */
    public TextReferencePropertiesPanel getFinalPageHeadingTextPanel() {
        return finalPageHeadingTextPanel;
    }

    public TextReferencePropertiesPanel getFinalPageInfoTextPanel() {
        return finalPageInfoTextPanel;
    }

    public TextReferencePropertiesPanel getFinalPageReturnUrlTextPanel() {
        return finalPageReturnUrlTextPanel;
    }

}
// End of the FormPropertiesFinalPage class

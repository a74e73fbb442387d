/*
 * Converts every sheet of a legacy template set into one new presentation template, a style sheet
 * and per-sheet control property sets. convertTemplate drives the work: it converts legacy font
 * sizes, creates the template and style sheet, and runs every registered TemplatePartUpgrader over
 * all sheets, first to append style sheet output and then to upgrade controls. It then adds
 * property sets for five more control types and drops sheet-specific sets that match their
 * default. Upgraders call back into the converter to add property sets, CSS classes and form
 * defaults, and the converter collects them in shared state. The CSS collected this way becomes
 * the style sheet text at the very end. The static helpers copy legacy style values into the new
 * property objects.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.Templates;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.PresentationTemplateStyleSheet;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnControl;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControl;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageColumnControl;
import com.evvalio.ufs.runtime.controls.messages.MessageControl;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.EbasePageControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.FieldColumnUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.FieldUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.FinalPageUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.FormDefaultsUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.GridControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.GroupControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.LegacyButtonControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.PagePanelControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.PanelControlUpgrader;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.SystemStuff;
import com.evvalio.ufs.upgrade.v340.controlUpgraders.TableControlUpgrader;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateConverter {
    /**
     * Created by convertTemplate; addPropertySet dereferences it, so property sets can only be
     * added once that call has started.
     */
    private PresentationTemplate template;
    /**
     * Created with the template id in convertTemplate; its text is filled only at the end, from
     * templateCSSClasses.
     */
    private StyleSheet styleSheet;
    private Templates templates;
    private IUFSServletContextProxy proxy;
    private AllTemplateFormDefaults allTemplateFormDefaults;
    private TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings;

    /**
     * Accumulates every CSS class recorded through addStyle across all sheets and resolves the
     * class names returned by getRealSheetClass.
     */
    private TemplateCSSClasses templateCSSClasses = new TemplateCSSClasses();
    /**
     * Both appendStylesheets and upgradeControls walk this list in order for every sheet, so the
     * order of registration is the order of processing.
     */
    private ArrayList<TemplatePartUpgrader> upgraders = new ArrayList<TemplatePartUpgrader>();

    /**
     * Leaves the collaborators null and the upgrader list empty; convertTemplate dereferences
     * templates, so it needs the four-argument constructor.
     */
    public TemplateConverter() {
    }

    public TemplateConverter(IUFSServletContextProxy proxy, Templates templates, AllTemplateFormDefaults allTemplateFormDefaults, TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings) {
        this.proxy = proxy;
        this.templates = templates;
        this.allTemplateFormDefaults = allTemplateFormDefaults;
        this.templateSheetToPropertySetMappings = templateSheetToPropertySetMappings;

        // Registration order below is the order in which each sheet passes through the upgraders,
        // in both the style sheet pass and the control pass.
        upgraders.add(new FormDefaultsUpgrader());
        upgraders.add(new SystemStuff());
        upgraders.add(new EbasePageControlUpgrader());
        upgraders.add(new PagePanelControlUpgrader());
        upgraders.add(new LegacyButtonControlUpgrader());
        upgraders.add(new PanelControlUpgrader());
        upgraders.add(new FieldUpgrader());
        upgraders.add(new GroupControlUpgrader());
        upgraders.add(new FinalPageUpgrader());
        upgraders.add(new GridControlUpgrader());
        upgraders.add(new TableControlUpgrader());
        upgraders.add(new FieldColumnUpgrader());
    }

    public IUFSServletContextProxy getProxy() {
        return proxy;
    }

    /**
     * The order of steps matters. Font sizes are converted on the legacy sheets before any
     * upgrader reads them. The template and style sheet exist before the upgraders and
     * addPropertySet use them. The style sheet pass finishes for all sheets before any control
     * upgrade starts. The style sheet text is set last, so styles added during control upgrades
     * are included.
     */
    public void convertTemplate() throws FormException {
        convertOldFontSizes();
        String templateId = templates.getTemplateId();
        template = new PresentationTemplate(templateId);
        styleSheet = new StyleSheet(templateId);

        // Registers one style sheet reference on the new template before any upgrader runs.
        PresentationTemplateStyleSheet ptss = new PresentationTemplateStyleSheet(templateId, 0, "stylesheet", "all", null);
        template.addStyleSheet(ptss);

        appendStylesheets();
        upgradeControls();

        styleSheet.setStyleSheetText(templateCSSClasses.getStyleSheetText());
    }

    /**
     * Marks each legacy sheet to use style sheets and converts its font sizes in place, so later
     * reads of font sizes see the converted values.
     */
    private void convertOldFontSizes() {
        for (Object o : templates.getTemplateSheets().values()) {
            Template t = (Template) o;
            t.setUseStylesheets(true);
            t.changeFontSizes();
        }
    }

    /**
     * Looks up the ControlConfig registered for controlClass. The returned Control is cast to T
     * without a check, so a mismatch surfaces as a ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("UnusedDeclaration")
    public <T> T addPropertySet(String templateSheetId, Class<T> controlClass, boolean isDefaultPropertySet) {
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(controlClass);
        return (T) addPropertySet(templateSheetId, config, isDefaultPropertySet);
    }

    /**
     * Creates a control from the config's class name on the new template, gives it its default
     * properties and the config id, and wraps it in a property set. The set's id is made unique
     * from the config id and the sheet id. The set is added to the template and recorded in the
     * mappings under that generated id: the value is the id itself for a sheet-specific set and
     * null for a default set. The control is returned so the caller can write style values into
     * it.
     */
    public Control addPropertySet(String templateSheetId, ControlConfig config, boolean isDefaultPropertySet) {
        String clss = config.getControlClass();
        // A config without a control class cannot be instantiated, so this fails at once with the
        // config id in the message.
        if (StringUtil.isStringNullOrEmpty(clss)) {
            throw new RuntimeException("Sys config error, finding class for " + config.getId());
        }
        Control control = Control.newInstance(config.getControlClass(), template);
        control.createDefaultableAdvancedPropertyValues();
        control.createDefaultProperties();
        control.setCtrl(config.getId());
        // This local holds the generated property set id, not a template id, and it also fills the
        // sheet id part of the mapping key below.
        String templateId = template.createUniquePropertySetId(config.getId(), templateSheetId);
        ControlPropertySet set = new ControlPropertySet(template, templateId, control);
        set.setDefaultPropertySet(isDefaultPropertySet);

        template.addControlPropertySet(set);
        templateSheetToPropertySetMappings.setPropertySetId_ForTemplateSheet(templates.getTemplateId(), templateId, control.getControlClass(), isDefaultPropertySet ? null : templateId);
        return control;
    }

    /**
     * Runs only after all sheets are upgraded, so each control type's default set sits alongside
     * every sheet-specific set. For each control type, any non-default set whose control matches
     * the default one is removed, and its mapping value is reset to null.
     */
    private void clearOutDuplicatePropertySets() {
        // for each set of property sets (one for each control type)
        HashMap<String, ControlPropertySets> allPropSets = template.getAllControlPropertySets();
        for (String controlType : allPropSets.keySet()) {
            ControlPropertySets propertySets = allPropSets.get(controlType);
            ControlPropertySet defaultPropertySet = propertySets.getDefaultControlPropertySet();
            // for each individual property set within that set
            ArrayList<ControlPropertySet> toRemove = new ArrayList<ControlPropertySet>();
            for (ControlPropertySet propSet : propertySets.getControlPropertySets()) {
                if (propSet.isDefaultPropertySet() == false && isPropertySetSimilarToDefault(propSet, defaultPropertySet)) {
                    toRemove.add(propSet);
                    templateSheetToPropertySetMappings.setPropertySetId_ForTemplateSheet(templates.getTemplateId(),
                            propSet.getPropertySetId(), propSet.getControlPropertySet().getControlClass(), null);
                }
            }
            for (ControlPropertySet remove : toRemove) {
                propertySets.removeControlPropertySet(remove);
            }
        }
    }

    /**
     * Both checks must pass. First, Introspection.differencesVisitor runs with a visitor that
     * returns false for every value pair, and a false result marks the sets as different. Then
     * each property listed by the sheet-specific control is read as an AttributeValue from both
     * controls and compared with ObjectUtil.areObjectsEqual; the first unequal pair returns false.
     */
    private boolean isPropertySetSimilarToDefault(ControlPropertySet propSet, ControlPropertySet defaultPropertySet) {
        Control templateControl = propSet.getControlPropertySet();
        Control defaultTemplateControl = defaultPropertySet.getControlPropertySet();

        EBDoubleValueVisitor visitor = new EBDoubleValueVisitor() {
            public boolean visit(EBValue valueOne, EBValue valueTwo) {
                return false;
            }
        };
        if (Introspection.differencesVisitor(templateControl, defaultTemplateControl, visitor) == false) {
            return false;
        }

        for (Enum prop : propSet.getControlPropertySet().getAllProperties()) {
            AttributeValue valueOne = templateControl.getPropertyAsAttributeValue(prop);
            AttributeValue valueTwo = defaultTemplateControl.getPropertyAsAttributeValue(prop);
            if (ObjectUtil.areObjectsEqual(valueOne, valueTwo) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * The DEFAULT sheet is processed first and every other sheet after it; the id check keeps
     * DEFAULT from being processed twice.
     */
    private void appendStylesheets() throws FormException {
        Template defaultOldTemplate = templates.getTemplate("DEFAULT");
        appendStylesheets(defaultOldTemplate);

        for (Object o : templates.getTemplateSheets().values()) {
            Template t = (Template) o;
            if (!t.getSheetId().equals("DEFAULT")) {
                appendStylesheets(t);
            }
        }
    }

    /**
     * Each upgrader appends its style sheet output for this sheet, in registration order.
     */
    private void appendStylesheets(Template templateSheet) {
        for (TemplatePartUpgrader upgrader : upgraders) {
            upgrader.appendStyleSheet(TemplateConverter.this, templateSheet);
        }
    }

    public PresentationTemplate getTemplate() {
        return template;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    /**
     * Each sheet goes through every upgrader and then gets the extra property sets from
     * upgradeMiscControls. Duplicate removal waits until all sheets are done, because it compares
     * sheet-specific sets with a default set that may come from a sheet visited later.
     */
    private void upgradeControls() {
        for (Object o : templates.getTemplateSheets().values()) {
            Template templateSheet = (Template) o;
            for (TemplatePartUpgrader upgrader : upgraders) {
                upgrader.upgrade(this, templateSheet, template);
            }
            upgradeMiscControls(templateSheet);
        }
        clearOutDuplicatePropertySets();
    }

    /**
     * Adds property sets for the button, image, message, image column and button column controls
     * of this sheet, each marked default when this is the default sheet. The sheet's error and
     * warning message styling is then copied into each one.
     */
    private void upgradeMiscControls(Template templateSheet) {
        String sheetId = templateSheet.getSheetId();
        boolean isDefaultSheet = templateSheet.isDefaultSheet();

        ButtonControl buttonControl = addPropertySet(sheetId, ButtonControl.class, isDefaultSheet);
        addMessageStyle(templateSheet, buttonControl.getControlProperties());

        BaseImageControl imageControl = addPropertySet(sheetId, BaseImageControl.class, isDefaultSheet);
        addMessageStyle(templateSheet, imageControl.getControlProperties());

        MessageControl messageControl = addPropertySet(sheetId, MessageControl.class, isDefaultSheet);
        addMessageStyle(templateSheet, messageControl.getControlProperties());

        ImageColumnControl imageColumnControl = addPropertySet(sheetId, ImageColumnControl.class, isDefaultSheet);
        addMessageStyle(templateSheet, imageColumnControl.getControlProperties());

        ButtonColumnControl buttonColumnControl = addPropertySet(sheetId, ButtonColumnControl.class, isDefaultSheet);
        addMessageStyle(templateSheet, buttonColumnControl.getControlProperties());
    }

    /**
     * A null control changes nothing and returns null. Otherwise the layout type property is set
     * to the id of the layout config registered for layoutClass, and control.getLayout() is
     * returned with an unchecked cast to T.
     */
    @SuppressWarnings("UnusedParameters")
    public <T> T setLayout(ContainerControl control, Class<T> layoutClass, Template template) {
        if (control != null) {
            LayoutConfig config = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(layoutClass);
            EBValueUtil.setToLocalValue(control.getControlProperties().getLayoutType(), config.getId());
        }
        return control == null ? null : (T) control.getLayout();
    }

    /**
     * Records a CSS declaration for this prefix and sheet with no pseudo-class; every recorded
     * class ends up in the style sheet text at the end of convertTemplate.
     */
    public void addStyle(String classNamePrefix, String sheetId, String cssDecl) {
        templateCSSClasses.addTemplateClass(classNamePrefix, sheetId, null, cssDecl);
    }

    /**
     * Same as the three-argument form, but the pseudo-class is passed through to the recorded
     * class.
     */
    public void addStyle(String classNamePrefix, String sheetId, String pseudo, String cssDecl) {
        templateCSSClasses.addTemplateClass(classNamePrefix, sheetId, pseudo, cssDecl);
    }

    public String getRealSheetClass(String classNamePrefix, String sheetId) {
        return templateCSSClasses.getRealClassName(classNamePrefix, sheetId);
    }

    /**
     * Stores form defaults under a template id in the AllTemplateFormDefaults given to the
     * constructor, which the constructor's caller also holds.
     */
    public void addTemplateJSPMap(String templateId, TemplateFormDefaults templateFormDefaults) {
        allTemplateFormDefaults.addTemplateFormDefaults(templateId, templateFormDefaults);
    }

    /**
     * Writes all three border values as local values; the three-argument form below fixes the
     * style to "Solid".
     */
    public static void writeBorderProperties(BorderStyleProperties borderProps, String color, String width, String style) {
        EBValueUtil.setToLocalValue(borderProps.getBorderColor(), color);
        EBValueUtil.setToLocalValue(borderProps.getBorderWidth(), width);
        EBValueUtil.setToLocalValue(borderProps.getBorderStyle(), style);
    }

    public static void writeBorderProperties(BorderStyleProperties borderProps, String color, String width) {
        writeBorderProperties(borderProps, color, width, "Solid");
    }

    /**
     * Margins are given in CSS order: top, right, bottom, left.
     */
    public static void writeMarginProperties(MarginStyleProperties marginProps, String top, String right, String bottom, String left) {
        EBValueUtil.setToLocalValue(marginProps.getTopMargin(), top);
        EBValueUtil.setToLocalValue(marginProps.getRightMargin(), right);
        EBValueUtil.setToLocalValue(marginProps.getBottomMargin(), bottom);
        EBValueUtil.setToLocalValue(marginProps.getLeftMargin(), left);
    }

    public static void writeBackgroundProperties(BackgroundStyleProperties backProps, String bgColour) {
        EBValueUtil.setToLocalValue(backProps.getBackgroundColor(), bgColour);
    }

    public static void writePaddingProperties(PaddingStyleProperties padding, String sizeAll) {
        EBValueUtil.setToLocalValue(padding.getAllPadding(), sizeAll);
    }

    /**
     * The parameter order here is top, left, bottom, right, unlike writeMarginProperties. A null
     * side is skipped and keeps its current value.
     */
    public static void writePaddingProperties(PaddingStyleProperties padding, String top, String left, String bottom, String right) {
        if (top != null) EBValueUtil.setToLocalValue(padding.getTopPadding(), top);
        if (left != null) EBValueUtil.setToLocalValue(padding.getLeftPadding(), left);
        if (bottom != null) EBValueUtil.setToLocalValue(padding.getBottomPadding(), bottom);
        if (right != null) EBValueUtil.setToLocalValue(padding.getRightPadding(), right);

    }

    /**
     * Bold and italic become "Bold" or "Normal" and "Italic" or "Normal". Decoration is written
     * only when isUnderline is true, so false leaves any existing decoration untouched.
     */
    public static void writeTextProperties(TextStyleProperties textProperties, String fontFace, String fontSize, String fontColour, boolean isBold, boolean isItalic, boolean isUnderline) {
        EBValueUtil.setToLocalValue(textProperties.getTextFont(), fontFace);
        EBValueUtil.setToLocalValue(textProperties.getTextSize(), fontSize);
        EBValueUtil.setToLocalValue(textProperties.getTextColor(), fontColour);

        String boldTxt = newBoldText(isBold);
        String italicTxt = newItalicText(isItalic);

        EBValueUtil.setToLocalValue(textProperties.getTextBold(), boldTxt);
        EBValueUtil.setToLocalValue(textProperties.getTextItalic(), italicTxt);
        if (isUnderline) EBValueUtil.setToLocalValue(textProperties.getTextDecoration(), "underline");
    }

    /**
     * Like writeTextProperties, but the decoration comes from a legacy string through
     * newTextDecoration, so an unrecognised value is written as null.
     */
    public static void writeTextProperties_textDecoration(TextStyleProperties textProperties, String fontFace, String fontSize, String fontColour, boolean isBold, boolean isItalic, String textDecoration) {
        EBValueUtil.setToLocalValue(textProperties.getTextFont(), fontFace);
        EBValueUtil.setToLocalValue(textProperties.getTextSize(), fontSize);
        EBValueUtil.setToLocalValue(textProperties.getTextColor(), fontColour);

        String boldTxt = newBoldText(isBold);
        String italicTxt = newItalicText(isItalic);

        EBValueUtil.setLocalValue(textProperties.getTextBold(), boldTxt);
        EBValueUtil.setLocalValue(textProperties.getTextItalic(), italicTxt);
        EBValueUtil.setToLocalValue(textProperties.getTextDecoration(), newTextDecoration(textDecoration));

    }

    /**
     * Maps the legacy one-letter alignment codes: "L" to "Left", "R" to "Right" and "C" to
     * "Center"; any other value, for example "J", yields null.
     */
    public static String newHAlignValue(String oldAlign) {
        if (StringUtil.areStringsEqual(oldAlign, "L")) return "Left";
        else if (StringUtil.areStringsEqual(oldAlign, "R")) return "Right";
        else if (StringUtil.areStringsEqual(oldAlign, "C")) return "Center";
        else return null;
    }

    /**
     * Passes through only the four decoration keywords listed; anything else, for example "blink",
     * becomes null.
     */
    public static String newTextDecoration(String oldTextDecoration) {
        if (StringUtil.areStringsEqual(oldTextDecoration, "none")) return "none";
        else if (StringUtil.areStringsEqual(oldTextDecoration, "underline")) return "underline";
        else if (StringUtil.areStringsEqual(oldTextDecoration, "overline")) return "overline";
        else if (StringUtil.areStringsEqual(oldTextDecoration, "line-through")) return "line-through";
        else return null;
    }

    public static String newBoldText(boolean bold) {
        return bold ? "Bold" : "Normal";
    }

    public static String newItalicText(boolean italic) {
        return italic ? "Italic" : "Normal";
    }

    /**
     * Copies the sheet's error styling and then its warning styling into the matching message
     * style properties: font, size, colour, alignment (converted by newHAlignValue), background,
     * bold and italic. Underline is written only when the sheet sets it.
     */
    public static void addMessageStyle(Template templateSheet, MessageProperties messageProperties) {
        MessageStyleProperties errorMessages = messageProperties.getErrorMessageStyle();
        EBValueUtil.setToLocalValue(errorMessages.getTextFont(), templateSheet.getErrorFontFace());
        EBValueUtil.setToLocalValue(errorMessages.getTextSize(), templateSheet.getErrorFontSize());
        EBValueUtil.setToLocalValue(errorMessages.getTextColor(), templateSheet.getErrorFontColour());
        EBValueUtil.setToLocalValue(errorMessages.getHAlign(), newHAlignValue(templateSheet.getErrorAlign()));
        EBValueUtil.setToLocalValue(errorMessages.getBackgroundColor(), templateSheet.getErrorBgColour());
        EBValueUtil.setToLocalValue(errorMessages.getTextBold(), newBoldText(templateSheet.isErrorBold()));
        EBValueUtil.setToLocalValue(errorMessages.getTextItalic(), newItalicText(templateSheet.isErrorItalic()));
        if (templateSheet.isErrorUnderline()) EBValueUtil.setToLocalValue(errorMessages.getTextDecoration(), "underline");

        MessageStyleProperties warningMessages = messageProperties.getWarningMessageStyle();
        EBValueUtil.setToLocalValue(warningMessages.getTextFont(), templateSheet.getWarningFontFace());
        EBValueUtil.setToLocalValue(warningMessages.getTextSize(), templateSheet.getWarningFontSize());
        EBValueUtil.setToLocalValue(warningMessages.getTextColor(), templateSheet.getWarningFontColour());
        EBValueUtil.setToLocalValue(warningMessages.getHAlign(), newHAlignValue(templateSheet.getWarningAlign()));
        EBValueUtil.setToLocalValue(warningMessages.getBackgroundColor(), templateSheet.getWarningBgColour());
        EBValueUtil.setToLocalValue(warningMessages.getTextBold(), newBoldText(templateSheet.isWarningBold()));
        EBValueUtil.setToLocalValue(warningMessages.getTextItalic(), newItalicText(templateSheet.isWarningItalic()));
        if (templateSheet.isWarningUnderline()) EBValueUtil.setToLocalValue(warningMessages.getTextDecoration(), "underline");
    }

    /**
     * Appends "px" to a plain integer, so "120" becomes "120px" and "007" becomes "7px". Anything
     * Integer.valueOf rejects, such as "50%", " 12" or "auto", comes back unchanged. Null also
     * comes back as null, because parsing null throws NumberFormatException.
     */
    public static String getDimensionInPixels(String dimension) {
        try {
            Integer n = Integer.valueOf(dimension);
            return n.toString() + "px";
        }
        catch (NumberFormatException e) {
            return dimension;
        }
    }

}

/*
 * Builds a Swing panel that edits a control's CSS classes and inline style, with a live rendered
 * preview below them. Each value can be set locally or inherited through one of several override
 * options. The constructor stores the two EBValueData values and their option-to-value maps.
 * initialise then creates components only for the values that are non-null, lays them out, sets
 * enabled states and draws a first preview. Radio buttons, option combos, the classes text field
 * and the declarations panel all route back through setStateEnabled, the set*Value methods and
 * preview. getClasses and getStyle turn the widget state back into new EBValueData objects, where
 * type 'L' means local.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.cssgui.CSSPreviewListener;
import com.evvalio.cssgui.CSSPreviewPanel;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.EbaseWebUserAgent;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.xhtmlrenderer.util.XRLog;

public class ControlStylePropertiesPanel extends JPanel implements CSSPreviewListener {

    /**
     * Starting classes value; when null the classes widgets are never created, setStateEnabled
     * skips them and getClasses returns null.
     */
    private EBValueData classes;
    /**
     * Maps each override option to the value displayed while that option is inherited; its key set
     * also fills the classes combo.
     */
    private Map<OverrideOption, Object> classOverrideOptions;
    private EBValueData style;
    private Map<OverrideOption, Object> styleOverrideOptions;
    private ClassEditor editor;
    /**
     * When false the radio and combo rows are left out of the layout, and the text and
     * declarations stay editable regardless of the radios unless the editor is read-only.
     */
    private boolean supportsDefaults;
    private CSSPreviewPanel previewPanel;
    private EbaseWebUserAgent userAgent;
    private JDialog parent;

    private static final String STYLE_LABEL = "Inline Style";
    private static final String CLASSES_LABEL = "Classes";
    private static final String ENABLE_LOCAL_SETTING_LABEL = "Enable local setting";
    private static final String INHERIT_SETTING_LABEL = "Inherit setting from:";

    private JRadioButton classesEnableLocalRadio;
    private JRadioButton classesInheritRadio;
    private ButtonGroup classesButtonGroup;
    private JComboBox classOptions;
    private JTextField classesTextField;
    private JButton modifyClasses;

    private JRadioButton styleEnableLocalRadio;
    private JRadioButton styleInheritRadio;
    private ButtonGroup styleButtonGroup;
    private DefaultDeclarationsPanelModel model;
    private DeclarationsPanel stylePanel;
    private JComboBox styleOptions;

    /**
     * Either classes or style may be null to leave that section out; initialise builds every
     * component before the constructor returns.
     */
    public ControlStylePropertiesPanel(ClassEditor editor, JDialog parent, EBValueData classes, Map<OverrideOption, Object> classOverrideOptions,
            EBValueData style, Map<OverrideOption, Object> StyleOverrideOptions, boolean supportsDefaults) {
        super (new BorderLayout());
        this.editor = editor;
        this.classes = classes;
        this.style = style;
        this.classOverrideOptions = classOverrideOptions;
        this.styleOverrideOptions = StyleOverrideOptions;
        this.supportsDefaults = supportsDefaults;
        this.parent = parent;
        initialise();
    }

    private void initialise() {
        // The preview panel is created before the class widgets because setting text on
        // classesTextField fires ClassChangedListener, which calls preview and needs previewPanel.
        userAgent = new EbaseWebUserAgent(editor.getEntityStore());
        previewPanel = new CSSPreviewPanel(userAgent);
        //turn off CSS logging
        XRLog.setLoggingEnabled(false);
        if (classes != null) {
            intialiseClasses();
        }
        if (style != null) {
            intialiseStyle();
        }
        // With only one value present, the single-section layout shows style when style is
        // non-null and classes otherwise.
        JPanel panel = null;
        if (classes != null && style != null) {
            panel = createClassesAndStylePanel();
        } else {
            panel = createStyleOrClassesPanel(style != null);
        }
        add(panel, BorderLayout.CENTER);
        // Enabled states and the first preview touch every created component, so they run only
        // after layout.
        setStateEnabled();
        preview();
    }

    private void intialiseClasses() {
        boolean isReadOnly = editor.isReadOnly();
        // The combo lists the options in the map's key iteration order.
        OverrideOption[] options = classOverrideOptions.keySet().toArray(new OverrideOption[classOverrideOptions.size()]);
        classOptions = intialiseOverrideOptions(classes, options, isReadOnly);
        // Selection changes are only acted on when defaults are supported and editing is allowed;
        // otherwise no listener refreshes the text or preview.
        if (supportsDefaults && !isReadOnly) {
            classOptions.addActionListener(new StateChangedListener());
        }
        classesTextField = new JTextField();
        classesTextField.getDocument().addDocumentListener(new ClassChangedListener());
        modifyClasses = new JButton("...");
        modifyClasses.addActionListener(new ModifyClassesListener());
        classesEnableLocalRadio = new JRadioButton(ENABLE_LOCAL_SETTING_LABEL);
        classesInheritRadio = new JRadioButton(INHERIT_SETTING_LABEL);
        classesButtonGroup = new ButtonGroup();
        classesButtonGroup.add(classesEnableLocalRadio);
        classesButtonGroup.add(classesInheritRadio);
        // A local value selects the local radio and any other source type selects inherit; the
        // ButtonGroup keeps one of the two selected.
        boolean localSelected = EBValueUtil.isLocalValue(classes);
        classesEnableLocalRadio.setSelected(localSelected);
        classesInheritRadio.setSelected(!localSelected);
        classesEnableLocalRadio.addActionListener(new RadioButtonListener());
        classesInheritRadio.addActionListener(new RadioButtonListener());
        // Shows the local value, or the mapped value of the option matching the inherited source
        // type.
        classesTextField.setText(getValueDisplayText(classes, classOverrideOptions));
    }

    private void intialiseStyle() {
        boolean isReadOnly = editor.isReadOnly();
        OverrideOption[] options = styleOverrideOptions.keySet().toArray(new OverrideOption[styleOverrideOptions.size()]);
        styleOptions = intialiseOverrideOptions(style, options, isReadOnly);
        if (supportsDefaults && !isReadOnly) {
            styleOptions.addActionListener(new StateChangedListener());
        }
        model = new DefaultDeclarationsPanelModel();
        stylePanel = new DeclarationsPanel(model);
        // Registering this panel as preview listener lets the declarations panel push its edited
        // text into preview(String).
        stylePanel.addDesignPane(new CodeViewPanel(model, stylePanel));
        stylePanel.addPreviewListener(this);
        styleEnableLocalRadio = new JRadioButton(ENABLE_LOCAL_SETTING_LABEL);
        styleInheritRadio = new JRadioButton(INHERIT_SETTING_LABEL);
        styleButtonGroup = new ButtonGroup();
        styleButtonGroup.add(styleEnableLocalRadio);
        styleButtonGroup.add(styleInheritRadio);
        boolean localSelected = EBValueUtil.isLocalValue(style);
        styleEnableLocalRadio.setSelected(localSelected);
        styleInheritRadio.setSelected(!localSelected);
        styleEnableLocalRadio.addActionListener(new RadioButtonListener());
        styleInheritRadio.addActionListener(new RadioButtonListener());
        // setStyleValue writes through model and stylePanel, so it must come after both are
        // created.
        setStyleValue(getValueDisplayText(style, styleOverrideOptions));
    }

    /**
     * For a local value the stored object is shown, with null becoming an empty string. For any
     * other value the option whose source type matches is looked up in the map and its value is
     * shown.
     */
    private String getValueDisplayText(EBValueData value, Map<OverrideOption, Object> overrideOptions) {
        if (EBValueUtil.isLocalValue(value)) {
            Object v = value.getLocalValue();
            return v == null ? "" :  v.toString();
        }
        OverrideOption option = OverrideOptions.findOverrideOption(overrideOptions.keySet(), value.getSourceType());
        return getValueDisplayText(overrideOptions, option);
    }

    /**
     * A missing option or a null mapped value both give an empty string, so callers never put null
     * into a text field.
     */
    private String getValueDisplayText(Map<OverrideOption, Object> overrideOptions, OverrideOption option) {
        if (option == null) {
            return "";
        }
        Object optionValue = overrideOptions.get(option);
        return optionValue == null ? "" : optionValue.toString();
    }

    /**
     * Style sits in the growing row 2, classes in row 4 and the preview in row 6, with 5dlu gaps
     * around and between them.
     */
    private JPanel createClassesAndStylePanel() {
        FormLayout layout = new FormLayout( // Columns
                "5dlu, " + "fill:pref:grow, " + "5dlu",
                // row specs
                "5dlu, pref:grow, 5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(createStylePanel(), cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        pb.add(createClassesPanel(), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        pb.add(previewPanel, cc.xy(2, 6, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    private JPanel createStyleOrClassesPanel(boolean createStyle) {
        FormLayout layout = new FormLayout( // Columns
                "5dlu, " + "fill:pref:grow, " + "5dlu",
                // row specs
                "5dlu, pref:grow, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        if (createStyle) {
            pb.add(createStylePanel(), cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        } else {
            pb.add(createClassesPanel(), cc.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        }
        pb.add(previewPanel, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        return pb.getPanel();
    }

    /**
     * Preselects the option matching the value's source type; the enabled flag set here is later
     * replaced by setStateEnabled.
     */
    private JComboBox intialiseOverrideOptions(EBValueData value, OverrideOption[] overideOptions, boolean isReadOnly) {
        JComboBox options = new JComboBox(overideOptions);
        options.setSelectedItem(OverrideOptions.findOption(value.getSourceType()));
        options.setEnabled(!isReadOnly);
        return options;
    }

    /**
     * Get the style declarations without the enclosing braces
     * @return the declarations text, or null if there is none
     */
    private String getStyleText() {
        if (stylePanel != null) {
            String txt = model.getDeclarationsText();
            // setStyleValue wraps the text in braces, so the first and last characters are
            // dropped: "{color:red}" gives "color:red", and "{}" gives an empty string, which is
            // returned as null.
            txt = txt.substring(1, txt.length() - 1);
            if (txt.length() == 0) {
                return null;
            }
            return txt;
        }
        return null;
    }

    /**
     * Refills the field from the combo's selected option, so switching radios replaces whatever
     * local text was typed.
     */
    private void setClassesValue() {
        OverrideOption option = (OverrideOption) classOptions.getSelectedItem();
        String displayText = getValueDisplayText(classOverrideOptions, option);
        classesTextField.setText(displayText);
        
    }

    private void setStyleValue() {
        OverrideOption option = (OverrideOption) styleOptions.getSelectedItem();
        String displayText = getValueDisplayText(styleOverrideOptions, option);
        setStyleValue(displayText);
    }

    /**
     * Switches both sections to local and empties them, then re-applies enabled states and redraws
     * the preview; the combo selections are left unchanged.
     */
    public void clearAllStyle(){
        if(classesEnableLocalRadio != null){
            classesEnableLocalRadio.setSelected(true);
        }
        if(styleEnableLocalRadio != null){
            styleEnableLocalRadio.setSelected(true);
        }

        if (stylePanel != null) {
            setStyleValue("");
        }
        if (classesTextField != null) {
            classesTextField.setText("");
        }
        setStateEnabled();
        preview();
     
    }
   

    /**
     * Null or empty input becomes "", then it is wrapped in braces so getStyleText can strip them:
     * "color:red" is stored as "{color:red}".
     */
    private void setStyleValue(String value) {
        value = !StringUtil.isStringNullOrEmpty(value) ? value : "";
        model.setDeclarationsText("{" + value +  "}");
        stylePanel.refresh();
    }

    private void setStateEnabled() {
        if (classes != null) {
            setClassComponentsEnabled();
        }
        if (style != null) {
            setStyleComponentsEnabled();
        }
    }

    private void setClassComponentsEnabled() {
        boolean isReadOnly = editor.isReadOnly();
        // Without default support the field is editable whenever the editor is not read-only. With
        // it, the field is editable only while the local radio is selected; the combo is enabled
        // only in the opposite case.
        boolean classesEnabled = (!supportsDefaults || classes != null && classesEnableLocalRadio.isSelected()) && !isReadOnly;

        boolean overridesClassesEnabled = classes != null && !classesEnableLocalRadio.isSelected() && !isReadOnly;

        classOptions.setEnabled(overridesClassesEnabled);
        // The unattached field only supplies the look-and-feel colours of an enabled or disabled
        // text field. The real field stays enabled but non-editable and takes those colours, so it
        // looks disabled.
        JTextField dummy = new JTextField();
        dummy.setEnabled(classesEnabled);
        classesTextField.setEditable(classesEnabled);
        classesTextField.setBackground(dummy.getBackground());
        classesTextField.setForeground(classesEnabled ? dummy.getForeground() : dummy.getDisabledTextColor());
        // The selector dialog button also needs the editor to support the advanced classes
        // selector.
        modifyClasses.setEnabled(classesEnabled && editor.supportsAdvancedClassesSelector());
        classesEnableLocalRadio.setEnabled(!isReadOnly);
        classesInheritRadio.setEnabled(!isReadOnly);
    }

    private void setStyleComponentsEnabled() {
        boolean isReadOnly = editor.isReadOnly();
        boolean styleEnabled = (!supportsDefaults || style != null && styleEnableLocalRadio.isSelected()) && !isReadOnly;
        boolean overridesStyleEnabled = style != null && !styleEnableLocalRadio.isSelected() && !isReadOnly;
        styleOptions.setEnabled(overridesStyleEnabled);
        // The declarations panel is made read-only rather than disabled whenever local editing is
        // not allowed.
        stylePanel.setReadOnly(!styleEnabled);
        styleEnableLocalRadio.setEnabled(!isReadOnly);
        styleInheritRadio.setEnabled(!isReadOnly);
    }

    private JPanel createClassesPanel() {
        FormLayout layout = new FormLayout( // Columns
                "8dlu, " + "pref:grow, " + "3dlu, " + "pref, 4dlu",
                // row specs
        "pref, 2dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        TitledBorder border = BorderFactory.createTitledBorder(CLASSES_LABEL);

        SwingUtil.setDerivedTitledBorderFont(border, Font.BOLD);
        pb.setBorder(border);
        // The local/inherit row is added only with default support, spanning the text and button
        // columns.
        if (supportsDefaults) {
            JPanel optionsPanel = createOptionsPanel(classesEnableLocalRadio, classesInheritRadio, classOptions);
            pb.add(optionsPanel, cc.xyw(2, 1, 3));
        }
        pb.add(classesTextField, cc.xy(2, 3));
        pb.add(modifyClasses, cc.xy(4, 3));
        return pb.getPanel();
    }

    private JPanel createOptionsPanel(JRadioButton local, JRadioButton inherit, JComboBox options) {
        FormLayout layout = new FormLayout("pref, 3dlu, pref", "pref, 0dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // The local radio spans both columns on the first row; the inherit radio and its combo
        // share the row below.
        pb.add(local, cc.xyw(1, 1, 3));
        pb.add(inherit, cc.xy(1, 3));
        pb.add(options, cc.xy(3, 3));
        return pb.getPanel();
    }

    private JPanel createStylePanel() {
        FormLayout layout = new FormLayout( // Columns
                "8dlu, " + "pref:grow, " + "4dlu",
                // row specs
        "pref, 2dlu, pref:grow");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        TitledBorder border = BorderFactory.createTitledBorder(STYLE_LABEL);
        SwingUtil.setDerivedTitledBorderFont(border, Font.BOLD);
        pb.setBorder(border);
        if (supportsDefaults) {
            JPanel optionsPanel = createOptionsPanel(styleEnableLocalRadio, styleInheritRadio, styleOptions);
            pb.add(optionsPanel, cc.xy(2, 1));
        }
        pb.add(stylePanel, cc.xy(2, 3));
        return pb.getPanel();
    }

    /**
     * Local with text "a b" gives ('L', "a b"); inherit with an option of type X gives (X, null),
     * so inherited values carry no text.
     */
    public EBValueData getClasses() {
        if (classes != null) {
            char type = getOverrideOption(classOptions,
                    classesEnableLocalRadio.isSelected());
            String value = type == 'L' ? classesTextField.getText(): null;
            return new EBValueDataImpl<String>(type, value);
        }
        return null;
    }

    public EBValueData getStyle() {
        if (style != null) {
            char type = getOverrideOption(styleOptions, styleEnableLocalRadio.isSelected());
            // An empty declaration block yields a null value even when local is selected.
            String value = type == 'L' ? getStyleText() : null;
            return new EBValueDataImpl<String>(type, value);
        }
        return null;
    }

    /**
     * Returns 'L' when local is selected, and also when the combo has no selection, so a type code
     * is always produced.
     */
    private char getOverrideOption(JComboBox options, boolean local) {
        if (local) {
            return 'L';
        }
        OverrideOption option = (OverrideOption) options.getSelectedItem();
        return option != null ? option.getType() : 'L';
    }

    /**
     * Refreshes only the section whose combo fired, then redraws the preview.
     */
    private class StateChangedListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == classOptions) {
                setClassesValue();
            } else if (e.getSource() == styleOptions) {
                setStyleValue();
            }
            preview();
        }
    }

    private class RadioButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Enabled states are updated before the value is refilled, so the widgets match the
            // newly selected radio. Any source other than the class radios is taken to be a style
            // radio.
            setStateEnabled();
            if (e.getSource() == classesEnableLocalRadio || e.getSource() == classesInheritRadio) {
                setClassesValue();
            } else {
                setStyleValue();
            }
            preview();
        }

    }

    /**
     * Every kind of document change redraws the preview, so typing in the classes field updates it
     * at once.
     */
    private class ClassChangedListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            preview();
        }

        public void insertUpdate(DocumentEvent e) {
            preview();
        }

        public void removeUpdate(DocumentEvent e) {
            preview();
        }

    }

    private class ModifyClassesListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Collection<String> availableClasses = initialiseClassSelectors();
            Collection<String> selectedClasses = initialiseSelectedClasses();
            // Classes already chosen are removed from the available list so the dialog does not
            // show them twice.
            availableClasses.removeAll(selectedClasses);
            ClassSelectionsDialog dialog = new ClassSelectionsDialog(parent, availableClasses, selectedClasses);
            String closeAction = dialog.showModal();
            // Only an "OK" close applies the selection; any other close action leaves the field as
            // it was.
            if (StringUtil.areStringsEqual(closeAction, "OK")) {
                StringBuilder sb = new StringBuilder();
                Collection<String> selectedItems = dialog.getSelectedItems();
                // Joins the chosen classes with single spaces, e.g. [a, b] becomes "a b"; setText
                // then triggers a preview through ClassChangedListener.
                for (Iterator<String> items = selectedItems.iterator(); items.hasNext();) {
                    sb.append(items.next());
                    if (items.hasNext()) {
                        sb.append(" ");
                    }
                }
                classesTextField.setText(sb.toString());
            }

        }
    }

    private Collection<String> initialiseClassSelectors() {
        TreeSet<String> selectors;
        // Classes are collected from the style sheets loaded by the preview panel.
        try {
            selectors = userAgent.getCssClasses(previewPanel.getCSSSharedContent());
        } catch (Exception e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            selectors = new TreeSet<>();
        }
        return selectors;
    }

    private Collection<String> initialiseSelectedClasses() {
        // Splits the field on single spaces to get the currently chosen classes; empty text gives
        // an empty list.
        String initialClasses = classesTextField.getText();
        ArrayList<String> selected = new ArrayList<>();
        if (!StringUtil.isStringNullOrEmpty(initialClasses)) {
            String[] classes = initialClasses.split(" ");
            for (String cls : classes) {
                selected.add(cls);
            }
        }

        return selected;
    }

    /**
     * Combines the style sheet links, the current class text (null when there is no classes
     * section) and the given declarations with the editor's HTML to render the preview.
     */
    public void preview(String styleText) {
        String styleSheets = getStyleLinksHTML();
        String classes = classesTextField != null ? classesTextField.getText() : null;
        previewPanel.preview(styleSheets, classes, styleText,
                editor.getHTMLPlus());
    }

    /**
     * Uses the braces-stripped declarations from the model, which is null when there is no style
     * section or it is empty.
     */
    private void preview() {
        preview(getStyleText());
    }

    /**
     * Get the references to all the style sheets associated with this control
     * that will be used in the preview.
     *
     * @return the link references for the style sheets,
     * or empty string if there are no style sheets
     */
    private String getStyleLinksHTML() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> sheetIds = editor.getStyleSheetIds();
        EntityStore store = editor.getEntityStore();
        if (sheetIds != null) {
            for (String styleSheetId: sheetIds) {
                try {
                    // The sheet is fetched before anything is appended, so a sheet that fails to
                    // fetch adds no partial link and is simply skipped.
                    StyleSheet styleSheet = store.getStyleSheet(styleSheetId);
                    sb.append("\n<link href='");
                    if (styleSheet.isExternal()) {
                        // External sheets are linked by their own URL instead of the generated
                        // StyleSheet request.
                        sb.append(styleSheet.getExternalUrl());
                    } else {
                        // The modification time is part of the URL, so the URL changes whenever
                        // the sheet changes. With time 1000 and id S1 this gives
                        // StyleSheet?time=1000&amp;sheetid=S1. The & is escaped because it sits
                        // inside an HTML attribute.
                        long timestamp = styleSheet.getLastModifiedTime();
                        sb.append("StyleSheet?");
                        sb.append("time=");
                        sb.append(timestamp);
                        sb.append("&amp;");
                        sb.append("sheetid");
                        sb.append("=");
                        sb.append(styleSheet.getStyleSheetId());
                    }
                    sb.append("' rel='stylesheet' type='text/css'></link>");
                } catch(FetchException ignore) {}
            }
        }
        return sb.toString();
    }
}

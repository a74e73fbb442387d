/*
 * Builds a preferences pane with two titled sub-panels, one for the script dialog and one for the
 * debug window. Each sub-panel pairs a font-name combo with an editable font-size combo, and both
 * are seeded from DesignerPreferences when the pane is constructed. The constructor must build
 * both sub-panels before laying them out, because the create methods also assign the combo fields
 * that the getters and save read. save copies both selected names back as they are, but writes a
 * size only when the typed text passes StringUtil.isStringAnInteger.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FontPreferencesPanel extends JPanel {

    private static final String SCRIPT_DIALOG_FONT_TITLE = "Script Dialog Font";
    private static final String EXECUTION_LOG_FONT_TITLE = "Debug Window Font";
    private static final String FONT_NAME_LABEL = "Font name";
    private static final String FONT_SIZE_LABEL = "Font size";

    private DesignerPreferences designerPreferences;

    private JComboBox scriptDialogFontNameCombo;
    private JComboBox scriptDialogFontSizeCombo;
    private JPanel scriptDialogFontPanel;
    private JComboBox executionLogFontNameCombo;
    private JComboBox executionLogFontSizeCombo;
    private JPanel executionLogFontPanel;

    public FontPreferencesPanel(DesignerPreferences designerPreferences) {
        super(new BorderLayout());
        this.designerPreferences = designerPreferences;
        scriptDialogFontPanel = createScriptFontPanel();
        executionLogFontPanel = createExecutionLogFontPanel();
        // A single growing column holds the script-dialog panel in row 1 and the debug-window
        // panel in row 3, with a 10dlu gap between them.
        FormLayout layout = new FormLayout("pref:grow",
                                           "pref, 10dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.add(scriptDialogFontPanel, cc.xy(1, 1));
        pb.add(executionLogFontPanel, cc.xy(1, 3));
        add(pb.getPanel());
    }

    private JPanel createScriptFontPanel() {
        // Font names come from the shared static list, and the combo is not editable. If the
        // stored name is not in that list, setSelectedItem has no effect and the combo keeps its
        // first entry.
        scriptDialogFontNameCombo = new JComboBox(DesignerPreferences.getAvailableFontNames());
        scriptDialogFontNameCombo.setSelectedItem(designerPreferences.getScriptDialogFontName());
        scriptDialogFontSizeCombo = new JComboBox(DesignerConstants.getFontSizes());
        // The combo is editable so a user can type a size that is not among the presets, which is
        // why save reads the editor text rather than the selected item.
        scriptDialogFontSizeCombo.setEditable(true);
        scriptDialogFontSizeCombo.setSelectedItem(designerPreferences.getScriptDialogFontSize());
        FormLayout layout = new FormLayout("pref, 5dlu, pref:grow",
                                           "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder(SCRIPT_DIALOG_FONT_TITLE));
        pb.addLabel(FONT_NAME_LABEL, cc.xy(1, 1));
        pb.add(scriptDialogFontNameCombo, cc.xy(3, 1));
        pb.addLabel(FONT_SIZE_LABEL, cc.xy(1, 3));
        pb.add(scriptDialogFontSizeCombo, cc.xy(3, 3));
        return pb.getPanel();
    }

    private JPanel createExecutionLogFontPanel() {
        executionLogFontNameCombo = new JComboBox(DesignerPreferences.getAvailableFontNames());
        executionLogFontNameCombo.setSelectedItem(designerPreferences.getExecutionFontName());
        executionLogFontSizeCombo = new JComboBox(DesignerConstants.getFontSizes());
        executionLogFontSizeCombo.setEditable(true);
        // The stored size is boxed before selection so it can be matched by equals against the
        // combo entries. Unlike the script-dialog panel, this sub-panel gets no default dialog
        // border.
        executionLogFontSizeCombo.setSelectedItem(new Integer(designerPreferences.getExecutionFontSize()));
        FormLayout layout = new FormLayout("pref, 5dlu, pref:grow",
                                           "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder(EXECUTION_LOG_FONT_TITLE));
        pb.addLabel(FONT_NAME_LABEL, cc.xy(1, 1));
        pb.add(executionLogFontNameCombo, cc.xy(3, 1));
        pb.addLabel(FONT_SIZE_LABEL, cc.xy(1, 3));
        pb.add(executionLogFontSizeCombo, cc.xy(3, 3));
        return  pb.getPanel();
    }

    public String getScriptDialogFontName() {
        return (String) scriptDialogFontNameCombo.getSelectedItem();
    }

    /**
     * Returns the editor's text field rather than a number, so callers see what was typed even
     * before it is committed as the selection. The cast assumes the look-and-feel editor component
     * is a JTextField.
     */
    public JTextField getScriptDialogFontSize() {
        return (JTextField) scriptDialogFontSizeCombo.getEditor().getEditorComponent();
    }

    public String getExecutionLogFontName() {
        return (String) executionLogFontNameCombo.getSelectedItem();
    }

    public JTextField getExecutionLogFontSize() {
        return (JTextField) executionLogFontSizeCombo.getEditor().getEditorComponent();
    }

    /**
     * A name is stored as selected and may be null if nothing is selected. A size is stored only
     * if its text passes the integer check, so "14" stores 14 while "" or "abc" leaves the
     * previous size in place.
     */
    public void save() {
        designerPreferences.setScriptDialogFontName(getScriptDialogFontName());
        JTextField sfc = getScriptDialogFontSize();
        String scv = sfc.getText();
        if (StringUtil.isStringAnInteger(scv)) {
            designerPreferences.setScriptDialogFontSize(new Integer(scv));
        }

        designerPreferences.setExecutionFontName(getExecutionLogFontName());
        JTextField efc = getExecutionLogFontSize();
        String ecv = efc.getText();
        if (StringUtil.isStringAnInteger(ecv)) {
            designerPreferences.setExecutionFontSize(new Integer(ecv));
        }
    }

}

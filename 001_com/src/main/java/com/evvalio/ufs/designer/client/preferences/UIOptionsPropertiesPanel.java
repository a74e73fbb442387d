/*
 * Builds the user-interface options panel from a DesignerPreferences object and writes changes
 * back to it only when save is called. The constructor loads each stored value into a control: a
 * look-and-feel combo with a leading null entry for the default, a checkbox that turns the font
 * name and size combos on or off, and two more checkboxes. actionPerformed keeps the font controls
 * enabled in step with that checkbox, and save turns the control states back into preference
 * setters.
 */
package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager.LookAndFeelInfo;

public class UIOptionsPropertiesPanel extends JPanel implements ActionListener {
	/**
	 * Supplies the starting values in the constructor and receives every setter call in save;
	 * until save runs, changes exist only in the controls.
	 */
	private DesignerPreferences designerPreferences;
	
	private final String PREFS_LOOK_AND_FEEL_LABEL = "Look and feel ";
	private final String PREFS_OVERRIDE_FONT_LABEL = "Override default fonts";
	private final String PREFS_FONT_NAME_LABEL = "Name:";
	private final String PREFS_FONT_SIZE_LABEL = "Size:";
	private final String PREFS_REPORT_ERROR_LABEL = "Report unexpected errors";
	private final String PREFS_SHOW_WELCOME_PAGE_AT_STARTUP_LABEL = "Show Getting Started page at startup";
	private JComboBox lookAndFeelCombo;
	private JCheckBox overrideFontCheckBox, reportErrorsCheckBox, showWelcomePageAtStartup;
	private JLabel fontNameLabel, fontSizeLabel;
	private JComboBox fontNameCombo, fontSizeCombo;
	private JPanel lafPanel;
	
	
	public UIOptionsPropertiesPanel(DesignerPreferences preferences){
		super(new BorderLayout());
		designerPreferences = preferences;
		// The combo lists only what getValidLookAndFeelInfo returns; selected is looked up from
		// that array by the stored class name.
		final LookAndFeelInfo info[] = DesignerPreferences.getValidLookAndFeelInfo();
		LookAndFeelInfo selected = DesignerPreferences.findLookAndFeelInfo(info,designerPreferences.getLookAndFeelClass());
		
		this.lookAndFeelCombo = new JComboBox(info);
		// The null entry at index 0 stands for the default look and feel: the renderer shows it as
		// -default-, and save turns it into setDefaultLookAndFeel.
		this.lookAndFeelCombo.insertItemAt(null,0); //-default-
		this.lookAndFeelCombo.setSelectedItem(selected);
		this.lookAndFeelCombo.setRenderer(new LookAndFeelCellRenderer());
		lafPanel = new JPanel(new BorderLayout());
		lafPanel.add(new JLabel(PREFS_LOOK_AND_FEEL_LABEL),BorderLayout.WEST);
		lafPanel.add(lookAndFeelCombo,BorderLayout.CENTER);
		
		overrideFontCheckBox = new JCheckBox(PREFS_OVERRIDE_FONT_LABEL);
		overrideFontCheckBox.setSelected(designerPreferences.isOverrideDefaultFont());
		// This checkbox is the only control that registers the panel as a listener, so
		// actionPerformed reacts to nothing else.
		overrideFontCheckBox.addActionListener(this);
		
		fontNameLabel = new JLabel(PREFS_FONT_NAME_LABEL);
		fontNameCombo = new JComboBox(DesignerPreferences.getAvailableFontNames());
		fontNameCombo.setSelectedItem(designerPreferences.getFontName());
		
		fontSizeLabel = new JLabel(PREFS_FONT_SIZE_LABEL);
		this.fontSizeCombo = new JComboBox(DesignerConstants.getFontSizes());
		// The combo is editable so any size can be typed, not just the listed ones, which is why
		// save reads the editor text rather than the selected item.
		fontSizeCombo.setEditable(true);
		this.fontSizeCombo.setSelectedItem(designerPreferences.getFontSize());
		
		// This call must come after the font labels and combos are created, because it enables or
		// disables them all; if the stored override is false they start greyed out.
		setFontPanelStatus();
		
		this.reportErrorsCheckBox = new JCheckBox(PREFS_REPORT_ERROR_LABEL);
		this.reportErrorsCheckBox.setSelected(designerPreferences.isReportUnhandledErrors());
		
		showWelcomePageAtStartup  = new JCheckBox(PREFS_SHOW_WELCOME_PAGE_AT_STARTUP_LABEL);
		showWelcomePageAtStartup.setSelected(designerPreferences.isShowWelcomePageAtStartup());
		
		// The four columns are a 10dlu indent, a label column, a 4px gap and a growing field
		// column. Controls sit on rows 1 to 11 with gap rows between them, and full-width rows use
		// xyw(1, row, 4), so only the font labels appear indented.
		FormLayout layout = new FormLayout("10dlu, pref, 4px, fill:pref:grow", "pref, 6px, pref, 6px, pref, 6px, pref, 6px, pref, 1px, pref, 1px, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        pb.add(lafPanel,cc.xyw(1,1,4));
        pb.add(this.overrideFontCheckBox,cc.xyw(1,3,4));
        pb.add(this.fontNameLabel,cc.xy(2,5));
        pb.add(this.fontNameCombo,cc.xy(4,5));
        pb.add(this.fontSizeLabel,cc.xy(2,7));
        pb.add(this.fontSizeCombo,cc.xy(4,7));
        pb.add(this.reportErrorsCheckBox,cc.xyw(1,9,4));
        pb.add(this.showWelcomePageAtStartup,cc.xyw(1,11,4));
        add(pb.getPanel());
        
	}
	
	private void setFontPanelStatus(){
		boolean enable = overrideFontCheckBox.isSelected();
		this.fontNameLabel.setEnabled(enable);
		this.fontSizeLabel.setEnabled(enable);
		this.fontNameCombo.setEnabled(enable);
		this.fontSizeCombo.setEnabled(enable);
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this.overrideFontCheckBox){
			setFontPanelStatus();
		}
	}

	private class LookAndFeelCellRenderer extends DefaultListCellRenderer{
		/**
		 * Lets the superclass do the normal rendering, then replaces the text: null becomes
		 * -default-, and a LookAndFeelInfo shows its name instead of its toString.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component c = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
			if(value == null){
				this.setText("-default-");
			}
			else if(value instanceof LookAndFeelInfo){
				this.setText(((LookAndFeelInfo)value).getName());
			}
			return c;
		}
	}

	/**
	 * Returns null for the default entry and a LookAndFeelInfo otherwise.
	 */
	public Object getLookAndFeel(){
		return lookAndFeelCombo.getSelectedItem();
	}
	public boolean overrideFont(){
		return overrideFontCheckBox.isSelected();
	}
	public String getFontName(){
		return (String)this.fontNameCombo.getSelectedItem();
	}
	/**
	 * Returns the combo's editor field, which holds whatever was typed even if it was never
	 * committed as the selected item.
	 */
	public JTextField getFontSizeTextField(){
		return (JTextField)fontSizeCombo.getEditor().getEditorComponent();
	}
	public boolean reportErrors(){
		return this.reportErrorsCheckBox.isSelected();
	}
	
	public boolean showWelcomePageAtStartup(){
		return this.showWelcomePageAtStartup.isSelected();
	}

    public void save() {
    	Object selLookAndFeel = getLookAndFeel();
		if(selLookAndFeel == null){
			designerPreferences.setDefaultLookAndFeel();
		}
		else if(selLookAndFeel instanceof LookAndFeelInfo){
			designerPreferences.setLookAndFeel(((LookAndFeelInfo)selLookAndFeel).getClassName());
		}
		
		designerPreferences.setOverrideDefaultFont(overrideFont());
		designerPreferences.setFontName(getFontName());
		JTextField editorcomp = getFontSizeTextField();
		String value  = editorcomp.getText();
		// If StringUtil.isStringAnInteger rejects the text, the stored font size is left as it
		// was; "14" is stored as the Integer 14.
		if(StringUtil.isStringAnInteger(value)){
			designerPreferences.setFontSize(new Integer(value));
		}
		designerPreferences.setReportUnhandledErrors(reportErrors());
		designerPreferences.setShowWelcomePageAtStartup(showWelcomePageAtStartup());
	}

}

package com.evvalio.cssgui.controls;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSConstants;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.DeclarationsPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TextDecorationControl extends JPanel implements CSSControl, ActionListener
{
	//----------
	private String propertyName;
    private String descriptiveName;

	private JCheckBox none;
	private JCheckBox underline;
	private JCheckBox overline;
	private JCheckBox linethrough;
	private JCheckBox blink;

	//----------
    public TextDecorationControl(String propertyName, String descriptiveName)
    {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.descriptiveName = descriptiveName;
        buildPanel();
    }

    public String getPropertyName() { return propertyName; }
    public String getDescriptiveName() { return descriptiveName; }
	public void setPropertyValue(String value) { setDecoration(value); }
	public String getPropertyValue() { return getDecoration(); }
    /**
     * setEnabled must come first because updateCheckBoxState reads isEnabled.
     */
    public void setEditorEnabled(boolean enable)
    {
		setEnabled(enable);
		updateCheckBoxState();
    }

	private void buildPanel()
	{
		none = new JCheckBox("none");
		underline = new JCheckBox("underline");
		overline = new JCheckBox("overline");
		linethrough = new JCheckBox("line-through");
		blink = new JCheckBox("blink");

		none.addActionListener(this);
		underline.addActionListener(this);
		overline.addActionListener(this);
		linethrough.addActionListener(this);
		blink.addActionListener(this);

		FormLayout leftLayout = new FormLayout("pref", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        CellConstraints cc = new CellConstraints();

		panelBuilder.add(none, cc.xy(1, 1));
		panelBuilder.add(underline, cc.xy(1, 3));
		panelBuilder.add(overline, cc.xy(1, 5));
		panelBuilder.add(linethrough, cc.xy(1, 7));
		panelBuilder.add(blink, cc.xy(1, 9));
		add(panelBuilder.getPanel(), BorderLayout.CENTER);

		updateCheckBoxState();
	}

	private void setDecoration(String value)
	{
		if (value == null)
			value = "";
		// "none" overrides everything: when the value contains it, the other boxes are cleared.
		// Each keyword is checked on its own, so their order in the value does not matter.
		boolean bNone = StringUtil.contains(value, CSSConstants.DECORATION_NONE);
		none.setSelected(bNone);
		underline.setSelected(!bNone && StringUtil.contains(value, CSSConstants.DECORATION_UNDERLINE));
		overline.setSelected(!bNone && StringUtil.contains(value, CSSConstants.DECORATION_OVERLINE));
		linethrough.setSelected(!bNone && StringUtil.contains(value, CSSConstants.DECORATION_LINKTHROUGH));
		blink.setSelected(!bNone && StringUtil.contains(value, CSSConstants.DECORATION_BLINK));
		updateCheckBoxState();
	}

	/**
	 * Keywords are written in a fixed order, underline, overline, line-through, blink, separated
	 * by spaces. If no box is selected the result is "".
	 */
	private String getDecoration()
	{
		if (none.isSelected())
			return CSSConstants.DECORATION_NONE;

		StringBuilder value = new StringBuilder();
		if (underline.isSelected())
			value.append(CSSConstants.DECORATION_UNDERLINE).append(' ');
		if (overline.isSelected())
			value.append(CSSConstants.DECORATION_OVERLINE).append(' ');
		if (linethrough.isSelected())
			value.append(CSSConstants.DECORATION_LINKTHROUGH).append(' ');
		if (blink.isSelected())
			value.append(CSSConstants.DECORATION_BLINK).append(' ');

		return value.toString().trim();
	}

	private void updateCheckBoxState()
	{
		boolean overall = isEnabled();	// Whether enabled for editing.
		// While none is checked the other boxes are disabled but keep their selection, which
		// getDecoration ignores.
		boolean enable = overall && !none.isSelected();
		none.setEnabled(overall);
		underline.setEnabled(enable);
		overline.setEnabled(enable);
		linethrough.setEnabled(enable);
		blink.setEnabled(enable);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only toggling none changes which boxes are enabled.
		if (e.getSource() == none)
			updateCheckBoxState();

		// Every click is reported, including on none. Without an owning panel nothing is reported.
		DeclarationsPanel declarationsPanel = DeclarationsPanel.findOwningDeclarationsPanel(this);
		if (declarationsPanel != null)
			declarationsPanel.propertyChanged(propertyName, descriptiveName, getDecoration(), false, null);
	}
}

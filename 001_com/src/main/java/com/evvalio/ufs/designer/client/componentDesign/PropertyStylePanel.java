/*
 * Shows the CSS class and inline style of a property as one read-only text summary, with a "..."
 * button that opens the control style dialog to edit them. The constructor keeps whatever
 * createCopy returns for each non-null attribute value. The dialog's results are written into
 * those kept values, and the summary and getters read from them. Either attribute may be null: the
 * summary then passes null for that part.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle.ControlStylePropertiesDialog;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Style option for the properties dialog.
 */
public class PropertyStylePanel extends JPanel {

	private ClassEditor editor;
	
	private JTextField titleStyleAttr; 
	private JButton editStyleButton;
	
	private String label;
	private DesignerAttributeValue cssClass;
	private DesignerAttributeValue style;


	/**
	 * @param cssClass attribute value
	 * @param style attribute value
	 */
	public PropertyStylePanel(ClassEditor editor, DesignerAttributeValue cssClass, DesignerAttributeValue style, String label, boolean isLinkedComponent) {
		super(new BorderLayout());
		
		// The panel's later edits and getters all act on the object createCopy returns, not on the
		// argument passed in.
		if (cssClass != null) {
			this.cssClass = cssClass.createCopy(cssClass); 
		}
		if (style != null) {
			this.style = style.createCopy(style);
		}
		this.editor = editor;
		this.label = label;

		initialise();
	}


	/**
	 * Initialise the panels for the title and edit title buttons.
	 */
	private void initialise() {
		setLayout(new BorderLayout());

		// Style and button ---------------------------------------------------------------------------------
				
		titleStyleAttr = new JTextField(20);
		// Each part shows its effective value: the local value, or the override value when the
		// attribute is not local.
		titleStyleAttr.setText(ControlStylePropertiesDialog.getStringValue(getClassesValue(), getStyleValue()));
		titleStyleAttr.setCaretPosition(0);
		// Not editable, so the button's dialog is the only way to change the values.
		titleStyleAttr.setEditable(false);

		editStyleButton = new JButton("...");
		editStyleButton.setMargin(new Insets(0, 0, 0, 0));
		editStyleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showStyleDialog();
			}
		});

		// The edge columns and rows are 0dlu, so the panel adds no border; only a 2dlu gap
		// separates the field from the button.
		FormLayout layout = new FormLayout("0dlu, pref, 2dlu, pref, 0dlu", "0dlu, pref, 0dlu");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc1 = new CellConstraints();
		pb.add(titleStyleAttr, cc1.xy(2, 2));
		pb.add(editStyleButton, cc1.xy(4, 2));
		
		add(pb.getPanel(), BorderLayout.CENTER);
	}


	protected void showStyleDialog() {

		ControlStylePropertiesDialog styleDialog = new ControlStylePropertiesDialog(this.editor, this.label, this.cssClass, 
				this.style, true, true, true);
		String result = styleDialog.showModal(); 
		
		// Values are written back only when the dialog closes with "OK" and reports a change;
		// cancelling or an unchanged OK leaves both attributes and the summary as they were.
		if (StringUtil.areStringsEqual(result, "OK")) {
			if (styleDialog.hasValuesChanged()) {
				if (this.cssClass!=null) {
					EBValueData cls = styleDialog.getClasses();
					// Both the value and its source type are copied, so the local/override state
					// follows the dialog.
					this.cssClass.getAttributeValue().setValue(cls.getLocalValue());
					this.cssClass.getAttributeValue().setSourceType(cls.getSourceType());
				}
				if (this.style!=null) {
					EBValueData styl = styleDialog.getStyle();
					style.getAttributeValue().setValue(styl.getLocalValue());
					style.getAttributeValue().setSourceType(styl.getSourceType());
				}
				
				// update controls
				this.titleStyleAttr.setText(ControlStylePropertiesDialog.getStringValue(getClassesValue(), getStyleValue()));
				this.titleStyleAttr.setCaretPosition(0);
			}
		} 
	}


	private String getClassesValue() {
		// For example, if isLocalValue() is false then useDefault is true, and the override value
		// is shown instead of the stored value.
		return this.cssClass!=null ? getValue((String)cssClass.getValue(), !cssClass.isLocalValue(), (String)cssClass.getOverrideValue()) : null;
	}
	
	
	private String getStyleValue() {
		return this.style!=null ? getValue((String)style.getValue(), !style.isLocalValue(), (String)style.getOverrideValue()) : null;
	}
	
	
    private String getValue(String value, boolean useDefault, String defaultValue) {
        return useDefault ? defaultValue : value;
    }

	
	public String getCssClass() {
		// Returns the stored value even when the attribute is not local. It needs a non-null
		// cssClass from the constructor, or it throws NullPointerException; the same holds for the
		// other three getters.
		return (String)this.cssClass.getValue();
	}
	
	
	public String getStyle() {
		return (String)this.style.getValue();
	}
	
	
	public boolean isClassesDefault() {
		return !cssClass.isLocalValue();
	}
	
	
	public boolean isStyleDefault() {
		return !style.isLocalValue();
	}
	
	
	@Override
	public void setEnabled(boolean enabled)
	{
		editStyleButton.setEnabled(enabled);
		titleStyleAttr.setEnabled(enabled);
		
	}


	protected void setStyleText(String classesValue, String styleValue) {
		// Changes only the displayed text; the stored class and style values are not touched.
		this.titleStyleAttr.setText(ControlStylePropertiesDialog.getStringValue(classesValue, styleValue));
		this.titleStyleAttr.setCaretPosition(0);
	}


}

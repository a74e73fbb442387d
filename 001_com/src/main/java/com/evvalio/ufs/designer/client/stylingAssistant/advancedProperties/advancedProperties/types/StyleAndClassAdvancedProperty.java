package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.SetClassAndStylePropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.controlStyle.ControlStylePropertiesDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableEnumPropertyImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.PopUpAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers.AdvancedPopupRenderer;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesPopupEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions.ShowStyleDialogOverrideAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import javax.swing.JPopupMenu;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A class and style attributes advanced property generally goes to popups, but
 * does so to the control properties style dialog.
 * 
 */
public class StyleAndClassAdvancedProperty extends OverridableEnumPropertyImpl implements PopUpAdvancedProperty {
	/**
	 * These enums name the class and style attributes. They are used both to read values and to
	 * write them back through changeCss.
	 */
	private Enum cssClass;
	private Enum cssStyle;

	public StyleAndClassAdvancedProperty(AssistantModel model, AssistantControl control, Enum cssClass, Enum cssStyle, String propertyName) {
		// No single property enum is passed to the superclass, because this property covers two
		// attributes.
		super(model, control, null, propertyName, null);
		this.cssClass = cssClass;
		this.cssStyle = cssStyle;
	}

	public StyleAndClassAdvancedProperty(AssistantModel model, AssistantControl control, Enum cssClass, Enum cssStyle, String propertyName, String propertyToolTip) {
		super(model, control, null, propertyName, propertyToolTip);
		this.cssClass = cssClass;
		this.cssStyle = cssStyle;
	}

	@Override
	public AdvancedProperty popup() {
		DesignerAttributeValue classValue = getClassValue();
		DesignerAttributeValue styleValue = getStyleValue();
		boolean hasTemplateOverride = getControl().getControl().isLinkedPropertySet();
		boolean hasComponentOverride = getControl().getControl().isLinkedComponent();
		ControlStylePropertiesDialog dialog = new ControlStylePropertiesDialog(getModel(), createTitleForPopup(), classValue, styleValue, hasTemplateOverride, hasComponentOverride, false);
		String result = dialog.showModal();
		if (StringUtil.areStringsEqual(result, "OK")) {
			// Nothing is written unless the dialog reports a change.
			if (dialog.hasValuesChanged()) {
				EBValueData cls = dialog.getClasses();
				EBValueData stl = dialog.getStyle();
				// When an attribute value is absent, its new value is null and its source type
				// falls back to 'L'.
				String classesVal = classValue != null ? (String) cls.getLocalValue() : null;
				// Line breaks are stripped from the style, so "color:red;\r\nmargin:0" becomes
				// "color:red;margin:0".
				String styleVal = styleValue != null ? replaceCRs((String) stl.getLocalValue()) : null;
				char classType = classValue != null ? cls.getSourceType() : 'L';
				char styleType = styleValue != null ? stl.getSourceType() : 'L';
				// Both attributes are written whenever anything changed, even if only one of them
				// differs.
				changeCss(cssClass, classesVal, classType);
				changeCss(cssStyle, styleVal, styleType);
			}
		}
		return this;
	}

	/**
	 * Helper method to remove CRs and line feeds
	 * 
	 * @param txt
	 *            Text to remove CRs from.
	 * @return Text without any CRs.
	 */
	private static String replaceCRs(String txt) {
		if (txt == null)
			return null;
		txt = StringUtil.replaceAll(txt, "\r", "");
		txt = StringUtil.replaceAll(txt, "\n", "");
		return txt;
	}

	/**
	 * Helper method to get the title for popup dialog.
	 * 
	 * @return String for title of control properties dialog.
	 */
	private String createTitleForPopup() {
		StringBuilder sb = new StringBuilder();
		// For example, a control id "Button1" and property name "Style" give the title "Button1 -
		// Style".
		sb.append(getUnderlyingControl().getId()).append(" - ").append(getPropertyName());
		return sb.toString();
	}

	@Override
	public String getLabelValue() {
		DesignerAttributeValue cssClass = getClassValue();
		DesignerAttributeValue cssStyle = getStyleValue();
		StringBuilder sb = new StringBuilder();
		// A missing class shows as empty; the style is appended only when it is non-empty, with
		// ";" only after class text.
		sb.append(cssClass != null && cssClass.getValue() != null ? cssClass.getValue() : "");
		// append the style only if it has a non-empty value set.
		if (cssStyle != null && cssStyle.getValue() != null && !cssStyle.getValue().equals("")) {
			if (sb.length() > 0)
				sb.append(";");
			sb.append(cssStyle.getValue());
		}
		return sb.toString();
	}

	@Override
	public boolean isLocalValue() {
		DesignerAttributeValue cssClass = getClassValue();
		DesignerAttributeValue cssStyle = getStyleValue();
		// The property counts as local if either attribute is local.
		return (cssClass != null && cssClass.isLocalValue()) || (cssStyle != null && cssStyle.isLocalValue());
	}

	/**
	 * The original values are read from the given control, and the new values from this property's
	 * current attribute values. An absent new value becomes null with source type 'T'.
	 */
	@Override
	public Edit createEdit(AbstractEditor editor, Object srcView, Control control) {
		// get the original control values used by underlying control in an
		// attribute value.
		DesignerAttributeValue originalClass = createOriginalAttributeValue(control, cssClass, editor);
		DesignerAttributeValue styleClass = createOriginalAttributeValue(control, cssStyle, editor);
		// get the values entered into the control style properties dialog to
		// hold the new properties on the control.
		DesignerAttributeValue newClass = getClassValue();
		String newClassValue = (String) (newClass != null ? newClass.getValue() : null);
		char newClassSource = newClass != null ? newClass.getSourceType() : 'T';
		DesignerAttributeValue newStyle = getStyleValue();
		String newStyleValue = (String) (newStyle != null ? newStyle.getValue() : null);
		char newStyleSource = newStyle != null ? newStyle.getSourceType() : 'T';
		final Edit edit = new SetClassAndStylePropertyEdit(srcView, editor, control, originalClass, styleClass, newClassSource, newClassValue, newStyleSource, newStyleValue, "");
		return edit;
	}

	/**
	 * Get the attribute value for the class property
	 */
	private DesignerAttributeValue getClassValue() {
		return getPropertyValue(cssClass);
	}

	/**
	 * Get the attribute value for the style property
	 */
	private DesignerAttributeValue getStyleValue() {
		return getPropertyValue(cssStyle);
	}

	/**
	 * Helper method to get the original values for a property based on which
	 * property has been changed.
	 * 
	 * @param original
	 *            Control to read the original values from.
	 * @param property
	 *            Property to get values for.
	 * @param editor
	 *            Editor containing the render model
	 * @return DesignerAttributeValue holding the original values of the
	 *         specified property. Will return null if any argument is null.
	 */
	private DesignerAttributeValue createOriginalAttributeValue(Control original, Enum property, AbstractEditor editor) {
		// Any null argument yields null instead of an attribute value.
		if (original == null || property == null || editor == null)
			return null;
		return ControlUtil.createDesignerAttributeValue(original, property);
	}

	/**
	 * Creates an override popup menu offering the style dialog.
	 */
	public JPopupMenu createOverridePopupMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
		JPopupMenu menu = new JPopupMenu();
		menu.add(new ShowStyleDialogOverrideAction(table, propertyRow, row));
		return menu;
	}

	@Override
	public TableCellEditor createEditor(AdvancedPropertiesModel model) {
		return new AdvancedPropertiesPopupEditor(this, model);
	}

	public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
		return new AdvancedPopupRenderer();
	}

}

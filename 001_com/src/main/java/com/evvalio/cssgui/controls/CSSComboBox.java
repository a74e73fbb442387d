/*
 * Provides an abstract combo box editor for one CSS property. Change notifications from the base
 * class are passed to the subclass's selectionChanged. setPropertyValue loads a value while the
 * disableListener flag is raised, and getPropertyValue reads either the editor text or the
 * selected item. notifyPropertyValid shows or hides a warning icon overlaid on the combo, creating
 * it on first use when the owning editor pane is an OverlayPanel.
 */
package com.evvalio.cssgui.controls;

import com.evvalio.common.gui.Overlay;
import com.evvalio.common.gui.OverlayPanel;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.PropertyChangeResultListener;
import com.jidesoft.swing.OverlayableUtils;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public abstract class CSSComboBox extends ComboBoxWithSpecialIItem implements CSSControl, PropertyChangeResultListener {
	private String propertyName;
	private String descriptiveName;
	protected boolean disableListener = false;
	private String previousValue;
	private Overlay overlay;

	public CSSComboBox(String propertyName, String descriptiveName, Object[] items, boolean editable, boolean addEmptyItem) {
		super(items, editable, addEmptyItem);
		this.propertyName = propertyName;
		this.descriptiveName = descriptiveName;
		addCommonListeners();
	}

	@Override
	protected void changed(ChangeType type) {
		selectionChanged(type);

	}

	public String getPropertyName() {
		return propertyName;
	}

	protected String getPreviousValue() {
		return previousValue;
	}

	protected void setPreviousValue(String previousValue) {
		this.previousValue = previousValue;
	}

	public void setPropertyValue(String value) {
		try {
			// Clears any invalid marker before the new value is shown.
			notifyPropertyValid(true);
			// Null is stored as "", so previousValue is never null after this call.
			previousValue = value == null ? "" : value;
			disableListener = true;
			selectItem(previousValue, true, false, true);
		} finally {
			disableListener = false;
		}
	}

	public String getDescriptiveName() {
		return descriptiveName;
	}

	public void setEditorEnabled(boolean enable) {
		setEnabled(enable);
	}

	public String getPropertyValue() {
		// When editable, the editor's text is returned, which may hold typed text not yet
		// committed as the selection.
		if (isEditable()) {
			return ((JTextComponent) getEditor().getEditorComponent()).getText();
		} else {
			Object selectedItem = getSelectedItem();
			return selectedItem != null ? selectedItem.toString() : "";
		}
	}

	protected abstract void selectionChanged(ChangeType type);

	public void notifyPropertyValid(boolean result) {
		// If the owning pane is not an OverlayPanel, overlay stays null and the lookup is repeated
		// on every call.
		if (overlay == null) {
			CSSStyleEditorPane editorPane = DeclarationsPanel.findOwningEditorPane(this);
			if (editorPane instanceof OverlayPanel) {
				Icon icon = OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_attention.png");
				JComponent overlayComp = new JLabel(icon);
				overlayComp.setToolTipText("Value is invalid");
				overlay = new Overlay(overlayComp, this, Overlay.Side.SOUTH_WEST, Overlay.VAlign.BOTTOM, Overlay.HAlign.CENTER, 0, 2);
				((OverlayPanel) editorPane).addOverlayComponent(null, overlay);
			}
		}
		// The icon is visible only while the value is reported invalid.
		if (overlay != null) overlay.setVisible(!result);
	}

}

/*
 * Read-only variant that shows the editor's template id in a disabled label and has the compiler
 * produce link edits, so the template cannot be changed here.
 */
package com.evvalio.ufs.designer.client.propertysets.panels;

import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetsEditCompiler;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LinkPropertySetPanel extends ControlPropertySetsPanel {
	public LinkPropertySetPanel(ClassEditor editor, Control control) {
		super(editor, control);
	}

	/**
	 * The compiler does all the work; this panel holds no selection to pass to it.
	 */
	public Edit buildEdits(ControlPropertySetsEditCompiler compiler) {
		return compiler.compileLinkEdits();
	}

	protected JComponent buildPresentationTemplateComponent() {
		JLabel label = new JLabel(getPreferredTemplateId());
		label.setEnabled(false);
		return label;
	}
}

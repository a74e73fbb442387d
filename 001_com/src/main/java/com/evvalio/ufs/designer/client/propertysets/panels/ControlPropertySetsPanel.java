/*
 * Builds the bordered "Presentation Template" row shared by the control property-set panels. The
 * constructor reads the editor's current template id and asks the subclass for a selector
 * component, then places that component beside a label in a FormLayout grid. Subclasses choose
 * which edits the compiler produces and call fireTemplateChanged to notify registered listeners.
 */
package com.evvalio.ufs.designer.client.propertysets.panels;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetsEditCompiler;
import com.evvalio.ufs.designer.client.propertysets.PresentationTemplateSelectedListener;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.Control;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class ControlPropertySetsPanel extends JPanel {
	protected ClassEditor editor;
	protected Control control;
	protected String preferredTemplateId;

	/**
	 * Kept in registration order; the ArrayList accepts duplicates, so a listener added twice is
	 * notified twice.
	 */
	private ArrayList<PresentationTemplateSelectedListener> presentationTemplateListeners;

	public ControlPropertySetsPanel(ClassEditor editor, Control control) {
		super(new BorderLayout());
		this.presentationTemplateListeners = new ArrayList<PresentationTemplateSelectedListener>();

		this.editor = editor;
		this.control = control;
		// The subclass hook runs here, inside this constructor and before any subclass field
		// initialisers. A subclass field assigned in the hook must therefore have no initialiser
		// of its own, or that initialiser overwrites the value afterwards.
		initialise();
	}

	private void initialise() {
		PresentationTemplate template = editor.getPresentationTemplate();
		// This must be set before the hook runs, because subclasses read it to show or preselect a
		// template; a null editor template leaves it null.
		preferredTemplateId = template == null ? null : template
				.getTemplateId();

		JComponent presentationTemplates = buildPresentationTemplateComponent();

		// Columns are a 3dlu margin, the label, a 5dlu gap, a growing selector column and a 3dlu
		// margin. One row sits between 5dlu pads, so the label goes in cell (2,2) and the selector
		// in cell (4,2).
		FormLayout layout = new FormLayout(
				"3dlu, pref, 5dlu, pref:grow, 3dlu", "5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.addLabel("Presentation Template: ", cc.xy(2, 2));
		pb.add(presentationTemplates, cc.xy(4, 2));

		TitledBorder border = BorderFactory
				.createTitledBorder("Presentation Template");
		SwingUtil.setDerivedTitledBorderFont(border, Font.BOLD);

		pb.setBorder(border);
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	protected String getPreferredTemplateId() {
		return preferredTemplateId;
	}

	/**
	 * Returns the id captured at construction; subclasses with a live selector override this to
	 * report the current choice.
	 */
	public String getSelectedTemplate() {
		return getPreferredTemplateId();
	}

	protected abstract JComponent buildPresentationTemplateComponent();

	public abstract Edit buildEdits(ControlPropertySetsEditCompiler compiler);

	public void addPresentationTemplateSelectionListener(
			PresentationTemplateSelectedListener listener) {
		presentationTemplateListeners.add(listener);
	}

	public void removePresentationTemplateSelectionListener(
			PresentationTemplateSelectedListener listener) {
		presentationTemplateListeners.remove(listener);
	}

	protected void fireTemplateChanged() {
		for (PresentationTemplateSelectedListener listener : presentationTemplateListeners)
			listener.presentationTemplateSelected();
	}

}

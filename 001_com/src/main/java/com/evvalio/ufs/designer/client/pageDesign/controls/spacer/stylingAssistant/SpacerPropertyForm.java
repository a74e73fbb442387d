/*
 * Builds the styling assistant's preview page for a spacer and its single property panel.
 * configureControls moves the stylee out of the page root into a container, and highlights it so
 * its extent shows in the preview. The container is the original's parent when there is one, or a
 * new panel otherwise, and the stylee sits between "before" and "after" text controls.
 * createStylingAssistantControls must run before getInitialControlPropertyPanel, because the
 * latter reads the control field that the former sets.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacer.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.panel.PanelPlugin;
import com.evvalio.ufs.designer.client.pageDesign.controls.texts.TextControlPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panel.PanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;
import com.evvalio.ufs.texts.SimpleText;

public class SpacerPropertyForm extends AssistantPropertiesForm {

	/**
	 * Set only by createStylingAssistantControls and null until then.
	 */
	private AssistantControl control;
	
	public SpacerPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	protected void configureControls(Page page, Control stylee) {
		//Remove the stylee from the root control
		page.getRootControl().removeChildControl(stylee);
		
		Control originalNextControl = null;
		ContainerControl parent;
		// With a parent, the original's parent is added under the page root and the returned
		// control becomes the container, and the original's next sibling is remembered. Without a
		// parent, a plain panel stands in as the container.
		if(getOriginalControl().getParentControl() != null) {
			parent = (ContainerControl) this.addControlAsChildOfCurrentControl(page.getRootControl(), getOriginalControl().getParentControl(), true);
			originalNextControl = getOriginalControl().getNextSibling();
		} else { 
			ContainerControl c = createContainerControl(new PanelPlugin(), PanelControl.class, page);
			parent = (ContainerControl) this.addControlAsChildOfCurrentControl(page.getRootControl(), c, true);
		}
		
		TextControl before = this.createTextControl(page, "before");
		TextControl after = this.createTextControl(page, "after");
		
		//Copy the new line option of the original next control of the stylee to the after control
		if(originalNextControl != null) {
			// Copying the next sibling's new-line value onto "after" makes the trailing text break
			// the line as the original neighbour did.
			EBValueUtil.copyValues(after.getControlProperties().getNewLine(), originalNextControl.getControlProperties().getNewLine());
		}
		
		// The pale background and dotted red border are set as the stylee's local style, so the
		// spacer's area is marked in the preview.
		EBValueUtil.setToLocalValue(stylee.getControlProperties().getStyle(), "background-color:#FFFFCC;border:dotted 1px red");
		
		// The add order places the children as before, stylee, after inside the container.
		parent.addChildControl(before);
		parent.addChildControl(stylee);
		parent.addChildControl(after);
	}

	@Override
	protected void createStylingAssistantControls(Control stylee) {
		// Wraps the stylee in an assistant control with a spacer panel titled "Spacer Properties"
		// and registers it under the model's root control.
		control = new AssistantControl(stylee, getModel().getControls());
		control.setControlPropertyPanel(new SpacerPropertyPanel(getModel(), control, "Spacer", "Spacer Properties"));
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
	}

	private TextControl createTextControl(Page p, String s) {
		// Each call builds a new text control on the given page, with the given label as its local
		// text.
		TextControl tc = createControl(new TextControlPlugin(), TextControl.class, p);
		EBValueUtil.setToLocalValue(tc.getControlProperties().getText(), new SimpleText(s));
		return tc;
	}

	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel() {
		return control.getControlPropertyPanel();
	}
}

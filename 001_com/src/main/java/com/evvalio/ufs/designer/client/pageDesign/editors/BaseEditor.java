package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Basic Editor, in MVC terms this is the Controller.
 *
 */
public class BaseEditor implements Editor {
	protected DesignerControl designerControl;

	protected Control    control; // <- runtime model

	protected PageModel model;    // <- page model, contains DesignerControl

	// ------------------------------------------------------------------------

	public BaseEditor(DesignerControl c, PageModel model) {
		designerControl = c;
		control = c.getControl();
		this.model    = model;
	}

	// ------------------------------------------------------------------------
	// Editor implementation

	public Control control() { return control; }

	/**
	 * The base editor handles no press and returns false; subclasses override to react.
	 */
	public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view) {
		return false;
	}

	public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView view) {
		return false;
	}

	public JComponent makeControlWidget(FlyingView view) {
		return null;
	}

	public String getTitleForControlWidget() { return null; }

	public void selected(FlyingView view) {
	}

	/**
	 * Activates a dialog to set the text value for the passed-in reference
	 * ID.
	 * 
	 * @param view the FlyingView that this editor is within
	 * @param textReferenceId the textReferenceId we're setting text for,
	 *   supports translation based on user's langauge
	 * @param dialogTitleText the title of the Set Text Dialog
	 */
	protected void doSetText(FlyingView view, int textReferenceId, String dialogTitleText) {
		ComponentModel compModel = model.getComponentModel();
		StandaloneUFSComponent comp = compModel.getComponent();
		
		try {
			// The text is read-only when the component editor is read-only or the control comes
			// from a linked component; the dialog still opens.
			boolean readOnly = compModel.getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();
			DesignerTextEditorDialog propsEditor = new DesignerTextEditorDialog(compModel.getFormWrapper(),
					textReferenceId,
					dialogTitleText,
					comp.getComponentTextsManager(),
					DesignerApplet.APPLET.getUserLanguageId(),
					view.getComponentEditor(),
					view,
					readOnly,
					control,
					false);
			propsEditor.showModal();
		}
		catch (FormException ex) {
			// Errors are shown to the user rather than thrown to the caller.
			DesignerHelper.displayErrorMessage(null, ex.getMessage());
		}
	}

    /**
     * Handles a default click (no drag) on a control -
     * e.g. the "setting text"
     */
    public void doDefaultMouseClick(FlyingView flyingView, MouseEvent e, String subCtrl) {
        // A plain click is routed through mousePressed, so a subclass overriding that also defines
        // the default click; its result is ignored.
        mousePressed(subCtrl, e, flyingView);
    }

}

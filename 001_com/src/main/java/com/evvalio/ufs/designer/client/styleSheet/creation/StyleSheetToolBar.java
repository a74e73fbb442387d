/*
 * Adds an external style sheet check box to the designer toolbar and keeps it in step with the
 * model by observing the editor. Ticking the box does not touch the model directly; instead it
 * wraps the new state in a SetExternalEdit and runs it through editor.performEdit. The box is
 * refreshed from the model on initialisation and on external changes from other sources, and it is
 * disabled when the editor is read only.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.edit.SetExternalEdit;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JToolBar;

public class StyleSheetToolBar extends DesignerToolBar implements Observer
{
	private static final String EXTERNAL = "Use external style sheet";
	private JCheckBox externalCheckBox;
	
	public StyleSheetToolBar(StyleSheetEditor editor)
	{
		super(editor, true);
		editor.addObserver(this);
		// setComponentValues dereferences externalCheckBox, which only addAdditionalComponents
		// creates, so the check box must already exist when the constructor reaches this line.
		setComponentValues();
	}
	
	public void update(Observable o, Object arg)
	{
		Change change = (Change)arg;
		// Change codes other than these two are ignored.
		switch (change.getChange())
		{
			case Change.INITIALIZED:
				setComponentValues();
				break;
			case StyleSheetNotifications.EXTERNAL_CHANGED: // Set by another view
				// A change whose source view is this toolbar is skipped, since the check box
				// already shows that state; changes from elsewhere re-read the model.
				if(change.getSourceView() == this)
                    break;
                else
                {
				    setComponentValues();
                    break;
                }
		}
	}
	
	protected void addAdditionalComponents(JToolBar toolBar)
	{
		toolBar.addSeparator(new Dimension(10, 0));
		//make external check box
		makeExternalCheckBox();
		// Single grid cell that lets the check box fill its space in the toolbar.
		FormLayout layout = new FormLayout("pref:grow", "pref:grow");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    int row = 1;
    pb.add(externalCheckBox, cc.xy(1, row, CellConstraints.FILL, CellConstraints.FILL));
    toolBar.add(pb.getPanel());
	}
	
	private void makeExternalCheckBox()
	{
		externalCheckBox = new JCheckBox(EXTERNAL);
    externalCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The action fires after the toggle, so isSelected already gives the new state.
        boolean isExternal = externalCheckBox.isSelected();
        SetExternalEdit externalEdit = new SetExternalEdit();
        externalEdit.set(this, editor, isExternal);
        // The change goes through performEdit rather than StyleSheetModel.setExternal.
        editor.performEdit(externalEdit);
      }
    });
	}
	
	// Updates the components based on the model state.
	private void setComponentValues()
	{
		// External check box
		StyleSheetModel model = (StyleSheetModel)editor.getModel();
		externalCheckBox.setSelected(model.isExternal());

		// Disable everything where we are in a read only state.
		setComponentState();
	}

  private void setComponentState()
	{
		boolean readOnly = editor.isReadOnly();
		// A read-only editor gets a disabled check box, so the external setting cannot change
		// there.
		externalCheckBox.setEnabled(!readOnly);
  }
}

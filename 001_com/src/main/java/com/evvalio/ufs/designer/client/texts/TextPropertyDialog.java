package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.texts.TextReference;

import javax.swing.JComponent;

/**
 * Property dialog for a text reference: the constructor stores its arguments, then builds, sizes,
 * positions, titles and shows the dialog itself, so creating an instance displays it.
 */
public class TextPropertyDialog extends ButtonDialog 
{
	private ComponentPropertiesView view;
	private TextReference textref;
	private boolean readOnly;

	public TextPropertyDialog(ComponentPropertiesView view, TextReference textref, String title, boolean readOnly)
	{
		super(false);
		this.view = view;
		this.textref = textref;
		this.readOnly = readOnly;

		initialise();
		addStandardButtons(false, true, true, false, this);
        packAndSetMinimumSize();
        positionRelativeToOwner();
		// The title is set after packing and positioning.
		setTitle(title);
		setVisible(true);
	}

    protected JComponent createContentPanel()
    {
		return null;
    }
}

/*
 * Shows read-only details of the component being edited: who created, last updated and imported
 * it, when each of those happened, and how many fields it has. The constructor takes the component
 * from the ComponentEditor, and initialise copies each value into a JLabel once, so the panel is a
 * snapshot that nothing in this class refreshes. The labels sit in a bordered grid, which is
 * wrapped in a margin panel and placed in the centre of the BorderLayout.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.utility.DateFormat;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class IntegrationFormInfoPanel extends JPanel
{
    private static final String CREATED_USER = "Created by:";
    private static final String CREATED_DATE = "Created date:";
    private static final String LAST_UPDATED_USER = "Last updated by:";
    private static final String LAST_UPDATED_DATE = "Last updated date:";
    private static final String NO_OF_FIELDS = "No. of fields:";
	private static final String IMPORTED_USER = "Imported by:";
	private static final String IMPORTED_DATE = "Imported date:";

	// initialise
	//-----------------------------------------------------------------------------------------------

	public IntegrationFormInfoPanel(ComponentEditor editor)
	{
		super(new BorderLayout());
		initialise(editor.getComponent());
	}

	// create the UI
	//-----------------------------------------------------------------------------------------------

	protected void initialise(StandaloneUFSComponent component)
	{
		// The columns are a 5dlu margin, the growing caption column, a 10dlu gap, the value column
		// and a closing 5dlu margin. The fifteen rows alternate 5dlu spacers with content rows, so
		// the seven items go in even rows 2 to 14.
		FormLayout innerLayout = new FormLayout("5dlu, pref:grow, 10dlu, pref, 5dlu",
												"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(innerLayout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		pb.addLabel(CREATED_USER, cc.xy(2, 2));
		pb.add(new JLabel(component.getCreatedByUser()), cc.xy(4, 2));

		pb.addLabel(CREATED_DATE, cc.xy(2, 4));
		// Each date is turned into text by DateFormat.getFormattedDateTime, while user names are
		// shown exactly as returned.
		pb.add(new JLabel(DateFormat.getFormattedDateTime(component.getCreatedOnDate())), cc.xy(4, 4));

		pb.addLabel(LAST_UPDATED_USER, cc.xy(2, 6));
		pb.add(new JLabel(component.getModifiedByUser()), cc.xy(4, 6));		

		pb.addLabel(LAST_UPDATED_DATE, cc.xy(2, 8));
		pb.add(new JLabel(DateFormat.getFormattedDateTime(component.getModifiedOnDate())), cc.xy(4, 8));

		pb.addLabel(IMPORTED_USER, cc.xy(2, 10));
		pb.add(new JLabel(component.getImportedByUser()), cc.xy(4, 10));

		pb.addLabel(IMPORTED_DATE, cc.xy(2, 12));
		pb.add(new JLabel(DateFormat.getFormattedDateTime(component.getImportedOnDate())), cc.xy(4, 12));

		pb.addLabel(NO_OF_FIELDS, cc.xy(2, 14));
		// The count is the size of the component's field collection at the moment the panel is
		// built.
		pb.add(new JLabel(Integer.toString(component.getFields().size())), cc.xy(4, 14));


		FormLayout outterLayout = new FormLayout("10dlu, pref:grow, 10dlu",
		                                         "10dlu, pref:grow, 10dlu");

		PanelBuilder pb2 = new PanelBuilder(outterLayout);
		// The same CellConstraints object is reused here. FILL and TOP stretch the inner panel
		// across the width but keep it at its preferred height at the top of the growing cell.
		pb2.add(pb.getPanel(), cc.xy(2, 2, CellConstraints.FILL, CellConstraints.TOP));

		add(pb2.getPanel(), BorderLayout.CENTER);
	}
}

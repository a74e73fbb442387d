/*
 * Shows the generated connection properties in an editable table and lets the user test a
 * connection built from them. aboutToDisplayPanel creates a new ConnectionPropertiesModel from
 * wizard.buildDatabaseProperties() each time the page is shown, so the model field stays null
 * until then, and edits made here are replaced if the page is shown again. testConnection and
 * getDatabaseProperties both read that model, and the test also needs the wizard's DatabaseType to
 * be set. The page applies no checks of its own on Next.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.gui.DialogWaitCursor;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.database.ConnectionPropertiesModel;
import com.evvalio.ufs.designer.client.database.ConnectionPropertiesTable;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class WizardPagePropertiesSummary extends AbstractDatabaseWizardPage
{

	private DatabaseConnectionWizard wizard;
	/**
	 * Null until aboutToDisplayPanel runs, and replaced on every display.
	 */
	private ConnectionPropertiesModel connectionPropertiesModel;
  private JTable connectionPropertiesTable;
  private JScrollPane connectionPropertiesScroll;


	/**
 	 * Constructor
 	 */
	public WizardPagePropertiesSummary(DatabaseConnectionWizard wizard)
	{
		this.wizard = wizard;
		createPanel();
	}


	/*
	 * @see AbstractDatabaseWizardPage#createMainContentPanel()
	 */
	protected Component createMainContentPanel()
	{
		connectionPropertiesTable = new ConnectionPropertiesTable();
    connectionPropertiesTable.setCellSelectionEnabled(true);
    connectionPropertiesScroll = new JScrollPane(connectionPropertiesTable);
    // 400 pixels wide, matching the 130 plus 270 column widths applied after each model change.
    connectionPropertiesScroll.setPreferredSize(new Dimension(400,200));

		JLabel title = new JLabel("Summary");
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

    JButton test = new JButton("Test Connection");
    test.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		testConnection();
    	}
    });

		FormLayout layout = new FormLayout(
			"pref",
			"pref, 2dlu, pref, 10dlu, pref, 2dlu, pref, pref, 8dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

	    pb.add(title,cc.xy(1, 1));
	    pb.addSeparator(null, cc.xy(1, 3));

	    pb.add(connectionPropertiesScroll,cc.xy(1, 5));

	    pb.addLabel("The table above shows the generated properties. The property values can be changed",cc.xy(1, 7));
	    pb.addLabel("by clicking the appropriate value.",cc.xy(1, 8));

	    pb.add(test,cc.xy(1, 10, "center, top"));

	    return pb.getPanel();
	}

	protected void testConnection()
	{
		DesignerFunctionFrame.stopTableEdit(connectionPropertiesTable);

		// Build a test database from the current properties
		Database db = new Database("TEST");
		// Reads the table's current model, so values changed in the table are part of the test.
		buildDatabase(db);

		StringBuffer message = new StringBuffer();
		DialogWaitCursor wait = new DialogWaitCursor(wizard.getDialog());
		// end() sits in the finally block so the wait cursor is cleared even if the connection
		// test throws.
		wait.start();
		try
		{
			// The buffer filled here is shown to the user only after the cursor is restored.
			DatabaseHelper.testConnection(db, message);
		}
		finally
		{
			wait.end();
		}

		// Publish message
		DesignerHelper.displayInfoMessage(null,message);
	}

	private void buildDatabase(Database db) {

		// The connection type is fixed here; only the type name and the properties come from the
		// wizard and the table.
		db.setConnectionType(Database.CONNECTION_TYPE_POOLED_DYNAMIC);
		db.setDatabaseType(wizard.getDatabaseType().getTypeName());

		db.setProperties(this.connectionPropertiesModel.getDatabaseProperties());
	}

	public ArrayList<DatabaseProperty> getDatabaseProperties()
	{
		return this.connectionPropertiesModel.getDatabaseProperties();
	}


	public boolean aboutToGoNext()
	{
		return validatePanel();
	}


	public void aboutToDisplayPanel() {
		connectionPropertiesModel = new ConnectionPropertiesModel(wizard.buildDatabaseProperties(), null);
		// JTable.setModel normally rebuilds the columns, so the preferred widths are applied again
		// straight after it.
		connectionPropertiesTable.setModel(connectionPropertiesModel);
    setConnectionPropertiesTableColumnWidths(connectionPropertiesTable);
	}


	private boolean validatePanel()
	{
		return true;
	}

	private void setConnectionPropertiesTableColumnWidths(JTable table)
	{
		// Only columns 0 and 1 get widths, 130 and 270; any further column keeps its default
		// width.
		for (int i = 0; i < table.getColumnCount(); i++) {
	    TableColumn col = table.getColumnModel().getColumn(i);

	    if (i == 0) {
	    	col.setPreferredWidth(130);
	    } else if (i  == 1) {
	    	col.setPreferredWidth(270);
	    }
		}
	}


}

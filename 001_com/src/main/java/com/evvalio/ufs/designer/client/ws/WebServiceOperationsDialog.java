/*
 * Lists, in a modal dialog, which operation each integration resource of a web service uses. The
 * constructor stores the service and a vector of resource ids. initialise builds the table model
 * first, then lays out the service id, the form id, the scrolling table and a close button, and
 * shows the dialog. Each resource id is loaded from the server and deserialized with the system's
 * integration resource config. It then contributes one row for each integration adapter it
 * defines.
 */
package com.evvalio.ufs.designer.client.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.adapters.integration.IntegrationAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceSerializer;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class WebServiceOperationsDialog
		extends ModalDialog
		implements ActionListener
	{
	
	private IntegrationService ws;
	
	/**
	 * Holds String resource ids; populateOperationsTable casts each element to String.
	 */
	private Vector resources;
	
	private static final String TITLE = "Web Service Operations";
	private static final String WEB_SERVICE_NAME_LABEL = "Web Service Name:";
	private static final String FORM_NAME_LABEL = "Form Name:";
	private static final String[] tableColumns = {"Resource Name", "Operation Name"};
	
	public WebServiceOperationsDialog(IntegrationService ws, Vector resources)
		{
		this.ws = ws;
		// A null vector becomes an empty one, which gives an empty table instead of a failure when
		// iterating.
		this.resources = resources == null ? new Vector() : resources;
		}
	
	public void initialise ()
		{
		setTitle (TITLE);
		DefaultTableModel model = populateOperationsTable();
		JTable table = new JTable(model);
		JScrollPane scroller = new JScrollPane (table);
		
		ButtonPanel buttons = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
		buttons.addStandardButtons(true, false, false, false, this);
		
		FormLayout layout = new FormLayout
//		col1	col2	col3	col 4		col5
		("5dlu, 	pref, 5dlu, pref:grow, 5dlu",
//		row1	row2	row3	row4	row5	row6	 				row7	row8	row9
		"5dlu, 	pref, 5dlu, pref, 	5dlu, 	pref:grow, 	5dlu, 	pref, 	5dlu");
		
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.addLabel(WEB_SERVICE_NAME_LABEL, cc.xy(2, 2));
		pb.addLabel(ws.getWebServiceId(), cc.xy(4, 2));
		
		pb.addLabel(FORM_NAME_LABEL, cc.xy(2, 4));
		pb.addLabel(ws.getFormId(), cc.xy(4, 4));
		
		pb.add(scroller, cc.xyw(2, 6, 3, CellConstraints.FILL, CellConstraints.FILL));
		
		pb.add(buttons, cc.xyw(2, 8, 3));
		
		JPanel panel = pb.getPanel();
		
		setContentPane (panel);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		setVisible(true);
		}
	
	public void actionPerformed(ActionEvent e)
		{
		String command = e.getActionCommand();
		// Only the close command is handled; other commands are ignored.
		if (StringUtil.areStringsEqual(command, "CLOSE"))
			{
			close();
			}
		}
	
	private DefaultTableModel populateOperationsTable ()
		{
		// Starts with zero rows; the columns are resource id, then operation name.
		DefaultTableModel model = new DefaultTableModel(tableColumns, 0);
		for (Iterator i = resources.iterator(); i.hasNext();)
			{
			String resourceId = (String) i.next();
			CustomSource source = null;
			try
				{
				source = (CustomSource)
						ServerCall.retrieveEntity_readOnly(CustomSource.makeIntegrationEntity(resourceId));
				ResourceConfig config = SystemConfigInstance.getInstance().getIntegrationResource();
				BindingResourceProp prop = new XMLResourceSerializer().deserialize(config, source);
				// Only adapters registered under the INTEGRATION id are read. A resource with
				// several gives several rows that all carry the same resource id, and one with
				// none gives no row.
				AdapterInfo[] infos = prop.getAdapterInfosForAdapterID("INTEGRATION");
				for (int ii = 0; ii < infos.length; ii++)
					{
					AdapterInfo info = infos[ii];
					IntegrationAdapterProp adapterProp = new IntegrationAdapterProp(info.getProperties());
					model.addRow(new String[]{resourceId, adapterProp.getOperationName()});
					}
				}
			catch (ServerRequestException e)
				{
				// A server failure for one resource shows its message and moves on to the next id,
				// so the table can hold rows for only some resources. Other exception types are
				// not caught here.
				DesignerHelper.displayErrorMessage(null, e.getMessage());
				}
			}
		
		return model;
		}
	}

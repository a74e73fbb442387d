/*
 * Provides the editing panel for one business view: a description text field above a table of
 * external resources, with add and delete actions in a toolbar and a right-click popup, and
 * double-click drill-down from the resource name column. The table reads and writes rows through
 * BusinessViewSourcesModel, while adding and deleting work on the view's source list directly and
 * then refresh the model. Every edit calls the editor's setModified(true). New sources are
 * numbered one above the highest sequence number seen so far, which is kept in a counter set once
 * at construction.
 */
package com.evvalio.ufs.designer.client.businessView;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.SourceCommand;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.Source;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

/**
 * Built by the editor, and it reads the business view from the editor, so the editor must already
 * hold its view.
 */
public class BusinessViewContent extends JPanel
{
	private BusinessViewEditor editor;
	private BusinessView view;
	/**
	 * Starts at 0 and is raised to the largest sequence number found at construction, so an empty
	 * view gives the first added source the number 1.
	 */
	private int highestSequenceNumber;
	private BusinessViewSourcesModel bvsModel;
	private JTable bvsTable;
	private JTextField businessViewDescription;	


	   
	public BusinessViewContent(BusinessViewEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		this.view = editor.getBusinessView();		
		// The view must be assigned before this call, because initialising reads its sources and
		// its description.
		initialise();
	}

	private void initialise()
	{
		initialiseHighestSequenceNumber();
		
		bvsModel = new BusinessViewSourcesModel(editor);
		bvsTable = new JTable(bvsModel);
		// Field initialisers run before the constructor body, so the listener field is already set
		// when it is attached here.
		bvsTable.addMouseListener(mouseListener);

setSourcesPanelColumnWidths(bvsTable);

		businessViewDescription = new JTextField(view.getBusinessViewDescription());
		// In read-only mode the description can still be seen but not typed into.
		businessViewDescription.setEnabled(!editor.isReadOnly());
		// Any character inserted or removed marks the editor as modified; attribute-only changes
		// are ignored.
		businessViewDescription.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e)  { editor.setModified(true); }
			public void removeUpdate(DocumentEvent e)  { editor.setModified(true); }
		});
		
add(makeContentPanel(), BorderLayout.CENTER);
		
		// No row is selected yet, so this leaves delete disabled and enables add unless the editor
		// is read-only.
		setActionStates();
	}
		
	private JPanel makeContentPanel()
	{
		// The columns give 10dlu side margins around a growing centre, and the rows put the
		// description at preferred height with the resources panel taking the remaining height.
		FormLayout layout = new FormLayout(
				"10dlu, fill:default:grow, 10dlu",
				"5dlu, pref, 8dlu, pref:grow, 5dlu");
				
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(createGeneralPanel(), cc.xy(2, 2));
		pb.add(createResourcesPanel(), cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
		return pb.getPanel();
	}

	private JPanel createResourcesPanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, pref:grow, 5dlu",
				"pref, 2dlu, 10dlu:grow");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("External resources"));
		JScrollPane bvsScrollPane = new JScrollPane(bvsTable);
		pb.add(buildToolbar(), cc.xy(2, 1));
		pb.add(bvsScrollPane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));
		
		return pb.getPanel();	
	}

	private JPanel createGeneralPanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, fill:10dlu:grow, 5dlu",
				"fill:pref:grow");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder("Description"));
		pb.add(businessViewDescription, cc.xy(2, 1));
		
		return pb.getPanel();				
	}	
	
	/**
	 * For example, sources numbered 3 and 7 leave the counter at 7, so the next added source gets
	 * 8.
	 */
	private void initialiseHighestSequenceNumber()
	{
		BusinessViewSource bvs;
		Enumeration e = view.getBusinessViewSources().elements();
		while (e.hasMoreElements())
		{
			bvs = (BusinessViewSource) e.nextElement();	
			if (bvs.sequenceNumber > highestSequenceNumber)
			{
				highestSequenceNumber = bvs.sequenceNumber;
			}
		}
	}

	//////////////////////////////////// Button Actions /////////////////////////////////////////
	public void registerKeyboardActions(JComponent comp)
	{
		// Lets the add and delete actions' key bindings fire anywhere inside the given component.
		editor.registerKeyboardAction(comp, addResourceButton);
		editor.registerKeyboardAction(comp, removeResourceButton);
	}
	
	private JToolBar buildToolbar()
	{		
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(addResourceButton);
		toolbar.add(removeResourceButton);
		
		return toolbar;	
	}


	public JPopupMenu buildPopupMenu()
	{
		JPopupMenu bvsPopupMenu = new JPopupMenu();
		// The menu item shares the toolbar's delete action, so it is enabled or disabled along
		// with the toolbar button.
		JMenuItem removeItem = new JMenuItem(removeResourceButton);
	
		bvsPopupMenu.add(removeItem);
		return bvsPopupMenu;	
	}

	/**
	 * Each chosen name is checked against the current list before it is added, so a name chosen
	 * twice, or one already in the view, is added only once.
	 */
	private void addSource()
	{
		ResourceSelectionDialog dia = new ResourceSelectionDialog(editor);
		String result = dia.showModal();
		// Any dialog result other than "OK", such as a cancel, adds nothing.
		if(StringUtil.areStringsEqual(result, "OK"))
		{
			List<String> selectedResources = dia.getSelectedResourceNames();
			for(String s : selectedResources)
			{
				if(!isSourceAlreadyInView(s))							
					addNewSource(s);
			}
		}
	}

	private void deleteSource()
	{
		int selectedRows[] = bvsTable.getSelectedRows();
		if (selectedRows.length == 0)
			return;
			
		Vector v = new Vector();
		
		for (int i = 0; i < selectedRows.length; i++)
		{
			// check that the selected row is still valid 
			if (!(bvsModel.isValidRowSelection(selectedRows[i])))
				return;
			
			// Table row indexes are used directly as indexes into the view's source list.
			v.add(view.getBusinessViewSources().get(selectedRows[i]));
		} 
		
		view.getBusinessViewSources().removeAll(v);
		editor.setModified(true);
		bvsModel.fireTableDataChanged();
	}

	private void addNewSource(String newSourceId)
	{		
		// Loads the named source from the server under the current session; the reply is cast to
		// Source and supplies the fields copied below.
		SourceCommand clientCommand = new SourceCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("OPEN", newSourceId);
		clientCommand.addParameter("SF", new Boolean(false));
			
		Source newSource = (Source) ServerCommander.Instance().callServer(clientCommand);
	
		BusinessViewSource bvs = new BusinessViewSource();
		
		bvs.source = newSource;
		bvs.sourceType = newSource.getSourceType();
		bvs.sourceId = newSource.getSourceId();	
		bvs.sourceInput = newSource.isInput();
		bvs.sourceOutput = newSource.isOutput();
		bvs.sourceDescription = newSource.getSourceDescription();	
		// The view's input and output flags start out equal to what the source supports, and the
		// model only lets a flag be edited when the source supports it.
		bvs.viewInput = bvs.sourceInput; // base on source
		bvs.viewOutput = bvs.sourceOutput; // base on source
		bvs.resourceType = newSource.getResourceType();
		bvs.sequenceNumber = incrementSequenceNumber();
		// The new source is appended to the end of the list, and the refresh below shows it in the
		// table.
		view.getBusinessViewSources().add(bvs);

		editor.setModified(true);
		bvsModel.fireTableDataChanged();
	}

	private int incrementSequenceNumber()
	{
		highestSequenceNumber++;		
		return highestSequenceNumber;		
	}

	/**
	 * Stops any cell edit still in progress, so a value still being typed in the table is applied
	 * before saving.
	 */
	public void prepareForSave()
	{
		DesignerFunctionFrame.stopTableEdit(bvsTable);
	}


   /**
    * Matches on sourceId only; a source with a null sourceId would fail here.
    */
   private boolean isSourceAlreadyInView(String sourceId)
   {
	BusinessViewSource bvs;
	   Enumeration e = view.getBusinessViewSources().elements();
	   while (e.hasMoreElements())
	   {
		   bvs = (BusinessViewSource) e.nextElement();
		   if (bvs.sourceId.equals(sourceId))
		   	return true;
	   }
	   return false;
   }


	/**
	 * Sequence, Input and Output fall to the default branch and get the 50-pixel width.
	 */
	private void setSourcesPanelColumnWidths(JTable table)
	{
		TableColumn col;
		
			for (int i = 0; i < BusinessViewSourcesModel.NUM_FIELDS_LIST_VIEW; i++)
			{
				col = table.getColumnModel().getColumn(i);
				
				// Work out how wide column should be
				if (i == BusinessViewSourcesModel.RESOURCE_NAME)
				{
					col.setPreferredWidth(150);
				}
				else if (i == BusinessViewSourcesModel.RESOURCE_TYPE)
				{
					col.setPreferredWidth(75);
				}
				else if (i == BusinessViewSourcesModel.RESOURCE_DESCRIPTION)
				{
					col.setPreferredWidth(300);
				}
				else
				{
					col.setPreferredWidth(50); // just a small column
				}
			}
	}

	private MouseListener mouseListener = new MouseAdapter()
	{
		// The popup trigger is checked on press, release and click because platforms differ on
		// which of these carries it. If the row under the mouse is not already selected, the
		// selection is replaced by that single row before the menu is shown.
		public void checkPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				int mouseLocy = e.getY();

				// Check if mouse row is selected
				boolean rowIsSelected = false;				
				int mouseRow = bvsTable.rowAtPoint(e.getPoint());
				

				
				int[] selectedRows = bvsTable.getSelectedRows();
				for (int i = 0; i < selectedRows.length; i++)
				{
					if (selectedRows[i] == mouseRow)
					{
						rowIsSelected = true;
						break;
					}	
				}	
							
				// Not selected so select row where mouse was
				if (!rowIsSelected)
				{
					bvsTable.setRowSelectionInterval(mouseRow, mouseRow);
				}
							
				// Build and show the popup menu
				buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);	
			}
			
			// Runs after every mouse event, so the delete action follows the current selection.
			setActionStates();
			
		}

		private void drillDown(MouseEvent e) 
		{
			 int mouseRow = bvsTable.rowAtPoint(e.getPoint());
			 int mouseCol = bvsTable.columnAtPoint(e.getPoint());

			 // Only a double-click in the resource name column opens the resource.
			 if (mouseCol != 1)
				 return;
			 
			 BusinessViewSource bvs = view.getBusinessViewSources().get(mouseRow);
			 if(bvs == null)
				 return;
			 
			 String selected = bvs.sourceId;
			 if (selected == null)
				 return;
			 
			 String resourceType = bvs.sourceType;
			 String nResourceType = bvs.resourceType;
			 String objectType = null;
			 // The one-letter source type codes D, M, E, P, S and C each map to a fixed object
			 // type.
			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[0]))
			 {
				 objectType = "ET_DATABASE_RESOURCE";
			 }
			 
			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[1]))
			 {
				 objectType = "ET_MESSAGE_RESOURCE";
			 }

			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[2]))
			 {
				 objectType = "ET_EMAIL_RESOURCE";
			 }
			 
			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[3]))
			 {
				 objectType = "ET_PRINT_RESOURCE";
			 }
			 
			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[4]))
			 {
				 objectType = "ET_STORED_PROCEDURE_RESOURCE";
			 }
			 
			 if(resourceType.equals(BusinessViewSourcesModel.RESOURCE_TYPE_CHOICES_DB[5]))
			 {
				 objectType = "ET_CUSTOM_RESOURCE";
			 }
			 
			 // A non-null resource type takes precedence over the letter code, for example
			 // "INTEGRATION" gives "ETIRES_INTEGRATION" and "SYSTEM" gives "ETSSRES_SYSTEM", while
			 // any other value gets the "ETRES_" prefix.
			 if(nResourceType != null)
			 {
				 boolean integration = StringUtil.areStringsEqual("INTEGRATION", nResourceType);
				 boolean systemServices = StringUtil.areStringsEqual("SYSTEM", nResourceType);
				 
				 if(integration)
				 {
					 objectType = "ETIRES_";
				 }
				 else if(systemServices)
				 {
					 objectType = "ETSSRES_";
				 }
				 else 
					 objectType = "ETRES_";
				 
				 objectType += nResourceType;
			 }
			 
				 
			 // When neither the code nor the resource type matches, nothing is opened.
			 if(objectType != null)
			 {
				 DrillDownMouseListener drillDown = new DrillDownMouseListener(editor.getFunctionFrame(), objectType, null, false);
				 drillDown.callNewFrame(selected);			 
			 }
					 
		}

		public void mouseClicked(MouseEvent e)
		{
			// A double-click opens the resource; any other click count goes to the popup check.
			if(e.getClickCount() == 2)
				drillDown(e);
			else checkPopup(e);
			
		}

		public void mousePressed(MouseEvent e)
		{
			checkPopup(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			checkPopup(e);
		}
		


	};


	/////////////////////////////////////////////////////////////////////////////////////
	//------
	//------	Actions
	//------
	/////////////////////////////////////////////////////////////////////////////////////

	private Action addResourceButton = new AddAction()
	{
		protected String getTooltip() { return "Add resource"; }

   		public void actionPerformed(ActionEvent e)
   		{
   			addSource();
   		}
	};

	private Action removeResourceButton = new DeleteAction()
	{
		protected String getTooltip() { return "Delete resource(s)"; }

   		public void actionPerformed(ActionEvent e)
   		{
   			deleteSource();
   		}
	};

	/**
	 * Delete needs at least one selected row and a writable editor; add needs only a writable
	 * editor.
	 */
	private void setActionStates()
	{
		removeResourceButton.setEnabled(!editor.isReadOnly() && bvsTable.getSelectedRows().length > 0);
		addResourceButton.setEnabled(!editor.isReadOnly());
	}

	public String getBusinessViewDescription()
	{
		return businessViewDescription.getText();
	}

}

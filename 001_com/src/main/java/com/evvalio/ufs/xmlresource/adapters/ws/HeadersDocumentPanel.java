/*
 * Bordered panel for editing an ordered list of header documents picked from an XMLResourceProp. A
 * toolbar adds documents through a modal dialog that lists every document of the source, deletes
 * the selected ones, and moves entries up or down. Each change of list selection re-runs setStates
 * so that only the buttons that apply are enabled. setHeaders fills the list from document names,
 * getHeaders reads it back as strings, and listeners registered through addSourceChangeListener
 * are attached to the list.
 */
package com.evvalio.ufs.xmlresource.adapters.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.MoveDownAction;
import com.evvalio.common.gui.actions.MoveUpAction;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.common.gui.panels.PanelWithBorder;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.xmlresource.adapters.SourceChangedDocumentListener;
import com.evvalio.ufs.xmlresource.core.client.ui.DocumentList;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HeadersDocumentPanel extends PanelWithBorder
{

	private DocumentList headers;
	private XMLResourceProp source;

	//======================================================
	//			C O N S T R U C T O R S
	//======================================================
	public HeadersDocumentPanel( String title, XMLResourceProp source )
	{
		super( title );
		this.source = source;
		// The toolbar actions are field initializers, which run after super(title) and before this
		// body, so they already exist when initialise adds them to the toolbar.
		initialise();
	}

	//======================================================
	//			H E L P E R    M E T H O D S  
	//======================================================
	private void initialise()
	{
		headers = new DocumentList( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				setStates();
			}
		} );

		JToolBar toolBar = new JToolBar( "Still draggable" );
		toolBar.setFloatable( false );
		toolBar.add( addButton );
		toolBar.add( deleteButton );
		toolBar.add( moveupButton );
		toolBar.add( movedownButton );

		JScrollPane scroller = new JScrollPane( headers );
		scroller.getViewport().setPreferredSize( new Dimension( 200, 100 ) );
		// Called once here so the buttons start in the state that matches the empty list, before
		// any selection event arrives.
		setStates();

		setLayout( new BorderLayout( ) );
		add( scroller, BorderLayout.CENTER );
		add( toolBar, BorderLayout.NORTH );

	}

	/**
	 * Only delete, move up and move down depend on the list; the add action is not touched here.
	 */
	private void setStates()
	{
		deleteButton.setEnabled( headers.canDelete() );
		movedownButton.setEnabled( headers.canMoveDown() );
		moveupButton.setEnabled( headers.canMoveUp() );
	}
	
	public String [] getHeaders(){
		return headers.getListAsStringArray();
	}
	
	/**
	 * Names the source cannot resolve are skipped silently, and the found documents are appended
	 * to whatever the list already holds rather than replacing it.
	 */
	public void setHeaders( String [] headerNames ){
		int i;
		for ( i = 0; i < headerNames.length; i++ )
		{
			
			Document document = source.getDocument( headerNames[ i ] );
			if ( document != null )
			{
				headers.addDocument( document );
			}
		}
	}

	//================================================================
	//		A C T I O N    C L A S S E S
	//================================================================
	Action addButton = new AddAction()
	{
		public void actionPerformed( ActionEvent e )
		{
			addHeaders();
		}
		protected String getTooltip(){
			return "add header";
		}
	};

	Action deleteButton = new DeleteAction()
	{
		public void actionPerformed( ActionEvent e )
		{
			deleteHeaders();
		}
		protected String getTooltip(){
			return "delete selected header";
		}
	};

	Action moveupButton = new MoveUpAction()
	{
		public void actionPerformed( ActionEvent e )
		{
			headers.moveDocumentUp();
		}
	};

	Action movedownButton = new MoveDownAction()
	{
		public void actionPerformed( ActionEvent e )
		{
			headers.moveDocumentDown();
		}

	};

	private void addHeaders()
	{
		SelectDocumentDialog dialog = new SelectDocumentDialog( source );
		// Documents are added only when the dialog closes with the OK command; any other result
		// leaves the list unchanged.
		String command = dialog.showModal();
		if( StringUtil.areStringsEqual( command, "OK" ) )
		{
			Document [] docs = dialog.getSelectedDocuments( );
			headers.addDocuments( docs );
		}

	}

	private void deleteHeaders()
	{
		//if user has selected docs to delete
		Object[] selected = headers.getSelectedValues();
		int i;
		// The lowest selected index is taken before removal because the selection is gone once the
		// documents are removed. With rows 2 and 3 of five selected, both are removed and index 2
		// is selected again, which now holds what was row 4.
		if( selected.length > 0 )
		{
			// grab location of first item in selection
			int firstIndex = headers.getMinSelectionIndex( );

			for( i = 0; i < selected.length; i++ )
			{
				headers.removeDocument( ( Document )selected[ i ] );
			}

			// after removal reselect old list item
			JListUtil.selectListIndex( headers, firstIndex, true, true );
		}

	}

	//======================================================
	//					D I A L O G S
	//======================================================
	private class SelectDocumentDialog extends ButtonDialog implements ActionListener
	{
		/**
		 * Holds every document of the source; its selection is what getSelectedDocuments returns
		 * once the dialog has closed.
		 */
		DocumentList documents;
		XMLResourceProp source;
		private static final String TITLE = "Select Document";
		private static final String LABEL = "Select Document Header:";

		public SelectDocumentDialog( XMLResourceProp source )
		{
			super( false );
			// source must be set before the content panel is built, because createDocumentPanel
			// reads it to fill the list.
			this.source = source;
			initialise();
			setTitle( "Select Document" );
		}

		protected void initialise()
		{
			super.initialise();

			packAndSetMinimumWidth();
			setResizable( false );
			positionRelativeToOwner();
		}

		//OVERRIDDEN
		protected ButtonPanel createButtonPanel()
		{
			ButtonPanel bp = new ButtonPanel( SwingConstants.HORIZONTAL, 2 );
			bp.addStandardButtons( false, true, true, false, this );
			return bp;
		}

		protected JComponent createContentPanel()
		{
			FormLayout layout = new FormLayout( "pref:grow", "pref, 5dlu, pref:grow" );
			PanelBuilder pb = new PanelBuilder( layout );
			CellConstraints cc = new CellConstraints();
			pb.addLabel( "Select Document Header:", cc.xy( 1, 1 ) );
			pb.add( createDocumentPanel(), cc.xy( 1, 3 ) );
			return pb.getPanel();
		}

		public Document[] getSelectedDocuments()
		{
			return documents.getSelectedDocuments();
		}

		private JComponent createDocumentPanel()
		{
			JPanel panel = new JPanel( new BorderLayout( ) );
			// Built with no selection listener; the selection is read only through
			// getSelectedDocuments.
			documents = new DocumentList( null );

			documents.addDocuments( source.getAllDocuments() );

			JScrollPane scroller = new JScrollPane( documents );
			scroller.setPreferredSize( new Dimension( 200, 200 ) );

			panel.add( scroller, BorderLayout.CENTER );
			return panel;
		}
	}

	public void addSourceChangeListener( SourceChangedDocumentListener listener )
	{
		// Forwards the listener to the header list, so it receives the list's document changes.
		headers.addDocumentListener( listener );
	}

}

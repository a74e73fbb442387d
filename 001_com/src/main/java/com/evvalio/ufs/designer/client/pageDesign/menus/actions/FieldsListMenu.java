/*
 * Builds a panel holding a sorted list of field ids above an Add button. Pressing Add closes any
 * open menu and passes the selected ids to the CreateControl callback given at construction. The
 * list's width comes from the longest id and its height from the number of ids.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.SortedListModel;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.common.gui.panels.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;

public class FieldsListMenu extends JPanel
{
	private SortedListModel model;
	private JList list;
	private CreateControl createControl;

	protected FieldsListMenu( String[] fieldIds, CreateControl createControl )
	{
		super( new BorderLayout() );
		setBorder( BorderFactory.createEmptyBorder() );

		this.createControl = createControl;
		this.initialise( fieldIds );
	}

	private void initialise( String[] fieldIds )
	{
		this.model = new SortedListModel();
		this.model.addAll( fieldIds );

		this.list = new JList( model );

		// Collections.max throws on an empty collection, so fieldIds must hold at least one id.
		// When several ids tie for longest, any of them will do, since only its length is used.
		String max = Collections.max( Arrays.asList( fieldIds ), new StringLengthComparator() );
		String ms = this.convertMaxToMs( max, 15 );
		// Shows at most 20 rows: 5 ids give a 5-row list, and 50 ids give 20 rows with scrolling.
		int maxHeight = fieldIds.length < 20 ? fieldIds.length : 20;
		JScrollPane scroll = JListUtil.putInAScrollPane( this.list, maxHeight, ms );

		JPanel button = this.createOkButtonPanel();

		this.add( scroll, BorderLayout.CENTER );
		this.add( button, BorderLayout.SOUTH );
	}

	private ButtonPanel createOkButtonPanel()
	{
		ButtonPanel panel = new ButtonPanel( BoxLayout.X_AXIS, ButtonPanel.CENTER );

		panel.addButton( "Add", new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Clearing the selected path closes any open menu before the controls are created.
				MenuSelectionManager manager = MenuSelectionManager.defaultManager();
				manager.clearSelectedPath();
				Object[] selected = list.getSelectedValues();

				// Nothing is created when no id is selected.
				if ( CollectionUtil.isEmptyOrNull( selected ) == false )
				{
					String[] fields = new String[selected.length];

					// getSelectedValues returns Object[], so each entry is cast into a String
					// array for the callback.
					for ( int i = 0; i < selected.length; i++ )
					{
						fields[i] = ( String )selected[i];
					}

					createControl.createControls( fields );
				}
			}
		} );

		return panel;
	}

	// Builds a string of 'M's used as the prototype width for the list
	private String convertMaxToMs( String max, int minLength )
	{
		// Width is at least minLength characters: a 6-character longest id yields 15 Ms, and a
		// 20-character id yields 20 Ms.
		int len = minLength > max.length() ? minLength : max.length();

		StringWriter writer = new StringWriter();

		for ( int i = 0; i < len; i++ )
		{
			writer.append( "M" );
		}

		return writer.toString();
	}

	private class StringLengthComparator implements Comparator<String>
	{
		public int compare( String o1, String o2 )
		{
			// Orders strings by length only, so strings of equal length compare as equal.
			return ( new Integer( o1.length() ) ).compareTo( new Integer( o2.length() ) );
		}
	}

	/**
	 * Callback through which the menu hands the chosen field names to its owner.
	 */
	protected interface CreateControl
	{
		public void createControls( String[] fieldNames );
	}
}

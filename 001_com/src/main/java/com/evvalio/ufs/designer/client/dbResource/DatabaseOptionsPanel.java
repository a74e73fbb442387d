/*
 * Builds the titled "Options" box for a database resource: two radio buttons choose table
 * (multi-row) or non-table (single-row) operations, a checkbox turns prepared statements on, and a
 * button opens the help page. The initial states come from the editor's source. Each user click
 * marks the editor modified, and a change of the radio selection also tells the optional
 * OptionPanelChangedListener, so the owner can react. isTableResource and isUsePreparedStatement
 * read the live controls, not the source.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class DatabaseOptionsPanel extends JPanel
{
    private static final String OPTIONS = "Options";
    private static final String TABLE_OPERATIONS = "For use with <b>table</b> operations (multiple rows)";
    private static final String NON_TABLE_OPERATIONS = "For use with <b>non-table</b> operations (single row)";
    private static final String PREPARED_STATEMENT = "Use Prepared Statements";
    /**
     * This is relative to the documentation root; the help action adds an "#options" anchor.
     */
    private static final String OPTIONS_HELP_URL = "doc/Working_with_databases.htm";
    
    private JRadioButton tableOperations;
    private JRadioButton nonTableOperations;
    private JCheckBox preparedStatement;
    private DatabaseResourceEditor editor;
    
    private JButton helpButton;
    /**
     * This may be null, and both radio handlers check it before calling optionsChanged.
     */
    private OptionPanelChangedListener listener; 
    
    
    public DatabaseOptionsPanel(DatabaseResourceEditor editor, OptionPanelChangedListener listener)
    {
        super(new BorderLayout());

        this.editor = editor;
        this.listener = listener;
        
        initialise();
    }
    
    private void initialise()
    {
        tableOperations = new JRadioButton(new HTMLText(TABLE_OPERATIONS).toHTML());
        nonTableOperations = new JRadioButton(new HTMLText(NON_TABLE_OPERATIONS).toHTML());
        
        // The group makes the radios mutually exclusive, so isTableResource only needs to ask
        // tableOperations.
        ButtonGroup bg = new ButtonGroup();
        bg.add(tableOperations);
        bg.add(nonTableOperations);
        
        // Both radios are set from the same source flag, so exactly one starts selected.
        tableOperations.setSelected(editor.getSource().isTableSource());
        nonTableOperations.setSelected(!editor.getSource().isTableSource());
        
        // Both radio handlers do the same thing. The editor is marked modified before the listener
        // runs, so the listener sees the resource as already changed.
        tableOperations.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setModified(true);
                if (listener != null)
                    listener.optionsChanged();
            }
        });

        nonTableOperations.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setModified(true);
                if (listener != null)
                    listener.optionsChanged();
            }
        });

        // The checkbox has no text of its own; its caption is added as a separate label in column
        // 6 of the form.
        preparedStatement = new JCheckBox();
        
        preparedStatement.setSelected(editor.getSource().isUsePreparedStatement());
        preparedStatement.setHorizontalTextPosition(SwingConstants.LEFT);
        // This handler only marks the editor modified and never notifies the listener.
        preparedStatement.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setModified(true);
            }
        });

        helpButton = new JButton(new OptionsHelpAction());
        // With no border and no content fill, only the icon from OptionsHelpAction is drawn.
        helpButton.setBorder(null);
        helpButton.setContentAreaFilled(false);

        add(createDatabaseOptionsPanel(), BorderLayout.CENTER);
    }

    private JPanel createDatabaseOptionsPanel()
    {
        // Columns are an 8dlu indent, the radio column, a 50dlu gap, the checkbox, a 2dlu gap, its
        // label, a growing column for the help button and a 10dlu margin. The two rows hold the
        // radios, with 0dlu between them.
        FormLayout layout = new FormLayout("8dlu, pref, 50dlu, pref, 2dlu, pref, fill:pref:grow, 10dlu", "pref, 0dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder(OPTIONS));
        
        pb.add(this.tableOperations, cc.xy(2, 1));
        pb.add(this.nonTableOperations, cc.xy(2, 3));

        pb.add(this.preparedStatement, cc.xy(4, 1));
        pb.addLabel(PREPARED_STATEMENT, cc.xy(6, 1));
        // The button sits right-aligned in the growing column, so it stays at the far right edge
        // as the panel widens.
        pb.add(helpButton, cc.xy(7, 1, "right, center"));

        return pb.getPanel();
    }

    public boolean isTableResource()
    {
        return this.tableOperations.isSelected();
    }
    
    public boolean isUsePreparedStatement()
    {
        return this.preparedStatement.isSelected();
    }
    
	/**
	 * BaseAction takes the button's icon and tooltip from these overrides.
	 */
	private class OptionsHelpAction extends BaseAction
	{
		
		protected String getImageFile()
        {
            return "images/help24.gif";
        }

		protected String getTooltip()
		{
			return "options help";
		}

		public void actionPerformed(ActionEvent e)
		{
			// The resulting link is "doc/Working_with_databases.htm#options", opened through the
			// main menu of the static DesignerFunctionFrame.applet.
			DesignerFunctionFrame.applet.getMainMenu().linkToDoc(OPTIONS_HELP_URL+"#options");
		}
	}
}

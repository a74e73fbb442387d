/*
 * Runs a designer-tree search when constructed and shows the results as a list panel with a
 * summary label and a Clear button. The constructor calls search, which asks SearchHelper for
 * matching entities under a wait cursor. It hands them to initialiseSearchResults, which fills
 * searchList and overrideLabel for initialiseContent to lay out. Double-clicking a row opens that
 * entity through OpenFrameAction. Clear asks the references tab pane to refresh its search panel
 * with null options. With null options no list is built, and a fixed "No search results found"
 * panel is shown instead.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerPropertiesPanel;
import com.evvalio.ufs.designer.client.entities.EntityRenderer;
import com.evvalio.ufs.designer.client.entities.ListEntity;
import com.evvalio.ufs.designer.client.entities.OpenFrameAction;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SearchDesignerTreePanel extends DesignerPropertiesPanel
{
    /**
     * Null means no search was run; initialiseSearchResults and initialiseContent both branch on
     * it.
     */
    private SearchOptions options;
    private JList searchList;
    private static final String CLEAR_EVENT_ACTION = "Clear";
    /**
     * Summary text used for both the label and its tooltip, built from the query string and the
     * result count; it stays null when no results array is given.
     */
    private String overrideLabel;

    public SearchDesignerTreePanel(SearchOptions options)
    {
        super(false);
        this.options = options;
        // search fills searchList and overrideLabel, which initialiseContent reads, so it is
        // called before initialise.
        search(options);
        initialise();
    }

    private void search(SearchOptions options)
    {
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
        wait.start();

        try
        {
            if (options != null)
            {
                Entity[] results = SearchHelper.searchDesignerTree(options);
                initialiseSearchResults(results);
            }
        }

        finally
        {
            // Ending in finally restores the cursor even when the search throws.
            wait.end();
        }
    }

    private void initialiseSearchResults(Entity[] searchResults)
    {
        if (options != null)
        {
            searchList = new JList(new DefaultListModel());
            searchList.setCellRenderer(new EntityRenderer());
            searchList.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    mouseEvent(e);
                }
            });

            // A null array leaves the list empty and overrideLabel null; an empty array sets the
            // "found no results" text without touching the model.
            if (searchResults != null)
            {
                if (searchResults.length == 0)
                {
                    overrideLabel = "Search '" + options.getQueryString() + "' found no results";
                }
                else
                {
                    setSearchResults(searchResults);
                }
            }
        }
    }

    private void setSearchResults(Entity[] searchResults)
    {
        DefaultListModel model = (DefaultListModel) searchList.getModel();
        // Clearing first keeps the model limited to this result set.
        model.removeAllElements();

        for (int i = 0; i < searchResults.length; i++)
        {
            Entity usEnt = searchResults[i];
            ListEntity listent = new ListEntity(usEnt);
            model.addElement(listent);
        }

        // For example, three results for search text abc give "Search ''abc'' found 3 result(s)",
        // because getQueryString already wraps the search text in single quotes.
        overrideLabel = "Search '" + options.getQueryString() + "' found " + searchResults.length + " result(s)";
    }

    private void mouseEvent(MouseEvent e)
    {
        // Popup-trigger clicks are ignored, and only a click count of exactly 2 opens a frame.
        if (!e.isPopupTrigger())
        {
            if (e.getClickCount() == 2)
            {
                Object sel = searchList.getSelectedValue();
                // The instanceof test also rejects a null selection when no row is selected.
                if (sel instanceof ListEntity)
                    showFrameForNode(((ListEntity) sel).entity);
            }
        }
    }

    private void showFrameForNode(Entity entity)
    {
        OpenFrameAction action = new OpenFrameAction(new Entity[]{entity}, OpenFrameAction.SHOW_OPEN);
        // The action is run at once with a null event rather than being fired from a button.
        action.actionPerformed(null);
    }

    protected JComponent initialiseContent()
    {
        if (options != null)
        {
            // Three columns put one growing content column between 1dlu gaps; seven rows hold the
            // label, list and button panel at rows 2, 4 and 6 with gaps between them, and only the
            // list row grows.
            FormLayout layout = new FormLayout("1dlu, 100px:grow, 1dlu", "1dlu, pref, 1dlu, 100px:grow, 1dlu, pref, " + "1dlu");
            PanelBuilder pb = new PanelBuilder(layout);
            CellConstraints cc = new CellConstraints();
            JScrollPane scroll = JListUtil.putInAScrollPane(searchList, 10, "MMMMMMMMMMMMMMMMMMMMMMMMM");
            JButton button = new JButton(CLEAR_EVENT_ACTION);
            ButtonPanel bp = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.CENTER);
            bp.addButton(button);
            button.addActionListener(new ClearAction());
            JLabel label = new JLabel(overrideLabel);
            label.setToolTipText(overrideLabel);

            pb.add(label, cc.xy(2, 2));
            pb.add(scroll, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
            pb.add(bp, cc.xy(2, 6));

            return pb.getPanel();
        }
        else
        {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JLabel("No search results found"), BorderLayout.NORTH);
            return panel;
        }
    }

    private class ClearAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // invokeLater runs the panel refresh after the current button event has
                    // finished, passing null options.
                    DesignerApplet.APPLET.getReferencesTabPane().refreshSearchPanel(null);
                }
            });
        }
    }
}

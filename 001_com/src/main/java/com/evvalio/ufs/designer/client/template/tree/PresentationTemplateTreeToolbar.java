package com.evvalio.ufs.designer.client.template.tree;

import com.evvalio.ufs.designer.client.template.tree.actions.CollapseTreeAction;
import com.evvalio.ufs.designer.client.template.tree.actions.ExpandTreeAction;
import com.evvalio.ufs.designer.client.template.tree.actions.ShowEmptyNodesAction;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Toolbar on the Presentation Template Tree View.
 * Plugins may add their own toolbars.
 */
public class PresentationTemplateTreeToolbar extends JToolBar implements PresentationTemplateTreeToolbarPlugin
{
    /**
     * Parent view of the tree.
     */
    private PresentationTemplateTreeView view;

    /**
     * Button to control whether the empty nodes are shown or not.
     */
    private JToggleButton showEmptyButton;

    /**
     * List of plugins to make a toolbar for.
     */
    private List<PresentationTemplateTreeToolbarPlugin> plugins =
        new ArrayList<PresentationTemplateTreeToolbarPlugin>();


    /**
     * addTreeControls reads view.getTree(), so the view must create its tree before this toolbar.
     */
    public PresentationTemplateTreeToolbar(PresentationTemplateTreeView view)
    {
        super(JToolBar.HORIZONTAL);
        setMargin(new Insets(0, 0, 0, 0));
        setFloatable(false);
        this.view = view;
        addTreeControls();
    }

    /**
     * Each plugin toolbar is appended after a separator, in registration order. The plugin is also
     * kept so setActionStates reaches it.
     */
    public void registerToolbarPlugin(PresentationTemplateTreeToolbarPlugin plugin)
    {
        plugins.add(plugin);
        addSeparator();
        add(plugin.getToolBar());
    }

    /**
     * Add Tree controls.
     * Includes expand/collapse and show empty nodes.
     */
    private void addTreeControls()
    {
        add(new CollapseTreeAction(view));
        add(new ExpandTreeAction(view));

        addSeparator();

        showEmptyButton = new JToggleButton(new ShowEmptyNodesAction(view));
        // The button is inverted: selected means empty nodes are hidden.
        showEmptyButton.setSelected(!view.getTree().isShowEmptyNodes());
        add(showEmptyButton);

        setActionStates();
    }

    public JToggleButton getShowEmptyButton()
    {
        return showEmptyButton;
    }

    /**
     * This only delegates to the registered plugin toolbars. The tree controls added above are not
     * touched here.
     */
    public void setActionStates()
    {
        for (PresentationTemplateTreeToolbarPlugin bar : plugins)
            bar.setActionStates();
    }

    public JToolBar getToolBar()
    {
        return this;
    }
}

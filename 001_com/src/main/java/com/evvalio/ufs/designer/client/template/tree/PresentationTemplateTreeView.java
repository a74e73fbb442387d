/*
 * Panel holding the template tree in a scroll pane, with a toolbar above it. It relays editor
 * change notifications to the registered tree plugins. The tree is created before the toolbar,
 * because the toolbar reads the tree's showEmptyNodes flag when it builds its toggle button.
 * registerPlugin initialises each plugin and merges in any toolbar and keyboard accelerators it
 * offers. Each update goes to the plugins in registration order, and the toolbar then refreshes
 * its action states.
 */
package com.evvalio.ufs.designer.client.template.tree;

import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.designer.client.template.tree.actions.CollapseTreeAction;
import com.evvalio.ufs.designer.client.template.tree.actions.ExpandTreeAction;
import com.evvalio.ufs.designer.client.template.tree.actions.ShowEmptyNodesAction;
import com.evvalio.ufs.designer.client.template.tree.actions.TreeKeyboardAction;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Contains the Presentation Template Tree and Toolbar.
 */
public class PresentationTemplateTreeView extends JPanel implements Observer
{

    /**
     * Parent editor.
     */
    private PresentationTemplateEditor editor;

    /**
     * Tree in the centre.
     */
    private PresentationTemplateTree tree;

    /**
     * Toolbar at the top.
     */
    private PresentationTemplateTreeToolbar toolbar;

    private List<PresentationTemplateTreeViewPlugin> plugins =
        new ArrayList<PresentationTemplateTreeViewPlugin>();

    public PresentationTemplateTreeView(PresentationTemplateEditor editor)
    {
        super(new BorderLayout());
        // editor is set before addTree, because building the tree reads the presentation template
        // through getEditor.
        this.editor = editor;
        addTree();
        addToolBar();
        registerKeyActions();
    }

    private void addTree()
    {
        tree = new PresentationTemplateTree(this);
        JScrollPane scroll = new JScrollPane(tree);
        add(scroll, BorderLayout.CENTER);
    }

    private void addToolBar()
    {
        toolbar = new PresentationTemplateTreeToolbar(this);
        add(toolbar, BorderLayout.NORTH);
    }

    public PresentationTemplateEditor getEditor()
    {
        return editor;
    }

    public PresentationTemplateTreeToolbar getToolbar()
    {
        return toolbar;
    }

    public PresentationTemplateTree getTree()
    {
        return tree;
    }

    /**
     * Register all keystroke actions.
     */
    private void registerKeyActions()
    {
        // These three shortcuts duplicate the toolbar's collapse, expand and show-empty actions,
        // each as a separate action instance.
        registerKeyAction(new TreeKeyboardAction(new ShowEmptyNodesAction(this), ShowEmptyNodesAction.getKeyStroke()));
        registerKeyAction(new TreeKeyboardAction(new ExpandTreeAction(this), ExpandTreeAction.getKeyStroke()));
        registerKeyAction(new TreeKeyboardAction(new CollapseTreeAction(this), CollapseTreeAction.getKeyStroke()));
    }

    private void registerKeyAction(TreeKeyboardAction action)
    {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes a keystroke fire while focus is anywhere inside
        // this panel, including the tree.
        registerKeyboardAction(action, action.getKey(), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Respond to model changes.
     *
     * @param o   Editor model.
     * @param arg Change
     */
    public void update(Observable o, Object arg)
    {
        for (PresentationTemplateTreeViewPlugin plugin: plugins)
            plugin.update(o, arg);

        // The toolbar is refreshed after every change, whatever its type.
        toolbar.setActionStates();
    }

    private void initialisePlugin(PresentationTemplateTreeViewPlugin plugin)
    {
        plugin.initialise(this);
    }

    public void registerPlugin(PresentationTemplateTreeViewPlugin plugin)
    {
        plugins.add(plugin);
        // initialise runs before the toolbar and the accelerators are requested, so the plugin
        // already holds the view when those getters are called.
        initialisePlugin(plugin);
        addAnyToolbars(plugin);
        addAnyKeyboardAccelerators(plugin);
    }

    private void addAnyKeyboardAccelerators(PresentationTemplateTreeViewPlugin plugin)
    {
        // A null collection means no accelerators. getKeyboardAccelerators is called twice, once
        // for the check and once to iterate.
        if (plugin.getKeyboardAccelerators() != null)
        {
            for (TreeKeyboardAction acc : plugin.getKeyboardAccelerators())
                registerKeyAction(acc);
        }
    }

    private void addAnyToolbars(PresentationTemplateTreeViewPlugin plugin)
    {
        // Null means no toolbar; otherwise the toolbar's registerToolbarPlugin appends it after a
        // separator.
        if (plugin.getToolbarPlugin() != null)
            toolbar.registerToolbarPlugin(plugin.getToolbarPlugin());
    }
}

package com.evvalio.ufs.designer.client.references;

import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.search.SearchDesignerTreePanel;
import com.evvalio.ufs.designer.client.entities.search.SearchOptions;
import com.evvalio.ufs.designer.client.form.info.eventview.EventViewPanel;
import com.evvalio.ufs.designer.client.references.tree.ResourcesReferenceNode;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormField;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The References view beside the entity tree: one tab each for the usages of an entity, the
 * references of a form field, the event map of a form and the results of an entity search. Each
 * refresh method rebuilds its tab and selects it.
 */
public class ReferencesTabbedPane extends JTabbedPane
{
    private static final String USAGES_TAB = "Usages";
    private static final String FIELD_USAGES_TAB = "Field usages";
    private static final String EVENT_MAP_TAB = "Event map";
    private static final String SEARCH_TAB = "Search";

    public ReferencesTabbedPane()
    {
        setTabPlacement(BOTTOM);
    }

    /**
     * Shows the entities that use the given entity; double clicking one opens it.
     */
    public void refreshUsagesPanel(Entity entity, Entity[] usages, final EntityType entityType)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(entityType.getIdentityString(entity));
        for (int i = 0; i < usages.length; i++)
            root.add(new DefaultMutableTreeNode(usages[i], false));
        final JTree tree = new JTree(root);
        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() != 2 || path == null)
                    return;
                Object used = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                if (used instanceof Entity)
                    openEntity((Entity) used);
            }
        });
        showTab(USAGES_TAB, new JScrollPane(tree));
    }

    /**
     * Shows the resources the field is mapped to.
     */
    public void refreshFieldUsagesPanel(ComponentFunctionFrame frame, FormField field)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(field.getFieldName());
        root.add(new ResourcesReferenceNode(frame, field));
        JTree tree = new JTree(root);
        tree.expandRow(1);
        showTab(FIELD_USAGES_TAB, new JScrollPane(tree));
    }

    /**
     * Shows the events and scripts of the form in the editor; null clears the tab.
     */
    public void refreshEventMapPanel(ComponentEditor editor)
    {
        showTab(EVENT_MAP_TAB, new EventViewPanel(editor));
    }

    /**
     * Shows the entities found with the given options; null clears the tab.
     */
    public void refreshSearchPanel(SearchOptions options)
    {
        showTab(SEARCH_TAB, new SearchDesignerTreePanel(options));
    }

    private void showTab(String title, Component component)
    {
        int index = indexOfTab(title);
        if (index >= 0)
            removeTabAt(index);
        addTab(title, component);
        setSelectedComponent(component);
    }

    private void openEntity(Entity entity)
    {
        try
        {
            DesignerState.inst().entityTypes().getTypeForEntity(entity).displayFrame(entity);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(this, e.getMessage());
        }
    }
}

/*
 * Keeps a properties panel in step with the workflow designer by observing change notifications
 * and deciding, per change type, whether to show an element's properties, clear them or reload
 * them. update unwraps each change's hint through getObject, so a one-element collection becomes
 * that element and a larger or empty one becomes null, before calling the base view's property
 * methods. getPropertiesLoader then picks which of the two loader fields fills the panel for the
 * element being shown.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.workflow.framework.properties.AttributeProperties;
import com.evvalio.ufs.designer.client.workflow.framework.properties.TableProperties;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

public class WorkflowPropertiesView
    extends EditPropertiesView
    implements Observer
{
    /**
     * One loader instance per element kind is created with the view and handed out again for every
     * later selection of that kind.
     */
    private AttributeProperties attributeProperties = new AttributeProperties();
    private TableProperties tableProperties = new TableProperties();

    public WorkflowPropertiesView(AbstractEditor designerEditor)
    {
        super(designerEditor);
    }

    public void update(Observable observable, Object object)
    {
        // The notification argument must be a Change; anything else throws ClassCastException
        // here.
        Change change = (Change) object;

        switch (change.getChange())
        {
            case Change.FRAME_ACTIVATED:
                reloadProperties();
                break;

            case Change.FIELD_SELECTED:
            case Change.TABLE_FIELD_SELECTED:
            case Change.TABLE_COLUMN_FIELD_SELECTED:
            case Change.TABLE_FIELD_ADDED:
            {
                // Get the element that fired the change.
                Object element = getObject(change.getHint());

                // If the view isn't already showing this element's properties...
                if (!isShowingPropertiesFor(element))
                {
                    // A change of type 30 is passed on as a change of type 9.
                    Change c = change;
                    if (change.getChange() == Change.TABLE_FIELD_ADDED)
                    {
                        // Only the change type is replaced; the original source view and hint are
                        // carried into the new Change.
                        c = new Change(change.getSourceView(), Change.TABLE_FIELD_SELECTED,
                                       change.getHint());
                    }
                    changeProperties(element, false, c);
                }

                break;
            }

            case Change.FORM_FIELD_DELETED:
            case Change.TABLE_FIELD_REMOVED:
            case Change.TABLE_COLUMN_REMOVED:
            {
                // Get the element that fired the change.
                Object element = getObject(change.getHint());

                // The hint may be an array of deleted elements; the panel is cleared if it shows
                // any one of them.
                removePropertiesForObject(element);
                break;
            }

            case Change.FORM_FIELD_RENAMED:
                reloadProperties();
                break;

            case Change.FORM_FIELD_PROP_CHANGED:
            case Change.TABLE_FIELD_PROP_CHANGED:
                // If change was originated not by properties view itself...
                if (change.getSourceView() != this)
                {
                    Object element = getObject(change.getHint());
                    if (isShowingPropertiesFor(element))
                    {
                        reloadProperties();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void removePropertiesForObject(Object element)
    {
        // If it's a group of elements...
        if (element instanceof Object[])
        {
            // Each element is checked in turn, and removeAllProperties may run once for every
            // element the view reports it is showing.
            Object[] objects = (Object[]) element;
            for (Object object : objects)
            {
                removeObjectFromPropertiesView(object);
            }
        }
        else
        {
            removeObjectFromPropertiesView(element);
        }
    }

    private void removeObjectFromPropertiesView(Object object)
    {
        // If view shows object's properties - cleanup the view.
        if (isShowingPropertiesFor(object))
        {
            removeAllProperties();
        }
    }

    /**
     * For example, a hint that is a list holding one field returns that field, while a list of two
     * fields, or an empty list, returns null. A hint that is not a Collection, including an
     * Object[], is returned unchanged.
     */
    private Object getObject(Object hint)
    {
        // If it's a group of elements...
        if (hint instanceof Collection)
        {
            // If only one element - correct.
            if (((Collection) hint).size() == 1)
            {
                hint = ((Collection) hint).iterator().next();
            }
            // If more than one - specify null to say that we have > 1 elements.
            else
            {
                hint = null;
            }
        }
        return hint;
    }

    protected EditPropertiesLoader getPropertiesLoader(Object element)
    {
        // TableField is tested before FormField, so an element that is an instance of both gets
        // the table loader. Any other element gets null.
        if (element instanceof TableField)
            return tableProperties;
        else if (element instanceof FormField)
            return attributeProperties;
        else
            return null;
    }
}

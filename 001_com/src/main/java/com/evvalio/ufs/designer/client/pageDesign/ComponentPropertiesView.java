/*
 * Keeps a properties panel in step with the page designer by observing Change events. update
 * dispatches on the change kind: selection kinds switch the panel to the selected object, and
 * property kinds reload it when the edit came from another view. Deletion kinds clear the panel if
 * the shown object is among those removed, and component-wide kinds reload or clear it outright.
 * getPropertiesLoader picks the loader for the shown object, either from the control type's plugin
 * or from one of three loaders built in the constructor and reused. The heading panel built in
 * constructTitlePanel also listens for property edits.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertiesView;
import com.evvalio.common.gui.dockingFramework.PropertyNavigation;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.controlToolbar.ControlPropertiesHeadingPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.TablePropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.properties.FieldPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.PagePropertiesLoader;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ComponentPropertiesView extends EditPropertiesView
        implements Observer {

    private ComponentModel componentModel;
    /**
     * Shared by every table field, form field or page shown, while control loaders come from the
     * plugin on each lookup.
     */
    private FieldPropertiesLoader fieldProperties;
    private TablePropertiesLoader tableProperties;
    private PagePropertiesLoader pageProperties;
    private ControlPropertiesHeadingPanel controlToolBar;


    public ComponentPropertiesView(ComponentModel componentModel) {
        super(componentModel.getComponentEditor());
        this.componentModel = componentModel;
        // controlToolBar has no field initializer, so this line depends on constructTitlePanel
        // having assigned it already; if not, it throws NullPointerException.
        controlToolBar.setEditor(componentModel.getComponentEditor());
        fieldProperties = new FieldPropertiesLoader();
        tableProperties = new TablePropertiesLoader();
        pageProperties = new PagePropertiesLoader();
    }

    public ComponentModel getComponentModel() {
        return this.componentModel;
    }

    public ComponentEditor getComponentEditor() {
        return componentModel.getComponentEditor();
    }


    public void update(Observable o, Object arg) {
        // The cast is unchecked, so the observed object must pass only Change arguments; anything
        // else throws ClassCastException.
        Change change = (Change) arg;
        switch (change.getChange()) {
            case Change.FRAME_ACTIVATED:
                reloadProperties();
                // Besides reloading, this marks every control on the current page model as
                // changed, and does nothing if no page is current.
                refreshPageModel();
                break;
            case Change.CONTROL_SELECTION_CHANGED:
            case Change.FIELD_SELECTED:
            case Change.TABLE_COLUMN_FIELD_SELECTED:
            case Change.TABLE_FIELD_SELECTED:
            case Change.TABLE_FIELD_ADDED:
            case Change.PAGE_SELECTED: {
                Object obj = getObject(change.getHint());
                // Switches only when the panel is not already showing this object, which avoids
                // rebuilding it on a repeated selection.
                if (!isShowingPropertiesFor(obj)) {
                    // A newly added table field is shown as if it had been selected: the change
                    // passed on is rewritten to TABLE_FIELD_SELECTED with the same source and
                    // hint.
                    Change c = (change.getChange() == Change.TABLE_FIELD_ADDED) ?
                            new Change(change.getSourceView(), Change.TABLE_FIELD_SELECTED, change.getHint()) : change;
                    changeProperties(obj, false, c);
                }
                // This runs whether or not the panel switched, and takes the selected page's entry
                // out of the property navigation.
                if (change.getChange() == Change.PAGE_SELECTED)
                    removeFromPropertyNavigation(change.getHint());
                break;
            }
            case Change.CONTROL_PROPERTIES_CHANGED:
            case Change.FORM_FIELD_PROP_CHANGED:
            case Change.FORM_FIELD_DISP_PROP_CHANGED:
            case Change.TABLE_FIELD_PROP_CHANGED:
            case Change.PAGE_RENAMED:
            case Change.NEXT_PAGE_PROPERTY_CHANGED:
            case Change.PAGE_PROP_CHANGED:
                // Edits made through this view are already on screen, so reloading is done only
                // for changes from other sources.
                if (change.getSourceView() != this) { // skip changes made by this view
                    Object obj = getObject(change.getHint());
                    if (isShowingPropertiesFor(obj))
                        reloadProperties();
                }
                break;
            case Change.CONTROL_ADD:
            case Change.PART_PAGE_COMPONENT_ADDED: {
                Object obj = getObject(change.getHint());
                // Applies only when the added object is the one already shown; changeProperties is
                // then called with true and a CONTROL_SELECTION_CHANGED change that carries the
                // same hint.
                if (isShowingPropertiesFor(obj))
                    changeProperties(obj, true, new Change(change.getSourceView(), Change.CONTROL_SELECTION_CHANGED, change.getHint()));
                break;
            }
            case Change.UNDO_CONTROLS_PASTED:
            case Change.CONTROL_DELETE:  // These could be multiple objects changed
            case Change.TABLE_FIELD_REMOVED:
            case Change.FORM_FIELD_DELETED:
            case Change.COMPONENT_ADDED:
            case Change.TABLE_COLUMN_REMOVED: {
                // The hint is passed through unreduced, because these kinds may carry several
                // objects.
                removePropertiesForObject(change.getHint());
                break;
            }
            case Change.FORM_FIELD_RENAMED:
            case Change.CONVERT_FIELD_TO_EMBEDDED:
            case Change.CONTROL_DISP_PROP_CHANGED:  //change in control
            case Change.JSP_CHANGED:
            case Change.SET_COMPONENT_TEXTS:
            case Change.CONTROL_ID_CHANGED:
            case Change.JSP_ENABLED_DISABLED:
            case Change.WEB_RESOURCE_CHANGED:
            case Change.TOGGLE_PRINT_VIEW:
                // These kinds reload whatever is shown, without checking which object the change
                // concerns.
                reloadProperties();
                break;
            case Change.COMPONENT_DELETED:
            case Change.TOGGLE_PRINT_FORM: {
                removeAllProperties();
                break;
            }

        }
    }

    private void refreshPageModel() {
        PageModel model = componentModel.getCurrentPageModel();
        if (model != null)
            model.allControlsChanged();
    }

    private void removePropertiesForObject(Object obj) {
        // Unpacks an array or Collection hint and handles each element; for example, a Collection
        // of three deleted controls leads to three removeObjectFromPropertiesView calls, and any
        // of them may clear the panel.
        if (obj instanceof Object[]) {
            for (Object obj1 : (Object[]) obj) {
                removeObjectFromPropertiesView(obj1);
            }
        } else if (obj instanceof Collection) {
            for (Object obj1 : (Collection) obj) {
                removeObjectFromPropertiesView(obj1);
            }
        } else {
            removeObjectFromPropertiesView(obj);
        }
    }

    private void removeObjectFromPropertiesView(Object obj) {
        // The navigation entry is removed for every object, whether or not its properties are
        // shown.
        removeFromPropertyNavigation(getObject(obj));
        if (isShowingPropertiesFor(obj)) {
            removeAllProperties();
        } else {
            // A runtime Control is matched through its designer counterpart on the current page;
            // if no designer control has that uid, the panel is cleared as well.
            if (obj instanceof Control) {
                Control control = (Control) obj;
                DesignerControl desCtrl = componentModel.getCurrentPageModel().findDesignerControl(control.getUid());
                if (desCtrl == null || isShowingPropertiesFor(desCtrl))
                    removeAllProperties();
            }
            if (obj instanceof DesignerControl) {
                DesignerControl control = (DesignerControl) obj;
                if (control == null || isShowingPropertiesFor(control))
                    removeAllProperties();
            }
            // A String hint is taken as a control uid.
            if (obj instanceof String) {
                String uid = (String) obj;
                if (isShowingControlPropertiesFor(uid))
                    removeAllProperties();
            }
        }

    }

    private boolean isShowingControlPropertiesFor(String uid) {
        // Returns false when nothing or a non-control object is shown; otherwise it compares the
        // shown designer control's uid with the given one.
        if (currentObject != null && currentObject instanceof DesignerControl) {
            DesignerControl dc = (DesignerControl) currentObject;
            return dc.getUid().equals(uid);
        }
        return false;
    }


    // a collection hint yields its only element, or null if it has more or fewer
    private Object getObject(Object hint) {
        // For example, a List holding one Page becomes that Page, while an empty list or a list of
        // two controls becomes null; an Object[] hint is not a Collection and is returned
        // unchanged.
        if (hint instanceof Collection)
            if (((Collection) hint).size() == 1)
                hint = ((Collection) hint).iterator().next();
            else
                hint = null;
        return hint;
    }


    @Override
    protected EditPropertiesLoader getPropertiesLoader(Object obj) {
        if (obj instanceof DesignerControl)
        {
            // Asks the plugin registered for the control's type id for a loader, and returns null
            // when no plugin is registered.
            ControlPlugin plug = DesignerState.inst().getControlPlugin(
                    ((DesignerControl) obj).getControl().getCtrlTypeId());
            return plug == null ? null : plug.makeControlPropertiesLoader();
        }

        // TableField is tested before FormField, so an object that is both gets the table loader.
        if (obj instanceof TableField)
            return tableProperties;
        if (obj instanceof FormField)
            return fieldProperties;
        if (obj instanceof Page)
            return pageProperties;
        return null;
    }

    @Override
    protected JPanel constructTitlePanel(JComponent titlePanel, PropertyNavigation propertyNav)
    {
        // The panel is kept in controlToolBar for the constructor's setEditor call, and it is
        // registered so it hears property changes made in this view.
        controlToolBar = new ControlPropertiesHeadingPanel(this, titlePanel, propertyNav);
        addPropertyChangedListener(controlToolBar);
        return controlToolBar;
    }
}

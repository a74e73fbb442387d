/*
 * Builds a submenu that moves the selected table columns onto an existing page of their owning
 * table or onto a newly created page. isActionEnabled narrows the selection to field column
 * controls, records the owner table of the first column in a field, and returns false if any
 * column belongs to a different table. createMenuItem runs that check first, then adds a new-page
 * entry and one entry for each page child of the recorded table, each backed by an inner action.
 * Choosing an entry builds one compound edit that may create the page and then moves every column
 * not already on it, and performs the edit only if it is significant.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.MoveControlEdit;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MoveColumnToTablePageAction extends ControlAction {
    /**
     * Set on the first isActionEnabled call that finds a column and kept after that; page listing
     * and new page creation both read it, so isActionEnabled must run before them.
     */
    private TableFieldControl tableControl = null;
    private static final String LABEL = "Move column to page";
    
    public MoveColumnToTablePageAction(Control [] controls, ComponentModel model,ControlView srcView) {
        super(controls, model, srcView);
        setNameAndToolTip(LABEL, LABEL);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
    }
    
    @Override
    public JMenuItem createMenuItem(){
        // A JMenu takes the place of a plain item so that the target pages appear as a cascade.
        JMenu menu = new JMenu(LABEL);
        boolean enabled = isActionEnabled();
        menu.setEnabled(enabled);
        if (enabled) {
            Collection<FieldColumnControl> columns = filterFieldColumnControls();
            
            // The null page stands for a new table page that is created when this entry is chosen.
            menu.add(new TablePageAction(null, columns));
            
            Collection<TablePageControl> pages = filterTablePageControls();
            for(TablePageControl page: pages){
                JMenuItem menuItem = new JMenuItem(new TablePageAction(page, columns));
                // A page is disabled when every selected column already sits on it; for example,
                // columns A and B both under page P disable P, while A under Q and B under P keep
                // P enabled.
                menuItem.setEnabled(checkTablePageEnabled(page,columns));
                menu.add(menuItem);
            }
        }
        return menu;
    }
    
    /**
     * Gives true if at least one column's parent differs from the page, and false for an empty
     * collection.
     */
    private boolean checkTablePageEnabled(TablePageControl control,Collection<FieldColumnControl> columns){
        boolean enabled = false;
        for(FieldColumnControl column: columns){
            if(!column.getParentControl().equals(control)){
                enabled = true;
            }
        }
        return enabled;
    }
    
    /**
     * Selected controls that are not field columns are dropped, so a mixed selection yields only
     * its columns.
     */
    private Collection<FieldColumnControl> filterFieldColumnControls() {
        ArrayList<FieldColumnControl> columns = new ArrayList<FieldColumnControl> ();
        
        Control[] controls = getControls();
        for(Control control: controls) {
            if(control instanceof FieldColumnControl) {
                columns.add((FieldColumnControl)control);
            }
        }
        return columns;
    }
    
    /**
     * Lists only direct children of the recorded table that are table pages; with no recorded
     * table the list is empty.
     */
    private Collection<TablePageControl> filterTablePageControls(){
        ArrayList<TablePageControl> pages = new ArrayList<TablePageControl> ();
        if(tableControl != null){
            Iterator<Control> controls = tableControl.getChildControls();

            while(controls.hasNext()) {
                Control control = controls.next();
                if(control instanceof TablePageControl) {
                    pages.add((TablePageControl)control);
                }
            }
        }

        return pages;
    }
    
    @Override
    public boolean isActionEnabled() {
        boolean enabled = super.isActionEnabled();
        Collection<FieldColumnControl> columns = filterFieldColumnControls();
        if(enabled) {
            for(FieldColumnControl column: columns){
                 // All columns must share one owner table; for example, columns from tables T1 and
                 // T2 disable the item. The check is skipped when the base check already failed.
                 TableFieldControl checkTable =  TableFieldControl.getOwnerTableControl(column);
                 if(tableControl == null){
                     tableControl = checkTable;
                 }else if(!tableControl.equals(checkTable)){
                     return false;
                 }
            }
        }
        return enabled;
    }
    
    /**
     * Menu entry for one target page, or for a new page when the page is null; it shares the
     * column collection built by the enclosing menu.
     */
    private class TablePageAction extends AbstractAction{
        private TablePageControl tablePageControl;
        private Collection<FieldColumnControl> controls;
        
        protected TablePageAction(TablePageControl tablePageControl, Collection<FieldColumnControl> controls) {
            this.tablePageControl = tablePageControl;
            this.controls = controls;
            // Label and tooltip show the page's control name, or a placeholder for a new page.
            putValue(NAME, tablePageControl == null ?"<New Table Page>": tablePageControl.getCtrl());
            putValue(SHORT_DESCRIPTION, tablePageControl == null ?"<New Table Page>": tablePageControl.getCtrl());
        
            // A new page uses the icon configured for the TablePageControl class.
            String icon = tablePageControl == null ? getTableControlConfig().getIcon(): tablePageControl.getConfig().getIcon();
            putValue(SMALL_ICON, new ImageIcon(icon));
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            EbaseCompoundEdit edit = new EbaseCompoundEdit();
            edit.setDescription("Move column to page: " + (tablePageControl == null ?"<New Table Page>": tablePageControl.getCtrl()));
            TablePageControl tablePage = tablePageControl;
            PageModel model = getComponentModel().getCurrentPageModel();
            
            // For a new page the plugin creates the control and an edit that adds it under the
            // recorded table; that edit is added first, so the move edit that follows targets a
            // page that exists by then.
            if( tablePageControl == null ){
                final ControlConfig config = getTableControlConfig();
                ControlPlugin plugin = DesignerState.inst().getControlPlugin(config.getId());
                Page page = model.getPage();
                tablePage = (TablePageControl)plugin.createControl(page);

                Edit newControlEdit = plugin.createNewControlEdit(model, tablePage, MoveColumnToTablePageAction.this.tableControl.getUid(), null, getSrcView());
                edit.addEdit(newControlEdit);
            }
             
            ArrayList<String> controlIds = new ArrayList<String>();
            for(FieldColumnControl control: controls) {
                // Columns already on the target page are left out, so none is moved onto its own
                // parent.
                if(!control.getParentControl().equals(tablePage)){
                    controlIds.add(control.getUid());
                }
            }
            
            // No move edit is added when nothing needs to move.
            if(!controlIds.isEmpty()){
                MoveControlEdit moveEdit = new MoveControlEdit(model.getComponentModel(), model.getPage().getPageId(), controlIds.toArray(new String[controlIds.size()]),
                                            tablePage.getUid(), null, null);
                edit.addEdit(moveEdit);
            }
            
            // The compound edit is performed only when isSignificant reports that it holds a
            // change.
            if(edit.isSignificant()) {
                getComponentModel().getComponentEditor().performEdit(edit);
            }
        }

        private ControlConfig getTableControlConfig(){
            return SystemConfigInstance.getInstance().getControlConfig().getConfig(TablePageControl.class);
        }

    }
    
}

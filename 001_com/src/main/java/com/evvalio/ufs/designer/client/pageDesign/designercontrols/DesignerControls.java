/*
 * Mirrors the runtime page's control tree as a tree of designer wrappers and serves uid lookups
 * over it. resychronize rebuilds the wrapper tree from the page model's current page. reinitPage
 * then drops the uid index and asks the component's runtime form to reinitialise that page. The
 * index is rebuilt lazily by getUidIndex on the next lookup or iteration. Add, remove, move and
 * whole-tree notifications rebuild everything, while rename and layout changes keep the wrappers
 * and only reinitialise the page.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DesignerControls implements Iterable<DesignerControl> {

    /**
     * Null when the model has no page or when the page's root control yields no wrapper.
     */
    private DesignerControl rootDesignerControl;
    /**
     * Map from control uid to wrapper, in depth-first pre-order from the root; null means stale,
     * so every reader goes through getUidIndex rather than this field.
     */
    private LinkedHashMap<String, DesignerControl> uidIndex = new LinkedHashMap<String, DesignerControl>();
    private PageModel model;

    public DesignerControls(PageModel model) {
        this.model = model;
        // The empty map created with the field is discarded here, because reinitPage sets the
        // index to null.
        resychronize();
    }

    public PageModel getPageModel() {
        return model;
    }

    public DesignerControl getRootDesignerControl() {
        return rootDesignerControl;
    }

    public void resychronize() {
        Page page = model.getPage();

        rootDesignerControl = null;
        if (page != null) {
            rootDesignerControl = makeDesignerControl(page.getRootControl());
        }

        reinitPage();
    }

    /**
     * Recursively make designer controls
     */
    private DesignerControl makeDesignerControl(Control control) {
        // A null control, or a null wrapper from the plugin, drops the whole subtree: its children
        // are not visited and the parent gets no child for it.
        DesignerControl designerCtrl = control == null ? null : instantiateDesignerControl(control);
        if (designerCtrl != null) {
            Iterator<Control> it = control.getChildControls();
            while (it.hasNext()) {
                Control childControl = it.next();
                DesignerControl childDesControl = makeDesignerControl(childControl);
                if (childDesControl != null) {
                    designerCtrl.addChild(childDesControl);
                }
            }
        }
        return designerCtrl;
    }

    /**
     * Instantiate an appropriate designer control wrapper for the specified control
     */
    private DesignerControl instantiateDesignerControl(Control control) {
        // The plugin is chosen by the control's type id and decides which wrapper subclass is
        // built; it receives this collection as the wrapper's owner.
        ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
        return plugin.makeDesignerControl(this, control);
    }

    public void reinitPage() {
        // Cleared first, so that lookups after any structural or rename change reindex from
        // rootDesignerControl.
        uidIndex = null;

        try {
            Page page = model.getPage();
            ComponentModel compModel = model.getComponentModel();
            if (page != null)
                compModel.getRuntimeForm().reinitialisePage(compModel.getFormEngine(), page.getPageId());

        } catch (FormException e) {
            // A failed reinitialisation is only printed; the wrapper tree and the cleared index
            // stay as they are.
            e.printStackTrace();
        }

    }

    /**
     * Control(s) changed as a whole
     */
    public void allControlsChanged() {
        resychronize();
    }

    public void controlAdded(Control control) {
        resychronize();
    }

    public void controlRemoved(Control control) {
        resychronize();
    }

    public void controlMoved(Control control) {
        resychronize();
    }

    public void controlRenamed(Control control) {
        // Uids may differ after a rename, so the index is dropped while the wrapper tree is kept.
        uidIndex = null;
        reinitPage();
    }

    public void controlLayoutChanged(Control control) {
        // Layout changes leave the tree and the uids alone, so only the runtime page is
        // reinitialised.
        reinitPage();
    }

    public Control findControl(String ctrlUId) {
        DesignerControl designerControl = findDesignerControl(ctrlUId);
        return designerControl == null ? null : designerControl.getControl();
    }

    public DesignerControl findDesignerControl(String ctrlUId) {
        return getUidIndex().get(ctrlUId);
    }

    public DesignerControl findDesignerControl(Control control) {
        return getUidIndex().get(control.getUid());
    }

    public HashSet<DesignerControl> findDesignerControls(String[] ctrlUId) {
        // Set result: duplicate input uids collapse and input order is not kept; unknown uids are
        // skipped.
        HashSet<DesignerControl> found = new HashSet<DesignerControl>();

        for (String uid : ctrlUId) {
            DesignerControl control = findDesignerControl(uid);
            if (control != null)
                found.add(control);
        }

        return found;
    }

    public ArrayList<DesignerControl> matchControls(String[] ctrlUIds) {
        // Unlike findDesignerControls, this keeps input order and adds a wrapper again for each
        // repeated uid; unknown uids are skipped.
        ArrayList<DesignerControl> found = new ArrayList<DesignerControl>();

        for (String ctrlUId : ctrlUIds) {
            DesignerControl control = findDesignerControl(ctrlUId);
            if (control != null)
                found.add(control);
        }

        return found;
    }

    private Map<String, DesignerControl> getUidIndex() {
        if (uidIndex == null) {
            // Rebuilt from the current wrapper tree; with no root the map stays empty, so every
            // lookup returns null.
            uidIndex = new LinkedHashMap<String, DesignerControl>();
            if (rootDesignerControl != null)
                indexControl(uidIndex, rootDesignerControl);
        }
        return uidIndex;
    }

    private void indexControl(HashMap<String, DesignerControl> index, DesignerControl dControl) {
        // Pre-order, so a parent is put before its children. If two wrappers share a uid, the
        // later one replaces the value but the key keeps its first position.
        index.put(dControl.getUid(), dControl);

        Iterator<DesignerControl> children = dControl.getChildIterator();
        while (children.hasNext())
            indexControl(index, children.next());
    }

    public Iterator<DesignerControl> iterator() {
        // Iterates the index, so the order is root first and then depth-first; a call may trigger
        // a rebuild.
        return getUidIndex().values().iterator();
    }

    public static ArrayList<Control> makeControlList(Collection<DesignerControl> designerControls) {
        ArrayList<Control> controls = new ArrayList<Control>(designerControls.size());
        for (DesignerControl designerControl : designerControls)
            controls.add(designerControl.getControl());
        return controls;
    }

    public static Control[] makeControlArray(Collection<DesignerControl> designerControls) {
        // Result order follows the collection's iteration order.
        Control[] controls = new Control[designerControls.size()];
        int i = 0;
        for (DesignerControl designerControl : designerControls)
            controls[i++] = designerControl.getControl();
        return controls;
    }

}

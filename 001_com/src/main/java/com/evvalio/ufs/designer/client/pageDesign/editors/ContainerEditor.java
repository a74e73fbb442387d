/*
 * Edits a container control by handing layout work to a LayoutEditor chosen from the container's
 * layout type. That editor is cached together with the layout name and is rebuilt only when the
 * name changes, so repeated calls reuse one instance. A missing or empty layout type maps to
 * NullLayoutPlugin, and any other name is looked up in DesignerState.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.LayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.pageDesign.layouts.nolayout.NullLayoutPlugin;
import com.evvalio.ufs.runtime.controls.ContainerControl;

import javax.swing.JComponent;

public class ContainerEditor extends BaseEditor {

    /**
     * Layout name that cachedLayoutEditor was built for. It is null until the constructor's first
     * lookup, which forces that first build.
     */
    private String cachedLayout = null;
    private LayoutEditor cachedLayoutEditor = null;

    public ContainerEditor(DesignerControl c, PageModel model) {
        super(c, model);
        // trigger setup of cachedLayoutEditor
        getLayoutEditor();
    }

    public LayoutEditor getLayoutEditor() {

        String layout = ((ContainerControl)control).getControlProperties().getLayoutType().getRuntimeValue(null);

        // no layout type is treated as the empty (null) layout
        if (layout == null) {
            layout = "";
        }

        // Switching the layout type, for example from one named layout to another, drops the old
        // editor and builds a new one.
        if (!layout.equals(cachedLayout)) {
            cachedLayoutEditor = null;
            cachedLayout = layout;

            LayoutPlugin plug;
            if (cachedLayout.length() == 0) {
                plug = new NullLayoutPlugin();
            }
            else {
                plug = DesignerState.inst().getLayoutPlugin(cachedLayout);
            }

            // A null editor from the plugin is cached and returned until the layout name changes;
            // makeControlWidget checks for that null.
            cachedLayoutEditor = plug.makeLayoutEditor((ContainerControl)control,
                                                       model);
        }
        return cachedLayoutEditor;
    }

    public JComponent makeControlWidget(FlyingView view) {
        JComponent wdg = null;
        LayoutEditor layedit = getLayoutEditor();
        if (layedit != null) {
            wdg = layedit.makeControlWidget(view);
        }
        return wdg;
    }

    public String getTitleForControlWidget() {
        return control.getCtrl();
    }

}

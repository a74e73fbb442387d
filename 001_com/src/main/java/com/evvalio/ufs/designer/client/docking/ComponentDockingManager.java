/*
 * Sets up the docking layout for the component editor. The constructor chooses where the layout is
 * saved (the designer home directory, under the server's system name plus "_form") and the
 * floating window title, and then calls initialise. addAllFrames places the flying view as the
 * central view and adds each side frame only when the edited component supports that view's name.
 * The view-name constants serve both as frame titles and as the keys passed to supportsUIFrame.
 */
package com.evvalio.ufs.designer.client.docking;

import com.evvalio.common.gui.docking.DockingUtil;
import com.evvalio.common.gui.dockingFramework.AbstractDockingManager;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.jidesoft.docking.DockableFrame;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Handle docking of designer views
 */
public class ComponentDockingManager extends AbstractDockingManager {

    /**
     * Supplies both the component whose supported views are checked and the view components placed
     * in the frames.
     */
    protected ComponentEditor componentEditor;

    public static final String FIELDS_VIEW = "Fields";
    public static final String TABLES_VIEW = "Tables";
    public static final String PAGES_VIEW = "Pages";
    public static final String PALETTE_VIEW = "Palette";
    public static final String PROPERTIES_VIEW = "Properties";
    public static final String OUTLINE_VIEW = "Outline";
    public static final String FLYING_VIEW = "Flying";

    /**
     * Passed to createFrame for every frame; some frames use them for both width arguments, and
     * others replace the second with 300, 400 or 500.
     */
    protected static final int DEFAULT_LEFT_COLUMN_WIDTH = 200;
    protected static final int DEFAULT_RIGHT_COLUMN_WIDTH = 200;

    /**
     * Constructor
     *
     * @param container      Container to handle docking of views
     * @param componentEditor Component editor
     */
    public ComponentDockingManager(Container container, ComponentEditor componentEditor) {
        super(container);
        this.componentEditor = componentEditor;
        setLayoutDirectory(DesignerState.inst().getHomeDirectory());
        // For example, a system named "prod" gives a layout file "prod_form", which differs from
        // the "prod_printform" used by the print form manager, so the two editors keep separate
        // layouts.
        setLayoutFileName(DesignerState.inst().getServerProperties().getSystemName().concat("_form"));
        setFloatingTitle("Ebase Xi Designer");
        // Called last, once the editor and the layout location are set.
        initialise();
    }

    /**
     * Add all frames to the docking framework
     */
    @Override
    public void addAllFrames() {

        // The flying view is added as the central view rather than as a dockable frame, so it is
        // not created through createFrame.
        if (componentEditor.getComponent().supportsUIFrame(FLYING_VIEW)) {
            addCentralView(componentEditor.getFlyingView());
        }

        if (componentEditor.getComponent().supportsUIFrame(FIELDS_VIEW)) {
            // Fields and Tables pass identical settings apart from the name, icon and view;
            // Outline differs by passing true where every other frame passes false.
            DockableFrame frame = DockingUtil.createFrame(FIELDS_VIEW, 4, 4, 1, true, "images/fieldsView.gif", componentEditor.getFieldsView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 300);
            addFrame(frame);
        }

        if (componentEditor.getComponent().supportsUIFrame(TABLES_VIEW)) {
            // The tables view is cast to JComponent here, unlike the other views, which are passed
            // as returned.
            DockableFrame frame = DockingUtil.createFrame(TABLES_VIEW, 4, 4, 1, true, "images/tableicon2.gif", (JComponent) componentEditor.getTablesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 300);
            addFrame(frame);
        }

        if (componentEditor.getComponent().supportsUIFrame(PAGES_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PAGES_VIEW, 4, 8, 1, true, "images/pagesView.gif", componentEditor.getPagesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, DEFAULT_RIGHT_COLUMN_WIDTH);
            addFrame(frame);
        }

        if (componentEditor.getComponent().supportsUIFrame(OUTLINE_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(OUTLINE_VIEW, 4, 8, 3, true, "images/outlineView.gif", componentEditor.getOutlineView(), true, DEFAULT_LEFT_COLUMN_WIDTH, 400);
            addFrame(frame);
        }

        if (componentEditor.getComponent().supportsUIFrame(PALETTE_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PALETTE_VIEW, 4, 8, 2, true, "images/paletteView.gif", componentEditor.getPaletteView(), false, DEFAULT_LEFT_COLUMN_WIDTH, DEFAULT_RIGHT_COLUMN_WIDTH);
            addFrame(frame);
        }

        if (componentEditor.getComponent().supportsUIFrame(PROPERTIES_VIEW)) {
            DockableFrame frame = DockingUtil.createFrame(PROPERTIES_VIEW, 4, 4, 2, true, "images/Edit24.gif", componentEditor.getPropertiesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 500);
            addFrame(frame);
        }
    }
}

/*
 * Builds the right-click popup menu and the keyboard shortcuts for the controls selected in a page
 * design view. Every menu entry and shortcut is a ControlAction made on demand by the
 * constructControlAction factory. All of them share this object's model and view, and each runs
 * against the selection as it stands when the menu opens or the key is pressed. The popup lays the
 * actions out in fixed groups and adds actions from the ControlPlugin registered for each
 * control's type. It also adds two insert submenus built from the first selected control and the
 * system's control configuration.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.ControlConfigs;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddColumnControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.AddControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ConvertLinkToEmbeddedAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ConvertLocalControlPropertiesAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.CopyControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.CutControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.DeleteControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.EventsControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ExisitingFieldsControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.FieldsWizardControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.HelpControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.InsertPartPageComponentControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.LinkPropertySetAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.LoadPropertySetsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.PasteControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SavePropertySetsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetDisplayOnlyControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetDisplayOnlyControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetHiddenControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.SetHiddenControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.UnsetDisplayOnlyControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.UnsetHiddenControlsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.ViewControlSourceAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.ClearToSystemDefaultsAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.HtmlElementPropertiesAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.PropertySetHelpAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.RevertStyleControlAction;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.StyleControlAction;
import com.evvalio.ufs.runtime.controls.ComponentPageControl;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ControlActions {

    /**
     * The model supplies the component editor for the read-only checks and is passed to every
     * action built here.
     */
    private ComponentModel model;
    /**
     * The view supplies the selection and the keyboard component, and is passed to every action
     * built here.
     */
    private ControlView srcView;

    /**
     * Each constant maps to one ControlAction class. The four-argument constructControlAction
     * builds INSERT_PART_PAGE; the two-argument one builds the rest, and it routes FIELDS_WIZARD
     * through createFieldsWizardControlAction.
     */
    private enum ControlActionType {
        INSERT_PART_PAGE,
        SET_HIDDEN, DISPLAY_ONLY, DELETE, CUT, COPY, PASTE, EVENTS, STYLE, HTML_TAG_PROPERTIES,
        SOURCE, LOAD_PROPERTY_SET, LINK_PROPERTY_SET, SAVE_PROPERTY_SET, CONVERT_TO_LOCAL_PROPERTIES,
        RESET_CONTROL_STYLE, FIELDS_WIZARD, CONVERT_LINK_TO_EMBEDDED, SET_MULTIPLE_HIDDEN, CLEAR_MULTIPLE_HIDDEN,
        SET_MULTIPLE_DISPLAY_ONLY, CLEAR_MULTIPLE_DISPLAY_ONLY, HELP, RESET_TO_SYSTEM_STYLE, PROPERTY_SET_HELP
    }

    public ControlActions(ComponentModel model, ControlView srcView) {
        this.model = model;
        this.srcView = srcView;

        // Shortcuts are bound once, here, so the read-only state is only read at construction and
        // later changes to it don't add or remove bindings.
        registerKeyActions(srcView);
    }

    private void registerKeyActions(ControlView view) {
        // When the view has no keyboard component, no shortcuts are bound at all.
        JComponent comp = view.getKeyboardView();

        if (comp != null) {
            // Editing shortcuts (delete, paste, fields wizard, cut, copy) are bound only for
            // editable components.
            if (!model.getComponentEditor().isReadOnlyComponent()) {
                registerKeyAction(comp, ControlActionType.DELETE, DeleteControlAction.getKeyStroke());
                registerKeyAction(comp, ControlActionType.PASTE, PasteControlAction.getKeyStroke());
                registerKeyAction(comp, ControlActionType.FIELDS_WIZARD, FieldsWizardControlAction.getKeyStroke());
                registerKeyAction(comp, ControlActionType.CUT, CutControlAction.getKeyStoke());
                registerKeyAction(comp, ControlActionType.COPY, CopyControlAction.getKeyStroke());
            }

            // These four shortcuts only open dialogs or help, so they are bound even for read-only
            // components.
            registerKeyAction(comp, ControlActionType.EVENTS, EventsControlAction.getKeyStroke());
            registerKeyAction(comp, ControlActionType.HELP, HelpControlAction.getKeyStroke());
            registerKeyAction(comp, ControlActionType.STYLE, StyleControlAction.getKeyStroke());
            registerKeyAction(comp, ControlActionType.HTML_TAG_PROPERTIES, HtmlElementPropertiesAction.getKeyStroke());
        }
    }

    //
    // Public actions
    //
    public void doPopup(MouseEvent event) {
        // The selection is null when nothing is selected, and popupControlActions then shows
        // nothing.
        Control[] controls = this.getMultipleSelectedControls();
        popupControlActions(event, controls);
    }

    public void popupControlActions(MouseEvent event, Control[] controls) {
        // The guard makes every later use of controls[0] and every constructControlAction result
        // non-null.
        if (!CollectionUtil.isEmptyOrNull(controls)) {

            // A multi-selection gets the bulk set/clear actions, and a single selection gets the
            // per-control toggles.
            boolean multiple = controls.length > 1;

            //
            // Create all the ControlActions first, then build the menu from them.
            //
            ControlAction[] additionalActions = getAdditionalActions(controls);

            // Only one of the two groups is ever built. The later branch tests the same flag, so
            // the group left null is never used.
            ControlAction setDisplayOnly = null, setHidden = null, setMultipleDisplayOnly = null, setMultipleHidden = null,
                    clearMultipleDisplayOnly = null, clearMultipleHidden = null;

            if (multiple) {
                setMultipleDisplayOnly = this.constructControlAction(ControlActionType.SET_MULTIPLE_DISPLAY_ONLY, controls);
                clearMultipleDisplayOnly = this.constructControlAction(ControlActionType.CLEAR_MULTIPLE_DISPLAY_ONLY, controls);
                setMultipleHidden = this.constructControlAction(ControlActionType.SET_MULTIPLE_HIDDEN, controls);
                clearMultipleHidden = this.constructControlAction(ControlActionType.CLEAR_MULTIPLE_HIDDEN, controls);
            } else {
                setDisplayOnly = this.constructControlAction(ControlActionType.DISPLAY_ONLY, controls);
                setHidden = this.constructControlAction(ControlActionType.SET_HIDDEN, controls);
            }

            // Each of these is built for the whole selection, and each action decides for itself
            // whether it is enabled.
            ControlAction delete = this.constructControlAction(ControlActionType.DELETE, controls);
            ControlAction cut = this.constructControlAction(ControlActionType.CUT, controls);
            ControlAction copy = this.constructControlAction(ControlActionType.COPY, controls);
            ControlAction paste = this.constructControlAction(ControlActionType.PASTE, controls);
            ControlAction events = this.constructControlAction(ControlActionType.EVENTS, controls);
            ControlAction convertLinkToEmbedded = this.constructControlAction(ControlActionType.CONVERT_LINK_TO_EMBEDDED, controls);
            ControlAction source = this.constructControlAction(ControlActionType.SOURCE, controls);
            // The property-set submenu is built before the menu so it can be appended after the
            // source entry.
            JMenu propertySet = this.createPropertySetMenu(controls);

            JPopupMenu menu = new JPopupMenu();
            // Both insert submenus are based on controls[0]. They come out disabled when more than
            // one control is selected, but they stay visible.
            JMenu insertAfter = this.createAddMenuItem(controls, false);
            JMenu insertAsChild = this.createAddMenuItem(controls, true);

            menu.add(insertAfter);
            menu.add(insertAsChild);
            menu.addSeparator();

            // With two or more controls, display-only and hidden each get a set and a clear entry,
            // split by a separator.
            if (multiple) {  // set / clear display only and hidden for all selected controls
                menu.add(setMultipleDisplayOnly.createMenuItem());
                menu.add(clearMultipleDisplayOnly.createMenuItem());
                menu.addSeparator();
                menu.add(setMultipleHidden.createMenuItem());
                menu.add(clearMultipleHidden.createMenuItem());
            } else { // single selection
                menu.add(setDisplayOnly.createMenuItem());
                menu.add(setHidden.createMenuItem());
            }
            menu.addSeparator();

            menu.add(delete.createMenuItem());
            menu.addSeparator();
            menu.add(cut.createMenuItem());
            menu.add(copy.createMenuItem());
            menu.add(paste.createMenuItem());
            menu.addSeparator();

            // Plugin actions come after cut/copy/paste. An action can ask for a separator after
            // itself, and the block always ends with one.
            if (!CollectionUtil.isEmptyOrNull(additionalActions)) {
                for (ControlAction action : additionalActions) {
                    menu.add(action.createMenuItem());
                    if (action.requiresSeparatorAfter()) {
                        menu.addSeparator();
                    }
                }
                menu.addSeparator();
            }

            // Converting a link to embedded is listed only when the whole selection comes from one
            // linked component.
            if (convertLinkToEmbedded.isSelectionFromOneLinkedComponent()) {
                menu.add(convertLinkToEmbedded.createMenuItem());
                menu.addSeparator();
            }

            menu.add(events.createMenuItem());
            // This helper adds a separator before its own entry, so events and the HTML tag
            // properties entry are split.
            this.getHtmlTagPropertiesActions(menu, controls);
            menu.add(source.createMenuItem());
            menu.addSeparator();
            menu.add(propertySet);
            // Styling entries come last: an optional plugin styling action, then the generic style
            // action.
            this.getStylingActions(menu, controls);

            // The menu opens at the mouse position, given relative to the component that got the
            // event.
            menu.show(event.getComponent(), event.getX(), event.getY());

        }
    }

    /**
     * Adds the plugin's extra styling action for a single non-null selection, then always adds the
     * generic style action.
     */
    private void getStylingActions(JPopupMenu menu, Control[] controls){

        // A plugin styling action is asked for only when exactly one control is selected, because
        // it is given controls[0] alone.
        if(controls.length==1 && controls[0]!=null){

            // Plugins are looked up by control type id. With no plugin, or a plugin that returns
            // null, only the generic style entry is added.
            ControlPlugin plugin=DesignerState.inst().getControlPlugin(controls[0].getCtrlTypeId());
            ControlAction  additionalStylingAction=plugin == null ? null :
                    plugin.getAdditionalStylingAction(controls[0], model, srcView);

                if(additionalStylingAction!=null){
                    menu.add(additionalStylingAction.createMenuItem());
                }

        }

        // The style action is built for every selection size, so it also appears for
        // multi-selection.
        ControlAction style = this.constructControlAction(ControlActionType.STYLE, controls);
        menu.add(style.createMenuItem());

    }

    /**
     * Adds a separator and then the HTML element properties entry for the current selection.
     */
    private void getHtmlTagPropertiesActions(JPopupMenu menu, Control[] controls) {
        ControlAction action = this.constructControlAction(ControlActionType.HTML_TAG_PROPERTIES, controls);
        menu.addSeparator();
        menu.add(action.createMenuItem());
    }

    /**
     * Collects plugin actions for the selection, in the order controls appear, with duplicates
     * removed by the actions' equals and hashCode.
     */
    private ControlAction[] getAdditionalActions(Control[] controls) {
        // By using a LinkedHashSet, we will get any unique result and keep the original order.
        LinkedHashSet<ControlAction> additionalActions = new LinkedHashSet<ControlAction>();

        //
        // Append on to the end of result array, not in the middle.
        //
        for (Control control : controls) {

            // Each control's plugin receives the full selection, not only its own control. Two
            // controls of the same type therefore query the same plugin twice, and the set drops
            // results that compare equal.
            ControlPlugin plug = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
            ControlAction[] actions = plug == null ? null :
                    plug.getControlActions(controls, model, srcView);

            if (actions != null) {
                additionalActions.addAll(Arrays.asList(actions));
            }
        }

        // The array is sized from the set, so its length equals the number of distinct actions.
        return additionalActions.toArray(new ControlAction[additionalActions.size()]);
    }

    //
    // private methods
    //
    private JMenu createPropertySetMenu(Control[] controls) {
        // All seven actions get the same selection and are handed to PropertySetMenuItem, which
        // builds the submenu.
        ControlAction convertToLocalProperties = constructControlAction(ControlActionType.CONVERT_TO_LOCAL_PROPERTIES, controls);
        ControlAction loadPropertySet = this.constructControlAction(ControlActionType.LOAD_PROPERTY_SET, controls);
        ControlAction linkPropertySet = this.constructControlAction(ControlActionType.LINK_PROPERTY_SET, controls);
        ControlAction savePropertySet = this.constructControlAction(ControlActionType.SAVE_PROPERTY_SET, controls);
        ControlAction resetStyleControlProperties = this.constructControlAction(ControlActionType.RESET_CONTROL_STYLE, controls);
        ControlAction resetToSystemControlProperties = this.constructControlAction(ControlActionType.RESET_TO_SYSTEM_STYLE, controls);
        ControlAction propertySetHelp = this.constructControlAction(ControlActionType.PROPERTY_SET_HELP, controls);

        // The array order gives the order passed to PropertySetMenuItem, with a null slot kept
        // between the reset-to-system entry and help.
        PropertySetMenuItem propertySetMenu =
                new PropertySetMenuItem(controls, model.getEditor(), new ControlAction[]{
                        loadPropertySet, linkPropertySet, savePropertySet, convertToLocalProperties,
                        resetStyleControlProperties, resetToSystemControlProperties, null, propertySetHelp});

        return propertySetMenu;
    }

    /**
     * Maps an action type to a new action over the given controls. It returns null for a null or
     * empty selection, so key presses with nothing selected do nothing.
     */
    private ControlAction constructControlAction(ControlActionType type, Control[] controls) {
        if (ArrayUtil.isNullOrEmpty(controls)) {
            return null;
        }

        switch (type) {

            case DISPLAY_ONLY:
                return new SetDisplayOnlyControlAction(controls, model, srcView);

            case SET_MULTIPLE_DISPLAY_ONLY:
                return new SetDisplayOnlyControlsAction(controls, model, srcView);

            case CLEAR_MULTIPLE_DISPLAY_ONLY:
                return new UnsetDisplayOnlyControlsAction(controls, model, srcView);

            case SET_HIDDEN:
                return new SetHiddenControlAction(controls, model, srcView);

            case SET_MULTIPLE_HIDDEN:
                return new SetHiddenControlsAction(controls, model, srcView);

            case CLEAR_MULTIPLE_HIDDEN:
                return new UnsetHiddenControlsAction(controls, model, srcView);

            case DELETE:
                return new DeleteControlAction(controls, model, srcView);

            case CUT:
                return new CutControlAction(controls, model, srcView);

            case COPY:
                return new CopyControlAction(controls, model, srcView);

            case PASTE:
                return new PasteControlAction(controls, model, srcView);

            case EVENTS:
                return new EventsControlAction(controls, model, srcView);

            case STYLE:
                return new StyleControlAction(controls, model, srcView);

            case HTML_TAG_PROPERTIES:
                return new HtmlElementPropertiesAction(controls, model, srcView);

            case SOURCE:
                return new ViewControlSourceAction(controls, model, srcView);

            case LOAD_PROPERTY_SET:
                return new LoadPropertySetsAction(controls, model, srcView);

            case LINK_PROPERTY_SET:
                return new LinkPropertySetAction(controls, model, srcView);

            case SAVE_PROPERTY_SET:
                return new SavePropertySetsAction(controls, model, srcView);

            case CONVERT_TO_LOCAL_PROPERTIES:
                return new ConvertLocalControlPropertiesAction(controls, model, srcView);

            case RESET_CONTROL_STYLE:
                return new RevertStyleControlAction(controls, model, srcView);

            case RESET_TO_SYSTEM_STYLE:
                return new ClearToSystemDefaultsAction(controls, model, srcView);

            case CONVERT_LINK_TO_EMBEDDED:
                return new ConvertLinkToEmbeddedAction(controls, model, srcView);

            // The fields wizard needs a destination and a before control, so it goes through the
            // helper that derives them from the first control.
            case FIELDS_WIZARD:
                return createFieldsWizardControlAction(controls);

            case HELP:
                return new HelpControlAction(controls, model, srcView);

            case PROPERTY_SET_HELP:
                return new PropertySetHelpAction(controls);
        }
        // Reached for types with no case here, such as INSERT_PART_PAGE, which is built only
        // through the four-argument overload.
        return null;
    }

    /**
     * Builds the fields wizard at the first selected control. A container takes the new fields as
     * children, and any other control takes them as following siblings.
     */
    private ControlAction createFieldsWizardControlAction(Control[] controls) {
        if (controls == null) {
            return null;
        }

        // Only the first control decides where fields go; the rest of the selection is passed to
        // the action unchanged.
        Control control = controls[0];
        // For example, a selected container C gives destination C with C's first child as the
        // before control. A plain field F under parent P gives destination P with F's next
        // sibling.
        boolean insertAsChild = control instanceof ContainerControl;
        Control destinationControl = getDestinationControl(control, insertAsChild);
        Control beforeControl = getBeforeControl(destinationControl, control, insertAsChild);


        return this.constructControlAction(ControlActionType.FIELDS_WIZARD, controls, destinationControl, beforeControl);
    }


    /**
     * This method is used to construct the control actions that require the destination control and an optional before control
     * These are controls that can be dropped or inserted in the component design.
     */
    private ControlAction constructControlAction(ControlActionType type, Control[] controls, Control destinationControl,
                                                 Control beforeControl) {

        // Builds the actions that insert into the design. Any other type returns null.
        switch (type) {
            case FIELDS_WIZARD:
                return new FieldsWizardControlAction(controls, model, srcView, destinationControl, beforeControl);

            case INSERT_PART_PAGE:
                return new InsertPartPageComponentControlAction(destinationControl, beforeControl, model, srcView);

        }

        return null;
    }

    /**
     * Binds the keystroke on the view's component while it or any descendant has focus, so a
     * shortcut works anywhere inside the design view.
     */
    private void registerKeyAction(JComponent comp, ControlActionType type, KeyStroke stroke) {
        comp.registerKeyboardAction(new KeyAction(type), stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Copies the view's selection into an array, keeping the collection's iteration order, which
     * decides which control is controls[0].
     */
    private Control[] getMultipleSelectedControls() {
        Collection<Control> ctrls = srcView.getSelectedControls();

        if (!CollectionUtil.isEmptyOrNull(ctrls)) {

            Control[] controls = new Control[ctrls.size()];
            int i = 0;
            for (Control control : ctrls) {
                controls[i++] = control;
            }

            return controls;
        } else {
            // An empty or null selection gives null, not an empty array. Callers treat both the
            // same through their null-or-empty checks.
            return null;
        }
    }

    /**
     * Insert-as-child targets the control itself. Insert-after targets its parent, which can be
     * null for a control with no parent.
     */
    private Control getDestinationControl(Control control, boolean insertAsChild) {
        if (insertAsChild) {
            return control;
        } else {
            return control.getParentControl();
        }
    }

    /**
     * As a child, the new control goes at the start of the parent's children. After a control, the
     * following sibling is used, which may be null for the last child.
     */
    private Control getBeforeControl(Control parent, Control control, boolean insertAsChild) {
        if (insertAsChild) {
            return parent.getFirstChild();
        } else {
            return control.getNextSibling();
        }
    }

    /**
     * Builds one insert submenu: existing fields, tables and columns, a part page, the fields
     * wizard, then one "New" submenu for each control group.
     */
    private JMenu createAddMenuItem(Control[] controls, boolean insertAsChild) {
        // The caller has already checked that controls is non-empty, so the first element exists.
        Control control = controls[0];

        String desc = control.getConfig().getDescription();
        // The control's configured description is used in the title, for example "Insert control
        // after" plus that description.
        String addTitle = insertAsChild ? "Add control to " + desc :
                "Insert control after " + desc;

        JMenu add = new JMenu(addTitle);
        boolean readOnly = this.model.getComponentEditor().isReadOnlyComponent();

        boolean allowInsert = true;

        Control destinationControl = getDestinationControl(control, insertAsChild);
        boolean isLinkedComponent = destinationControl != null && destinationControl.isLinkedComponent();

        // The submenu is enabled only for an editable component, a single selection and a non-null
        // destination that is not a linked component. A parentless control therefore gets a
        // disabled "Insert control after".
        boolean enabled = !readOnly && allowInsert &&
                controls.length == 1 && destinationControl != null && !isLinkedComponent;

        add.setEnabled(enabled);

        if (enabled) {
            // Submenu items are built only when enabled, so a disabled submenu is left as a bare
            // title.
            Control beforeControl = getBeforeControl(destinationControl, control, insertAsChild);

            //
            // Add the Existing Fields actions if the available controls exist
            // and give the proper enabled status
            //
            JMenuItem fieldsMenu = (new ExisitingFieldsControlAction(controls, this.model, this.srcView, false,
                    "Existing fields", destinationControl, beforeControl)).createMenuItem();

            // createMenuItem can return null, and null items are skipped. An item that is added is
            // enabled only if the destination accepts that kind of control.
            if (fieldsMenu != null) {
                fieldsMenu.setEnabled(destinationControl.canNestControlType(FieldControl.class, null, null));
                add.add(fieldsMenu);
            }

            JMenuItem tablesMenu = (new ExisitingFieldsControlAction(controls, this.model, this.srcView, true,
                    "Existing tables", destinationControl, beforeControl)).createMenuItem();

            if (tablesMenu != null) {
                tablesMenu.setEnabled(destinationControl.canNestControlType(TableFieldControl.class, null, null));
                add.add(tablesMenu);
            }

            // The column action is built without a destination, so its own enabled state is kept
            // and then combined with the destination checks.
            JMenuItem addColumnMenu = (new AddColumnControlAction(controls, this.model, this.srcView, true)).createMenuItem();

            if (addColumnMenu != null) {
                // The action's own text is replaced so it matches the other "Existing" entries.
                addColumnMenu.setText("Existing columns");
                boolean addColumnEnabled = addColumnMenu.isEnabled();
                // Columns can only be added as children: an enabled item from the action still
                // stays disabled in the insert-after submenu.
                addColumnMenu.setEnabled(addColumnEnabled &&
                        destinationControl.canNestControlType(FieldColumnControl.class, null, null) && insertAsChild);
                add.add(addColumnMenu);
            }

            // The separator is added only when at least one "Existing" entry went in, so the
            // submenu never starts with a separator.
            if (add.getItemCount() > 0) {
                add.addSeparator();
            }

            //
            // Add all the non-dynamic states (insert page, wizards...)
            //
            JMenuItem insertPartPageMenuItem = add.add(this.constructControlAction(ControlActionType.INSERT_PART_PAGE,
                    controls, destinationControl, beforeControl));
            // JMenu.add(Action) returns the item it creates, and the item's enabled state is then
            // overridden by the destination's nesting rule for part pages.
            insertPartPageMenuItem.setEnabled(destinationControl.canNestControlType(ComponentPageControl.class, null, null));

            JMenuItem wizardMenuItem = add.add(this.constructControlAction(ControlActionType.FIELDS_WIZARD, controls,
                    destinationControl, beforeControl));
            wizardMenuItem.setEnabled(destinationControl.canNestControlType(FieldControl.class, null, null));

            // The fixed entries are separated from the per-group "New" submenus.
            add.addSeparator();


            //
            // Add all the possible new items per group
            //
            ControlConfigs configs = SystemConfigInstance.getInstance().getControlConfig();
            // Control groups come from the system-wide configuration, so every design view lists
            // the same groups.
            String[] groups = configs.getControlGroups();

            for (String group : groups) {
                // Null or empty group names are skipped, so no untitled "New" submenu appears.
                if (!StringUtil.isStringNullOrEmpty(group)) {
                    JMenu groupMenu = new JMenu("New " + group);
                    this.addAddActionsForGroup(groupMenu, destinationControl, beforeControl, group, configs);
                    add.add(groupMenu);
                }
            }
        }

        return add;
    }

    /**
     * Fills a group submenu with one add action for each available control config in that group.
     */
    private void addAddActionsForGroup(JMenu menu, Control destination, Control before, String group,
                                       ControlConfigs configs) {
        // The add actions work on the destination wrapped as a one-element array, not on the
        // user's selection.
        Control[] controls = new Control[]{destination};
        ControlConfig[] ctrlConfigs = configs.getControlsForGroup(group);

        for (ControlConfig config : ctrlConfigs) {
            // Configs marked unavailable are left out entirely instead of being shown disabled.
            if (config.isAvailable()) { // Not unavailable, add it
                JMenuItem newItem = menu.add(new AddControlAction(config, controls, destination, before, this.model, this.srcView).
                        createMenuItem());
                // Each entry is enabled only if the destination accepts that control config, so
                // items that can't nest there stay visible but greyed out.
                newItem.setEnabled(destination.canNestControlType(config, null, null));
            }
        }
    }

    //
    // Inner Class for Implementing Menu key options
    //
    private class KeyAction implements ActionListener {
        /**
         * The action type this shortcut builds each time it fires.
         */
        ControlActionType type;

        KeyAction(ControlActionType type) {
            this.type = type;
        }

        /**
         * The selection is read when the key is pressed, not when it is bound, so shortcuts always
         * act on the current selection.
         */
        public void actionPerformed(ActionEvent e) {
            Control[] controls = ControlActions.this.getMultipleSelectedControls();
            ControlAction action = ControlActions.this.constructControlAction(this.type, controls);

            // A null action (no selection) or a disabled one is ignored, so a shortcut never runs
            // an action that its menu entry would show greyed out.
            if (action != null && action.isActionEnabled()) {
                action.actionPerformed(e);
            }
        }
    }

}

package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Abstract base class for assistants coping with a StandaloneUFSComponent instance.
 */
public abstract class AbstractComponentAssistant extends AbstractAssistant {

    // Component holds assistant.
    protected StandaloneUFSComponent component;

    /**
     * Constructor.
     */
    AbstractComponentAssistant(IdManager manager, String newNamePrefix, StandaloneUFSComponent component) {
        super(manager, newNamePrefix);
        this.component = component;
    }

    /**
     * Get names of existing objects.
     */
    @Override
    public HashSet<String> getExistingNames() {

        // All kinds of object share one set, so a new name must differ from every field, page,
        // group, control and text id. For example, a page cannot take a field's name.
        HashSet<String> names = new HashSet<>();

        // Default object holds references to - field, pages, groups, controls, component texts.
        addAllFieldNames(names);
        addAllPageNames(names);
        addAllGroupNames(names);
        addAllControlNames(names);
        addAllComponentTextNames(names);

        return names;
    }

    /**
     * Add all field names to hash set.
     */
    void addAllFieldNames(HashSet<String> names) {
        // A null component adds no names, so every check sees only the names from the other
        // sources.
        if (component != null) {
            Hashtable fields = component.getFieldsByName();
            names.addAll(fields.keySet());
        }
    }

    /**
     * Add all page names to hash set.
     */
    void addAllPageNames(HashSet<String> names) {
        if (component != null) {
            Hashtable pages = component.getPagesByName();
            if (pages != null) {
                names.addAll(pages.keySet());
            }
        }
    }

    /**
     * Add all group names to hash set.
     */
    void addAllGroupNames(HashSet<String> names) {
        if (component != null) {
            Hashtable pages = component.getPages();
            if (pages != null) {
                // Groups are collected from every page, so a group name must be unique across the
                // whole component.
                for (Object obj : pages.values()) {
                    Page page = (Page) obj;
                    names.addAll(page.getFieldGroups().keySet());
                }
            }
        }
    }

    /**
     * Add all control names to hash set.
     */
    void addAllControlNames(HashSet<String> names) {
        if (component != null) {
            Hashtable pages = component.getPages();
            if (pages != null) {
                for (Object obj : pages.values()) {
                    Page page = (Page) obj;

                    Control rootControl = page.getRootControl();
                    // The deep iterator also yields nested controls; a page with no root control
                    // adds none.
                    if (rootControl != null) {
                        Iterator<Control> controls = rootControl.getDeepIterator();
                        while (controls.hasNext()) {
                            names.add(controls.next().getCtrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * Add all ComponentText names to hash set.
     */
    void addAllComponentTextNames(HashSet<String> names) {
        if (component != null) {
            ComponentTextsManager manager = component.getComponentTextsManager();
            if (manager != null) {
                // ComponentTextAssistant overrides this to use a supplied set of ids instead.
                manager.addAllTextIds(names);
            }
        }
    }
}

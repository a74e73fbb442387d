/*
 * Describes one designer event as a numeric kind, an optional hint payload and the view that
 * raised it, all fixed at construction since there are no setters. The int constants name the
 * kinds, and receivers such as an Observer's update method switch on getChange() and read
 * getHint() according to that kind. Two instances are equal when kind, hint and source view are
 * all equal, with a null field matching only null.
 */
package com.evvalio.ufs.designer.client.pageDesign;

public class Change {
    // initial change
    public final static int INITIALIZED = 1000;
    // edit begin
    public final static int NEW_EDIT = 1001;
    public final static int UNDO = 1002;
    public final static int REDO = 1003;
    /**
     * Values mix decimal and hex: 0x11 is 17, which places this kind between
     * FORM_FIELD_DISP_PROP_CHANGED (0x0f, 15) and CONVERT_FIELD_TO_EMBEDDED (0x12, 18). Kinds are
     * told apart only by value and serve as switch case labels, so a new constant must not reuse
     * an existing value, or those switches fail to compile.
     */
    public final static int COMPONENT_LOADED = 0x11;
    // activated frame
    public final static int FRAME_ACTIVATED = 1;
    public final static int FORM_PROP_CHANGED = 100;
    // changes to a canvas tab (no editing occurred within it)
    public final static int PAGE_SELECTED = 0x27;
    public final static int PAGE_INSERTED = 0x29;
    public final static int PAGE_REMOVED = 0x2a;
    public final static int PAGE_RENAMED = 0x2b;
    public final static int PAGE_STYLE_CHANGED = 0x2c;
    public final static int PAGE_PROP_CHANGED = 101;
    /**
     * The comment groups do not follow numeric order: 0x2e is 46, which sits between SET_TEXT (45)
     * and SET_COMPONENT_TEXTS (47) further down.
     */
    public final static int NEXT_PAGE_PROPERTY_CHANGED = 0x2e;


    // changes in main page design canvas
    public final static int CONTROL_SELECTION_CHANGED = 2;
    public final static int CONTROL_MOVED = 4;
    public final static int CONTROL_PROPERTIES_CHANGED = 5;
    public final static int CONTROL_ADD = 6;
    public final static int CONTROLS_PASTED = 0x35;
    public final static int UNDO_CONTROLS_PASTED = 0x36;
    public final static int CONTROL_DELETE = 7;
    public final static int CONTROL_ID_CHANGED = 0x30;
    public final static int CONTROL_DISP_PROP_CHANGED = 0x14;
    // fields
    public final static int FIELD_SELECTED = 8;
    public final static int FORM_FIELD_ADDED = 0x0b;
    public final static int FORM_FIELD_DELETED = 0x0c;
    public final static int FORM_FIELD_RENAMED = 0x0d;
    public final static int FORM_FIELD_PROP_CHANGED = 0x0e;
    public final static int FORM_FIELD_DISP_PROP_CHANGED = 0x0f;
    public static final int FORM_FIELD_REINSTATED = 0x31; // undo delete
    // table fields
    public final static int TABLE_FIELD_SELECTED = 9;
    public final static int TABLE_FIELD_ADDED = 0x1e;
    public final static int TABLE_FIELD_REMOVED = 0x1f;
    public final static int TABLE_FIELD_PROP_CHANGED = 0x23;
    public final static int TABLE_COLUMN_FIELD_SELECTED = 10;
    public final static int FIELDS_OR_TABLES_PASTED = 0x15;
    public final static int PAGES_PASTED = 0x37;
    public final static int UNDO_PAGES_PASTED = 0x38; // undo pages pasted
    // convert controls
    public final static int CONVERT_FIELD_TO_EMBEDDED = 0x12;
    public final static int FORM_FIELDS_ADDED = 0x13;
    // control, component and table properties
    public final static int COMPONENT_PROPERTIES_CHANGED = 0x16;
    public final static int COMPONENT_TEMPLATE_CHANGED = 0x17;
    public final static int COMPONENT_FIRST_PAGE_CHANGED = 0x18;
    public final static int IMAGE_BUTTON_PROPERTY_CHANGED = 0x19;
    public final static int JSP_CHANGED = 0x1a;
    public final static int SAVE_RESTORE_CHANGED = 0x1b;
    public final static int HTML_HEADER_CHANGED = 0x1c;
    public final static int FORM_HEADER_CHANGED = 0x1d;
    // columns
    public final static int TABLE_COLUMN_ADDED = 0x20;
    public final static int TABLE_COLUMN_REMOVED = 0x21;
    public final static int CONTROL_SET_RELATIVE_TEXT = 0x22;
    public final static int COMPONENT_ADDED = 0x24;
    public final static int COMPONENT_DELETED = 0x25;
    public final static int COMPONENT_PAGE_DELETED = 0x26;
    public final static int PART_PAGE_COMPONENT_ADDED = 0x33;
    public final static int PART_PAGE_COMPONENT_DELETED = 0x34;
    public final static int SET_TEXT = 45;
    public final static int SET_COMPONENT_TEXTS = 47;
    public final static int JSP_ENABLED_DISABLED = 57;
    public final static int WEB_RESOURCE_CHANGED = 58;
    public static final int TABLE_SCROLL_CLICKED = 50;

    // print design 
    public final static int PRINT_FORM_CHANGED = 200;
    public final static int PRINT_CANVAS_CHANGED = 201;
    public final static int PRINT_PAGE_SELECTED = 202;
    public final static int TOGGLE_PRINT_FORM = 203;

    // workflow designer
    public static final int WORKFLOW_CANVAS_CHANGED = 300;
    public static final int WORKFLOW_VERSION_CHANGED = 301;

    // style sheet
    public final static int STYLE_SHEET_SELECTED = 0x1f4;
    public final static int STYLE_SHEET_EDITED = 0x1f5;
    public final static int STYLE_SHEETS_ADDED = 0x1f6;
    public final static int STYLE_SHEETS_REMOVED = 0x1f7;
    public final static int STYLE_SHEETS_MOVED = 0x1f8;
    public final static int STYLE_SHEETS_PROPERITES_CHANGED = 0x1f9;

    public final static int LAYOUT_SELECTION_CHANGED = 0x1fa;
    public static final int FORM_DEFAULTS_SELECTED = 0x1fb;
    public static final int WEB_RESOURCES_SELECTED = 0x1fc;

    // print form
    public final static int TOGGLE_PRINT_VIEW = 0x258;

    // saved control properties sets
    public final static int PROPERTY_SET_ADD = 0x2bc;
    public final static int PROPERTY_SET_DELETE = 0x2bd;
    public final static int PROPERTY_SET_RENAMED = 0x2be;
    public final static int PROPERTY_SET_MARKED_AS_DEFAULT = 0x2bf;
    public final static int PROPERTY_SET_SELECTED = 0x2c0;
    public final static int PROPERTY_SET_SAVED = 0x2c1;

    ////////////////////////
    // fields

    private int change;
    /**
     * The payload's type depends on the kind; the receiver in this document accepts a single
     * object, an Object[], a Collection or a uid String.
     */
    private Object hint;
    /**
     * Lets a receiver recognise events it raised itself by comparing this against its own
     * reference.
     */
    private Object sourceView;

    /**
     * @param change int (one of the Change constants)
     */
    public Change(Object sourceView, int change) {
        // Passes a null hint, so equals and hashCode treat the hint as absent.
        this(sourceView, change, null);
    }

    /**
     * @param change int (one of the Change constants)
     * @param hint   variable depending on the value of the change
     */
    public Change(Object sourceView, int change, Object hint) {
        this.sourceView = sourceView;
        this.change = change;
        this.hint = hint;
    }

    public Object getSourceView() {
        return this.sourceView;
    }

    public int getChange() {
        return this.change;
    }

    /**
     * @return java.lang.Object (variable depending on the value of the change)
     */
    public Object getHint() {
        return hint;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass() instead of instanceof means an instance of a subclass never
        // equals a plain Change, even when all three fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Change change1 = (Change) o;

        if (change != change1.change) return false;
        // The hint and the source view are compared with their own equals methods, guarded for
        // null on either side.
        if (hint != null ? !hint.equals(change1.hint) : change1.hint != null) return false;
        if (sourceView != null ? !sourceView.equals(change1.sourceView) : change1.sourceView != null) return false;

        return true;
    }

    /**
     * Hashes the same three fields that equals compares, so equal changes get equal hashes; for
     * example kind 5 with a null hint and a null source gives 31 * (31 * 5 + 0) + 0 = 4805.
     */
    public int hashCode() {
        int result;
        result = change;
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (sourceView != null ? sourceView.hashCode() : 0);
        return result;
    }
}

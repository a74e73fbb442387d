/*
 * Holds the labels, tooltips, hint texts, icons and help page path for the HTML element properties
 * dialog. They are grouped by section: locators, custom attributes, custom event handlers and the
 * event table. Every member is a public static final constant that other code reads directly. The
 * two icons are loaded through DesignerIconFactory when the class is first initialised, so that
 * factory must be usable by then.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties;

import com.evvalio.ufs.designer.client.DesignerIconFactory;

import javax.swing.Icon;

public class HtmlElementPropertiesConstants {

    // Main Dialog
    public static final String dialog_title = "Html Element Properties Assistant";

    // Locator Id properties
    public static final String locator_properties = "Locators";
    public static final String locator_id_name = "Id:";
    public static final String locator_id_tooltip = "Attached as-is to the id attribute.";

    public static final String locator_class_name = "Class:";
    public static final String locator_class_tooltip = "A space-separated list of name appended as-is to the class attribute.";

    // Custom Attributes properties
    public static final String custom_attribute_properties = "Custom Attributes";
    public static final String custom_attribute_name = "Attributes:";
    /**
     * This tooltip and the custom_att_example hint describe the same comma-separated name=value
     * format.
     */
    public static final String custom_attribute_tooltip = "A comma separated list of attribute value pairs appended to the list of attributes for the underlying tag.";

    // Custom Events
    public static final String custom_event_properties = "Custom Event Handlers";
    /**
     * Both icons are created once at class initialisation, and every use shares that one instance.
     */
    public static final Icon delete_event_icon = DesignerIconFactory.Instance().getImageIcon("images/remove.gif");
    public static final String delete_event_tooltip = "Click to delete Event Handler";
    public static final Icon add_event_icon = DesignerIconFactory.Instance().getImageIcon("images/add.gif");
    public static final String add_event_tooltip = "Click to add an Event Handler";

    public static final String help_page = "doc/Html_Element_Properties.htm";


    // Custom Event Table
    public static final String event = "Event";
    public static final String code = "Code";
    public static final String alias = "Alias";

    public static final String id_locator_in_repeater = "Locator Ids cannot be added for repeated tags";
    /**
     * This note ties event handler registration to the id or class locator fields.
     */
    public static final String jquery_registration = "These will only be registered if an Id or Class Locator (above) is supplied";
    public static final String custom_att_example = "e.g. attr1=value1, attr2=value2";

    /**
     * These hints use an e.g. prefix and match the format that the id and class tooltips describe.
     */
    public static final String locator_id_text = "e.g. mustContainLettersAndNumbersOnly";
    public static final String locator_class_text = "e.g. class1 class2 class3";

}

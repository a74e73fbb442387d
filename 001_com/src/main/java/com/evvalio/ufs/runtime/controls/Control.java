package com.evvalio.ufs.runtime.controls;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.CollectionUtil;
import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.ObjectCloner;
import com.evvalio.common.Stack;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.common.fastBitSet.BitSet;
import com.evvalio.common.reflection.PathNotFoundException;
import com.evvalio.common.reflection.PathReflection;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.controlMetadata.ControlMetadata;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.documentation.HelpDocumentation;
import com.evvalio.ufs.kernel.AnnotatedEventsSupporter;
import com.evvalio.ufs.kernel.ComponentEventsManager;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.DefaultPropertySetCache;
import com.evvalio.ufs.runtime.DefaultPropertySetContext;
import com.evvalio.ufs.runtime.PageContentParser;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.PropertySettingsManager;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.layouts.Layout;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;
import com.evvalio.ufs.validation.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A node in a form's control tree. Older properties are held as AttributeValues keyed by property
 * enum, and EBValue properties through controlProperties, whose source types live in the bit sets
 * below. Equality and ordering are by uid.
 */
public class Control implements Serializable, UFSComponent, Cloneable, Comparable, TextContainer, HelpDocumentation, DefaultValuesContext {
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    private static final Logger log = Logger.getLogger(Control.class);

    private String uid;
    private String sourceUid;
    /**
     * Control Id or name (aka CTRL)
     */
    private String ctrl;
    private int holderId;

    /**
     * After initialiseProperties this holds one AttributeValue per declared property. The
     * overrides entry holds a map from property to AttributeValue.
     */
    private HashMap<Enum, AttributeValue> properties = new HashMap<Enum, AttributeValue>();
    private Control parentControl;
    protected ControlContext controlContext;
    /**
     * The list order is the display order. The insert and remove methods keep each child's
     * parentControl in step with it.
     */
    private ArrayList<Control> childControls = new ArrayList<Control>();
    private transient ControlMetadata controlMetadata;
    /*
     * store the value from the original component. Used when copying new
     * components into other forms Only relevant for linked components
     */
    private Control componentOriginals = null;

    private CtrlProperties controlProperties;

    private ControlPropertiesSource controlPropertiesSource = new ControlPropertiesSource_impl(this);

    //Source type configured per control property

    private BitSet LNullValues;
    /**
     * One bit per property index of controlProperties. L-null marks a local value that is null,
     * and T and C mark the 'T' and 'C' sources. setPropertyValue keeps at most one of the three
     * set for an index. A local non-null value is the case with no bit set; its value then sits in
     * localValues under the same short index.
     */
    private BitSet TValues;
    private BitSet CValues;
    /**
     * values stored on the control. One set for all session. Currently only used for properties. Not for texts etc.
     * Currently the map only has Local values in it 
     */
    private HashMap<Short, Object> localValues = new HashMap<Short, Object>();

    /**
     * boolean property used to control access to the propertySet. If true then worth checking cachedPropertySet.
     */
    transient boolean propertySetCached = false;
    /**
     * The property set of the control. This is stored separately from the
     * properties property.
     * See the getPropertySet method for information on how to set the value.
     */
    transient Control cachedPropertySet = null;

    public CtrlProperties getControlProperties() {
        return controlProperties;
    }

    public enum Properties {
        @RuntimeSettings(checkParents = true)
        @ControlSettings(type = ControlSettings.Types.BOOLEAN, isDefaultable = false, value = "false", isComponentOverridable = false)
        displayOnly,
        @RuntimeSettings(checkParents = true)
        @ControlSettings(type = ControlSettings.Types.BOOLEAN, isDefaultable = false, value = "false", isComponentOverridable = false)
        hidden,

        /**
         * Holds the map built by copyOverridableComponentProperties and read back by
         * parseProperty.
         */
        @RuntimeSettings
        @ControlSettings(type = ControlSettings.Types.OBJECT, isDefaultable = false, isComponentOverridable = false)
        overrides
    }

    /**
     * Create a new control.
     *
     * @param controlClassName  - the class to instantiate
     * @param controlContext  - the control context
     * @return Control instance of the class
     */
    public static Control newInstance(String controlClassName, ControlContext controlContext) {
        // initialiseProperties dereferences the context, so a null one is rejected before anything
        // is built.
        if (controlContext == null) {
            throw new IllegalArgumentException("Control must be constructed with a valid control context.");
        }
        try {
            // Needs an accessible no-argument constructor. Any failure, including a class that is
            // not a Control, comes back wrapped in a RuntimeException.
            Class cls = Class.forName(controlClassName);
            Control control = (Control) cls.newInstance();
            // Order matters. The context must be set before initialiseProperties builds the empty
            // attribute values, and init then builds the CtrlProperties and the source-type bits.
            control.setControlContext(controlContext);
            control.initialiseProperties();
            control.init();
            return control;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a new instance of a control.
     *
     * @param controlClass     - the class to instantiate
     * @param controlContext - the control context
     * @return instance of the class
     */
    public static <T extends Control> T newInstance(Class<T> controlClass, ControlContext controlContext) {
        // The cast is unchecked, but the instance is created from controlClass itself.
        return (T) newInstance(controlClass.getName(), controlContext);
    }

    /**
     * Control constructor
     */
    protected Control() {
    }

    protected void initialiseProperties() {
        // Every declared property gets an entry, so later lookups find an AttributeValue rather
        // than null unless removeProperty drops it.
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            AttributeValue value = createEmptyAttributeValue(property, settings);
            storeProperty(property, value);
        }
    }

    /**
     * Needs a text manager and a text assistant in the context; createNewTexts throws otherwise.
     */
    public void creatingNewControl() {
        createNewTexts();
    }

    /**
     * get the Uid of the control
     *
     * @return - the uid as a string
     */
    @PersistedProperty
    public String getUid() {
        return uid;
    }

    /**
     * {@inheritDoc}
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Keeps the input order; a null element throws.
     */
    public static String[] getUids(Control[] controls) {
        String[] uids = new String[controls.length];
        for (int i = 0; i < controls.length; i++) {
            uids[i] = controls[i].getUid();
        }
        return uids;
    }

    @PersistedProperty
    public String getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(String sourceUid) {
        this.sourceUid = sourceUid;
    }

    @PersistedProperty
    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * get the holder Id
     *
     * @return holder Id
     */
    @PersistedProperty
    public int getHolderId() {
        return holderId;
    }

    public void setHolderId(int holderId) {
        this.holderId = holderId;
    }

    /**
     * Allows derived control classes to override the default values of advanced
     * properties. This is useful if a control needs to have a different default
     * setting for some aspect to the norm e.g. if it has a different default
     * highlighting scheme to the normal default If properties are not specified
     * in this list the default values from the control metadata will be used.
     *
     * @return a map of property overrides.
     */
    public Map<Enum, String> overrideAdvancedPropertyDefaultValues() {
        return new HashMap<Enum, String>();
    }

    /**
     * Called to create the default values for all advanced properties. Note that
     * all advanced values are defaultable.
     */
    public void createDefaultableAdvancedPropertyValues() {
        Collection<Enum> defaultProperties = getAllDefaultableProperties();
        Map<Enum, String> overriddenDefaults = overrideAdvancedPropertyDefaultValues();
        for (Enum property : defaultProperties) {
            // A null map or a missing key falls back to the annotated default; an override wins
            // when present.
            String defaultValue = overriddenDefaults != null ? overriddenDefaults.get(property) : null;
            if (defaultValue == null) {
                ControlSettings settings = getControlSettings(property);
                defaultValue = settings != null ? settings.value() : null;
            }
            createDefaultAdvancedPropertyValue(property, defaultValue);
        }
    }

    /** Store the default values for a particular property, in the L group. */
    private void createDefaultAdvancedPropertyValue(Enum property, String defaultValue) {
        // Null or empty defaults are skipped, leaving the property as initialised.
        if (!StringUtil.isStringNullOrEmpty(defaultValue)) {
            // The value is prefixed with the local source marker, so a default of "false" is
            // parsed from "Lfalse".
            StringBuffer defaultData = new StringBuffer().append('L').append(defaultValue);
            AttributeValue value = getPropertyAsAttributeValue(property);
            // A property with no stored AttributeValue gets no default.
            if (value != null) {
                value.parseData(defaultData.toString());
            }
        }
    }

    /**
     * Finds the property enum value based on the property name
     *
     * @param property the property name
     * @return the property enum, or null if not found
     */
    public Enum findProperty(String property) {
        return PropertySettingsManager.getManager().findProperty(getClass(), property);
    }

    /**
     * Gets the list of all properties
     *
     * @return list of all properties
     */
    public Collection<Enum> getAllProperties() {
        return PropertySettingsManager.getManager().getAllProperties(this);
    }

    public Collection<Enum> getAllStylingProperties() {
        return PropertySettingsManager.getManager().getAllStylingProperties(this);
    }

    public Collection<Enum> getAllDefaultableProperties() {
        return PropertySettingsManager.getManager().getAllDefaultableProperties(this);
    }

    public ControlSettings getControlSettings(Enum property) {
        return PropertySettingsManager.getManager().getControlSettings(property, this.getClass());
    }

    public RuntimeSettings getRuntimeSettings(Enum property) {
        return PropertySettingsManager.getManager().getRuntimeSettings(property, getClass());
    }

    public Collection<Enum> getAllComponentOverrideProperties() {
        return PropertySettingsManager.getManager().getAllComponentOverridableProperties(this);
    }

    /**
     * gets a property from the internal property list
     *
     * @param property - the property (an enum)
     * @return the property from the list, as an object
     */
    private AttributeValue getProperty(Enum property) {
        return properties.get(property);
    }

    /**
     * Gets the string value of a property
     *
     * @param property as enum
     * @return string value of the property (not formatted)
     */
    public String getPropertyAsString(Enum property) {
        ControlSettings props = getControlSettings(property);
        AttributeValue propAttribute = getProperty(property);
        // Only a STRING property whose value is local-only is read; anything else gives null. A
        // null local value falls back to the parsed annotated default.
        if (props != null && props.type().equals(ControlSettings.Types.STRING) && propAttribute != null && propAttribute.isLocalOnly()) {
            Object propValue = propAttribute.getValue();
            return propValue != null ? (String) propValue : (String) props.type().getPropertyType().parse(props.value());
        }
        return null;
    }

    /**
     * Gets the int value of a property
     *
     * @param property an enum
     * @return int value of enum (not formatted)
     */
    public int getPropertyAsInt(Enum property) {
        ControlSettings props = getControlSettings(property);
        AttributeValue propAttribute = getProperty(property);
        // Same rule as getPropertyAsString, for INTEGER properties.
        if (props != null && props.type().equals(ControlSettings.Types.INTEGER) && propAttribute != null && propAttribute.isLocalOnly()) {
            Object propValue = propAttribute.getValue();
            return propValue != null ? (Integer) propValue : (Integer) props.type().getPropertyType().parse(props.value());
        }
        // -1 is also the answer for a missing, non-local or non-INTEGER property, so it cannot be
        // told apart from a stored -1.
        return -1;
    }

    /**
     * Get a properties boolean value
     *
     * @param property the name of the property required.
     * @return the value of the property as boolean
     */
    public boolean getPropertyAsBool(Enum property) {
        ControlSettings props = getControlSettings(property);
        AttributeValue propAttribute = getProperty(property);
        // false also covers a missing, non-local or non-BOOLEAN property.
        if (props != null && props.type().equals(ControlSettings.Types.BOOLEAN) && propAttribute != null && propAttribute.isLocalOnly()) {
            Object propValue = propAttribute.getValue();
            return propValue != null ? (Boolean) propValue : (Boolean) props.type().getPropertyType().parse(props.value());
        }
        return false;
    }

    public AttributeValue getPropertyAsAttributeValue(Enum property) {
        return getProperty(property);
    }

    /**
     * Gets the text reference value of a property
     *
     * @param property the property
     * @return The text reference
     */
    public TextReference getPropertyAsTextReference(Enum property) {
        ControlSettings props = getControlSettings(property);
        AttributeValue propAttribute = getProperty(property);
        // Same rule as the other typed getters, for TEXTREF properties; otherwise null.
        if (props != null && props.type().equals(ControlSettings.Types.TEXTREF) && propAttribute != null && propAttribute.isLocalOnly()) {
            Object propValue = propAttribute.getValue();
            return propValue != null ? (TextReference) propValue : (TextReference) props.type().getPropertyType().parse(props.value());
        }
        return null;
    }

    /**
     * Removes a property from the property list
     *
     * @param property - the name of the property
     */
    public void removeProperty(Enum property) {
        properties.remove(property);
    }

    /**
     * Sets the value of a property, regardless of type
     *
     * @param property property
     * @param value    value
     */
    public void setProperty(Enum property, Object value) {
        // Stores without any type check, unlike the typed overloads below. Which overload runs is
        // decided by the argument's static type.
        storeInAttributeValue(property, value);
    }

    /**
     * Sets the value of a property of type string
     *
     * @param property the property
     * @param value    the value
     * @return True if the property was a string property
     */
    public boolean setProperty(Enum property, String value) {
        // Nothing is stored when the property has no settings or another type; the false result
        // tells the caller so.
        ControlSettings settings = getControlSettings(property);
        if (settings != null && settings.type().equals(ControlSettings.Types.STRING)) {
            storeInAttributeValue(property, value);
            return true;
        }
        return false;
    }

    /**
     * Sets the value of a property of type boolean
     *
     * @param property the property
     * @param value    the value
     * @return True if the property was a boolean property
     */
    public boolean setProperty(Enum property, Boolean value) {
        ControlSettings settings = getControlSettings(property);
        if (settings != null && settings.type().equals(ControlSettings.Types.BOOLEAN)) {
            storeInAttributeValue(property, value);
            return true;
        }
        return false;
    }

    /**
     * Sets the value of a property of type Integer
     *
     * @param property the property
     * @param value    the value
     * @return True if the property was an int property
     */
    public boolean setProperty(Enum property, Integer value) {
        ControlSettings settings = getControlSettings(property);
        if (settings != null && settings.type().equals(ControlSettings.Types.INTEGER)) {
            storeInAttributeValue(property, value);
            return true;
        }
        return false;
    }

    /**
     * Resets the attribute value.
     *
     * @param attribute  The attribute value.
     * @return True
     */
    public boolean resetProperty(DesignerAttributeValue attribute) {
        attribute.resetAttributeValue();
        return true;
    }

    /**
     * Stores a property value in the properties HashMap
     *
     * @param property - property
     * @param value    - value to be stored.
     */
    private void storeProperty(Enum property, AttributeValue value) {
        properties.put(property, value);
    }

    /**
     * Stores a property value in the AttributeValue value HashMap
     *
     * @param property - property
     * @param value    - value to be stored.
     */
    private void storeInAttributeValue(Enum property, Object value) {
        // An existing AttributeValue is updated in place as a local value. Only a property with no
        // entry gets a new AttributeValue.
        AttributeValue attrValue = getPropertyAsAttributeValue(property);
        if (attrValue != null) {
            attrValue.setLocalValue(value);
        } else {
            // Set a Local attribute
            ControlSettings props = getControlSettings(property);
            AttributeValue newAttr = new AttributeValue(props);
            newAttr.setValue(value);
            this.storeProperty(property, newAttr);
        }
    }

    public String getPropertyFormat(Enum property) {
        AttributeValue propertyValue = getProperty(property);
        // The overrides map has no single formatted value, so it is written as name/value pairs.
        if (StringUtil.areStringsEqual(property.name(), Properties.overrides.name())) {
            return convertOverridesToString(propertyValue);
        }
        return getPropertyValue(propertyValue);
    }

    private String getPropertyValue(Object propertyValue) {
        if (propertyValue instanceof AttributeValue) {
            return ((AttributeValue) propertyValue).format();
        }
        return propertyValue != null ? propertyValue.toString() : null;
    }

    private AttributeValue createEmptyAttributeValue(Enum property, ControlSettings settings) {
        AttributeValue value = new AttributeValue(settings);
        // Contexts that only support local properties force every value to source 'L'.
        if (controlContext.supportLocalControlPropertiesOnly()) {
            value.setSourceType('L');
        }
        // Only local values receive the annotated default. An empty or missing default leaves the
        // value null.
        if (value.isLocalOnly() || controlContext.supportLocalControlPropertiesOnly()) {
            String attrVal = settings.value();
            if (!StringUtil.isStringNullOrEmpty(attrVal)) {
                value.setValue(settings.type().getPropertyType().parse(attrVal));
            }
        }
        return value;
    }

    /**
     * Converts the overrides property value to a delimited name/value string.
     * <p/>
     * This will be used for writing out the Control only.
     *
     * @param val
     */
    private String convertOverridesToString(AttributeValue val) {
        // Entries with null values are left out, and pairs follow the map's iteration order. Pairs
        // are joined by '|', name and value are split by '=', and '\\' is the escape character.
        Object propertyValue = val.getValue();
        if (propertyValue == null) {
            return null;
        }
        // Expects the Enum-keyed map that parseProperty stores.
        HashMap<Enum, Object> overrides = (HashMap<Enum, Object>) propertyValue;
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

        for (Enum e : overrides.keySet()) {
            Object value = overrides.get(e);
            if (value != null) {
                String convertedVal = getPropertyValue(value);
                String name = e.name();
                values.add(new NameValuePairImpl(name, convertedVal));
            }
        }
        return StringArrayUtil.writeProperties(values, '|', '=', '\\');
    }

    /**
     * Parses the given data and stores it as the property value.
     *
     * @param property the property
     * @param data     the data value
     */
    public void parseProperty(Enum property, String data) {
        // The overrides property is parsed into a map and always stored, even when the map is
        // empty.
        if (StringUtil.areStringsEqual(property.name(), Properties.overrides.name())) {
            HashMap<Enum, Object> overrides = parseOverrides(data);
            ControlSettings settings = getControlSettings(Properties.overrides);
            AttributeValue value = new AttributeValue(settings);
            value.setLocalValue(overrides);
            storeProperty(property, value);
        } else {
            AttributeValue value = parseData(property, data);
            // A value that fails to parse leaves the existing property untouched.
            if (value != null) {
                storeProperty(property, (value));
            }
        }
    }

    /**
     * Parses the given data as a local value and stores it as the property value.
     *
     * @param property the property
     * @param data     the data value
     */
    public void parseLocalProperty(Enum property, String data) {
        // Null or empty data becomes just "L": a local value with no content.
        if (!StringUtil.isStringNullOrEmpty(data)) {
            StringBuffer builder = new StringBuffer().append('L').append(data);
            this.parseProperty(property, builder.toString());
        } else {
            this.parseProperty(property, "L");
        }
    }

    private AttributeValue parseData(Enum property, String data) {
        try {
            ControlSettings settings = getControlSettings(property);
            AttributeValue value = createEmptyAttributeValue(property, settings);
            value.parseData(data);
            return value;
        } catch (Exception e) {
            // Parse failures are reported on standard output and return null rather than throwing.
            System.out.println("Failed to convert property: " + property.name() + " data: " + data + "... ignoring");
            return null;
        }
    }

    private HashMap<Enum, Object> parseOverrides(String data) {
        HashMap<Enum, Object> overrides = new HashMap<Enum, Object>();
        // Uses the same separators and escape as convertOverridesToString, so the two round-trip.
        List<NameValuePair> values = StringArrayUtil.readProperties(data, '|', '=', '\\', true);
        for (NameValuePair value : values) {
            Enum property = findProperty(value.getName());
            // Names that match no property of this class are dropped. A value that fails to parse
            // is kept under its key as null.
            if (property != null) {
                Object propertyValue = parseData(property, value.getValue());
                overrides.put(property, propertyValue);
            }
        }
        return overrides;
    }


    /**
     * Return the default possible property set of this control
     *
     * @return This prop set.
     */
    public ControlPropertySet getDefaultPropertySet() {
        return DefaultPropertySetCache.getPropertySetCache().getPropertySet(this);
    }

    /**
     * Removes the cached values of the property set.
     */
    public void clearCachedPropertySet() {
        propertySetCached = false;
        cachedPropertySet = null;
    }

    /**
     * Looks up the property set that must be used by the control and caches the result.
     *
     * @return a control containing the property set to use. A value of Null means that none is available
     */
    public Control getPropertySet() {
        // The flag, not a null check, marks the cache as filled, because null is a valid result
        // meaning no property set applies. Both fields are transient, so after deserialisation the
        // lookup runs again.
        if (!propertySetCached) {
            ControlPropertySet propSet = lookupControlPropertySet();
            cachedPropertySet = propSet == null ? null : propSet.getControlPropertySet();
            propertySetCached = true;
        }
        return cachedPropertySet;
    }

    /**
     * Change the propertySet cached. This is used to override the current setting temporarily. Normal cache clearing will cause a re-set to the normal option.
     *
     * @param propSet
     */
    public void setCachedPropertySet(Control propSet) {
        // The override lasts until clearCachedPropertySet is called; getPropertySet never replaces
        // it on its own.
        propertySetCached = true;
        cachedPropertySet = propSet;
    }

    /**
     * Looks up the property set this control should be using.
     * <p/>
     * Returns null if the control is not linked to a property set, otherwise the property set
     * from the presentation template, or the default property set if none is found.
     *
     * @return
     */
    public ControlPropertySet lookupControlPropertySet() {
        // Only a control linked to a property set gets one; otherwise getPropertySet caches null.
        if (!isLinkedPropertySet()) {
            return null;
        }

        // This is a property set linked control so here we do the look up.

        DefaultValues values = getDefaultValues();
        PresentationTemplate template = values == null ? null : values.getPresentationTemplate();
        ControlPropertySet controlSet = null;

        if (template != null) {
            //	Get the property set id for this control from its local value only.
            EBValue<String> propertySetValue = getPropertySetEBValue_forTemplateLookup();
            // Only a local id is used for the template lookup. A value from any other source gives
            // a null id here.
            String propertySetId = EBValueUtil.isLocalValue(propertySetValue) ? propertySetValue.getLocalValue() : null;

            controlSet = template.getPropertySetById(propertySetId, getCtrlTypeId());
        }

        // A missing template, or an id the template does not know, falls back to the system
        // default set.
        if (controlSet == null) {
            controlSet = getDefaultPropertySet();
        }

        return controlSet;
    }

    /**
     * Create the default property set. This contains the default values for all the properties.
     *
     * @return the default property set
     */
    public ControlPropertySet createDefaultPropertySet() {
        // The default control lives in its own DefaultPropertySetContext and is not attached to
        // this control's page.
        Control defaultControl = newInstance(getConfig().getControlClass(), new DefaultPropertySetContext());

        // Now add the default values.
        defaultControl.createDefaultableAdvancedPropertyValues();
        // Runs after the advanced defaults, so anything it sets replaces an advanced default.
        createDefaultProperties(defaultControl);


        // The default control carries this control's ctrl name.
        defaultControl.setCtrl(this.getId());
        ControlPropertySet ps = new ControlPropertySet("System Default", defaultControl);
        //mark property set as default
        ps.setDefaultPropertySet(true);
        return ps;
    }

    /**
     * Controls must override this method to create it's own default values.
     */
    public void createDefaultProperties() {
        createDefaultProperties(this);
    }

    /**
     * Controls must override this method and use the passed default control to create it's own default values.
     */
    protected void createDefaultProperties(Control defaultControl) {
        // This implementation will do nothing since the superclass has no view property values.
    }

    public void deepSetControlContext(ControlContext controlContext) {
        for (Iterator<Control> it = getDeepIterator(); it.hasNext();) {
            Control control = it.next();
            // Sets the field directly for every node of the subtree, this one included; overrides
            // of setControlContext are not called.
            control.controlContext = controlContext;
        }
    }

    // Type info accessor methods

    public Class<Control> getControlClass() {
        final ControlConfig config = getConfig();
        return config.getControlClass_class();
    }

    public ControlConfig getConfig() {
        return getControlMetadata().getConfig();
    }

    public ControlMetadata getControlMetadata() {
        // Resolved on first use and transient, so it is looked up again after deserialisation.
        if (controlMetadata == null) {
            controlMetadata = SystemConfigInstance.getInstance().getControlMetadata().getControlPropertyMetadata(getClass());
        }
        return controlMetadata;
    }

    public String getCtrlTypeId() {
        return getConfig().getId();
    }
    // Tree navigation methods

    public Control getParentControl() {
        return parentControl;
    }

    public Control getParentControl_ignoreGhosts() {
        Control p = parentControl;
        // Skips ghost containers; null when only ghosts lie above.
        while (p != null && p instanceof GhostContainer) {
            p = p.getParentControl();
        }
        return p;
    }

    public void setParentControl(Control parent) {
        this.parentControl = parent;
    }

    /**
     * Determines if a Control is a descendant or not
     *
     * @param queryDescendant Descendant to be checked
     * @param includeThis     true if check includes self, false otherwise
     * @return boolean describing whether or not the Control is a descendant or not (true for positive case)
     */
    public boolean isDescendant(Control queryDescendant, boolean includeThis) {
        // Excluding self starts the walk at the query's parent, so in that mode a control is never
        // its own descendant. Matching uses equals: same class and uid.
        if (!includeThis)//Check starts from parent if self is excluded
        {
            queryDescendant = queryDescendant.getParentControl();
        }

        while (queryDescendant != null) {
            if (queryDescendant.equals(this)) {
                return true;
            } else {
                queryDescendant = queryDescendant.getParentControl();
            }
        }

        return false;
    }

    public Control getNextSibling() {
        // Needs a parent; a root control throws here.
        return getParentControl().getNextChild(this);
    }

    public Control getPreviousSibling() {
        // Needs a parent; a root control throws here.
        return getParentControl().getPreviousChild(this);
    }

    public Control getRootControl() {
        Control control = this;
        Control parent = this;
        // Returns this control when it has no parent.
        do {
            control = parent;
            parent = control.getParentControl();
        } while (parent != null);
        return control;
    }

    /**
     * Returns a list of controls, excluding any that are descendants of another in the set
     *
     * @param controls array of Controls
     * @return List of Control objects
     */
    public static List<Control> removeDescendants(Collection<Control> controls) {
        // Input order is kept. A control is dropped when any ancestor, not only its parent, is
        // also in the collection. Example: [A, B under A, C under B, D] gives [A, D].
        HashSet<Control> controlsSet = new HashSet<Control>(controls);
        ArrayList<Control> rControls = new ArrayList<Control>();
        for (Iterator<Control> it = controls.iterator(); it.hasNext();) {
            Control control = it.next();
            if (!containsAnscestor(controlsSet, control)) {
                rControls.add(control);
            }
        }
        return rControls;
    }

    /**
     * Does the same thing as <code>removeDescendants(List controls)</code>
     *
     * @param controlsToCheck array of Controls
     * @return Array of Control objects
     */
    public static Control[] removeDescendants(Control[] controlsToCheck) {
        List<Control> controls = Arrays.asList(controlsToCheck);
        List<Control> newControls = removeDescendants(controls);
        return newControls.toArray(new Control[newControls.size()]);
    }

    /** Controls specific private helper method of generic implementation. */
    private static boolean containsAnscestor(HashSet controls, Control control) {
        // Starts at the parent, so a control never excludes itself.
        control = control.getParentControl();
        while (control != null) {
            if (controls.contains(control)) {
                return true;
            }
            control = control.getParentControl();
        }
        return false;
    }

    /**
     * Gets the original instance of this control from the component
     * This is used to store the values in the original component object
     *
     * @return the original component
     */
    public Control getComponentOriginals() {
        return this.componentOriginals;
    }

    public static String SET_COMPONENT_ORIGINALS_METHOD_NAME = "componentOriginals";

    /**
     * Sets the object to store the original values in the component.
     *
     * @param componentOriginals
     */
    public void setComponentOriginals(Control componentOriginals) {
        this.componentOriginals = componentOriginals;
    }

    /**
     * <p>Used to create the correct instances to hold the component
     * originals values</p>
     */
    public Control newComponentOriginals() {
        // Replaces any existing originals with a fresh instance of the same class, in the same
        // context.
        componentOriginals = newInstance(this.getClass(), this.getControlContext());
        return componentOriginals;
    }

    /**
     * Returns the containing component holder
     *
     * @return holder
     */
    public ComponentHolder getContainingComponentHolder() {
        int value = getHolderId();
        // Ids of zero or below mean the control is not inside a component holder.
        if (value > 0) {
            return controlContext.getComponentHolder(value);
        }
        return null;
    }

    /**
     * Returns the containing component holder id
     *
     * @return holder id, or zero if this control has no parent holder
     */
    public int getContainingComponentHolderId() {
        int holderId = getHolderId();
        // Negative ids are reported as 0.
        return (holderId > 0) ? holderId : 0;
    }

    /**
     * Gets the identifier of this component.
     * This is ctrl from Control. Control has no identifier of it's own.
     *
     * @return identifier
     */
    public String getId() {
        return getCtrl();
    }

    public boolean isLinkedComponent() {
        int holderId = getHolderId();
        // Any positive holder id marks the control as content of a linked component.
        return (holderId > 0);
    }

    /**
     * Sets the containing component holder id. Used for constructing designer hierarchy.
     *
     * @param holderIdIn the holderId in context of page
     */
    public void setContainingComponentHolderId(int holderIdIn) {
        this.setHolderId(holderIdIn);
    }

    /**
     * {@inheritDoc}
     */
    public void exportItem(TransportProcessor tp) throws FormException {
    }

    /**
     * {@inheritDoc}
     */
    public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
    }

    /**
     * Description: Return the topic that the control belongs to
     *
     * @return
     */
    public String getTopic() {
        return null;
    }

    /**
     * Clones this control and all its children
     *
     * @param parent                 - the parent of the clone
     * @param holder                 - the containing component holder, or null
     * @param oldToNewFieldIdMapping - A mapping of original form field ids to their new ids depending on the type of clone
     * @param newControlNamePrefix   - prefix for new control names, or null
     * @param page                   - the page that will contain the clone
     * @return A deep clone
     */
    public Object clone(Control parent, ComponentHolder holder, HashMap<Integer, Integer> oldToNewFieldIdMapping,
                        String newControlNamePrefix, Page page) {
        Control clone;
        try {
            // When clone() is Object's, this is a field-by-field copy. The clone then shares the
            // properties map, child list, bit sets, local values and controlPropertiesSource with
            // this control, and each of these is replaced below.
            clone = (Control) clone();
        }
        catch (CloneNotSupportedException cnse) {
            String msg = "Error cloning control " + cnse.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            log.error("Error cloning control", cnse);
            // A failed clone is logged and reported as null rather than thrown.
            return null;
        }

        // The clone gets the page as its context before its source and CtrlProperties are built
        // against it.
        clone.setControlContext(page);
        // A fresh source bound to the clone, so the clone's CtrlProperties read and write the
        // clone's bit sets and local values, not this control's.
        clone.controlPropertiesSource = new ControlPropertiesSource_impl(clone);
        clone.initRootControlProperties();

        //copy the infos about property sources
        try {
            // Copies the source-type bits and local values, so later setPropertyValue calls on
            // either control leave the other unchanged. The map copy is shallow: the value objects
            // stay shared.
            clone.LNullValues = (BitSet) LNullValues.clone();
            clone.TValues = (BitSet) TValues.clone();
            clone.CValues = (BitSet) CValues.clone();
            clone.localValues = (HashMap<Short, Object>) localValues.clone();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }


        // A name prefix marks a component clone. Overridable properties are gathered into the
        // overrides property. For a control not already inside a linked component, its
        // component-capable values are also copied into componentOriginals.
        if (newControlNamePrefix != null) {
            // The clone first gets its own properties, so the overrides are not written into
            // this control's properties
            clone.properties = cloneProperties(clone);
            //Copy all component overridable properties and the component originals
            clone.copyOverridableComponentProperties();
            if (!isLinkedComponent()) {
                clone.copyToComponentOriginals();
            }
        }
        //Clone the properties
        clone.properties = clone.cloneProperties(clone);

        //Create a new control id when a name prefix is given
        if (newControlNamePrefix != null) {
            // A component clone gets a fresh uid and a prefixed name, and records this control's
            // uid as sourceUid; postClone later uses sourceUid to remap message controls. Example:
            // prefix "P_" and ctrl "NAME" give "P_NAME".
            clone.setUid(IdManager.getIdManager().getControlUIDAssistant(page.getRootComponent()).generateNewName());
            clone.setCtrl(newControlNamePrefix + this.getCtrl());
            clone.setSourceUid(this.getUid());
        }

        // A null holder leaves the holder id copied from this control.
        if (holder != null) {
            clone.setContainingComponentHolderId(holder.getId());
        }
        //Setup parent
        clone.setParentControl(parent);

        // Children are cloned recursively with the clone as their parent. The new list then
        // replaces the child list the clone shared with this control.
        ArrayList<Control> clonedChildControls = new ArrayList<Control>();
        for (Control child : getChildren()) {
            clonedChildControls.add((Control) child.clone(clone, holder, oldToNewFieldIdMapping,
                    newControlNamePrefix, page));
        }
        clone.setClonedChildControls(clonedChildControls);
        // Text references are cloned with the clone as owner, so the clone does not point at this
        // control's references.
        cloneTextReferences(clone, newControlNamePrefix);

        // A component is being cloned: keep the events of the clone separate from the original
        if (newControlNamePrefix != null) {

            // Needs a page context on both controls, because getEventSupporter resolves the page's
            // root component.
            AnnotatedEventsSupporter srcEvents = getEventSupporter();
            srcEvents.cloneEventsIntoComponent(clone.getEventSupporter());
        }
        return clone;
    }

    /**
     * Transient properties are not copied; the clone gets an empty AttributeValue built from the
     * settings. Null entries stay null. Any value that is not an AttributeValue stops the clone
     * with a RuntimeException.
     */
    private HashMap<Enum, AttributeValue> cloneProperties(Control controlClone) {
        HashMap<Enum, AttributeValue> clonedProps = new HashMap<Enum, AttributeValue>();
        Iterator iter = properties.keySet().iterator();

        while (iter.hasNext()) {
            Enum prop = (Enum) iter.next();
            AttributeValue clonedValue;
            ControlSettings settings = getControlSettings(prop);
            if (settings != null && settings.isTransient()) {
                clonedValue = new AttributeValue(settings);
            } else {
                Object val = properties.get(prop);
                if (val == null) {
                    clonedValue = null;
                } else if (val instanceof AttributeValue) {
                    clonedValue = (AttributeValue) ((AttributeValue) val).clone();
                } else {
                    throw new RuntimeException("Error cloning control property " + prop.toString() + ", " + this.getClass() +
                            " - " + val.getClass() + " not supported");
                }
            }
            clonedProps.put(prop, clonedValue);
        }
        return clonedProps;
    }

    /**
     * Records the control context that this control belongs to.
     *
     * @param controlContext
     */
    public void setControlContext(ControlContext controlContext) {
        this.controlContext = controlContext;
    }

    /**
     * Get a description of this control for display in the tree, etc.
     *
     * @return
     */
    public String getDescription() {
        ControlConfig config = getConfig();
        StringBuffer sb = new StringBuffer();
        // Example: description "Text" with ctrl "T1" gives "Text (T1)".
        sb.append(config.getDescription());
        sb.append(" (");
        sb.append(getCtrl());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Indicates if this control is a part of a Linked Component
     *
     * @return
     */
    public boolean isLinkedComponentContent() {
        return isLinkedComponent();
    }

    /**
     * Checks whether all the controls in the array are deletable
     *
     * @param controls - all the possible controls to be deleted
     * @return True if all the controls can be deleted
     */
    public static boolean areAllDeletable(Control[] controls) {
        for (Control control : controls) {
            if (!control.isDeletable(controls)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether this control is deletable
     *
     * @param controls - all the possible controls to be deleted
     * @return True if can be deleted
     */
    public boolean isDeletable(Control[] controls) {
        return getConfig().isDeletable();
    }

    /**
     * Checks that all controls in the array can be copied (doesn't mean they can be pasted)
     *
     * @param controls - all the possible controls to be copied
     * @return True if all the controls can be copied
     */
    public static boolean areAllCopyable(Control[] controls) {
        for (Control control : controls) {
            if (!control.isCopyable(controls)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether this control is copyable
     *
     * @param controls - all the possible controls to be copied
     * @return True if can be copied
     */
    public boolean isCopyable(Control[] controls) {
        return getConfig().isCopyable();
    }

    /**
     * Returns whether this control can be dragged or not
     *
     * @return True if it can be dragged, false otherwise
     */
    public boolean isDraggable() {
        return getConfig().isDraggable();
    }

    /**
     * Checks if all the controls in the array are attached or not
     *
     * @param controls - all the possible controls
     * @return True if they are all attached (not just root nodes which have been deleted earlier!
     */
    public static boolean areAllControlsAttached(Control[] controls) {
        for (Control control : controls) {
            if (control.getParentControl() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether at least one of the controls belongs to a Linked Component
     *
     * @param controls the array of controls to be checked
     * @return True if at least one control is part of a linked component
     */
    public static boolean isAnyControlFromLinkedComponent(Control[] controls) {
        for (Control control : controls) {
            if (control.isLinkedComponent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detects if a form field or table is already in use onto a control
     *
     * @param field the field to be checked
     * @return True if it is being used
     */
    public boolean usesFieldOrTable(FormField field) {
        // Only controls implementing ControlWithFieldOrTable can use a field; the match is by
        // field id.
        return (this instanceof ControlWithFieldOrTable) && ((ControlWithFieldOrTable) this).getFieldId() == field.getFieldId();
    }

    /**
     * Finds if there are any descendant controls which belong to a Linked Component
     *
     * @param controls - array of all the controls to be checked
     * @return True if found a control part of a component
     */
    public static boolean isAnyDescendantControlFromLinkedComponent(Control[] controls) {
        for (Control control : controls) {
            Iterator<Control> desc = control.getDeepIterator();
            while (desc.hasNext()) {
                if (desc.next().isLinkedComponent()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the table of field referered by the FieldOrTable property of this control
     *
     * @return the referenced FormField or FormTable object
     */
    public FormField getFieldOrTable() {
        if (this instanceof ControlWithFieldOrTable) {
            ControlWithFieldOrTable controlWithFieldOrTable = (ControlWithFieldOrTable) this;
            Page page = getPage();
            if (page != null) {
                int fieldId = controlWithFieldOrTable.getFieldId();
                return getPage().getRootComponent().getField(fieldId);
            }
        }
        return null;
    }

    /**
     * Can a child control be nested beneath this control? (ie. is this control a valid parent for the child)
     *
     * @param child The child to check for compatibility with this control.
     * @return True if this control can contain the child
     */
    public boolean canNestControl(Control child, Control beforeControl, boolean bypassDescendentCheck) {
        ControlConfig config = getConfig();
        final ControlConfig childConfig = child.getConfig();
        // Linked component content never takes new children. The descendant check stops a control
        // being nested under itself or under its own subtree. Both configs must accept the
        // pairing.
        return !isLinkedComponent()
                && (bypassDescendentCheck || !child.isDescendant(this, true))
                && config.canContain(childConfig)
                && childConfig.canBeContainedBy(config);
    }

    /**
     * Cancontain check that is less stringent than
     * <CODE>canNestControl()</CODE>: the descendant check is bypassed.
     * Used when pasting a form fragment.
     *
     * @param child The child to check for compatibility with this control.
     * @param frag  The form fragment containing the full set of pasted controls.
     * @return True if this control can contain the child.
     * @see FormFragment
     */
    public boolean canPasteChildControl(Control child, FormFragment frag) {
        // Passes null as the before control and skips the descendant check; frag is not consulted.
        return canNestControl(child, null, true);
    }

    /**
     * Indicates if a particular type of control can be nested beneath this control.
     *
     * @param childConfig
     * @return True if this control can contain the child.
     */
    public boolean canNestControlType(ControlConfig childConfig, Control beforeControl, Object typeSpecific) {
        ControlConfig thisControlsConfig = getConfig();
        // There is no descendant check here, since only the type is known.
        return !isLinkedComponent()
                && thisControlsConfig.canContain(childConfig)
                && childConfig.canBeContainedBy(thisControlsConfig);
    }

    /**
     * Indicates if a particular type of control can be nested beneath this control.
     *
     * @param controlFactoryId - A factory id representing a possible type of child control.
     * @return True if this control can contain the child.
     */
    public boolean canNestControlType(String controlFactoryId, Control beforeControl, Object typeSpecific) {
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(controlFactoryId);
        return canNestControlType(config, beforeControl, typeSpecific);
    }

    /**
     * Indicates what type of control can be nested into this type of control
     *
     * @param controlClass a possible type of child control to be nested into this
     * @return True if this control can contain the child
     */
    public boolean canNestControlType(Class controlClass, Control beforeControl, Object typeSpecific) {
        ControlConfig config = SystemConfigInstance.getInstance().getControlConfig().getConfig(controlClass);
        return canNestControlType(config, beforeControl, typeSpecific);
    }

    // Tree navigation methods

    public Iterator<Control> getChildControls() {
        return childControls.iterator();
    }

    public Collection<Control> getChildren() {
        return childControls;
    }

    public Iterator<Control> getChildControls_ignoreGhosts() {
        return new ChildIterator_ignoreGhosts();
    }

    public boolean hasChildren() {
        return (childControls.size() > 0);
    }

    public int getChildCount() {
        return childControls.size();
    }

    public void removeChildControl(Control child) {
        // Detaches only; the child keeps its control context.
        childControls.remove(child);
        child.setParentControl(null);
    }

    /**
     * Remove this control from it's parent
     */
    public void removeFromParent() {
        // Needs a parent. Afterwards the whole subtree has a null context.
        getParentControl().removeChildControl(this);
        deepSetControlContext(null);
    }

    public void insertChildControl(Control child, int index) {
        // An index past the end appends. Unlike the overloads below, the child is not removed from
        // a previous parent first.
        if (index > childControls.size()) {
            childControls.add(child);
        } else {
            childControls.add(index, child);
        }
        child.setParentControl(this);
        // The parent's context is pushed down the whole inserted subtree.
        child.deepSetControlContext(controlContext);
    }

    public void insertChildControl(Control child, Control beforeCtrl) {
        // Removing first means the index of beforeCtrl is taken after the move, which matters when
        // the child moves within this same parent.
        Control parent = child.getParentControl();
        if (parent != null) {
            parent.removeChildControl(child);
        }
        int before = -1;
        if (beforeCtrl != null) {
            before = childControls.indexOf(beforeCtrl);
        }
        // A null or unknown beforeCtrl appends at the end.
        if (before == -1) {
            childControls.add(child);
        } else {
            childControls.add(before, child);
        }
        child.setParentControl(this);
        child.deepSetControlContext(controlContext);
    }

    public void insertChildControlAfter(Control child, Control afterCtrl) {
        Control parent = child.getParentControl();
        if (parent != null) {
            parent.removeChildControl(child);
        }
        int after = -1;
        if (afterCtrl != null) {
            after = childControls.indexOf(afterCtrl);
        }
        if (after == -1) {
            childControls.add(child);
        } else {
            // Inserts right after afterCtrl; an unknown afterCtrl appends.
            childControls.add(after + 1, child);
        }
        child.setParentControl(this);
        child.deepSetControlContext(controlContext);
    }

    public void addChildControl(Control cCtrl) {
        // Appends at the end, removing the control from any previous parent first.
        insertChildControl(cCtrl, null);
    }

    public int findChild(Control child) {
        for (int i = 0; i < childControls.size(); i++) {
            // Compares by identity, whereas indexOfChild uses equals (same class and uid).
            if (childControls.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Attaches a new control to this control at the given location.
     * The child control is deeply iterated to give every control a new uid
     * and a unique control name.
     *
     * @param child    The child control (tree) to insert
     * @param fragment The form fragment being pasted
     * @param before   The sibling control to insert the child before.
     * @param status   The paste status
     * @return String maps of old uid to new uid
     */
    public HashMap<String, String> renameAndInsertChildControl(Control child, FormFragment fragment, Control before, FormFragmentPasteStatus status) {
        // Every node of the pasted subtree gets a new uid, and a name unique in this context,
        // before the tree is attached. The returned old-to-new uid map is what controlUidsChanged
        // needs to repoint message controls.
        HashMap<String, String> oldToNewUids = new HashMap<String, String>();
        AssistantManager uidGenerator = controlContext.getControlUidAssistantManager();
        for (Iterator<Control> controlIterator = child.getDeepIterator(); controlIterator.hasNext();) {
            Control control = controlIterator.next();

            final String newControlId;
            newControlId = ComponentHelper.adjustForNewPastedComponent(fragment, status, control, control.getId());
            //Now ensure a new UID is created for the control
            String oldUid = control.getUid();
            String newUid = uidGenerator.generateNewName();
            control.setUid(newUid);
            oldToNewUids.put(oldUid, newUid);
            //Now ensure that all controls have unique ids
            AssistantManager idGenerator = controlContext.getControlIdAssistantManager(this);
            String newName = idGenerator.makeUnique(newControlId);
            control.setCtrl(newName);
            // Each node is prepared and recorded in the status before the whole tree is inserted.
            control.prepareToBeAttached();
            status.addPastedObject(control);
        }

        insertChildControl(child, before);
        return oldToNewUids;
    }

    /**
     * Called for each control before it is attached during a paste.
     */
    protected void prepareToBeAttached() {
    }

    public void controlUidsChanged(HashMap<String, String> oldToNewCtrlUids) {
        // Uids without an entry in the map are kept as they are. Example: "a,b" with {a→x} becomes
        // "x,b".
        String[] msgCtrlUids = getMessageUidsList();
        if (msgCtrlUids != null) { //Change the uids to the new ids
            String[] newMsgCtrlUids = new String[msgCtrlUids.length];
            for (int i = 0; i < msgCtrlUids.length; i++) {
                String newMsgCtrlId = oldToNewCtrlUids.get(msgCtrlUids[i]);
                newMsgCtrlUids[i] = (newMsgCtrlId == null) ? msgCtrlUids[i] : newMsgCtrlId;
            }
            // Always written back as a local value, even when nothing changed.
            EBValueUtil.setToLocalValue(getControlProperties().getMsgControls(), StringArrayUtil.concat(newMsgCtrlUids, ",", null));
        }
    }

    /**
     * Find the index of the child in the children list.
     *
     * @param child Child to find in children list.
     * @return 0, 1, 2, 3 etc for an index, or -1 if not found.
     */
    public int indexOfChild(Control child) {
        return childControls.indexOf(child);
    }

    public Control getNextChild(Control control) {
        int index = findChild(control);
        if (index != -1) {
            if (index < getChildCount() - 1) {
                return childControls.get(index + 1);
            }
        }
        return null;
    }

    public Control getFirstChild() {
        int count = childControls.size();
        if (count > 0) {
            return childControls.get(0);
        }
        return null;
    }

    public Control getLastChild() {
        int count = childControls.size();
        if (count > 0) {
            return childControls.get(count - 1);
        }
        return null;
    }

    public boolean isFirstChild(Control control) {
        // Compares ctrl names; a parent with no children answers true for any control.
        return getFirstChild() == null || getFirstChild().getCtrl().equals(control.getCtrl());
    }

    public Control getPreviousChild(Control control) {
        int index = findChild(control);
        if (index != -1) {
            // This test always holds once the index is found; only the first child is left out.
            if (index <= getChildCount() - 1) {
                if (index != 0) {
                    return childControls.get(index - 1);
                }
            }
        }
        return null;
    }

    /**
     * Retrieves the Ctrls of all the descendents of this control in an
     * array Includes itself
     *
     * @return Array containing the Ctrls (Strings) of all child controls and the receiver
     */
    public String[] getDescendantCtrlIds() {
        ArrayList<String> ids = new ArrayList<String>();
        Iterator<Control> it = getDeepIterator();
        while (it.hasNext()) {
            ids.add(it.next().getCtrl());
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Returns the control from the receiving control's descendents that has the Ctrl
     * specified (this can include the receiving control itself)
     *
     * @param toFind The Ctrl to be looked for
     * @return The Control that was found or null
     */
    public Control findDescendantControl(String toFind) {
        Control child;
        Iterator<Control> it = getDeepIterator();
        while (it.hasNext()) {
            child = it.next();
            if (StringUtil.areStringsEqual(child.getCtrl(), toFind)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the control from the receiving control's descendents that has the Uid
     * specified (this can include the receiving control itself)
     *
     * @param toFind The Uid to be looked for
     * @return The Control that was found or null
     */
    public Control findDescendantControlByUid(String toFind) {
        Control child;
        Iterator<Control> it = getDeepIterator();
        while (it.hasNext()) {
            child = it.next();
            if (StringUtil.areStringsEqual(child.getUid(), toFind)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the control from the receiving control's descendents that has the SourceUid
     * specified (this can include the receiving control itself)
     *
     * @param toFind The SourceUid to be looked for
     * @return The Control that was found or null
     */
    public Control findDescendantControlBySourceUid(String toFind) {
        Control child;
        Iterator<Control> it = getDeepIterator();
        while (it.hasNext()) {
            child = it.next();
            if (StringUtil.areStringsEqual(child.getSourceUid(), toFind)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Get all the dependent controls for a set of children including themselves
     *
     * @param controls the children
     * @return all children
     */
    public static Control[] getAllDependentControls(Control[] controls) {
        // The TreeSet orders by uid through compareTo and keeps one control per uid, so
        // overlapping subtrees are not duplicated.
        TreeSet<Control> ctrls = new TreeSet<Control>();
        for (Control control : controls) {
            Iterator<Control> c = control.getDeepIterator();
            while (c.hasNext()) {
                ctrls.add(c.next());
            }
        }
        return ctrls.toArray(new Control[ctrls.size()]);
    }

    public Iterator<Control> getDeepIterator() {
        return new DepthFirstNodeIterator();
    }

    /**
     * A simple depth first iterator implementation.
     */
    private class DepthFirstNodeIterator implements Iterator<Control> {
        /**
         * A pre-order walk that starts with this control itself. Each stack entry is the child
         * iterator of a node already returned. next() returns the current node, pushes its
         * children's iterator and moves on to the next unvisited node. Example: for A with
         * children B (which holds C) and D, the order is A, B, C, D.
         */
        Stack<Iterator<Control>> iterators = new Stack<Iterator<Control>>();
        Control currentControl = Control.this;

        public boolean hasNext() {
            // The walk is over when no current node remains; the stack is not consulted.
            return currentControl != null;
        }

        public Control next() {
            return next(true);
        }

        protected Control next(boolean descend) {
            // currentControl always holds the node that this call returns.
            Control result = currentControl; // return the value of next() at start

            // With descend false, the current node's children are never pushed and so never
            // visited. The ghost-skipping subclass uses this to walk one level only.
            if (descend) {
                Iterator<Control> childIterator = currentControl.getChildControls();
                iterators.push(childIterator);
            }

            Iterator<Control> currentIterator = iterators.peek();

            // Drops exhausted child iterators so the walk climbs back to the nearest ancestor that
            // still has unvisited children.
            while (currentIterator != null && !currentIterator.hasNext()) { // pop iterators until we find one with something
                iterators.pop();
                if (iterators.isEmpty()) currentIterator = null;
                else currentIterator = iterators.peek();
            }

            // An empty stack means every node has been returned.
            if (currentIterator == null) currentControl = null;
            else currentControl = currentIterator.next();

            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An iterator over the child controls that skips ghost containers, descending into
     * a ghost container so that its children are returned in its place.
     */
    private class ChildIterator_ignoreGhosts extends DepthFirstNodeIterator {

        /**
         * The first next(true) consumes this control itself and pushes its children, leaving the
         * iterator on the first child. After that, next() walks siblings only and goes one level
         * deeper only through ghost containers. Example: children A, G (a ghost holding X and Y)
         * and B are returned as A, X, Y, B.
         */
        ChildIterator_ignoreGhosts() {
            super();
            // Move to the first usable node.
            this.next(true);
        }

        /**
         * We will override the base class implementation to ensure that ghosts are skipped.
         *
         * @return Control - the next control that is not a ghost.
         */
        public Control next() {
            // Never descends into an ordinary child; only ghosts are opened, in next(boolean).
            return next(false);
        }

        protected Control next(boolean descend) {
            // Skip ghost containers by descending into them.
            Control result = super.next(descend);

            // Tests the node now current, not the one being returned, so a ghost is stepped over
            // before any caller receives it. The recursive call also handles a ghost whose first
            // child is itself a ghost, and an empty ghost simply moves on to the next sibling.
            boolean isGhost = currentControl instanceof GhostContainer;

            if (isGhost) {
                this.next(true);
            }
            return result;
        }
    }

    /**
     * Method for implementing cloning.
     * Not to be used anywhere else.
     *
     * @param list
     */
    protected void setClonedChildControls(ArrayList<Control> list) {
        // Replaces the child list directly without setting parents; clone() has already set them.
        this.childControls = list;
    }

    /**
     * Get the control context for this control. This is used as a backref to the containing form from the
     * control. Usually this will be a Page but in some cases it will not
     *
     * @return
     */
    public ControlContext getControlContext() {
        return controlContext;
    }

    /**
     * Defaultable values are scattered around the form
     * This method will find the default values object given the current context
     */
    public DefaultValues getDefaultValues() {
        return controlContext.getDefaultValues();
    }

    /**
     * get the Page instance that has the control
     *
     * @return - Page instance
     */
    public Page getPage() {
        // Throws unless the context is a Page, and getEventsManager, getEventSupporter and
        // getFieldOrTable all go through here.
        if (controlContext instanceof Page) {
            return (Page) controlContext;
        }
        throw new RuntimeException("Control is not in the context of a page");
    }

    /**
     * Get the text manager associated with the control.
     *
     * @return the text manager associated with the control context
     */
    public ComponentTextsManager getTextManager() {
        return controlContext.getComponentTextsManager();
    }

    /**
     * Get the events manager for the control
     *
     * @return the events manager associated with the control
     */
    public ComponentEventsManager getEventsManager() {
        return getPage().getRootComponent().getEventsManager();
    }

    /**
     * Get the events supporter for the control that originates the events
     *
     * @return the events supporter
     */
    public AnnotatedEventsSupporter getEventSupporter() {
        // A new supporter is built on every call.
        return new AnnotatedEventsSupporter(this, getPage().getRootComponent());
    }

    /**
     * Called on the clone to modify it according to the parent
     * (root node) of the cloned fragment.
     *
     * @param component
     */
    public void postClone(StandaloneUFSComponent component, String componentNamePrefix) {
        // Walks the cloned subtree and resolves each message-control uid by sourceUid. Only
        // targets cloned along with this tree can be found.
        for (Iterator<Control> controls = getDeepIterator(); controls.hasNext();) {
            Control control = controls.next();
            // point the message controls to the cloned controls
            String messageControls = control.getControlProperties().getMsgControls().getRuntimeValueForAllUsers();
            if (!StringUtil.isStringNullOrEmpty(messageControls)) {
                List<String> newMsgControls = new ArrayList<String>();
                List<String> oldMsgControls = CollectionUtil.makeListFromCommaDelimitedString(messageControls);
                for (String uid : oldMsgControls) {
                    Control c = findDescendantControlBySourceUid(uid);
                    // Targets outside the cloned tree are dropped from the list, whereas
                    // controlUidsChanged keeps uids it cannot map.
                    if (c != null) {
                        newMsgControls.add(c.getUid());
                    }
                }

                EBValueUtil.setToLocalValue(control.getControlProperties().getMsgControls(), CollectionUtil.makeCommaDelimitedStringFromList(newMsgControls));
            }

            // mark it as used on a component
            control.setControlAttributeAsComponentValue();
        }
    }

    public void setControlAttributeAsComponentValue() {
        Collection<Enum> enums = getAllProperties();

        for (Enum e : enums) {
            AttributeValue val = getPropertyAsAttributeValue(e);
            if (val != null && val.supportsComponentOverride()) {
                // Every property that supports component override is switched to source 'C'.
                val.setSourceType('C');
            }
        }
        // EBValues that support components are set to use the original component value.
        Introspection.visit(this, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                if (value.getMetadata().isSupportComponent()) {
                    EBValueUtil.setToUseOriginalComponentValue(value);
                }
                return true;
            }
        });
    }


    /**
     * Compare two controls for equality.
     *
     * @param o
     * @return True if the objects are the same type of control with the same uid.
     */
    public boolean equals(Object o) {
        // Controls of different classes are never equal, even with the same uid.
        return ((o == this) ||
                (o != null && (getClass() == o.getClass()) &&
                        StringUtil.areStringsEqual(getUid(), ((Control) o).getUid())));
    }


    /**
     * Find the next parent that we can inherit messages from.
     *
     * @return The parent control to take the messages from.
     */
    public Control getInheritedParentControlForMessages() {
        // Null when this control does not inherit messages.
        if (!(getControlProperties().getInheritMsg().getRuntimeValueForAllUsers())) {
            return null;
        }
        Control parentControl = this.getParentControl();
        while (parentControl != null) {
            // Returns the nearest ancestor that does not inherit itself; null when every ancestor
            // inherits.
            if (!(parentControl.getControlProperties().getInheritMsg().getRuntimeValueForAllUsers())) {
                return parentControl;
            }
            parentControl = parentControl.getParentControl();
        }

        return null;
    }

    /**
     * Indicates if this control should show local messages.
     * <p/>
     * This will be true if this control shows local messages itself, or if it inherits from a parent that does.
     *
     * @return True if this control should display local messages, false otherwise.
     */
    public boolean isDisplayLocalMessages() {
        // The control's own local flag wins; otherwise the flag of the ancestor found above
        // decides.
        if (getControlProperties().getLocalMsg().getRuntimeValueForAllUsers()) {
            return true;
        }

        if ((getControlProperties().getInheritMsg().getRuntimeValueForAllUsers())) {
            Control control = getInheritedParentControlForMessages();
            if (control != null) {
                return control.getControlProperties().getLocalMsg().getRuntimeValueForAllUsers();
            }
        }
        return false;
    }


    /**
     * Return the ids of all of the controls to be displayed in this control.
     *
     * @return an array of message controls, if any, otherwise null
     */
    public String[] getMessageControlIds() {
        // Uids are stored, and this converts them to ctrl names, resolving from the root. Uids
        // that no longer match a control are dropped, so the result can be empty while the stored
        // list is not.
        String[] uids = getMessageUidsList();
        if (uids == null) {
            return null;
        }
        ArrayList<String> l = new ArrayList<String>();
        for (String uid : uids) {
            Control c = getRootControl().findDescendantControlByUid(uid);
            if (c != null) {
                l.add(c.getCtrl());
            }
        }
        return l.toArray(new String[l.size()]);
    }

    /**
     * Sets the message ctrls to be displayed in this control.
     *
     * @param msgCtrlIds The control ids to be used for messages.
     */
    public void setMessageControlIds(String[] msgCtrlIds) {
        // Null or empty input clears the list by storing a local null.
        if (ArrayUtil.isNullOrEmpty(msgCtrlIds)) {
            EBValueUtil.setToLocalValue(getControlProperties().getMsgControls(), null);
        } else {
            ArrayList<String> l = new ArrayList<String>();
            for (String ctrlId : msgCtrlIds) {
                // Ctrl names with no matching control are dropped before the uids are written.
                Control c = getRootControl().findDescendantControl(ctrlId);
                if (c != null) {
                    l.add(c.getUid());
                }
            }
            String strMsgControls = CollectionUtil.makeCommaDelimitedStringFromList(l);
            EBValueUtil.setToLocalValue(getControlProperties().getMsgControls(), strMsgControls);
        }
    }

    /**
     * Get the uids of the message controls as an array of strings.
     *
     * @return An array of message control uids, or null if none are set.
     */
    public String[] getMessageUidsList() {
        String uidCommas = getControlProperties().getMsgControls().getRuntimeValueForAllUsers();

        // An empty or unset value gives null, never an empty array.
        if (StringUtil.isStringNullOrEmpty(uidCommas)) {
            return null;
        }
        return StringArrayUtil.split(uidCommas, ",");
    }

    /**
     * Return a list of all of the controls that have messages that are filtered by this control.
     *
     * @return A list of all Controls that use this control.
     */
    public List<Control> getControlsUsingThisControl() {
        List<Control> list = new ArrayList<Control>();

        for (Iterator<Control> controls = getRootControl().getDeepIterator(); controls.hasNext();) {
            Control control = controls.next();
            String messageControls = control.getControlProperties().getMsgControls().getRuntimeValueForAllUsers();
            // Matches on this control's uid, since the list holds uids rather than ctrl names.
            if (messageControls != null) {
                List l = CollectionUtil.makeListFromCommaDelimitedString(messageControls);

                if (l.contains(getUid())) {
                    list.add(control);
                }
            }
        }

        return list;
    }

    public int compareTo(Object obj) {
        // Orders by uid only, so it agrees with equals only between controls of the same class.
        String other = ((Control) obj).getUid();
        return StringUtil.compareStrings(getUid(), other, false);
    }

    public void createNewTexts() {
        createNewTexts(false);
    }

    /**
     * Create all the texts required for a new control
     *
     * @param languageIndependent
     */
    protected void createNewTexts(boolean languageIndependent) {
        ComponentTextsManager textsManager = controlContext.getComponentTextsManager();
        final AssistantManager assisManager = controlContext.getComponentTextAssistant();
        // Both managers are needed; without either the method throws before anything is created.
        if (textsManager != null && assisManager != null) {
            for (Enum property : getAllProperties()) {
                ControlSettings settings = getControlSettings(property);
                if (settings != null && settings.type().equals(ControlSettings.Types.TEXTREF)) {
                    // Each TEXTREF property and each Txt-typed EBValue gets a new local text id
                    // from the assistant and an empty local text.
                    TextReference textReference = new TextReference(assisManager.generateNewName(),
                            "Local", this);
                    storeInAttributeValue(property, textReference);
                    textsManager.createEmptyLocalText(textReference, languageIndependent);
                }
            }
            Introspection.visit(this, new EBValueVisitor() {
                public boolean visit(EBValue value) {
                    if (value.getMetadata().getValueType() == Txt.class) {
                        TextReference textReference = new TextReference(assisManager.generateNewName(),
                                "Local", Control.this);
                        textsManager.createEmptyLocalText(textReference, languageIndependent);
                        EBValueUtil.setToLocalValue(value, textReference);
                    }
                    return true;
                }
            });
        } else {
            throw new RuntimeException("Cannot create texts for control without a text manager.");
        }
    }


    /**
     * Removes texts associated with this control.
     *
     * @throws RuntimeException if the control has not text manager available
     */
    public void deleteOwnedElementTexts() {
        // Throws before touching anything when there is no text manager.
        final ComponentTextsManager textsManager = controlContext.getComponentTextsManager();
        if (textsManager == null) {
            throw new RuntimeException("Cannot delete texts for control without a text manager.");
        }
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            if (settings.type().equals(ControlSettings.Types.TEXTREF)) {
                TextReference propertyValue = getPropertyAsTextReference(property);
                if (propertyValue != null) {
                    textsManager.removeTextAssociation(propertyValue);
                }
            }
        }
        Introspection.visit(this, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                if (value.getMetadata().getValueType() == Txt.class) {
                    Txt txt = (Txt) value.getRuntimeValueForAllUsers();
                    if (txt instanceof TextReference) {
                        textsManager.removeTextAssociation((TextReference) txt);
                    }
                }
                return true;
            }
        });
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.texts.TextContainer#getTextContainerId()
     */
    public String getTextContainerId() {
        return getId();
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.texts.TextContainer#getTextContainerTypeName()
     */
    public String getTextContainerTypeName() {
        return getConfig().getDescription();
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.texts.TextContainer#getTextReference(int)
     */
    public TextReference getTextReference(int textRefId) {
        // Negative ids address EBValues by property index. Other ids select the TEXTREF property
        // whose annotation declares that id.
        EBValue v = findEBValueByTextReferenceId(textRefId);
        if (v != null) {
            Txt txt = (Txt) v.getRuntimeValueForAllUsers();
            if (txt instanceof TextReference) {
                return (TextReference) txt;
            } else {
                return null;
            }
        } else {
            Enum property = findPropertyByTextReferenceId(textRefId);
            return property != null ? getPropertyAsTextReference(property) : null;
        }
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.texts.TextContainer#changeTextReference(com.evvalio.ufs.texts.TextReference, int)
     */
    public void changeTextReference(TextReference textref, int textRefId) {
        // Same lookup order as getTextReference; an id that matches nothing changes nothing.
        EBValue v = findEBValueByTextReferenceId(textRefId);
        if (v != null) {
            EBValueUtil.setToLocalValue(v, textref);
        } else {
            Enum property = findPropertyByTextReferenceId(textRefId);
            if (property != null) {
                storeInAttributeValue(property, textref);
            }
        }
    }

    private EBValue findEBValueByTextReferenceId(int textRefId) {
        // Only negative ids encode an EBValue property index; zero and positive ids give null.
        if (textRefId < 0) {
            short propertyIndex = EBValueUtil.getPropertyIndex(textRefId);
            return getControlProperties().getControlPropertiesSource().getEBValue(propertyIndex);
        }
        return null;
    }

    private Enum findPropertyByTextReferenceId(int textRefId) {
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            if (settings != null &&
                    settings.type().equals(ControlSettings.Types.TEXTREF) &&
                    settings.textReferenceId() == textRefId) {
                return property;
            }
        }
        return null;
    }

    public void changeTextReference(Enum property, TextReference textref) {
        storeInAttributeValue(property, textref);
    }

    /**
     * Builds the list of text references used by this control
     *
     * @return list of text references
     */
    public List<TextReference> buildUsedTextIdList() {
        List<TextReference> list = new ArrayList<TextReference>();
        //add properties
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            if (settings != null && settings.type().equals(ControlSettings.Types.TEXTREF)) {
                TextReference propertyValue = getPropertyAsTextReference(property);
                if (propertyValue != null) {
                    list.add(propertyValue);
                }
            }
        }
        //add Txt
        Introspection.visit(this, new EBValueVisitor() {

            public boolean visit(EBValue value) {
                if (value.getMetadata().getValueType() == Txt.class) {
                    Txt txt = (Txt) value.getRuntimeValueForAllUsers();
                    if (txt instanceof TextReference) {
                        list.add((TextReference) txt);
                    }
                }
                return true;
            }
        });
        return list;
    }

    /**
     * Gets a list of text reference properties
     *
     * @return list of properties supporting text refs
     */
    public List<Enum> getAllOldTextReferenceProperties() {
        ArrayList<Enum> supportedTexts = new ArrayList<Enum>();
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            if (settings != null && settings.type().equals(ControlSettings.Types.TEXTREF)) {
                supportedTexts.add(property);
            }
        }
        return supportedTexts;
    }

    /**
     * Gets a list of text reference properties
     *
     * @return list of properties supporting text refs
     */
    public List<EBValue> getAllTextReferenceProperties() {
        final ArrayList<EBValue> supportedTexts = new ArrayList<EBValue>();
        Introspection.visit(this, new EBValueVisitor() {

            public boolean visit(EBValue value) {
                if (value.getMetadata().getValueType() == Txt.class) {
                    Txt txt = (Txt) value.getRuntimeValueForAllUsers();
                    if (txt instanceof TextReference) {
                        supportedTexts.add(value);
                    }
                }
                return true;
            }
        });
        return supportedTexts;
    }

    /**
     * Updates any text references owned by this control to use a different id
     *
     * @param oldToNewTextReferences map used to update the locally owned text ids
     */
    public void textIdsChanged(HashMap<String, String> oldToNewTextReferences) {
        //update properties
        List<Enum> textProperties = getAllOldTextReferenceProperties();
        for (Enum textProperty : textProperties) {
            TextReference ref = getPropertyAsTextReference(textProperty);
            // Only local texts are renamed. An id missing from the map is set to null, so the map
            // has to cover every local text of the control.
            if (ref != null && ref.isLocalText()) {
                String oldId = ref.getTextId();
                String newId = oldToNewTextReferences.get(oldId);
                ref.setTextId(newId);
            }
        }
        Introspection.visit(this, new EBValueVisitor() {

            public boolean visit(EBValue value) {
                if (value.getMetadata().getValueType() == Txt.class) {
                    Txt txt = (Txt) value.getRuntimeValueForAllUsers();
                    if (txt instanceof TextReference) {
                        TextReference ref = (TextReference) txt;
                        if (ref.isLocalText()) {
                            String oldId = ref.getTextId();
                            String newId = oldToNewTextReferences.get(oldId);
                            ref.setTextId(newId);
                        }
                    }
                }
                return true;
            }
        });
    }

    public String getTextDisplayDescription(Enum property) {
        // Example: type name "Field", ctrl "F1" and property hidden give "Field F1 hidden".
        return new StringBuffer().append(getTextContainerTypeName()).append(' ').
                append(getCtrl()).append(' ').append(property.name()).toString();
    }


    /**
     * Returns the description of this control as an event container
     */
    public String getEventContainerTxt(char eventType) {
        return "Control " + getId();
    }

    /**
     * Returns a new event id for the given event type
     */
    public String getNewEventId(char eventType) {
        // Example: event type 'C' and uid "u1" give "CTRL_C_u1".
        return "CTRL_" + eventType + "_" + getUid();
    }

    /**
     * Clones any text reference properties
     *
     * @param clone
     * @param componentNamePrefix
     */
    private void cloneTextReferences(final Control clone, final String componentNamePrefix) {
        for (Enum property : getAllProperties()) {
            ControlSettings settings = getControlSettings(property);
            if (settings != null && settings.type().equals(ControlSettings.Types.TEXTREF)) {
                TextReference thisControlsRef = getPropertyAsTextReference(property);
                if (thisControlsRef != null) {
                    // TEXTREF properties and EBValue text references are both cloned with the
                    // clone as owner.
                    TextReference clonedTextRef = (TextReference) thisControlsRef.clone(clone, componentNamePrefix);
                    clone.changeTextReference(property, clonedTextRef);
                }
            }
        }

        //and now from EBValues
        Introspection.doubleVisit(this, clone, new EBDoubleValueVisitor() {

            public boolean visit(EBValue value, EBValue cloneValue) {
                // Only local values holding a TextReference are cloned; other values keep what the
                // field copy gave them.
                Object thisControlsRef = value.getLocalValue();
                if (thisControlsRef instanceof TextReference) {
                    TextReference clonedTextRef = (TextReference) ((TextReference) thisControlsRef).
                            clone(clone, componentNamePrefix);

                    EBValueUtil.setLocalValue(cloneValue, clonedTextRef);
                }
                return true;
            }
        });
    }

    /**
     * Whether or not controls of this class are allowed to be
     * added in line with other content (like text)
     *
     * @return boolean indicating if there is support for this control
     *         added in line with other content
     */
    public boolean supportsInLine() {
        return getConfig().supportsInLine();
    }

    /**
     * Gets the parent control, skipping component page controls that have a parent
     *
     * @return the effective parent control
     */
    public Control getEffectiveParentControl() {
        Control p = getParentControl();
        // A ComponentPageControl is skipped only when it has a parent itself; a root one is
        // returned.
        if ((p instanceof ComponentPageControl) && p.getParentControl() != null) {
            return p.getEffectiveParentControl();
        }
        return p;
    }


    /**
     * Get all of the events for this control.
     *
     * @return A list of the event ids.
     */
    public ArrayList<String> getAllConfiguredEvents() {
        ArrayList<String> events = new ArrayList<String>();
        EventSupporter eventSupporter = getEventSupporter();
        char supportedEvents[] = eventSupporter.getSupportedEventTypes();
        for (char eventType : supportedEvents) {
            Event event = eventSupporter.getEventForEventType(eventType);
            if (event != null) {
                events.add(event.getEventId());
            }
        }

        return events;
    }

    public void eventIdsChanged(HashMap<String, String> oldToNewEventIds) {
        AnnotatedEventsSupporter eventSupporter = getEventSupporter();
        for (char eventType : eventSupporter.getSupportedEventTypes()) {
            String oldEventId = eventSupporter.getEventId(eventType);
            String newEventId = oldToNewEventIds.get(oldEventId);
            // Unmapped event ids become null, so the map has to hold every event id of the
            // control.
            eventSupporter.setEventId(eventType, newEventId);
        }
    }

    /**
     * Updates the field id of this control if it is mapped to a new id
     *
     * @param oldToNewFieldIds map of old field ids to new field ids
     */
    public void fieldIdsChanged(HashMap<Integer, Integer> oldToNewFieldIds) {
        if (this instanceof ControlWithFieldOrTable) {
            ControlWithFieldOrTable controlWithFieldOrTable = (ControlWithFieldOrTable) this;
            int oldFieldId = controlWithFieldOrTable.getFieldId();
            // Field ids not in the map are left unchanged.
            if (oldToNewFieldIds.containsKey(oldFieldId)) {
                controlWithFieldOrTable.setFieldId(oldToNewFieldIds.get(oldFieldId));
            }
        }
    }

    /**
     * Description: This method is called after a control has been attached to
     * another control. Resets all transient properties.
     *
     * @param fragmentRootNode
     */
    public void attached(Control fragmentRootNode) {
        // Only transient properties are reset here.
        resetAllTransientProperties();
    }

    public void resetAllTransientProperties() {
        // Transient properties are reset to empty AttributeValues, dropping whatever was stored.
        for (Enum property : PropertySettingsManager.getManager().getAllTransientProperties(this)) {
            storeProperty(property, new AttributeValue(getControlSettings(property)));
        }
    }

    /**
     * Whether or not we allow the component to be pasted into this control
     *
     * @return boolean indicating if the component can be pasted into this control
     */
    public boolean canPaste(StandaloneUFSComponent component) {
        return true;
    }

    /**
     * Copies the component overridable properties of this control into its overrides property.
     */
    public void copyOverridableComponentProperties() {
        // For linked content with a component-sourced value, the override already recorded is
        // carried forward. Otherwise the control's own value is used when it supports component
        // override.
        Collection<Enum> properties = getAllComponentOverrideProperties();
        HashMap<Enum, Object> overrides = new HashMap<Enum, Object>();

        HashMap<Enum, Object> componentOverrides = (HashMap<Enum, Object>) getProperty(Control.Properties.overrides).getValue();

        for (Enum property : properties) {
            AttributeValue value = getPropertyAsAttributeValue(property);
            if (value != null && isLinkedComponent() && value.isComponentValue()) {
                AttributeValue overrideValue = (AttributeValue) componentOverrides.get(property);
                if (overrideValue != null && overrideValue.supportsComponentOverride()) {
                    overrides.put(property, overrideValue);
                }
            } else if (value != null && value.supportsComponentOverride()) {
                overrides.put(property, value);
            }
        }

        // An empty result leaves the existing overrides property unchanged.
        if (overrides.size() > 0) {
            setProperty(Control.Properties.overrides, overrides);
        }
    }

    /**
     * Creates the component originals object if needed and copies the values that support
     * components into their original component values.
     */
    public void copyToComponentOriginals() {
        // Originals are created on first use only.
        if (componentOriginals == null) {
            newComponentOriginals();
        }
        Introspection.visit(this, new EBValueVisitor() {

            public boolean visit(EBValue value) {
                if (value.getMetadata().isSupportComponent()) {
                    EBValue comp_orig_value = value.getOriginalComponentValue();
                    if (comp_orig_value != null) {
                        // Copies the control's value into its original component value; the first
                        // argument is the target.
                        EBValueUtil.copyValues(comp_orig_value, value);
                    }
                }
                return true;
            }
        });
    }

    public Object getOverrideValue(Enum property) {
        // Null when there is no overrides property, no map in it, or no entry for the property.
        AttributeValue attrVal = getPropertyAsAttributeValue(Properties.overrides);
        if (attrVal != null) {
            HashMap<Enum, Object> overrides = (HashMap<Enum, Object>) attrVal.getValue();
            if (overrides != null) {
                return overrides.get(property);
            }
        }
        return null;
    }

    /**
     * Copy this control and all of its children and all resources belonging to it
     * into a form fragment object that can be pasted into another form.
     *
     * @param fragment             the form fragment to copy into
     * @param includeChildren      indicates if all children are to be included in the copy
     * @param copyFieldsAndTables  indicates that fields referenced by this control (and children) are copied
     * @param copyEvents           indicates if all events belonging to the control and children are copied
     * @param copyTexts            indicates if all texts belonging to the control and children are copied
     */
    public void copyToFormFragment(FormFragment fragment, boolean includeChildren, boolean copyFieldsAndTables,
                                   boolean copyEvents, boolean copyTexts) {
        //first add any associated information
        for (Iterator<Control> it = getDeepIterator(); it.hasNext();) {
            // Associations are copied for every node of the subtree, regardless of
            // includeChildren.
            Control c = it.next();
            c.copyAssociationsToFragment(fragment, copyFieldsAndTables, copyEvents, copyTexts);
        }

        Control parent = getParentControl();
        // Records where the tree was attached so a paste can reinsert it: the parent uid and the
        // next sibling's uid. A root has neither.
        Control beforeControl = (parent == null) ? null : getNextSibling();
        String attachParentControlUid = (parent == null) ? null : parent.getUid();
        String attachBeforeControlUid = (beforeControl == null) ? null : beforeControl.getUid();

        // The clone comes from a serialise/parse round trip, so it shares no objects with this
        // tree and is detached with no context.
        Control controlClone = cloneControl(includeChildren);

        //add this control tree to the fragment
        ControlTreeFragment treeFragment = new ControlTreeFragment(controlClone, attachParentControlUid, attachBeforeControlUid);
        //ensure we copy any page components
        copyPartPageComponentsToFragment(fragment);
        fragment.addControlTreeFragment(treeFragment);
    }

    /*
     * Copies the holders of all deployed root component page controls in this
     * control tree into the fragment
     * @param fragment Container for page content
     */
    public void copyPartPageComponentsToFragment(FormFragment fragment) {
        for (Iterator<Control> it = getDeepIterator(); it.hasNext();) {
            Control c = it.next();

            if (c instanceof ComponentPageControl) {
                ComponentPageControl cpc = (ComponentPageControl) c;
                // Only deployed, root-deployed component page controls contribute their holder.
                if (cpc.isDeployed() && cpc.isRootDeployedComponent()) {
                    cpc.getContainingComponentHolder().copyToFormFragment(fragment, false,
                            true, false, true, true);
                }
            }
        }
    }

    public Control cloneControl(boolean includeChildren) {
        //let the serializer clone the content for us
        Control controlClone;
        try {
            // The round trip through the page serialiser yields a deep copy; a parse failure is
            // rethrown as a RuntimeException.
            StringPrintWriter writer = new StringPrintWriter();
            PageContentSerializer serializer = new PageContentSerializer();
            serializer.serializeControl(writer, this, includeChildren);

            PageContentParser parser = new PageContentParser();
            controlClone = parser.parsePageContents(writer.getString(), this.getControlContext());
        }
        catch (PageContentsException pce) {
            throw new RuntimeException(pce);
        }
        // The copy is left detached, with no parent and no context anywhere in its subtree.
        controlClone.setParentControl(null);
        controlClone.deepSetControlContext(null);
        return controlClone;
    }

    /**
     * Removes the associations of this control and all of it's children, then removes it from its parent
     *
     * @param fragment        the form fragment
     * @param includeChildren indicates if children are included
     * @param events          flag indicating whether events should be removed.
     * @param texts           flag indicating whether custom texts should be removed.
     */
    public void detachFormFragment(FormFragment fragment, boolean includeChildren, boolean events, boolean texts) {
        // Associations are removed for the whole subtree even when includeChildren is false. The
        // subtree is then detached with a null context.
        for (Iterator<Control> it = getDeepIterator(); it.hasNext();) {
            Control c = it.next();
            c.removeAssociations(events, texts);
        }
        removeFromParent();
    }

    /**
     * Remove events and texts on the control
     *
     * @param events
     * @param texts
     */
    protected void removeAssociations(boolean events, boolean texts) {
        if (events) {
            removeEvents();
        }
        if (texts) {
            getTextManager().removeContainerTexts(this);
        }
    }

    /**
     * Copy the events, texts, fields and tables of the control to the fragment
     *
     * @param fragment
     * @param copyFieldsAndTables
     * @param copyEvents
     * @param copyTexts
     */
    protected void copyAssociationsToFragment(FormFragment fragment, boolean copyFieldsAndTables,
                                              boolean copyEvents, boolean copyTexts) {
        // Each flag works independently. Events are deep-copied, while texts and fields go through
        // their own managers.
        if (copyEvents) {
            copyEventsToFragment(fragment);
        }
        if (copyTexts) {
            getTextManager().copyContainerTextsToFragment(this, fragment);
        }
        if (copyFieldsAndTables) {
            copyFieldsAndTablesToFragment(fragment, copyTexts);
        }
    }

    /**
     * Copy fields and tables on the control to the form fragment
     *
     * @param fragment
     * @param copyTexts
     */
    private void copyFieldsAndTablesToFragment(FormFragment fragment, boolean copyTexts) {
        FormField f = getFieldOrTable();
        if (f != null) {
            f.copyToFormFragment(fragment, copyTexts);
        }
    }

    /**
     * Copy events on the control to the form fragment
     *
     * @param fragment
     */
    protected void copyEventsToFragment(FormFragment fragment) {
        AnnotatedEventsSupporter eventsSupporter = getEventSupporter();
        ComponentEventsManager eventsManager = getEventsManager();
        char[] supportedEventTypes = eventsSupporter.getSupportedEventTypes(false);
        for (char eventType : supportedEventTypes) {
            String eventId = eventsSupporter.getEventId(eventType);
            Event event = eventsManager.getEvent(eventId);
            // no event - no association.
            if (event != null) {
                // A deep copy, so the fragment's event shares nothing with the form's.
                Event eventClone = (Event) ObjectCloner.deepCopy(event);
                fragment.addEvent(eventClone);
            }
        }

    }

    /**
     * removes all the events associated with this control from the events manager
     */
    private void removeEvents() {
        AnnotatedEventsSupporter eventsSupporter = getEventSupporter();
        ComponentEventsManager eventsManager = getEventsManager();
        // Removes exactly the event types that copyEventsToFragment copies, those from
        // getSupportedEventTypes(false).
        char[] supportedEventTypes = eventsSupporter.getSupportedEventTypes(false);
        for (char eventType : supportedEventTypes) {
            String eventId = eventsSupporter.getEventId(eventType);
            eventsManager.removeEvent(eventId);
        }

    }

    /**
     * @see com.evvalio.ufs.designer.client.documentation.HelpDocumentation#getHelpDocPage()
     */
    public String getHelpDocPage() {
        return getConfig().getHelpDoc();
    }

    /**
     * @see com.evvalio.ufs.designer.client.documentation.HelpDocumentation#getStylingAssistantHelpDocPage()
     */
    public String getStylingAssistantHelpDocPage() {
        return getConfig().getAssistantHelpDoc();
    }

    /**
     * Replaces the properties of this control with clones of themselves.
     */
    public void clonePropertiesForUpgrade() {
        // Rebuilds the properties map from clones of the current values, with transient properties
        // reset to empty.
        properties = cloneProperties(this);
    }

    /**
     * Indicates if control is a part of a linked group of styling rules.
     *
     * @return true if it is.
     */
    public boolean isLinkedPropertySet() {
        EBValue<String> value = getPropertySetEBValue_forTemplateLookup();
        // True when the property set value comes from any non-local source, or is local with a
        // non-empty id. A local null or empty id means not linked.
        return value != null && (!EBValueUtil.isLocalValue(value) ||
                !StringUtil.isStringNullOrEmpty(value.getLocalValue()));
    }

    /**
     * Return the propertySet EBValue for looking up the property set
     * to use for this control. If the value uses the original component
     * value, that value is returned instead.
     *
     * @return property set EBValue.
     */
    public EBValue<String> getPropertySetEBValue_forTemplateLookup() {
        EBValue<String> value = getControlProperties().getPropertySet();
        // When the value is marked to use the original component value, the lookup reads that
        // value instead of the control's own.
        if (EBValueUtil.isUseOriginalComponentValue(value)) {
            value = value.getOriginalComponentValue();
        }
        return value;
    }

    /**
     * Get the parent control's layout, if any
     *
     * @return a layout instance
     */
    public Layout getParentLayout() {
        Control parent = getParentControl();
        // Only ContainerControl parents have a layout; any other parent, or none, gives null.
        if (parent != null && (parent instanceof ContainerControl)) {
            return ((ContainerControl) parent).getLayout();
        }
        return null;
    }

    /**
     * Get the layout properties for the requested layout cell type
     * from the properties of this control.
     *
     * @param layoutTypeId the layout type to be returned
     * @return the cell layout properties
     */
    public LayoutCell getLayoutCell(String layoutTypeId) {
        return getControlProperties().getLayoutCellProperties().getLayoutCell(layoutTypeId);
    }

    /**
     * Return true if this control supports a flow inline boolean property.
     *
     * @return boolean value ignoring the properties setting
     */
    public boolean supportsFlowInlineBlock() {
        return getConfig().supportsFlowInlineBlock();
    }

    /**
     * Shortcut to get ebValue from control root properties
     *
     * @param path epel string
     * @return EBValue object
     */
    public EBValue getControlPropertyEBValue(String path) {

        try {
            // A path that does not resolve is rethrown as a RuntimeException.
            return (EBValue) PathReflection.getValue(this.getControlProperties(), path);
        }
        catch (PathNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialise control stuff
     */
    private void init() {
        // initRootControlProperties has to run first, because the property count comes from the
        // CtrlProperties object it creates.
        initRootControlProperties();

        int valueCount = getControlProperties().getPropertyCount();

        //initialise the the value sets 
        LNullValues = new BitSet(valueCount);
        // Every index starts as a local null, so getSourceType answers 'L' for it and localValues
        // starts empty. Example: a count of 40 sets bits 0 to 39.
        for (int i = 0; i < valueCount; i++) {
            LNullValues.set(i);
        }
        // No property starts with a 'T' or 'C' source.
        TValues = new BitSet(valueCount);
        CValues = new BitSet(valueCount);
    }


    /**
     * Create the control properties object
     */
    private void initRootControlProperties() {
        String propertiesClass = this.getConfig().getPropertiesClass();
        // Without a properties class, controlProperties is left unset.
        if (!(StringUtil.isStringNullOrEmpty(propertiesClass))) {
            controlProperties = (CtrlProperties) ControlUtil.newControlProperties(propertiesClass, controlPropertiesSource, (short) 0);
        }
    }

    /**
     * Return the source type for the property index
     *
     * @param propertyIndex
     * @return
     */
    public char getSourceType(short propertyIndex) {
        // L-null is checked first. When no bit is set, the property has a local non-null value in
        // localValues, so the fallthrough also answers 'L'. Example: after setPropertyValue(3,
        // 'L', "x") all three bits are clear for index 3 and this returns 'L'.
        if (LNullValues.get(propertyIndex)) {
            return 'L';
        } else if (TValues.get(propertyIndex)) {
            return 'T';
        } else if (CValues.get(propertyIndex)) {
            return 'C';
        } else {
            return 'L';
        }
    }

    public boolean isControlPropertyLNull(short propertyIndex) {
        return LNullValues.get(propertyIndex);
    }

    public boolean isControlPropertyT(short propertyIndex) {
        return TValues.get(propertyIndex);
    }

    public boolean isControlPropertyC(short propertyIndex) {
        return CValues.get(propertyIndex);
    }

    /**
     * Return the locally saved value for the dynamic value
     *
     * @param propertyIndex
     * @return
     */
    public Object getLocalValue(short propertyIndex) {
        // The short index is boxed to Short, which matches the map's keys. Looking up with an int
        // would box to Integer and never match.
        return localValues.get(propertyIndex);
    }

    /**
     * Set the value for a property
     *
     * @param propertyIndex the dynamic value index
     * @param sourceType    the source for value
     * @param value         the new value
     */
    public void setPropertyValue(short propertyIndex, char sourceType, Object value) {
        // After any case, at most one of L-null, T and C is set for the index. localValues holds
        // an entry only for a local non-null value, so a null from getLocalValue means either a
        // local null or a 'T'/'C' source. An unknown source type changes nothing.
        switch (sourceType) {
            case 'L':
                TValues.clear(propertyIndex);
                CValues.clear(propertyIndex);
                // A local null is recorded as the L-null bit rather than as a map entry;
                // getSourceType still reports 'L' for it.
                if (value == null) {
                    LNullValues.set(propertyIndex);
                    localValues.remove(propertyIndex);
                } else {
                    LNullValues.clear(propertyIndex);
                    localValues.put(propertyIndex, value);
                }
                break;
            // Switching to a 'T' or 'C' source drops the stored local value. A later switch back
            // to 'L' starts from whatever value is passed then.
            case 'T':
                LNullValues.clear(propertyIndex);
                TValues.set(propertyIndex);
                CValues.clear(propertyIndex);
                localValues.remove(propertyIndex);
                break;
            case 'C':
                LNullValues.clear(propertyIndex);
                TValues.clear(propertyIndex);
                CValues.set(propertyIndex);
                localValues.remove(propertyIndex);
                break;
        }
    }

    public EBValue getEBValue(short index) {
        return controlPropertiesSource.getEBValue(index);
    }

    /**
     * Indicates if this is a repeating control. Always false here.
     *
     * @return the repeating control flag
     */
    public boolean isRepeatingControl() {
        return false;
    }

    /**
     * Checks a control tree to determine whether a parent repeating control is found or not
     *
     * @return
     */
    public boolean hasRepeatingParent() {
        Control parent = this.parentControl;
        while (parent != null) {
            if (parent.isRepeatingControl()) {
                return true;
            }
            parent = parent.getParentControl();
        }
        return false;
    }

    /**
     * Save all local values and all inherited property set values. Also delete the property set.
     */
    public void convertControlToLocalValues() {
        // Order matters. Values are first fixed locally, then the property set overwrites the
        // values it supports. Only after that is the link cleared, because a lookup that is not
        // yet cached still needs the link.
        convertAllPropertiesToLocal();
        // May be a value cached earlier, including one set through setCachedPropertySet.
        Control cps = this.getPropertySet();
        if (cps != null) {
            copyValuesThatSupportPropertySet(cps);
        }
        // Clears the link with a local null, so isLinkedPropertySet answers false afterwards.
        EBValueUtil.setToLocalValue(getControlProperties().getPropertySet(), null);
    }

    /**
     * Convert all properties to have a local, actual value instead of being inherited.
     */
    public void convertAllPropertiesToLocal() {
        Introspection.visit(this, true, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                Object objValue = value.getRuntimeValue(null);
                EBValueUtil.setToLocalValue(value, objValue);
                if (log.isDebugEnabled())
                    log.debug("Setting local property :" + value.getMetadata().getPath() +
                            " with value: " + objValue);
                return true;
            }
        });
    }

    public void copyValuesThatSupportPropertySet(final Control copyFrom) {
        //Copy properties
        for (Enum<?> property : copyFrom.getAllDefaultableProperties()) {
            // Every defaultable property is copied; a missing source value is copied as null.
            AttributeValue attrValue = copyFrom.getPropertyAsAttributeValue(property);
            Object value = (attrValue != null) ? attrValue.getValue() : null;
            setProperty(property, value);
        }

        //Copy EBValues
        Introspection.doubleVisit(copyFrom, this, true, new EBDoubleValueVisitor() {

            public boolean visit(EBValue from, EBValue to) {
                if (from.getMetadata().isSupportPropertySet()) {
                    // Only EBValues that support property sets are copied, from copyFrom into this
                    // control.
                    EBValueUtil.copyValues(to, from);
                }
                return true;
            }
        });
    }

    public void copyRuntimeValuesThatSupportPropertySet(final Control copyFrom) {
        //Copy properties
        for (Enum<?> property : getAllDefaultableProperties()) {
            DesignerAttributeValue dav = ControlUtil.createDesignerAttributeValue(this, property);
            // Only properties not already local take the override value as their local value.
            if (!dav.isLocalValue()) {
                Object value = dav.getOverrideValue();
                AttributeValue attributeValue = this.getPropertyAsAttributeValue(property);
                attributeValue.setLocalValue(value);
            }
        }

        //Copy EBValues
        Introspection.doubleVisit(copyFrom, this, true, new EBDoubleValueVisitor() {

            public boolean visit(EBValue from, EBValue to) {
                if (from.getMetadata().isSupportPropertySet()) {
                    // The runtime value is copied and fixed as a local value.
                    EBValueUtil.setToLocalValue(to, from.getRuntimeValueForAllUsers());
                }
                return true;
            }
        });
    }

    /**
     * Convert all dynamic values that support property sets to use the default.
     * Old style properties are set to F if form overridable, otherwise to T, with a null value.
     * Leave the propertyset alone.
     */
    public void convertControlToUseDefaultPropertySet() {
        //set all dynamic values that support property sets to use the default
        Introspection.visit(this, new EBValueVisitor() {
            public boolean visit(EBValue value) {
                if (value.getMetadata().isSupportPropertySet()) {
                    if (log.isDebugEnabled()) {
                        String originalValue = EBValueUtil.format(value);
                        String controlId = value.getControl().getId();
                        log.debug("Setting control - " + controlId + " - to use template value :" + value.getMetadata().getPath() +
                                " from value: " + originalValue);
                    }
                    // Values that support property sets are switched to use the default; other
                    // values keep their source.
                    EBValueUtil.setToUseDefault(value);
                }
                return true;
            }
        });
        //for old style properties and properties contained as AttributeValue
        //set all properties to an F or T source type and value=null
        for (Enum<?> property : getAllDefaultableProperties()) {
            ControlSettings controlSettings = getControlSettings(property);
            AttributeValue attributeValue = getPropertyAsAttributeValue(property);
            // Form-overridable properties get 'F' and all others 'T'. The value is then cleared,
            // so the source alone decides.
            if (controlSettings != null && controlSettings.isFormOverridable()) {
                attributeValue.setSourceType('F');
            } else {
                attributeValue.setSourceType('T');
            }
            attributeValue.setValue(null);
        }
    }
}

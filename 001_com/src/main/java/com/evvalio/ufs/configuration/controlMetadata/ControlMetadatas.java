/*
 * Builds and serves property metadata for every configured control. initializeMetadata walks each
 * control's properties class by reflection. It appends value properties to one flat list, where a
 * property's position becomes its index, and appends nested property groups to a second list that
 * is also linked into a tree. Each group records how many values already existed when it was
 * opened. The finished ControlMetadata is stored per control class, lookups climb the superclass
 * chain, and each layout id separately gets a running offset for its layout and layout-cell
 * nesting. initializeMetadata must run before the getters, which otherwise find nothing.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.ControlConfigs;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.LayoutConfigs;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.ertc.NestedPropertyCounter;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.propertytypes.PropertyType;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ControlMetadatas {
    /**
     * Keyed by control class; a second config with the same control class replaces the first.
     */
    private HashMap<Class, ControlMetadata> metadata = new HashMap<Class, ControlMetadata>();
    private HashMap<String, Short> layoutOffset = new HashMap<String, Short>();
    private HashMap<String, Short> layoutCellOffset = new HashMap<String, Short>();


    public void initializeMetadata(ControlConfigs controlConfigs, LayoutConfigs layoutConfigs) {
        for (ControlConfig ctrlConfig:controlConfigs.getAllControlConfigs()) {
            ArrayList<ValuePropertyMetadata> propmetadata = new ArrayList<ValuePropertyMetadata>();
            ArrayList<NestedPropertyMetadata> nestedpropmetadata = new ArrayList<NestedPropertyMetadata>();
            Class controlClass = ctrlConfig.getControlClass_class();
            Class startClass = ctrlConfig.getPropertiesClass_class();
            ArrayList<String> persistedProperties = Introspection.getPersistedPropertyMethods(controlClass);
            // The root group has no parent, no name and an empty path. It is created first, so it
            // sits at nested index 0 with value offset 0 and becomes the parent of the top-level
            // values.
            NestedPropertyMetadata newNested = addNested(null, nestedpropmetadata, propmetadata, startClass, null, "");
            traverse(ctrlConfig, startClass, propmetadata, nestedpropmetadata, newNested, "", layoutConfigs);
            ControlMetadata cm = new ControlMetadata(ctrlConfig,
                                                 propmetadata.toArray(new ValuePropertyMetadata[propmetadata.size()]),
                                                 nestedpropmetadata.toArray(new NestedPropertyMetadata[nestedpropmetadata.size()]),
                                                 persistedProperties.toArray(new String[persistedProperties.size()]),
                                                 Introspection.findAllHtmlTagProperties(startClass)
            );
            metadata.put(controlClass, cm);
        }

        // Layout offsets depend only on the layout configs, not on any control.
        initializeLayoutOffsets(layoutConfigs);
        initializeLayoutCellOffsets(layoutConfigs);
    }

    public ControlMetadata getControlPropertyMetadata(Class controlClass) {
        // Example: if only Base is registered and Derived extends Base, a lookup for Derived
        // misses, moves up to Base and returns its metadata. A class with no registered ancestor,
        // or null, yields null.
        while(controlClass !=null) {
            ControlMetadata meta = metadata.get(controlClass);
            if (meta!=null)
                return meta;
            controlClass = controlClass.getSuperclass();
        }
         return null;
    }

    public short getNestedLayoutOffset(String layoutType) {
        Short off = layoutOffset.get(layoutType);
        // -1 marks a layout id that was never registered.
        return (off==null) ? -1 : off;
    }

    public short getNestedLayoutCellOffset(String layoutType) {
        Short off = layoutCellOffset.get(layoutType);
        return (off==null) ? -1 : off;
    }

    /**
     * Works depth first: the value properties of this class come first, then each nested getter
     * recursively, then the layout or layout-cell groups. A group is opened just before its
     * recursion, so its offset equals the index of its first value. Example: three root values
     * take indices 0 to 2; a nested getter for property a then opens a group with offset 3 and
     * path a/, and a value b inside it gets index 3 and path a/b.
     */
    private void traverse(ControlConfig ctrlConfig, Class controlClass, ArrayList<ValuePropertyMetadata> valueMetadata, ArrayList<NestedPropertyMetadata> nestedMetadata, NestedPropertyMetadata currentNested, String pathFromControl, LayoutConfigs layoutConfigs) {
        //control props
        for(Method getMethod : Introspection.getEBPropertyMethods(controlClass)) {
            String propertyName = ReflectionUtil.getPropertyNameForGetMethod(getMethod);
            // A value is typed as String unless the getter's return type is parameterized; in that
            // case the first type argument is used.
            Class valueType = String.class;
            Type genericReturnType = getMethod.getGenericReturnType();
            if(genericReturnType instanceof ParameterizedType){
                ParameterizedType type = (ParameterizedType) genericReturnType;
                valueType = (Class)type.getActualTypeArguments()[0];
            }
            // Every method returned by getEBPropertyMethods must carry EBProperty, or the reads
            // below throw NullPointerException.
            EBProperty annotation = getMethod.getAnnotation(EBProperty.class);
            // Property sets apply only when both the control config and the annotation allow them.
            boolean supportPropertySet = ctrlConfig.supportsPropertySet() && annotation.supportPropertySet();
            boolean supportComponent = annotation.supportComponent();
            boolean doTextSubstitutions = annotation.doTextSubstitutions();
            String strDefaultValue = annotation.defaultValue();
            Object defaultValue;
            PropertyType propValueSerialzier = EBValueUtil.getSerializer(valueType);
            // A null or empty default string falls back to the serializer's own default; any other
            // string is parsed by the serializer for the value type.
            if (StringUtil.isStringNullOrEmpty(strDefaultValue)) {
                defaultValue = propValueSerialzier.getDefaultValue();
            } else {
                defaultValue = propValueSerialzier.parse(strDefaultValue);
            }
            boolean runtimeSettable = annotation.runtimeSettable();
            addProperty(currentNested, valueMetadata, propertyName, valueType, defaultValue, supportPropertySet, supportComponent, runtimeSettable, pathFromControl + propertyName, doTextSubstitutions);
        }
        //control nested
        for(Method getMethod : Introspection.getNestedControlPropertyMethods(controlClass)) {
            Class nextPropertiesType = getMethod.getReturnType();
            String propName = ReflectionUtil.getPropertyNameForGetMethod(getMethod.getName());
            String newPathFromControl = pathFromControl + propName + "/";
            NestedPropertyMetadata newNested = addNested(currentNested, nestedMetadata, valueMetadata, nextPropertiesType, propName, newPathFromControl);
            traverse(ctrlConfig, nextPropertiesType, valueMetadata, nestedMetadata, newNested, newPathFromControl, layoutConfigs);
        }

        // Layout groups are named and pathed by layout id, and configs with no layout class are
        // skipped.
        if (controlClass.equals(LayoutProperties.class)) {
            //hard-code the adding of layouts
            for(LayoutConfig layoutConfig:layoutConfigs.getAllLayoutConfigs()) {
                String layoutClass = layoutConfig.getLayoutClass();
                if (!StringUtil.isStringNullOrEmpty(layoutClass)) {
                    String newPathFromControl = pathFromControl + layoutConfig.getId() + "/";
                    NestedPropertyMetadata newNested = addNested(currentNested, nestedMetadata, valueMetadata, layoutConfig.getLayoutClass_class(), layoutConfig.getId(), newPathFromControl);
                    traverse(ctrlConfig, layoutConfig.getLayoutClass_class(), valueMetadata, nestedMetadata, newNested, newPathFromControl, layoutConfigs);
                }
            }
        }

        // Same as for layouts, but using each config's layout-cell class.
        if (controlClass.equals(LayoutCellProperties.class)) {
            //hard-code the adding of layoutcells
            for(LayoutConfig layoutConfig:layoutConfigs.getAllLayoutConfigs()) {
                String layoutCellClass = layoutConfig.getLayoutCellClass();
                if (!StringUtil.isStringNullOrEmpty(layoutCellClass)) {
                    String newPathFromControl = pathFromControl + layoutConfig.getId() + "/";
                    NestedPropertyMetadata newNested;
                    newNested = addNested(currentNested, nestedMetadata, valueMetadata, layoutConfig.getLayoutCellClass_class(), layoutConfig.getId(), newPathFromControl);
                    traverse(ctrlConfig, layoutConfig.getLayoutCellClass_class(), valueMetadata, nestedMetadata, newNested, newPathFromControl, layoutConfigs);
                }
            }
        }
    }

    private ValuePropertyMetadata addProperty(NestedPropertyMetadata parent, ArrayList<ValuePropertyMetadata> valueMetadata, String propertyName, Class valueType, Object defaultValue, boolean supportPropertySet, boolean supportComponent, boolean runtimeSettable, String pathFromControl, boolean doTextSubstitutions) {
        // The new value's index is the list size before insertion, so indices follow discovery
        // order; the cast to short wraps past 32767.
        int index = valueMetadata.size();
        CollectionUtil.growArrayList(valueMetadata, index +1);
        ValuePropertyMetadata valuePropertyMetadata = new ValuePropertyMetadata((short)index, propertyName, valueType, defaultValue, supportPropertySet, supportComponent, runtimeSettable, pathFromControl, doTextSubstitutions);
        // ArrayList.set needs the list to already hold index+1 elements.
        valueMetadata.set(index, valuePropertyMetadata);
        // The parent must be non-null; traverse always supplies at least the root group.
        parent.addChild(valuePropertyMetadata);
        return valuePropertyMetadata;
    }

    private NestedPropertyMetadata addNested(NestedPropertyMetadata parent, ArrayList<NestedPropertyMetadata> nestedMetadata,
                                              ArrayList<ValuePropertyMetadata> valueMetadata, Class nestedType,
                                              String propertyName, String pathFromControl) {
        // This is the value count at creation, so the group's own values start at this index.
        short propOffset = (short)valueMetadata.size();
        int nestedIndex = nestedMetadata.size();
        CollectionUtil.growArrayList(nestedMetadata, nestedIndex +1);
        NestedPropertyMetadata meta = new NestedPropertyMetadata(propOffset,
                                                                 nestedType,
                                                                 propertyName,
                                                                 pathFromControl
        );
        CollectionUtil.growArrayList(nestedMetadata, nestedIndex);
        nestedMetadata.set(nestedIndex, meta);
        // Only the root group is created without a parent.
        if(parent!=null)
            parent.addChild(meta);
        return meta;
    }

    /**
     * Gives each layout id a running offset. The counter advances by one for the layout itself
     * plus the count that NestedPropertyCounter.countNestedNested reports for its layout class.
     * Example: layouts A then B, where A's class counts 2, give A offset 0 and B offset 3. A
     * repeated id keeps the later offset.
     */
    private void initializeLayoutOffsets(LayoutConfigs layoutConfigs) {
        short i = 0;
        for(LayoutConfig layoutConfig:layoutConfigs.getAllLayoutConfigs()) {
            layoutOffset.put(layoutConfig.getId(), i);
            i++;
            i+=NestedPropertyCounter.countNestedNested(layoutConfig.getLayoutClass_class());
        }
    }

    /**
     * Uses the same running scheme with a separate counter, counting each layout-cell class
     * instead.
     */
    private void initializeLayoutCellOffsets(LayoutConfigs layoutConfigs) {
        short i = 0;
        for(LayoutConfig layoutConfig:layoutConfigs.getAllLayoutConfigs()) {
            layoutCellOffset.put(layoutConfig.getId(), i);
            i++;
            i+=NestedPropertyCounter.countNestedNested(layoutConfig.getLayoutCellClass_class());
        }
    }



}

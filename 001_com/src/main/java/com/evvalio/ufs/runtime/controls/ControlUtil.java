/*
 * Static helpers for working with control properties in the designer and at runtime. Reflection
 * finds the nested enum named Properties on a control class. newControlProperties builds the
 * generated "__GenImpl" implementation of a ControlProperties interface and binds it to a source
 * and a nested offset. Designer attribute values are put together from a control's own value, the
 * matching value on its property set control and, for linked components, the override value.
 * Converting a linked component to an embedded one walks every nested control twice, folding
 * override enums and original component values into the controls before the override and original
 * data are cleared.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.ClassEditor;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.controlMetadata.NestedPropertyMetadata;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.EBValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ControlUtil
{
   /**
    * Searches the public member classes of targetClass for an enum whose binary name ends in
    * "$Properties" and returns its constant named property, or null when no such enum has that
    * constant. Enum.valueOf throws IllegalArgumentException for a missing name; that exception is
    * swallowed, so the search moves on to the next enum. The first match in the order getClasses
    * returns wins.
    */
   public static Enum findProperty(Class targetClass, String property)
   {
      Class[] knownClasses = targetClass.getClasses();
      for (Class clz : knownClasses)
      {
         if (clz.isEnum() && clz.getName().endsWith("$Properties"))
         {
            try
            {
               Enum<?> prop = Enum.valueOf(clz, property);
               if (prop == null)
               {
                  continue;
               }
               return prop;
            }
            catch (IllegalArgumentException e)
            {
               // dropping exception since it is expected not to find property in
               // list of known classes
            }
         }
      }

      return null;

   }

   /**
    * Gathers every constant of every nested "$Properties" enum of clazz into a HashSet, so the
    * result has no order. A constant already in the set is reported on standard output and left
    * out rather than causing a failure.
    */
   public static Collection<Enum> findAllProperties(Class clazz)
   {
      Collection<Enum> properties = new HashSet<Enum>();
      Class[] knownClasses = clazz.getClasses();
      for (Class clz : knownClasses)
      {
         if (clz.isEnum() && clz.getName().endsWith("$Properties"))
         {

            for (Object o : clz.getEnumConstants())
            {
               if (!properties.add((Enum) o))
               {
                  System.out.println(
                     "Ignoring duplicate control property: " + ((Enum) o).name() + " from " + clz.getName());
               }
            }

         }
      }

      return properties;
   }

   /**
    * Uses the supplied propertyValue in place of the control's stored value, for instance a value
    * that is about to be set. The default and the component value are still read from the control.
    */
   public static DesignerAttributeValue createDesignerAttributeValue(Control control, Enum property,
      AttributeValue propertyValue)
   {
      return new DesignerAttributeValue(propertyValue, getDefaultProperty(control, property),
         control.isLinkedComponent(), findComponentValue(control, property));
   }

   public static DesignerAttributeValue createDesignerAttributeValue(Control control, Enum property)
   {
      return new DesignerAttributeValue(control.getPropertyAsAttributeValue(property),
         getDefaultProperty(control, property), control.isLinkedComponent(), findComponentValue(control, property));
   }

   /**
    * Gives the control's override value for property only when the control is a linked component,
    * and null otherwise.
    */
   private static Object findComponentValue(Control control, Enum property)
   {
      Object componentValue;
      boolean linkedComponent = control.isLinkedComponent();
      componentValue = null;
      if (linkedComponent)
      {
         componentValue = control.getOverrideValue(property);
      }
      return componentValue;
   }

   /**
    * Reads the default from the control's property set control. Returns null when no property set
    * is attached or when it holds no attribute value for property.
    */
   public static Object getDefaultProperty(Control control, Enum property)
   {
      Control defaultControl = control.getPropertySet();
      if (defaultControl != null)
      {
         AttributeValue defaultProperty = defaultControl.getPropertyAsAttributeValue(property);
         return (defaultProperty != null ? defaultProperty.getValue() : null);
      }
      return null;
   }

   /**
    * Resets the seven JSP edge, side-width and form panel width values so that they use their
    * defaults.
    */
   public static void convertLinkToFormProperties(EbasePageControl control)
   {
      EbasePageControlProperties controlProps = control.getControlProperties();
      EBValueUtil.setToUseDefault(controlProps.getJSPRight());
      EBValueUtil.setToUseDefault(controlProps.getJSPLeft());
      EBValueUtil.setToUseDefault(controlProps.getJSPTop());
      EBValueUtil.setToUseDefault(controlProps.getJSPBottom());
      EBValueUtil.setToUseDefault(controlProps.getJSPLeftWidth());
      EBValueUtil.setToUseDefault(controlProps.getJSPRightWidth());
      EBValueUtil.setToUseDefault(controlProps.getFormPanelWidth());

   }

   /**
    * Scans the source's defaultable properties for copyProperty, copies its value and source type
    * into the target's existing attribute value, then stops. Nothing is copied when copyProperty
    * is not defaultable on the source or when the target has no attribute value for it. A missing
    * source attribute copies a null value with source type 'L'.
    */
   public static void copyEnumProperties(Control from, Control to, Enum copyProperty)
   {
      for (Enum<?> property : from.getAllDefaultableProperties())
      {
         AttributeValue attrValue = from.getPropertyAsAttributeValue(property);
         Object value = attrValue != null ? attrValue.getValue() : null;
         char sourceType = attrValue != null ? attrValue.getSourceType() : 'L';
         if (property.equals(copyProperty))
         {

            AttributeValue attrValueTo = to.getPropertyAsAttributeValue(property);
            if (attrValueTo != null)
            {
               attrValueTo.setValue(value);
               attrValueTo.setSourceType(sourceType);
            }
            break;
         }
      }
   }

   public static void copyPropertyValues(ControlProperties from, ControlProperties to)
   {
      // doubleVisit pairs the EBValues of the two property objects. Each pair is handed to
      // EBValueUtil.copyValues, and the visitor returns true for every pair.
      Introspection.doubleVisit(from, to, new EBDoubleValueVisitor()
      {
         public boolean visit(EBValue from, EBValue to)
         {
            EBValueUtil.copyValues(to, from);
            return true;
         }
      });
   }

   /**
    * Returns false at the first control whose config does not support property sets. When mixed
    * controls are not allowed, the first non-empty type id becomes the reference and any later
    * different id returns false; for ids "A", "A", "B" the third control fails. An empty array
    * returns true. A control with an empty id seen before any non-empty one sets no reference.
    */
   public static boolean areAllControlsTheSameTypeAndSupportsDefaults(Control[] controls, boolean allowMixedControls)
   {
      String controlType = null;
      for (Control control : controls)
      {
         if (!control.getConfig().supportsPropertySet())
         {
            return false;
         }
         if (!allowMixedControls)
         {
            if (StringUtil.isStringNullOrEmpty(controlType))
            {
               controlType = control.getCtrlTypeId();
            }
            else if (!StringUtil.areStringsEqual(controlType, control.getCtrlTypeId()))
            {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Builds the label shown for a control's property set. A null control or an empty local value
    * gives "Not linked". A local id found in the editor's presentation template gives that set's
    * id, and an id that is not found gives "Not found - " followed by the id. A value that is not
    * local gives the default marker, with its angle brackets written as HTML entities.
    */
   public static String getPropertySetDescription(Control control, ClassEditor editor)
   {
      String propertySetId = "Not linked";
      if (control != null)
      {
         EBValue<String> propertySetValue = control.getPropertySetEBValue_forTemplateLookup();
         if (EBValueUtil.isLocalValue(propertySetValue))
         {
            String value = propertySetValue.getLocalValue();
            propertySetId = (!StringUtil.isStringNullOrEmpty(value)) ? getPropertySetName(value, control,
               editor) : "Not linked";
            if (propertySetId == null)
            {
               if (!StringUtil.isStringNullOrEmpty(value))
               {
                  propertySetId = "Not found - " + value;
               }
               else
               {
                  propertySetId = "Not found - using default";
               }
            }
         }
         else
         {
            propertySetId = "&lt;Default&gt;";
         }
      }
      return propertySetId;
   }

   /**
    * Returns null when the editor has no presentation template or when the template holds no set
    * for this control type's config id and propertySetId.
    */
   private static String getPropertySetName(String propertySetId, Control control, ClassEditor editor)
   {
      PresentationTemplate template = editor.getPresentationTemplate();
      ControlConfig config = control.getConfig();
      ControlPropertySet controlSet = (template == null ? null
         : template.findControlPropertySet(config.getId(), propertySetId));
      return controlSet != null ? controlSet.getPropertySetId() : null;
   }

   /**
    * True only when the editor's template lists, for this control type, a property set flagged as
    * default. A null control or a missing template gives false.
    */
   public static boolean hasDefaultPropertySet(Control control, ClassEditor editor)
   {
      if (control != null)
      {
         PresentationTemplate template = editor.getPresentationTemplate();
         ControlConfig config = control.getConfig();
         if (template != null)
         {
            for (ControlPropertySet set : template.getPropertySetByControlType(config.getId()).getControlPropertySets())
            {
               if (set.isDefaultPropertySet())
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * Both passes walk every control under comp through its deep iterator. The enum pass reads each
    * control's override map before clearing it, and the property pass copies original component
    * values before the originals are dropped.
    */
   public static void convertLinkedControlToEmbedded(ComponentPageControl comp)
   {
      convertLinkedControlEnumsToEmbedded(comp);
      convertLinkedControlPropertiesToEmbedded(comp);
      comp.setHolderId(-1);
   }

   /**
    * For each nested control, every property whose attribute has source type 'C' and an entry in
    * the overrides map takes that entry's source type and value; properties without an entry keep
    * their values. The overrides attribute value must be a HashMap keyed by property enum, or the
    * cast fails. Afterwards the overrides value is set to null, so the control no longer carries
    * an override map.
    */
   private static void convertLinkedControlEnumsToEmbedded(ComponentPageControl compControl)
   {
      Iterator<Control> controlIter = compControl.getDeepIterator();
      while (controlIter.hasNext())
      {
         Control control = controlIter.next();             // todo is this right to get the actualControl here?
         String uid = control.getUid();
         Collection<Enum> properties = control.getAllProperties();     // these include the Override map if this is a
         // Java Componet instance
         AttributeValue overrideAttr = control.getPropertyAsAttributeValue(Control.Properties.overrides);
         HashMap<Enum, AttributeValue> overrides = overrideAttr != null
            ? (HashMap<Enum, AttributeValue>) overrideAttr.getValue() : null;
         for (Enum property : properties)
         {
            AttributeValue value = control.getPropertyAsAttributeValue(property);
            if (value != null && value.getSourceType() == 'C')
            {
               AttributeValue overrideValue = overrides != null ? overrides.get(property) : null;
               if (overrideValue != null)
               {    // todo undo
                  AttributeValue clone = (AttributeValue) value.clone();
                  value.setSourceType(overrideValue.getSourceType());
                  value.setValue(overrideValue.getValue());
               }
            }
         }
         if (overrideAttr != null)          // this is always the case if the outlet was inserted from a Java Component
         {
            overrideAttr.setValue(null);
         }

      }

   }

   private static void convertLinkedControlPropertiesToEmbedded(ComponentPageControl compControl)
   {
      Iterator<Control> controlIter = compControl.getDeepIterator();
      while (controlIter.hasNext())
      {
         Control control = controlIter.next();             // todo is this right to get the actualControl here?
         addOriginalComponentValueEdits(control);
      }
   }

   /**
    * Visits each EBValue of the control. Where a value has a component value flagged to use the
    * original component value, it passes that value and its original component value to
    * EBValueUtil.copyValues. The control's component originals are set to null only after every
    * value has been visited.
    */
   private static void addOriginalComponentValueEdits(final Control control)
   {
      Introspection.visit(control, new EBValueVisitor()
      {
         public boolean visit(EBValue value)
         {
            if (EBValueUtil.hasComponentValue(value) && EBValueUtil.isUseOriginalComponentValue(value))
            {     // only looking for this one for now, but consider other types as well
               EBValue comp_orig_value = value.getOriginalComponentValue();
               EBValueUtil.copyValues(value, comp_orig_value);
            }
            return true;
         }
      });
      control.setComponentOriginals(null);
   }

   /**
    * Gives error messages white text on a red background and warning messages black text on a
    * yellow background, stored as local values.
    */
   public static void configureDefaultMessageStyles(MessageProperties properties)
   {
      MessageStyleProperties errorMessage = properties.getErrorMessageStyle();
      EBValueUtil.setToLocalValue(errorMessage.getTextColor(), "#FFFFFF");
      EBValueUtil.setToLocalValue(errorMessage.getBackgroundColor(), "#FF0000");
      MessageStyleProperties warningMessage = properties.getWarningMessageStyle();
      EBValueUtil.setToLocalValue(warningMessage.getTextColor(), "#000000");
      EBValueUtil.setToLocalValue(warningMessage.getBackgroundColor(), "#FFFF00");
   }

   /**
    * Indexes the control's nested property metadata array by the properties' nested offset, so an
    * offset outside the array throws ArrayIndexOutOfBoundsException.
    */
   public static NestedPropertyMetadata getControlMetadata(ControlProperties props)
   {
      return props.getControl().getControlMetadata().getNestedPropertiesMetadata()[props.getNestedIndexOffset()];
   }

   public static String getControlProperiesPath(ControlProperties props)
   {
      return getControlMetadata(props).getPath();
   }

   /**
    * appendPath is concatenated exactly as given, so the caller must supply any separator.
    */
   public static String getControlProperiesPath(ControlProperties props, String appendPath)
   {
      return getControlProperiesPath(props) + appendPath;
   }

   /**
    * Throws when the properties have not been given a source through init.
    */
   public static ControlPropertiesSource getControlPropertiesSource_required(ControlProperties props)
   {
      ControlPropertiesSource _ctr = props.getControlPropertiesSource();
      if (_ctr == null)
      {
         throw new RuntimeException("Control properties have not been initialized");
      }
      return _ctr;
   }

   /**
    * Both offset lookups delegate, for the given layout type, to the control metadata held by the
    * SystemConfigInstance singleton.
    */
   public static short getNestedLayoutOffset(String layoutType)
   {
      return SystemConfigInstance.getInstance().getControlMetadata().getNestedLayoutOffset(layoutType);
   }

   public static short getNestedLayoutCellOffset(String layoutType)
   {
      return SystemConfigInstance.getInstance().getControlMetadata().getNestedLayoutCellOffset(layoutType);
   }

   /**
    * Appends "__GenImpl" unless the name already ends with it, so
    * "com.evvalio.ufs.runtime.controls.CtrlProperties" loads CtrlProperties__GenImpl. newInstance
    * needs the class to have a public no-argument constructor. The new instance is bound to source
    * and nestedOffset through init before it is returned, and any failure is rethrown wrapped in a
    * RuntimeException.
    */
   public static ControlProperties newControlProperties(String className, ControlPropertiesSource source,
      short nestedOffset)
   {
      try
      {
         String concreteClassName = className;
         if (!concreteClassName.endsWith("__GenImpl"))
         {
            concreteClassName += "__GenImpl";
         }
         Class cls = Class.forName(concreteClassName);
         ControlProperties controlProps = (ControlProperties) cls.newInstance();
         controlProps.init(source, nestedOffset);
         return controlProps;
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}

/*
 * Implements CtrlProperties by looking up each property in a shared ControlPropertiesSource at
 * this instance's nested offset and a fixed slot. init must run first, as
 * ControlUtil.newControlProperties does right after construction; until then every property getter
 * throws through ControlUtil.getControlPropertiesSource_required. The eleven EBValue getters use
 * slots 0 to 10 in alphabetical order of property name, and the two nested groups are fetched
 * through getNestedValue instead.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class CtrlProperties__GenImpl implements CtrlProperties
{
   private ControlPropertiesSource _controlPropertiesSource;
   private short _nestedIndexOffset;

   /**
    * Every property getter goes through this method, so an instance that was never initialised
    * fails with a message instead of a NullPointerException.
    */
   private ControlPropertiesSource _controlPropertiesSource()
   {
      return ControlUtil.getControlPropertiesSource_required(this);
   }
   
   

   public ControlPropertiesSource getControlPropertiesSource()
   {
      return _controlPropertiesSource;
   }

   public short getNestedIndexOffset()
   {
      return _nestedIndexOffset;
   }

   /**
    * The offset picks this group's place within the source and the slot picks the property, so an
    * instance made with offset n reads the CSS class at (n, 0).
    */
   public EBValue<String> getCssClass()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
   }

   public EBValue<String> getErrorMsgClass()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
   }

   public EBValue<String> getErrorMsgStyle()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
   }

   public EBValue<Boolean> getInheritMsg()
   {
      return (EBValue<Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
   }

   public EBValue<Boolean> getLocalMsg()
   {
      return (EBValue<Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
   }

   public EBValue<String> getMsgControls()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
   }

   public EBValue<Boolean> getNewLine()
   {
      return (EBValue<Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
   }

   public EBValue<String> getPropertySet()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
   }

   public EBValue<String> getStyle()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
   }

   public EBValue<String> getWarningMsgClass()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
   }

   public EBValue<String> getWarningMsgStyle()
   {
      return (EBValue<String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
   }

   public LayoutCellProperties getLayoutCellProperties()
   {
      return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
   }

   public HtmlElementProperties getRootHtmlElementProperties()
   {
      return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 13);
   }

   public Control getControl()
   {
      return _controlPropertiesSource.getControl();
   }

   /**
    * Called by ControlUtil.newControlProperties after reflective construction. The source and
    * offset stored here feed every property getter.
    */
   public void init(ControlPropertiesSource source, short nestedIndexOffset)
   {
      _controlPropertiesSource = source;
      _nestedIndexOffset = nestedIndexOffset;
   }

   public short getPropertyCount()
   {
      return 91;
   }

}

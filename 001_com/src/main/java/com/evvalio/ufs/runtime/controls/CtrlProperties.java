/*
 * Declares the properties every control shares: two nested property groups, the layout cell and
 * the root HTML element, and eleven single EBValue settings covering property set, new line,
 * messages, CSS class and style. Four getters have property set and component support turned off
 * by their EBProperty flags, and three are marked not runtime settable. CtrlProperties__GenImpl
 * implements this interface.
 */
package com.evvalio.ufs.runtime.controls;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public interface CtrlProperties extends ControlProperties
{
   @NestedControlProperties
   public LayoutCellProperties getLayoutCellProperties();

   /**
    * ROOT_NAME is the argument passed to HtmlElementProps on the root element getter below.
    */
   public static final String ROOT_NAME = "Root";

   @NestedControlProperties
   @HtmlElementProps(ROOT_NAME)
   public HtmlElementProperties getRootHtmlElementProperties();

   @EBProperty(runtimeSettable = false)
   public EBValue<String> getPropertySet();

   @EBProperty(supportPropertySet = false, supportComponent = false)
   public EBValue<Boolean> getNewLine();

   @EBProperty(supportPropertySet = false, supportComponent = false)
   public EBValue<String> getMsgControls();

   @EBProperty(supportPropertySet = false, supportComponent = false, runtimeSettable = false)
   public EBValue<Boolean> getInheritMsg();

   @EBProperty(supportPropertySet = false, supportComponent = false, runtimeSettable = false)
   public EBValue<Boolean> getLocalMsg();

   @EBProperty
   public EBValue<String> getCssClass();

   @EBProperty
   public EBValue<String> getStyle();

   @EBProperty
   public EBValue<String> getWarningMsgClass();

   @EBProperty
   public EBValue<String> getWarningMsgStyle();

   @EBProperty
   public EBValue<String> getErrorMsgClass();

   @EBProperty
   public EBValue<String> getErrorMsgStyle();
}

/*
 * Extends the page properties with page-layout and PDF output settings, each exposed as an
 * EBValue. Annotations mark which of them lack property-set or component support and give defaults
 * for page size and orientation.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.Txt;

public interface EbasePageControlProperties extends PageProperties
{
  /**
   * The JSP and form panel width properties disable both property-set and component support.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPTop();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPLeft();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPBottom();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPRight();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPLeftWidth();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getJSPRightWidth();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<String> getFormPanelWidth();

  /**
   * Content class and style disable only component support.
   */
  @EBProperty(supportComponent = false)
  EBValue<String> getContentClass();

  @EBProperty(supportComponent = false)
  EBValue<String> getContentStyle();
  
  /**
   * Defaults to "A4" and keeps both property-set and component support.
   */
  @EBProperty(defaultValue = "A4")
  EBValue<String> getPdfPageSize();
  
  /**
   * Defaults to "portrait" and disables component support.
   */
  @EBProperty(defaultValue = "portrait", supportComponent = false)
  EBValue<String> getPdfOrientation();
    
  /**
   * Margin and border take the annotation defaults, so both supports remain on.
   */
  @EBProperty
  EBValue<String> getPdfMargin();
      
  @EBProperty
  EBValue<String> getPdfBorder();

  /**
   * Header and footer text hold Txt values rather than strings and disable both supports; their
   * margin text style and class disable only component support.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<Txt> getPdfHeaderText();

    @EBProperty(supportComponent = false)
    EBValue<String> getPdfHeaderMarginTextStyle();

    @EBProperty(supportComponent = false)
    EBValue<String> getPdfHeaderMarginTextClass();

  @EBProperty(supportPropertySet = false, supportComponent = false)
  EBValue<Txt> getPdfFooterText();
  
    @EBProperty(supportComponent = false)
    EBValue<String> getPdfFooterMarginTextStyle();

    @EBProperty(supportComponent = false)
    EBValue<String> getPdfFooterMarginTextClass();
}

/*
 * Declares the settings that table-like controls share: navigation display and alignment,
 * page-number and info-message flags, scroll icons, row and page limits, nested style groups and
 * class/style string pairs. Each plain setting is an EBValue getter marked @EBProperty. Each group
 * of related settings is a nested properties object marked @NestedControlProperties.
 * CommonTableControl casts a control's properties to this type and gives a number of these values
 * defaults.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationRowProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNavigationStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNumbersStyleProperties;

/**
 * This interface stores the properties common to table-like controls.
 */
public interface CommonTableProperties extends ContainerProperties
{

   /**
    * CommonTableControl defaults this to its SHOW_SCROLL_TOP code.
    */
   @EBProperty()
   public EBValue<String> getNavigationDisplay();

   /**
    * This and the bottom alignment take CommonTableControl's ALIGN_* codes, and both default to
    * ALIGN_LEFT.
    */
   @EBProperty()
   public EBValue<String> getNavigationAlignTop();

   @EBProperty()
   public EBValue<String> getNavigationAlignBottom();

   @EBProperty
   public EBValue<Boolean> getIncludePageNumbers();

   @EBProperty
   public EBValue<Boolean> getDisplayInfoPrefix();

   @EBProperty
   public EBValue<Boolean> getShowInfoMessage();

   @EBProperty
   public EBValue<Boolean> getDisplayScrollTopBottomIcons();

   /**
    * Defaults to false, unlike the four flags above, which default to true.
    */
   @EBProperty
   public EBValue<Boolean> getShowInactiveScrollIcons();

   @EBProperty
   public EBValue<String> getScrollToTopIcon();

   @EBProperty
   public EBValue<String> getScrollToBottomIcon();

   @EBProperty
   public EBValue<String> getScrollUpIcon();

   @EBProperty
   public EBValue<String> getScrollDownIcon();

   /**
    * The four inactive icons are separate values from the active ones, though both sets default to
    * the same image paths.
    */
   @EBProperty
   public EBValue<String> getInactiveScrollToTopIcon();

   @EBProperty
   public EBValue<String> getInactiveScrollToBottomIcon();

   @EBProperty
   public EBValue<String> getInactiveScrollUpIcon();

   @EBProperty
   public EBValue<String> getInactiveScrollDownIcon();

   /**
    * Gets no default in CommonTableControl, unlike getMaxNumberOfResultPages, which defaults to 0.
    */
   @EBProperty
   public EBValue<Integer> getNumVisibleRows();

   @EBProperty
   public EBValue<Integer> getMaxNumberOfResultPages();

   // NESTED PROPERTY SETS

   @NestedControlProperties
   public NavigationRowProperties getRowPrefixProperties();

   /**
    * Shares the NavigationRowProperties type with the row prefix group, so both groups offer the
    * same settings.
    */
   @NestedControlProperties
   public NavigationRowProperties getRowInformationProperties();

   /**
    * This is the only nested group given defaults in CommonTableControl, which sets its border
    * style and border width.
    */
   @NestedControlProperties
   public NavigationBarStyleProperties getNavigationStyleProperties();

   @NestedControlProperties
   public PageNumbersStyleProperties getActivePageNumberProperties();

   /**
    * Same type as the group above, so active and inactive page numbers take the same kinds of
    * settings.
    */
   @NestedControlProperties
   public PageNumbersStyleProperties getInactivePageNumberProperties();

   @NestedControlProperties
   public PageNavigationStyleProperties getPageNavigationProperties();

   @NestedControlProperties
   public PageNavigationStyleProperties getPageNavigationInactiveProperties();

   // STYLE PROPERTIES
   @EBProperty()
   public EBValue<String> getPageNumbersClass();

   /**
    * Each style setting in this section comes as a Class and Style pair of strings for one part of
    * the navigation display.
    */
   @EBProperty()
   public EBValue<String> getPageNumbersStyle();

   @EBProperty()
   public EBValue<String> getNavigationClass();

   @EBProperty()
   public EBValue<String> getNavigationStyle();

   @EBProperty()
   public EBValue<String> getInactiveNavigationClass();

   @EBProperty()
   public EBValue<String> getInactiveNavigationStyle();

   @EBProperty()
   public EBValue<String> getCurrentPageClass();

   @EBProperty()
   public EBValue<String> getCurrentPageStyle();

   @EBProperty()
   public EBValue<String> getRowInformationClass();

   @EBProperty()
   public EBValue<String> getRowInformationStyle();

   @EBProperty()
   public EBValue<String> getNavigationBarClass();

   @EBProperty()
   public EBValue<String> getNavigationBarStyle();

   @EBProperty()
   public EBValue<String> getInfoPrefixClass();

   @EBProperty()
   public EBValue<String> getInfoPrefixStyle();

   // Note that this property is not treated as a component or
   // a property-set.
   @EBProperty(supportComponent = false, supportPropertySet = false)
   public EBValue<String> getFilterExpression();
}

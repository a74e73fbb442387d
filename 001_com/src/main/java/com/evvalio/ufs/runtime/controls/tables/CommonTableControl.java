/*
 * Sets the starting property values for table-like controls and exposes their settings through the
 * CommonTableProperties type. createDefaultProperties runs the container defaults first. It then
 * fills the navigation, paging, icon and navigation-bar border settings of the given default
 * control. The class also reports itself as a repeating control and defines the one-letter codes
 * used for scroll display and alignment.
 */
package com.evvalio.ufs.runtime.controls.tables;

import static com.evvalio.ufs.runtime.controls.properties.EBValueUtil.setToLocalValue;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;

public class CommonTableControl extends ContainerControl
{

   //
   // Methods.
   //

   @Override
   public CommonTableProperties getControlProperties()
   {
      // Narrows the inherited result, so a properties object that does not implement
      // CommonTableProperties fails here with a ClassCastException.
      return (CommonTableProperties)super.getControlProperties();
   }

   //
   // Static.
   //

   public static final String SHOW_SCROLL_TOP = "T";
   /**
    * Of the scroll-display codes, only SHOW_SCROLL_TOP above is used as a default; this code and
    * the next are not.
    */
   public static final String SHOW_SCROLL_BOTTOM = "U";
   public static final String SHOW_SCROLL_TOP_AND_BOTTOM = "B";

   /**
    * ALIGN_LEFT is the default for both the top and the bottom navigation alignment.
    */
   public static final String ALIGN_LEFT = "L";
   public static final String ALIGN_CENTRE = "C";
   public static final String ALIGN_RIGHT = "R";

   //
   // Overridden Methods.
   //

   @Override
   protected void createDefaultProperties(Control defaultControl)
   {
      super.createDefaultProperties(defaultControl);

      // Writes go to the passed control's properties, not to this control's, and the same cast
      // rule as in getControlProperties applies.
      CommonTableProperties ctc = (CommonTableProperties)defaultControl
         .getControlProperties();

      setToLocalValue(ctc.getNavigationDisplay(), SHOW_SCROLL_TOP);
      setToLocalValue(ctc.getNavigationAlignTop(), ALIGN_LEFT);
      setToLocalValue(ctc.getNavigationAlignBottom(), ALIGN_LEFT);

      setToLocalValue(ctc.getIncludePageNumbers(), true);
      setToLocalValue(ctc.getDisplayInfoPrefix(), true);
      setToLocalValue(ctc.getShowInfoMessage(), true);
      setToLocalValue(ctc.getDisplayScrollTopBottomIcons(), true);
      setToLocalValue(ctc.getShowInactiveScrollIcons(), false);

      setToLocalValue(ctc.getScrollToTopIcon(), "images/scrollToTop.gif");
      setToLocalValue(ctc.getScrollToBottomIcon(), "images/scrollToBottom.gif");
      setToLocalValue(ctc.getScrollUpIcon(), "images/scrollUp.gif");
      setToLocalValue(ctc.getScrollDownIcon(), "images/scrollDown.gif");

      // The inactive icons default to the same images as the active ones, so the two states look
      // alike until one is changed.
      setToLocalValue(ctc.getInactiveScrollToTopIcon(), "images/scrollToTop.gif");
      setToLocalValue(ctc.getInactiveScrollToBottomIcon(), "images/scrollToBottom.gif");
      setToLocalValue(ctc.getInactiveScrollUpIcon(), "images/scrollUp.gif");
      setToLocalValue(ctc.getInactiveScrollDownIcon(), "images/scrollDown.gif");

      setToLocalValue(ctc.getMaxNumberOfResultPages(), 0);

      // Default the Navigation Bar to have a BORDERSTYLE=NONE WIDTH=0PX
      setToLocalValue(ctc.getNavigationStyleProperties().getBorderStyle(), "None");
      setToLocalValue(ctc.getNavigationStyleProperties().getBorderWidth(), "0px");
   }

   /**
    * Returns true without consulting any property, so every table control counts as repeating.
    */
   @Override
   public boolean isRepeatingControl()
   {
      return true;
   }

}

package com.evvalio.ufs.runtime.controls.titlepanel;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;

/**
 * TitlePanel Control Properties
 */
public interface TitlePanelProperties
  extends com.evvalio.ufs.runtime.controls.ContainerProperties, 
          com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties, 
          com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties {

  /**
   * Height: Indicates the height of panel contents.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getContentHeight();

  /**
   * Padding Styles.
   */
  @NestedControlProperties()
  com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties getContentPadding();

  /**
   * Text Styles.
   */
  @NestedControlProperties()
  com.evvalio.ufs.runtime.controls.properties.TextStyleProperties getContentText();

  /**
   * Corner Type: Indicates the type of corner to display around the panel
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getPanelCornerType();

  /**
   * CSS Class: A Cascading Style Sheets (CSS) class used to display the panel section of the control.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getPanelClass();

  /**
   * Inline CSS: Inline Cascading Style Sheets (CSS) properties applied to the panel section of the control. Inline CSS styles should conform to the HTML style attribute specification. For example, width: 100px; height: 200px; border: 1px solid black;.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getPanelStyle();

  /**
   * Color: The color of the panel, specified either as a hex triplet, RGB function, or valid web color name.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getPanelColor();

  /**
   * Text: The text content of the Title Panel.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  com.evvalio.ufs.runtime.controls.properties.EBValue<com.evvalio.ufs.texts.Txt> getText();

  /**
   * CSS Class: A Cascading Style Sheets (CSS) class used to display text over the Title Panel region.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTextClass();

  /**
   * Style: The CSS styles to apply to the text over the control.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTextStyle();

  /**
   * Title Bar Styles.
   */
  @NestedControlProperties()
  TitleBarProperties getTitleBarStyle();

  /**
   * Color: The background color of the Title Bar, specified either as a hex triplet, RGB function, or valid web color name.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTitlebarColor();

  /**
   * CSS Class: A Cascading Style Sheets (CSS) class used to display the Title Bar.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTitlebarClass();

  /**
   * Inline CSS: Inline Cascading Style Sheets (CSS) properties that should be applied to the Title Bar. Inline CSS styles should conform to the HTML style attribute specification. For example, width: 100px; height: 200px; border: 1px solid black;
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTitlebarStyle();

  /**
   * Border Color: The color of the Title Panel border, specified either as a hex triplet, RGB function, or valid web color name.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTitlePanelBorderColor();

  /**
   * Corner Type: Indicates the type of corner to display around the Title Bar.
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTitlebarCornerType();

  /**
   * Gap Between Image And Text: Indicates the horizontal gap between image and text elements.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getTextImageGap();

  /**
   * Image Position: Indicates whether the image should display to the right or left of the text.
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getImagePosition();

  /**
   * Image URL: URL from which the image for the control is loaded.
   * 
   */
  @EBProperty(supportComponent = false, doTextSubstitutions = true)
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getImageURL();

  /**
   * Image Mouse Over Text: The text that displays when the user moves the mouse pointer over the image.
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  com.evvalio.ufs.runtime.controls.properties.EBValue<com.evvalio.ufs.texts.Txt> getImageMouseOverText();

  /**
   * Alternate Text: The text that displays in place of the image if it fails to load.
   * 
   */
  @EBProperty(supportPropertySet = false, supportComponent = false)
  com.evvalio.ufs.runtime.controls.properties.EBValue<com.evvalio.ufs.texts.Txt> getImageAltText();

  /**
   * CSS Class: A Cascading Style Sheets (CSS) class used to display the image over the Title Bar.
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getImageClass();

  /**
   * Inline CSS: Inline Cascading Style Sheets (CSS) properties that should be applied to the image over the Title Bar. Inline CSS styles should conform to the HTML style attribute specification. For example, width: 100px; height: 200px; border: 1px solid black;
   * 
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getImageStyle();

  /**
   * Width: The width of the Title Panel control.
   */
  @EBProperty()
  com.evvalio.ufs.runtime.controls.properties.EBValue<String> getWidth();



}

/*
 * Property contract for an image shown as a table column. It combines control, column-style and
 * image-control properties. It adds header text and an HTML element group named by
 * imagePropertiesName. It also adds two nested image style sets, one returned by
 * getImageProperties and one by getStripedImageProperties.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.texts.Txt;

public interface ImageColumnProperties extends CtrlProperties, ColumnStyleProperties, ImageControlProperties
{
	/**
	 * Name given to the HtmlElementProps annotation on the image HTML element group below.
	 */
	public final String imagePropertiesName = "Image";
	
    /**
     * Header text can be set on the control only, with property sets and components both turned
     * off.
     */
    @EBProperty (supportPropertySet=false, supportComponent=false)
	public EBValue<Txt> getHeaderText();

    @NestedControlProperties public ImageStyleProperties getImageProperties ();
    
    @HtmlElementProps(imagePropertiesName)
    @NestedControlProperties public HtmlElementProperties getImageHtmlElementProperties ();
    
    @NestedControlProperties public ImageStyleProperties getStripedImageProperties ();
}

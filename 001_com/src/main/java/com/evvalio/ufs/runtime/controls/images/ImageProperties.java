package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;

/**
 * Control Properties interface for editing and viewing (through V2) the properties of Image controls.
 *
 */
public interface ImageProperties extends CtrlProperties, ImageStyleProperties, MarginStyleProperties
{

}

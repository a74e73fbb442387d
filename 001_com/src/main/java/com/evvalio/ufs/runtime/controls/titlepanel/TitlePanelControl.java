/*
 * Title panel container control that seeds a new control's style defaults and writes resize
 * requests into its content height and width properties, always as local values through
 * EBValueUtil.
 */
package com.evvalio.ufs.runtime.controls.titlepanel;

import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class TitlePanelControl extends ContainerControl {

  
  /**
   * Narrows the stored properties to TitlePanelProperties; the cast throws ClassCastException if
   * the superclass holds another type.
   */
  @Override
  public TitlePanelProperties getControlProperties() {
    return (TitlePanelProperties)super.getControlProperties();
  }
  
  
  @Override
  protected void createDefaultProperties(Control control) {
    // Runs the container's defaults first so the title panel values below are written afterwards
    // and win over anything the container sets on the same properties.
    super.createDefaultProperties(control);
    // Reads the properties of the control argument, not of this instance, so the defaults land on
    // whichever control is passed in.
    TitlePanelProperties props = (TitlePanelProperties)control.getControlProperties();
    
    EBValue<String> borderColor = props.getTitlePanelBorderColor();
    EBValueUtil.setToLocalValue(borderColor,"black");
    
    EBValue<String> panelColor = props.getPanelColor();
    EBValueUtil.setToLocalValue(panelColor,"white");

    EBValue<String> tpColor = props.getTitlebarColor();
    EBValueUtil.setToLocalValue(tpColor,"white");

    EBValue<String> tpCornerType = props.getTitlebarCornerType();
    EBValueUtil.setToLocalValue(tpCornerType,"Rounded");
    
    EBValue<String> panelCornerType = props.getPanelCornerType();
    EBValueUtil.setToLocalValue(panelCornerType,"Rounded");
    
    EBValue<String> ebvImgPos = props.getImagePosition();
    EBValueUtil.setToLocalValue(ebvImgPos,"Left");
    
    EBValue<String> ebvwidth = props.getWidth();
    EBValueUtil.setToLocalValue(ebvwidth,"100%");
  }

    @Override
    public void adjustContentsHeight(String newHeightStr) {
        EBValue<String> heightEBV = getControlProperties().getContentHeight();
       EBValueUtil.setToLocalValue(heightEBV,newHeightStr);
    }
   
    @Override
    public void adjustWidth(String widthStr) {
      // Replaces Width, the same property createDefaultProperties sets to 100%, with the given
      // string as a local value.
      EBValue<String> widthEBV = getControlProperties().getWidth();
      EBValueUtil.setToLocalValue(widthEBV, widthStr);
    }
    
    

}

/*
 * A control base that stores the identifier of its on-click event and adds the shared message
 * styles when default properties are created.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.texts.TextContainer;

public class BaseButtonControl extends Control implements TextContainer {

   protected String onClickEventId;

   @EventType(
      description = "On Click",
      property = "onClickEventId",
      containerTxt = "#getEventContainerTxt",
      newId = "#getNewEventId")
   public static final char EVENT_TYPE_IMMED  = 'M';

   @Override
   protected void createDefaultProperties(Control defaultControl) {
      // Builds the base defaults first, then applies the message styles. The cast throws
      // ClassCastException if the default control's properties lack MessageProperties.
      super.createDefaultProperties(defaultControl);
      ControlUtil.configureDefaultMessageStyles(((MessageProperties)defaultControl.getControlProperties()));
   }

   @PersistedProperty
   public String getOnClickEventId() {
      return onClickEventId;
   }

   public void setOnClickEventId(String onClickEventId) {
      this.onClickEventId = onClickEventId;
   }

}

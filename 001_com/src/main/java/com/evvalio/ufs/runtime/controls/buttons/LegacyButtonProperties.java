package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

//-------------------------------------------------------------------------------------------------
// Public Property Interface
//-------------------------------------------------------------------------------------------------

public interface LegacyButtonProperties
  extends BackgroundStyleProperties, TextStyleProperties, PaddingStyleProperties, BorderStyleProperties, ControlProperties
{
}

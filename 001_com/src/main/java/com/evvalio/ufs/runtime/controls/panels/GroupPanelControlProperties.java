/*
 * Extends the group-and-page panel properties with three text values for a group's header, info
 * and trailer. It also adds the string GrpId34, which GroupPanelControl reads as its legacy group
 * id. All four carry the same EBProperty flags, with property-set and component support turned
 * off.
 */
package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.Txt;

public interface GroupPanelControlProperties
extends GroupAndPagePanelProperties
{

	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getGroupHeaderText();

	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getGroupInfoText();

	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<Txt> getGroupTrailerText();
	
	@EBProperty(supportPropertySet = false, supportComponent = false)
	public EBValue<String> getGrpId34();
}

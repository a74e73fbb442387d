/*
 * Contract for a serializable snapshot of one property set that can recreate that set inside a
 * given presentation template.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects;

import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.io.Serializable;

public interface PropertySetTransferData extends Serializable
{
	PropertySet insertPropertySet(PresentationTemplate template);
}

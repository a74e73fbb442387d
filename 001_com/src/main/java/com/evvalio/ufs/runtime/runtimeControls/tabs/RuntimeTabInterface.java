/*
 * Contract for runtime controls that write out their tabs using page information and inheritable
 * properties.
 */
package com.evvalio.ufs.runtime.runtimeControls.tabs;

import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;

public interface RuntimeTabInterface
{


    void writeTabs(EbasePageInfo pageInfo, InheritableProperties inheritableProperties) throws ControlWriterException;
}

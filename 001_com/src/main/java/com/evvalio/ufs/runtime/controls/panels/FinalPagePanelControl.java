package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.ContainerControl;

/**
 * Final Page Panel control.
 */
public class FinalPagePanelControl extends ContainerControl {

}

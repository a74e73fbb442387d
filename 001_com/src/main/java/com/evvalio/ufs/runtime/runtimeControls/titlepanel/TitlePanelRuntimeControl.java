/*
 * Container control for a panel with a title, keeping per-user state in a plain ControlUserState
 * and rendering through its own control and style writers.
 */
package com.evvalio.ufs.runtime.runtimeControls.titlepanel;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.titlepanel.TitlePanelWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.titlepanel.TitlePanelStyleWriter;

/**
 * A title panel is a panel with a title.
 *
 *
 */
public class TitlePanelRuntimeControl extends ContainerRuntimeControl {

   public TitlePanelRuntimeControl(final RuntimePage runtimePage, final Control titlePanel) {
      super(runtimePage, titlePanel, ControlUserState.class);
      // Control and style writers are fixed here for every title panel instance.
      setControlWriter(new TitlePanelWriter());
      setStyleWriter(new TitlePanelStyleWriter());
   }

   /**
    * These four names label the title panel's text, header panel, table and contents parts.
    */
   public static final String TITLE_TEXT_SUB_CLASS = "TitleText";

   public static final String TITLE_HEADER_PANEL_SUB_CLASS = "HeaderPanel";

   public static final String TITLE_PANEL_SUB_CLASS = "TitleTable";

   public static final String TITLE_CONTENTS_SUB_CLASS = "ContentsPanel";
}

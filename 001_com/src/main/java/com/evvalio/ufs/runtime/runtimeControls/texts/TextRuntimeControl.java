/*
 * Label control that keeps its per-user state in a plain ControlUserState and renders through a
 * TextControlWriter, passed in one setWriters call.
 */
package com.evvalio.ufs.runtime.runtimeControls.texts;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.texts.TextControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * TextRuntimeControl produces Text (label) widgets.
 *
 *
 */
public class TextRuntimeControl extends RuntimeControl {

   public TextRuntimeControl(final RuntimePage runtimePage, final Control control) {
      super(runtimePage, control, ControlUserState.class);
      setWriters(new TextControlWriter());
   }
}

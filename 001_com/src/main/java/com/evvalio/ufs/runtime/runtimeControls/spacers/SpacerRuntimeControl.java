/*
 * Binds a spacer control to its runtime page, with the base control user state and a spacer writer
 * for output; this class adds no fields or methods of its own.
 */
package com.evvalio.ufs.runtime.runtimeControls.spacers;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.spacers.SpacerControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class SpacerRuntimeControl extends RuntimeControl 
{
   @SuppressWarnings("unchecked")
   public SpacerRuntimeControl( RuntimePage runtimePage, Control control )
   {
      // Passes the base ControlUserState class, so per-user state for a spacer is of the common
      // kind.
      super( runtimePage, control, ControlUserState.class );
      setWriters( new SpacerControlWriter() );
   }
}

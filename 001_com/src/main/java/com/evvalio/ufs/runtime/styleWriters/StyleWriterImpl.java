/*
 * Base style writer whose final writeStyles decides whether to write and which control state to
 * pass, then calls the overridable writeStyle hook. Subclasses override only writeStyle, and the
 * default hook writes nothing.
 */
package com.evvalio.ufs.runtime.styleWriters;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;

import java.io.Serializable;

public abstract class StyleWriterImpl implements StyleWriter, Serializable {

   @Override
   public final void writeStyles(final StylingPropertiesSheet propSheet, final FormUserState formState,
         final RuntimeControl control, final ControlUserState controlState,
         final InheritableProperties inheritedProperties) {
      // If StyleWriterUtil.writeStyle declines for this state and scope, nothing is written.
      if (StyleWriterUtil.writeStyle(controlState, inheritedProperties.isForAllUsers())) {
         
         // styles shared by all users are written without a per-user control state
         if ( inheritedProperties.isForAllUsers() ) {
            writeStyle(propSheet, formState, control, null, inheritedProperties);
         }
         else {
            writeStyle(propSheet, formState, control, controlState, inheritedProperties);
         }
      }
   }

   /**
    * Overrides must accept a null controlState, which is passed whenever the properties are for
    * all users.
    */
   protected void writeStyle(final StylingPropertiesSheet propSheet, final FormUserState formState,
         final RuntimeControl control, final ControlUserState controlState,
         final InheritableProperties inheritedProperties) {
   }
}

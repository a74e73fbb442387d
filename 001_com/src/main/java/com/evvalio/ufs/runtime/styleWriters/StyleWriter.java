package com.evvalio.ufs.runtime.styleWriters;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;

/**
 * StyleWriters are responsible for creating the style sheet entries
 * for an instance of a control. 
 *
 *
 */
public interface StyleWriter {

   /**
    * controlState can be null when the styles are shared by all users, as StyleWriterImpl passes
    * them.
    */
   public void writeStyles(StylingPropertiesSheet propSheet, FormUserState formState,
         RuntimeControl control, ControlUserState controlState,
         InheritableProperties inheritedProperties);

}

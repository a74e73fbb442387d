/*
 * Tab control that installs tab-specific style and control writers, turns inbound request
 * parameters into tab actions, and renders its tabs. Request handling and rendering are separate
 * paths: inboundParameter only queues a TabRequestAction on the request, while writeTabs merges
 * inherited properties and hands this control, its runtime state and those properties to the
 * TabWriter.
 */
package com.evvalio.ufs.runtime.runtimeControls.tabs.tab;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.tabs.tabs.TabWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tabs.AbstractTabRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tabs.TabRequestAction;
import com.evvalio.ufs.runtime.styleWriters.tabs.TabStyleWriter;

public class tabRuntimeControl extends AbstractTabRuntimeControl {

   /**
    * Constructor for the tabRuntimeControl object
    *
    */
   public tabRuntimeControl(final RuntimePage runtimePage, final Control tabModel) {
      super(runtimePage, tabModel);
      // The style and control writers are fixed here, so every instance renders through
      // TabStyleWriter and TabWriter.
      setStyleWriter(new TabStyleWriter());
      setControlWriter(new TabWriter());
   }

   @Override
   public void inboundParameter(final Request request, final RequestParameter parameter) throws FormException {
      final String value = parameter.getFirstNonEmptyValue();
      // A parameter with no non-empty value is ignored, and the request's action stays as it was.
      if ( value != null ) {
         request.setRequestAction(new TabRequestAction(this, parameter));
      }
   }

   /**
    * The cast relies on the control writer being the TabWriter set in the constructor, and another
    * writer type would throw ClassCastException.
    */
   public void writeTabs(final EbasePageInfo pageInfo, final InheritableProperties inheritedProperties) throws ControlWriterException {
      final FormUserState userForm = pageInfo.getUserForm();
      final InheritableProperties properties = inheritProperties(userForm, inheritedProperties);
      ((TabWriter) getControlWriter(userForm)).writeTabs(pageInfo, this, 
            getRuntimeState(pageInfo.getUserForm(), properties.isForAllUsers(), false), properties);
   }
   
}

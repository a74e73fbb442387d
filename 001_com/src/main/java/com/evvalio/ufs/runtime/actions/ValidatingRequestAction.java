package com.evvalio.ufs.runtime.actions;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.events.SuspendableExecutable;

/**
 * An abstract class that extends AbstractRequestAction to add the functionality
 * associated with inbound processing and validation.
 */

public abstract class ValidatingRequestAction extends AbstractRequestAction {
  protected ValidatingRequestAction() {
  }

  /* Methods for inbound validation control: */

  /**
   * Indicates whether or not the mandatory fields should be checked for inbound
   * processing. This method will indicate to the runtime request processor
   * whether or not mandatory checks should be performed as part of the inbound
   * procesing logic.
   * <p>
   * This default implementation executes the doInboundValidation method and
   * propagates its return value.
   * 
   * @return true indicates that mandatory checks must be done as part of
   *         inbound processing.
   */
  protected boolean doInboundMandatoryCheck(FormUserState userState) {
    return doInboundValidation(userState);
  }

  /**
   * Indicates whether or not the build-in automatic validators should be
   * invoked as part of the inbound processing logic.
   * <p>
   * This default implementation executes the doInboundValidation method and
   * propagates its return value.
   * 
   * @return true indicates that built-in validation must be done as part of
   *         inbound processing.
   */
  protected boolean doInboundBuiltInValidation(FormUserState userState) {
    return doInboundValidation(userState);
  }

  /**
   * Indicates whether or not the data entered in a dynamic list should be
   * retrieved as part of inbound processing. This method will indicate to the
   * runtime request processor whether or not the data in any dynamic list
   * should be processed as part of the inbound procesing logic.
   * 
   * @return true indicates that dynamic list data should be processed as part
   *         of inbound processing.
   */
  protected boolean doInboundDynamicListAdditionalValues() {
    // The default method of true indicates that dynamic list data should be
    // processed as part of the inbound procesing logic.
    return true;
  }

  /**
   * Indicates whether or not the inbound tasks enabled on the web form should
   * be performed as part of the current request.
   * <p>
   * This default implementation returns true.
   * 
   * @return true indicates that tasks must be done as part of inbound
   *         validation processing.
   */
  protected boolean doInboundValidation(FormUserState userState) {
    return true;
  }

  /* Core methods that drive inbound validation: */

  /**
   * The core method that drives the running of the inbound form validation
   * logic.
   * 
   * <p>
   * The inbound operations required for each request are determined by calling
   * the methods listed above. Some of these methods are overridden by
   * subclasses to control which inbound operations are executed - see the
   * SaveRequestAction as an example.
   */
  public boolean inboundProcessing(Request request) throws FormException {
    FormUserState userState = request.getUserForm();
    return inboundProcessing(request,
        doInboundBuiltInValidation(userState),
        doInboundMandatoryCheck(userState),
        doInboundDynamicListAdditionalValues());
  }

  protected boolean inboundProcessing(Request request,
      boolean doBuiltInValidators,
      boolean doMandatoryCheck,
      boolean doDynamicListAdditionalValues) throws FormException {
    RuntimePage runtimePage = request.getUserForm().getCurrentRuntimePage();
    return runtimePage.inboundProcessing(request,
        doBuiltInValidators,
        doMandatoryCheck,
        doDynamicListAdditionalValues);
  }

  /**
   * Returns a plan that will (optionally) execute the validation events of the
   * current page. The flags passed in can be used to control whether or not
   * these behavioural elements execute as part of the new plan.
   * 
   * @param request
   *          the request being processed.
   * @param doValidationEvents
   *          true indicates that the validation events must be executed as
   *          part of the standard plan.
   * @param controlFieldValidationEventsOnly
   *          when doValidationEvents is true this flag determines whether all
   *          or only the control level events be processed.
   * @return a newly constructed Executable that performs all the standard logic
   *         as described above.
   * @throws FormException
   */
  protected SuspendableContainerExecutable makeStandardPlan(Request request,
      boolean doValidationEvents, boolean controlFieldValidationEventsOnly)
      throws FormException {
    SuspendableContainerExecutable plan = new SuspendableContainerExecutable();

    if (doValidationEvents) {
      RuntimePage runtimePage = request.getUserForm().getCurrentRuntimePage();
      if (runtimePage != null) {
        SuspendableExecutable e = runtimePage.makeValidationEventsPlan(request,
            controlFieldValidationEventsOnly);
        plan.addChild(e);
      }
    }

    addSetCurrentRowPlan(plan);
    return plan;
  }

  protected void addSetCurrentRowPlan(SuspendableContainerExecutable plan)
      throws FormException {
    // default is to do nothing; subclasses may override.
  }
}

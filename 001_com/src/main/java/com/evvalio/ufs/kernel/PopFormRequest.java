/*
 * Represents a return from a called form: it counts as a call request, hands the transfer to the
 * client's processReturnFromForm, and collects the values of returnable fields to pass back.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.runtime.HeadlessUserState;

import welteren.SkipFormExecutionException;
import welteren.TransferControlClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

public class PopFormRequest extends GotoFormRequest {

  public PopFormRequest(HeadlessUserState userState, Form form) {
    super(userState, form, null, null);
  }

  @Override
  public boolean isCallRequest() {
    return true;
  }

  @Override
  protected void doTransferControl(TransferControlClient client, TransferControlParameters tcp) throws FormException, IOException, SkipFormExecutionException, AbortProcessException, ServletException {
    client.processReturnFromForm(this, tcp);
  }

  /**
   * Each returnable field maps by name to its internal value from the user's runtime wrapper; null
   * becomes an empty string, so every returned entry is non-null.
   */
  public Map<String, String> getReturnParameters() {
    HashMap<String, String> params = new HashMap<String, String>();
    for (FormFieldI field : form.getFields().values()) {
      if (field.isReturnable()) {
        String pName = field.getFieldName();
        String pValue = userState.getRuntimeWrapper().getFieldWrapper(pName).getInternalValue();
        pValue = pValue == null ? "" : pValue;
        params.put(pName, pValue);
      }
    }
    return params;
  }
}

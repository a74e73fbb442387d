/*
 * Base class for these script functions; it holds the form interface so that run methods can reach
 * form state.
 */
package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import org.nfunk.jep.function.PostfixMathCommand;

public class UFSCustomFunction extends PostfixMathCommand {

  protected UFSFormInterface formInterface;

  public UFSCustomFunction(UFSFormInterface formInterface) {
    this.formInterface = formInterface;
  }
}

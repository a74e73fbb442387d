package com.evvalio.ufs.function;

import com.evvalio.ufs.kernel.UFSFormInterface;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class Tostring extends UFSCustomFunction {

  public Tostring(UFSFormInterface formInterface) {
    super(formInterface);
    numberOfParameters = 1;
  }

  public void run(Stack inStack) throws ParseException {
    checkStack(inStack);

    Object param = inStack.pop(); // get former Stack entries

    // Non-Double and non-finite Double values use String.valueOf, so a null parameter becomes "null".
    String stringValue = String.valueOf(param);
    if (param instanceof Double && !((Double) param).isInfinite() && !((Double) param).isNaN()) {
      // plain decimal notation, no grouping and no exponent
      BigDecimal value = new BigDecimal(stringValue);
      DecimalFormat df = new DecimalFormat();
      df.setGroupingUsed(false);
      df.setMaximumFractionDigits(Integer.MAX_VALUE);
      stringValue = df.format(value);
    }

    inStack.push(stringValue);
  }
}

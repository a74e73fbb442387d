/*
 * A currency number that keeps trailing zeros by returning each value unchanged.
 */
package com.evvalio.ufs.kernel;

import java.math.BigDecimal;

public class SystemCurrency extends SystemNumber {
    @Override
    protected BigDecimal stripTrailingZeros(BigDecimal val) {
        return val;
    }

}

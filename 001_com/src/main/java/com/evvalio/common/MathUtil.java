/*
 * Numeric helpers for clamping ints and doubles to a range, converting Number subclasses to
 * BigInteger or BigDecimal, and removing trailing fraction zeros from a BigDecimal without taking
 * its scale below zero. Null input and unknown Number types raise IllegalArgumentException.
 */
package com.evvalio.common;

import java.math.BigDecimal;
import java.math.BigInteger;

public class MathUtil
{
  /**
   * Clamps value into [min, max], so between(15, 0, 10) is 10. If min exceeds max, the result is
   * min.
   */
  public static int between(int value, int min, int max)
  {
    return Math.max(min, Math.min(value, max));
  }

  public static double between(double value, double min, double max)
  {
    return Math.max(min, Math.min(value, max));
  }

  /**
   * Converts any Number type to a BigInteger
   * 
   * @param obj
   * @return BigInteger
   */
  public static BigInteger makeBigInteger(Number obj)
  {
    BigInteger val = null;
    
    if (obj != null)
    {
      if (obj instanceof BigInteger)
        val = new BigInteger(obj.toString());
      else if (obj instanceof BigDecimal)
      {
        BigDecimal bigDec = (BigDecimal)obj;
        val = bigDec.toBigInteger();
      }
      else if (obj instanceof Integer || obj instanceof Long || obj instanceof Short || obj instanceof Byte)
        val = BigInteger.valueOf(obj.longValue());
      else if (obj instanceof Double)
      {
        // new BigDecimal(double) keeps the exact binary value and toBigInteger truncates toward
        // zero, so 2.9 gives 2 and -2.9 gives -2.
        val = new BigDecimal(((Double)obj).doubleValue()).toBigInteger();
      }
      else if (obj instanceof Float)
        val = new BigDecimal(((Float)obj).doubleValue()).toBigInteger();
      else
        throw new IllegalArgumentException("object is not a Number");
    }
    else
      throw new IllegalArgumentException("object is invalid");

    return val;
  }

  /**
   * Converts any Number type to a BigDecimal
   * 
   * @param obj
   * @return BigDecimal
   */
  public static BigDecimal makeBigDecimal(Number obj)
  {
    // Doubles and Floats are converted through toString, so 0.1 becomes exactly 0.1 rather than
    // its binary expansion, unlike in makeBigInteger.
    BigDecimal dec = null;
    
    if (obj != null)
    {
      if (obj instanceof BigDecimal)
        dec = new BigDecimal(((BigDecimal)obj).unscaledValue(), ((BigDecimal)obj).scale());
      else if (obj instanceof com.ibm.icu.math.BigDecimal)
      {
        com.ibm.icu.math.BigDecimal icuBigDec = (com.ibm.icu.math.BigDecimal)obj;
        dec = icuBigDec.toBigDecimal();
      }
      else if (obj instanceof com.ibm.icu.math.BigDecimal)
      {
        com.ibm.icu.math.BigDecimal icuBigDec = (com.ibm.icu.math.BigDecimal)obj;
        dec = icuBigDec.toBigDecimal();
      }
      else if (obj instanceof BigInteger)
        dec = new BigDecimal((BigInteger)obj);
      else if (obj instanceof Integer || obj instanceof Long || obj instanceof Short || obj instanceof Byte)
        dec = BigDecimal.valueOf(obj.longValue());
      else if (obj instanceof Double || obj instanceof Float)
        dec = new BigDecimal(obj.toString());
      else
        throw new IllegalArgumentException("object is not a Number");
    }
    else
      throw new IllegalArgumentException("object is invalid");

    return dec;
  }

  private static final BigInteger TEN = BigInteger.valueOf(10);
  public static BigDecimal stripTrailingFractionZeros( BigDecimal bg )
  {
    BigInteger intVal = bg.unscaledValue();
    int scale = bg.scale();

    // Zero is returned with scale 0 whatever its input scale.
    if ( intVal.equals(BigInteger.ZERO) ) return new BigDecimal( BigInteger.ZERO, 0 );
    for(;;)
    {
      // Only even magnitudes of at least ten can end in a zero digit, and scale > 0 stops the
      // scale from going negative. 1.2300 (12300, scale 4) becomes 1230 with scale 3, then 123
      // with scale 2, and stops because 123 is odd, giving 1.23.
      if ( intVal.abs().compareTo(TEN) >= 0 && scale > 0 && !intVal.testBit(0) )
      {
        final BigInteger[] qr = intVal.divideAndRemainder(TEN);
        // A nonzero remainder means the last digit is not zero; for example, 12 is even but
        // dividing it by 10 leaves 2.
        if ( qr[1].signum() != 0 )
          break;
        intVal = qr[0];
        scale = checkScale( intVal, bg.signum(), scale - 1L );
      }
      else
        break;
    }

    return new BigDecimal( intVal, scale );
  }

  /** Narrows a scale to int; throws if it does not fit, except for zero values which are clamped */
  private static int checkScale(
    BigInteger intVal,
    int signum,
    long val )
  {
    // Called here with scale - 1 where scale is positive, so the value always fits in an int and
    // asInt is returned.
    int asInt = (int)val;
    if ( asInt != val )
    {
      if ( ( intVal == null || signum == 0 ) && intVal != null )
        return val > Integer.MAX_VALUE ? Integer.MAX_VALUE : Integer.MIN_VALUE;
      else
      {
        if ( val > Integer.MAX_VALUE )
          throw new ArithmeticException( "Underflow" ); // scale negative, 77E2147483649
        else if ( val < Integer.MIN_VALUE )
          throw new ArithmeticException( "Overflow" );
      }
    }
    return asInt;
  }
}

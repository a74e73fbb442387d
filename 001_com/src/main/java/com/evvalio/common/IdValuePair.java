package com.evvalio.common;

/**
 * Id and Value combo - more type safe than regular Id/Value pair as we can be specific as to what classes are made available
 */
public interface IdValuePair<T, Y>
{
  /**
   * The id and value types are fixed through T and Y, so callers need no casts.
   */
  T getId();
  void setId(T id);
  Y getValue();
  void setValue(Y value);
}

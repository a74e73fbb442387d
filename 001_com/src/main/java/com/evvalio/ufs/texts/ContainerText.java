/*
 * Marks fields with a runtime-retained annotation carrying one required string value, which
 * reflection can read while the program runs.
 */
package com.evvalio.ufs.texts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ContainerText {

  public String value();

}

/*
 * Mutable string name and value; HttpClient adds each one as a request header.
 */
package com.evvalio.common;

public interface NameValuePair
{
  String getName();
  void setName(String name);
  String getValue();
  void setValue(String value);
  
}

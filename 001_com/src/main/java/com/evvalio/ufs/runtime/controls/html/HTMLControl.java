/*
 * Specializes Control for HTML content by narrowing its properties to HTMLControlProperties and
 * always passing true to the inherited createNewTexts overload.
 */
package com.evvalio.ufs.runtime.controls.html;

import com.evvalio.ufs.runtime.controls.Control;

@SuppressWarnings("all")
public class HTMLControl extends Control {
  @Override
  public HTMLControlProperties getControlProperties() {
    return (HTMLControlProperties) super.getControlProperties();
  }

  @Override
  public void createNewTexts() {
    createNewTexts(true);
  }
}

/*
 * Mutable holder for seven public string values, kept per template id through
 * TemplateConverter.addTemplateJSPMap.
 */
package com.evvalio.ufs.upgrade.v340;

public class TemplateFormDefaults {
  public String jspLeftWidth;
  public String jspRightWidth;
  public String formPanelWidth;

  public String jspLeft;
  public String jspRight;
  public String jspTop;
  public String jspBottom;
}

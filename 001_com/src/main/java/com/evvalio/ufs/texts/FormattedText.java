package com.evvalio.ufs.texts;

public interface FormattedText extends Text {
  /**
   * Format value that marks a rich text as HTML.
   */
  public static final String FORMAT_HTML = "Html";
  
  /**
   * Sets the format string for the rich text
   */
  public void setFormat(String format);

  /**
   * Returns the format string for the rich text
   */  
  public String getFormat();
}

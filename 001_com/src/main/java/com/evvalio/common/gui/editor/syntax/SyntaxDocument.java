/*
 * A Swing Document that also holds a token marker and an array of syntax styles, and can
 * retokenize all lines or a given range for highlighting.
 */
package com.evvalio.common.gui.editor.syntax;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.SyntaxStyle;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TokenMarker;

import javax.swing.text.Document;

/**
 * A document that supports syntax highlighting through a token marker and styles.
 */
public interface SyntaxDocument extends Document
{
  public void setStyles(SyntaxStyle[] styles);

  public SyntaxStyle[] getStyles();

  public void setTokenMarker(TokenMarker tokenMarker);

  public void prepareForFind();

  public TokenMarker getTokenMarker();

  public void tokenizeLines();

  public void tokenizeLines(int start, int len);

}

/*
 * Builds preconfigured script editors. createScriptEditor assembles the common setup, and the FPL
 * and JavaScript variants add a token marker with the default style set from
 * getSyntaxStyles(null). Fonts come from the designer preferences held by DesignerApplet.APPLET.
 */
package com.evvalio.common.gui.editor.syntax;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.JavaScriptTokenMarker;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.FPLTokenMarker;

import java.awt.Font;

/**
 * Creates a "ScriptEditor" for FPL Scripts and such.
 */
public class ScriptEditorFactory
{
  public static Editor createFPLScriptEditor(String startingText)
  {
    Editor editor = createScriptEditor(startingText);
    editor.useSyntax(new FPLTokenMarker(), RegisteredSyntaxes.getSyntaxStyles(null));
    return editor;
  }

  public static Editor createJavaScriptEditor(String startingText)
  {
    Editor editor = createScriptEditor(startingText);
    editor.useSyntax(new JavaScriptTokenMarker(), RegisteredSyntaxes.getSyntaxStyles(null));
    return editor;
  }

  public static Editor createScriptEditor(String startingText)
  {
    Editor editor = new Editor();
    editor.addFindReplaceActions(ModalDialog.getMainFrame(), true, true);
    editor.addGotoLineAction(ModalDialog.getMainFrame());
    editor.addToggleCommentAction();
    editor.makePopupMenu(true);
    editor.setText(startingText);
    // "__EndOfLine__" is the property key Swing's DefaultEditorKit reads for the line separator
    // when writing text, so the output uses "\n" on every platform.
    editor.getDocument().putProperty("__EndOfLine__", "\n");
    // Puts the caret at the start, so the view opens at the top of the text rather than where
    // setText left it.
    editor.getEditorPane().setCaretPosition(0);
    setupScriptFont(editor);
    editor.setTabSize(2);
    SwingUtil.requestFocusLater(editor.getEditorPane());
    return editor;
  }

  public static void setupScriptFont(Editor editor)
  {
    // A null editor is ignored.
    if (editor != null)
    {
      // The preferences are read on every call, so calling this again picks up changed font
      // settings.
      String fontName = DesignerApplet.APPLET.getDesignerPreferences().getScriptDialogFontName();
      int fontSize = DesignerApplet.APPLET.getDesignerPreferences().getScriptDialogFontSize();
      Font font = new Font(fontName, Font.PLAIN, fontSize);
      editor.getEditorPane().setFont(font);
    }
  }

  public static void changeToJavaScriptSyntax(Editor editor)
  {
    editor.useSyntax(new JavaScriptTokenMarker(), RegisteredSyntaxes.getSyntaxStyles(null));
  }

  public static void clearSyntax(Editor editor)
  {
    editor.clearSyntaxStyles();
  }

}

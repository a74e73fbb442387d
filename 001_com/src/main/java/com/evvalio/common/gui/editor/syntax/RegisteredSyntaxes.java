/*
 * Keeps a static, ordered registry that maps syntax names to token-marker class names, and
 * supplies the style array used to color each syntax. Callers register entries, often through
 * registerBuiltinSyntaxes, then list the names with getSyntaxNames and look up a class name with
 * getClassName. The map is shared by every caller within the class loader.
 */
package com.evvalio.common.gui.editor.syntax;

import com.evvalio.common.gui.editor.syntax.jeditSyntax.SyntaxStyle;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.CSSTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.CTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.HTMLTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.JavaScriptTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.JavaTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.PLSQLTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.PythonTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.TSQLTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.XMLTokenMarker;
import com.evvalio.common.gui.editor.syntax.jeditSyntax.tokenmarker.XMLTokenMarker2;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Set;

public class RegisteredSyntaxes {
  /**
   * Insertion order is kept, so names come back in registration order; re-registering a key
   * replaces its class name but keeps its first position.
   */
  private static LinkedHashMap syntaxes = new LinkedHashMap();
  
  public static void registerSyntax(String key, Class clz) {
    // Only the class name is stored, not the Class object.
    syntaxes.put(key, clz.getName());
  }
  
  public static String [] getSyntaxNames() {
    Set names = syntaxes.keySet();
    return (String [])names.toArray(new String[0]);
  }
  
  public static String getClassName(String syntaxName) {
    // Returns null for a name that was never registered.
    return (String)syntaxes.get(syntaxName);
  }
  
  /**
   * Registers ten built-in syntaxes; calling it again overwrites the same keys rather than adding
   * duplicates.
   */
  public static void registerBuiltinSyntaxes() {
    registerSyntax("C", CTokenMarker.class);
    registerSyntax("HTML", HTMLTokenMarker.class);
    registerSyntax("JavaScript", JavaScriptTokenMarker.class);
    registerSyntax("Java", JavaTokenMarker.class);
    registerSyntax("PLSQL", PLSQLTokenMarker.class);
    registerSyntax("Python", PythonTokenMarker.class);
    registerSyntax("TSQL", TSQLTokenMarker.class);
    registerSyntax("XML", XMLTokenMarker.class);
    registerSyntax("XML2", XMLTokenMarker2.class);
    registerSyntax("CSS", CSSTokenMarker.class);
  }
  
  public static SyntaxStyle[] getSyntaxStyles(String syntaxKey) {
    // A fresh array is built on each call, so callers may change it freely; slots 0 and 11 stay
    // null, and slots 12 and 13 stay null unless the key is "CSS".
    SyntaxStyle [] styles = new SyntaxStyle[14];
    styles[1]=new SyntaxStyle(Color.gray,true,false);
    styles[2]=new SyntaxStyle(Color.gray,true,false);
    styles[6]=new SyntaxStyle(new Color(0x000080),false,true);
    styles[7]=new SyntaxStyle(new Color(0x000080),false,true);
    styles[8]=new SyntaxStyle(new Color(0x000080),false,true);
    styles[3]=new SyntaxStyle(new Color(0x008000),false,false);
    styles[4]=new SyntaxStyle(new Color(0x008000),false,true);
    styles[5]=new SyntaxStyle(new Color(0xff8000),false,true);
    styles[9]=new SyntaxStyle(Color.blue,false,true);
    styles[10]=new SyntaxStyle(Color.red,false,true);
    
    // Keys other than "XML2" and "CSS", including null, get the default set unchanged.
    if ("XML2".equals(syntaxKey)) {
      styles[7]=new SyntaxStyle(Color.blue, false, false);
    }
    
    if ("CSS".equals(syntaxKey)) {
      styles[12]=new SyntaxStyle(Color.blue,false,true);
      styles[13]=new SyntaxStyle(Color.red,false,false);
      styles[3]=new SyntaxStyle(Color.black,false,false);
      styles[4]=new SyntaxStyle(Color.black,false,false);
      styles[7]=new SyntaxStyle(new Color(0x000080),false,true);
      styles[8]=new SyntaxStyle(new Color(0x0000C8),false,true);
    }
    
    return styles;
  }
}

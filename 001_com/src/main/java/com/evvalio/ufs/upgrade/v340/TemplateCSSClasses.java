/*
 * Collects CSS declarations per class-name prefix and per template sheet id, then renders them as
 * stylesheet text. For each prefix, the declaration added for sheet "DEFAULT" becomes the default.
 * A sheet whose declaration equals the default recorded at the time it is added gets no rule of
 * its own; it maps to the prefix+"DEFAULT" class name instead. Only the first add per prefix and
 * sheet id counts. getStyleSheetText emits rules in insertion order and skips the entries that
 * reuse the default.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.StringUtil;

import java.util.LinkedHashMap;

/**
 * This class represents CSS classes for a template. It allows you to find the name of
 * the template specific CSS class for the template specific sheet id
 */
public class TemplateCSSClasses {

  /**
   * Insertion order is kept so the generated stylesheet lists prefixes in the order they were
   * first added.
   */
  private LinkedHashMap<String, Styles> templateClasses = new LinkedHashMap<String, Styles>();

  public void addTemplateClass ( String classNamePrefix, String sheetId, String pseudo, String declaration ) {
    Styles styles = this.templateClasses.get( classNamePrefix );
    if ( styles == null ) {
      styles = new Styles();
      this.templateClasses.put( classNamePrefix, styles );
    }
    // Repeated calls for the same prefix and sheet id are ignored, so the first declaration wins.
    styles.addStyle( sheetId, classNamePrefix, pseudo, declaration );
  }

  public String getRealClassName( String classNamePrefix, String sheetId ) {
    Styles styles = this.templateClasses.get( classNamePrefix );
    // Gives null when either the prefix or the sheet id was never added.
    return styles == null ? null : styles.getRealClassName( sheetId );
  }

  public boolean isUsingDefaultSheetStyle ( String classNamePrefix, String sheetId ) {
    Styles styles = this.templateClasses.get( classNamePrefix );
    // Gives false for an unknown prefix or sheet id.
    return styles != null && styles.isUsingDefaultSheetStyle( sheetId );
  }

  public String getStyleSheetText () {
    StringBuilder stringBuilder = new StringBuilder();
    for ( String classNamePrefix : this.templateClasses.keySet() ) {
      Styles styles = this.templateClasses.get( classNamePrefix );
      styles.appendStyleSheetText( stringBuilder );
    }
    return stringBuilder.toString();
  }

  private static class Styles {

    /**
     * Set only when the "DEFAULT" sheet is added with a declaration different from the one
     * currently recorded; it stays null until then.
     */
    String defaultDeclaration;
    LinkedHashMap<String, Style> styles = new LinkedHashMap<String, Style>();

    void addStyle ( String sheetId, String cssClassNamePrefix, String pseudo, String declaration ) {
      if ( !this.styles.containsKey( sheetId ) ) {
        // Example with prefix "btn": after DEFAULT is added with "color:red;", a sheet "S2" with
        // the same declaration maps to btnDEFAULT and emits nothing. With a different declaration
        // it gets its own class btnS2 and its own rule.
        if ( StringUtil.areStringsEqual( declaration, this.defaultDeclaration ) ) {
          String name = makeClassNameForSheetId( cssClassNamePrefix, "DEFAULT" );
          this.styles.put( sheetId, new UseDefaultStyle( name ) );
        } else {
          // The default is recorded only from the DEFAULT sheet itself, so reuse applies only to
          // sheets compared after DEFAULT has been added.
          if ( StringUtil.areStringsEqual( sheetId, "DEFAULT" ) ) {
            this.defaultDeclaration = declaration;
          }
          String realClassName = makeClassNameForSheetId( cssClassNamePrefix, sheetId );
          this.styles.put( sheetId, new StyleDeclaration( realClassName, pseudo, declaration ) );
        }
      }
    }

    public boolean isUsingDefaultSheetStyle ( String sheetId ) {
      // instanceof is false for null, so an unknown sheet id reports false.
      return this.styles.get( sheetId ) instanceof UseDefaultStyle;
    }

    public void appendStyleSheetText ( StringBuilder ssText ) {
      for ( Style style : this.styles.values() ) {
        // UseDefaultStyle entries write nothing; their class name points at the DEFAULT rule
        // emitted for the same prefix.
        if ( style instanceof StyleDeclaration ) {
          StyleDeclaration decl = ( StyleDeclaration ) style;
          ssText.append( '.' );
          ssText.append( decl.realClassName );
          // With a pseudo class the selector becomes, for example, ".btnS2:hover", and each rule
          // ends with a newline.
          if ( decl.pseudo != null ) {
            ssText.append( ':' );
            ssText.append( decl.pseudo );
          }
          ssText.append( '{' );
          ssText.append( decl.declaration );
          ssText.append( '}' );
          ssText.append( '\n' );
        }
      }
    }

    public String getRealClassName( String sheetId ) {
      Style s = this.styles.get( sheetId );
      return s == null ? null : s.realClassName;
    }

    private static String makeClassNameForSheetId( String classNamePrefix, String sheetId ) {
      // A null or empty sheet id adds nothing, so the class name is just the prefix.
      return classNamePrefix + removeIllegalCharacters( sheetId );
    }

    /**
     * Removes the characters $, @, ? and _ from the template sheet id.
     *
     * @return The cleaned sheet id, or an empty string if the sheet id is null or empty.
     */
    private static String removeIllegalCharacters( String templateSheetId ) {
      if ( !StringUtil.isStringNullOrEmpty( templateSheetId ) ) {
        String s = templateSheetId;
        s = StringUtil.replaceAll( s, "$", "" );
        s = StringUtil.replaceAll( s, "@", "" );
        s = StringUtil.replaceAll( s, "?", "" );
        s = StringUtil.replaceAll( s, "_", "" );
        return s;
      } else {
        return "";
      }
    }
  }

  /**
   * The subtype decides the output: StyleDeclaration carries its own rule text, and
   * UseDefaultStyle only names the default class.
   */
  private static abstract class Style {

    String realClassName;

    public Style ( String realClassName ) {
      this.realClassName = realClassName;
    }
  }

  private static class UseDefaultStyle extends Style {

    public UseDefaultStyle ( String realClassName ) {
      super( realClassName );
    }
  }

  private static class StyleDeclaration extends Style {

    String declaration;
    String pseudo;

    public StyleDeclaration ( String realClassName, String pseudo, String declaration ) {
      super( realClassName );
      this.declaration = declaration;
      this.pseudo = pseudo;
    }
  }

}

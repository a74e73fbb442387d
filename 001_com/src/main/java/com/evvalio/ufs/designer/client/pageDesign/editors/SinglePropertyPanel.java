/*
 * Base for style panes that edit a short CSS declaration list: the text is wrapped in braces and
 * parsed by a declarations model, a subclass builds the editor widgets, and each parsed property
 * value is pushed into the pane. buildPanel runs from the constructor, so makeContentPanel is
 * called before subclass field initialisers have run. getStyleText reads the model text back
 * without its braces.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSDef;
import com.evvalio.css.shallowCSSParser.Declaration;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.css.shallowCSSParser.Expression;
import com.evvalio.css.shallowCSSParser.Property;
import com.evvalio.cssgui.DefaultDeclarationsPanelModel;
import com.evvalio.cssgui.stylePanes.AbstractCSSStyleEditorPane;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;

public abstract class SinglePropertyPanel extends AbstractCSSStyleEditorPane
{
   protected DefaultDeclarationsPanelModel model;
   
   public SinglePropertyPanel(String propertyValue, String title, boolean enabled)
   {
	   super(title);
	   content.setLayout(new BorderLayout());
	   model = new DefaultDeclarationsPanelModel();
	   buildPanel(propertyValue, enabled);
   }

   public SinglePropertyPanel(String propertyValue, boolean enabled)
   {
      this(propertyValue, null, enabled);
   }

   protected void buildPanel(String propertyValue, boolean enabled)
   {
      // Null becomes empty, so the model always gets a block such as {} or {margin:0}.
      propertyValue = !  StringUtil.isStringNullOrEmpty(propertyValue) ? propertyValue : "";
      model.setDeclarationsText("{"+propertyValue+"}");
      
      CSSDef cssDef = CSSDef.getSingleton();
      JPanel margins = makeContentPanel(cssDef);

      // Calls the base clearAll, not this class's override, which would reset the model to {} and
      // discard the text just set.
      super.clearAll();
      loadPane(this,model.getDeclarations());
      
      setEditorEnabled(enabled);
      content.add(margins, BorderLayout.CENTER);
   }

   protected abstract JPanel makeContentPanel(CSSDef cssDef);

   /**
    * Declarations without an expression are skipped; each other one sets its property's text to
    * its expression text.
    */
   private void loadPane(AbstractCSSStyleEditorPane pane, Declarations declarations)
   {
      if ( declarations != null )
      {
         Iterator<Declaration> decl = declarations.getDeclarations().iterator();
         while ( decl.hasNext() )
         {
            Declaration declaration = decl.next();
            Property prop = declaration.getProperty();
            Expression expr = declaration.getExpression();
            if ( expr != null )
            {
               pane.setPropertyValue(prop.getText(),expr.getText());
            }
         }
      }
   }

   public void clearAll()
   {
	   super.clearAll();
	   model.setDeclarationsText("{}");
	   loadPane(this,model.getDeclarations());
   }

   public String getStyleText()
   {
	   String txt = model.getDeclarationsText();
	   // Strips the enclosing braces added by buildPanel and clearAll, so {color:red} gives
	   // color:red; an empty block yields null.
	   txt = txt.substring(1,txt.length()-1);
	   if (txt.length() == 0)
	      return null;
	   else
	      return txt;
   }
   
   
}

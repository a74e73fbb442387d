/*
 * Panel that shows the sample XML of a schema field in a read-only text area, optionally framed by
 * a plain or titled border. setType replaces the text and scrolls back to the start.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.xml.XsSchemaField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Simple panel to show sample XML of a schema field that was selected
 * in a panel.
 */
public class TypePreviewPanel extends JPanel
{
  private JTextArea txt;
  public TypePreviewPanel(boolean border, String title)
  {
	super(new BorderLayout());
	
	// Element 0 is the text area, kept for setType; element 1 is the component that holds it and
	// is placed in the panel.
	Component[] area = SwingUtil.makeReadOnlyTextArea(0, null, false, true, true);
	txt = (JTextArea)area[0];
	txt.setTabSize(2);
    add(area[1], BorderLayout.CENTER);

    if (border)
    {
      // An empty or null title gives a plain black line; otherwise the title is shown in the
      // border.
      if (StringUtil.isStringNullOrEmpty(title))
      {
        setBorder(BorderFactory.createLineBorder(Color.black));
      }
      else
      {
        setBorder(new TitledBorder(title));
      }
    }
    
  }
  
  public void setType(XsSchemaField type)
  {
	  String sample = null;
	  // A null field sets null text, which clears the area.
	  if(type != null) {
		sample = type.getSampleXML(false);
	  }
	  txt.setText(sample);
	  // Moving the caret to 0 scrolls the view back to the start of the new sample.
	  txt.setCaretPosition(0);
  }
}

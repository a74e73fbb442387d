/*
 * Shows the editor's caret as a 1-based "line:column" string and the typing mode as "Insert" or
 * "Overwrite" in two status text panels. The caret text is filled once in the constructor, then on
 * each caret move only between registerListener and deregisterListener.
 */
package com.evvalio.common.gui.editor;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

/**
 *
 * This class implements a StatusBar extension that shows the caret position and typing mode.
 */
public class EditorStatusBar extends StatusBar implements CaretListener
{
	private JLabel caretPosition;
	private JLabel typingMode;
	private JEditorPane editor;

	/**
	 * Creates a new <code>EditorStatusBar</code> instance.
	 *
	 */
	public EditorStatusBar(JEditorPane ed)
	{
		super();
		editor = ed;
		caretPosition = addStatusTextPanel(null, 8);
		typingMode = addStatusTextPanel(null, 8);
		// Sets the caret text at once so it is correct before any listener is registered.
		setCaretText();
	}

	
	/////////
	//  Public methods
	////////
	
	public void registerListener()
	{
		editor.addCaretListener(this);
	}
	
	public void deregisterListener()
	{
		editor.removeCaretListener(this);
	}

	
	public void caretUpdate(CaretEvent e)
	{
		setCaretText();
	}

	
  	 public void setCaretText()
  {
  	 int mark = editor.getCaretPosition();
        Element root = editor.getDocument().getDefaultRootElement();
        int line = root.getElementIndex(mark) + 1;
        Element element = root.getElement(line - 1);
        int start = element.getStartOffset();
        int column = (mark - start) + 1;
        caretPosition.setText(Integer.toString(line) + ":" + Integer.toString(column));
  }
  
  /**
   * The constructor never calls this, so callers set the mode label themselves.
   */
  public void setTypingMode(boolean overwrite)
  {
  	  if (overwrite)
  	  {
  	  	   typingMode.setText("Overwrite");
  	  }
  	  else
  	  {
  	  	   typingMode.setText("Insert");
  	  }
  }

} // end of EditorStatusBar

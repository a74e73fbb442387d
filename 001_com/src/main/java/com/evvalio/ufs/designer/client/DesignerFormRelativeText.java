package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.textItems.RelativeTextItem;

/**
 *  An wraper class for retrieving a description, language and id associated with
 *  a text item
 *
 *
 */
public class DesignerFormRelativeText implements DesignerFormTextI
{
  private RelativeTextItem _textItem;
  private String _languageText;
  private String _workingText;
  private String _languageCode;
  private String originalText;
  private boolean textChanged;

  /**
    *  Constructor for the DesignerFormRelativeText object
    *
    *@param  textItem  The wrapped text item
    *@param  language  The language text
    */
  public DesignerFormRelativeText(RelativeTextItem textItem, String language)
  {
    _textItem = textItem;
    _languageText = language;
    // The language text is turned into an id once. Changing the language needs a new wrapper.
    _languageCode = DesignerState.inst().getLanguageIdFromText(_languageText);
    _workingText = _textItem.getTextInLanguage(_languageCode);
    // Snapshot of the loaded text; later setText calls leave it unchanged.
    originalText=_workingText;
  }


    /**
     * Compares the descriptions of the text items
     *
     * @param   textIn
     * @return  comparison result code
     */
    public int compareTo(Object textIn)
    {
        // Orders by description. An argument of another type throws ClassCastException.
        return getDescription().compareTo(((DesignerFormRelativeText)textIn).getDescription());
    }



  /**
    *  Gets the text attribute of the DesignerFormRelativeText object
    *
    *@return    The text value
    */
  public String getText()
  {
    return _workingText;
  }



    /**
     * Sets the working copy of the text and does not commit this working text back to the text item.
     *
     * @param newText
     */
    public void setText(String newText)
    {
      // Does not set textChanged; that flag changes only through setTextChanged, and hasChanged
      // reports it.
      _workingText = newText;
  }



  /**
    *  Gets the textId attribute of the DesignerFormRelativeText object
    *
    *@return    The textId value
    */
  public String getTextId()
  {
      return _textItem.toString();
  }



    /**
     *  If the working text has been changed then it's value is set in the text
     * item.
     */
    public void commitChanges()
    {
      if (_workingText != null)
      {
          // A null working text skips the commit, so the item keeps its current value.
          _textItem.detectChanges(_workingText, _languageCode);
      }
  }



    /**
     * Changes text to value of newText and detects changes.
     */
    public void commitChange(String newText)
    {
      // Commits newText directly; the working text held here is not updated.
      _textItem.detectChanges(newText, _languageCode);
  }



    /**
     * The description of the textItem for label purposes
     *
     * @return   The Description value
     */
    public String getDescription()
    {
        return _textItem.getTextItemId().getDescription();
    }



    /**
     * Gets the language text attribute of the DesignerFormRelativeText object
      *
     *@return    The language value
     */
    public String getLanguage()
    {
      return _languageText;
  }


    /**
     * A flag to declare whether or not the text item is a linked static
     * component.
     *
     * @return   The LinkedComponent value
     */
    public boolean isLinkedComponent()
    {
        // Always false, so isEditable always returns true.
        return false;
    }


    /**
     *
     * @return   The Editable value
     */
    public boolean isEditable()
    {
        return !isLinkedComponent();
    }

    public String getOriginalText()
    {
        return originalText;
    }

    public void setOriginalText(String originalText)
    {
        this.originalText = originalText;
    }

    public boolean isTextChanged()
    {
        return textChanged;
    }

    public void setTextChanged(boolean textChanged)
    {
        this.textChanged = textChanged;
    }

    public boolean hasChanged()
    {

        return textChanged;

    }
}

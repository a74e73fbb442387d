/*
 * Provides an editable combo box for choosing a language, either from a list or by typing a code.
 * Items that are Language objects are shown as "{1} [{0}]" by the renderer, and other items are
 * drawn as they are. selectLanguage and getLanguage form a pair: a known id selects its list
 * entry, and an unknown id goes into the editor as text. getLanguage then turns that text back
 * into a Language.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.LanguageList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

public class I18NLanguageCombo
  extends JComboBox
{
  public static I18NLanguageCombo constructWithCommonLanguages(ItemListener listener)
  {
    // Builds the combo from the common languages, sorted by their text.
    List commonLanguages = LanguageList.getCommonLanguages_sortedByText();
    return new I18NLanguageCombo(commonLanguages.toArray(), listener);
  }

  public I18NLanguageCombo(Object[] items, ItemListener listener)
  {
    super(items);
    setEditable(true);
    addItemListener(listener);
    setRenderer(new LanguageCellRenderer());

    // Set text field width to be appropriate for language code
    int charWidth = getFontMetrics(getFont()).charWidth('W');
    Dimension dimension = getPreferredSize();
    // Only the width is changed and the height stays as computed, so if 'W' is 10 pixels wide the
    // box becomes 150 pixels wide.
    dimension.width = charWidth * 15;
    setPreferredSize(dimension);
  }

  public void selectLanguage(String languageId)
  {
    int itemCount = getItemCount();
    // Non-Language items and null items are skipped; the first Language with a matching id is
    // selected.
    for (int i = 0; i < itemCount; i++)
    {
      Object item = getItemAt(i);
      if (item != null)
      {
        if (item instanceof Language)
        {
          if (((Language)item).getLanguageId().equals(languageId))
          {
            setSelectedIndex(i);
            return;
          }
        }
      }
    }
    // No list entry matched, so the raw id is put in the editor, where getLanguage can read it
    // back.
    JTextField editorcomp = (JTextField)getEditor().getEditorComponent();
    editorcomp.setText(languageId);
  }

  public Language getLanguage()
  {
    Object item = getSelectedItem();
    if (item != null)
    {
      if (item instanceof Language)
      {
        return (Language)item;
      }
    }
    // No Language is selected, so the typed text is used; null or empty text gives null instead of
    // a Language.
    JTextField editorcomp = (JTextField)getEditor().getEditorComponent();
    String code = editorcomp.getText();
    if (StringUtil.isStringNullOrEmpty(code))
    {
      return null;
    }
    return Language.constructLanguage(code);
  }

  private static class LanguageCellRenderer
    extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null)
      {
        if (value instanceof Language)
        {
          // Passes the format "{1} [{0}]" to Language.toString.
          setText(((Language)value).toString("{1} [{0}]"));
        }
      }
      return c;
    }
  }
}

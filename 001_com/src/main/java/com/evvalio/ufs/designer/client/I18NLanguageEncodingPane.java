/*
 * Shows the character-encoding choice for generated pages as two radio buttons and an editable
 * combo. The constructor maps a null systemEncoding to "use language encoding" and a non-null one
 * to "always use" with that value in the combo. getSystemEncoding reverses this mapping and
 * returns null unless the fixed encoding is chosen and not empty. setEnabledStatus runs after
 * construction and after every radio click, so the combo is editable only while the fixed option
 * is selected and changes are allowed.
 */
package com.evvalio.ufs.designer.client;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class I18NLanguageEncodingPane
  extends JPanel
  implements ActionListener
{
  private boolean canModify;

  private JRadioButton useLanguageEncodingRadio;
  private JRadioButton useSystemEncodingRadio;
  private JComboBox systemEncodingCombo;
  private static String BLURB = "This option sets the character encoding of generated HTML pages.";

  public I18NLanguageEncodingPane(boolean canModify, String systemEncoding)
  {
    this.canModify = canModify;
    setLayout(new BorderLayout());
    JTextArea info = new JTextArea(BLURB);
    info.setBackground(getBackground());
    info.setLineWrap(true);
    info.setWrapStyleWord(true);
    info.setEditable(false);
    // The explanatory text is greyed out in read-only mode, like the controls.
    info.setEnabled(canModify);
    info.setFont(getFont());
    info.setBackground(getBackground());
    add(info, BorderLayout.NORTH);
    useSystemEncodingRadio = new JRadioButton("Always use encoding");
    useSystemEncodingRadio.addActionListener(this);
    systemEncodingCombo = new JComboBox(I18NDialog.SOME_ENCODINGS);
    systemEncodingCombo.setEditable(true);
    useLanguageEncodingRadio = new JRadioButton("Use encoding defined by language.");
    useLanguageEncodingRadio.addActionListener(this);
    // For "UTF-8" the fixed-encoding radio is selected and the combo shows UTF-8; for null the
    // language radio is selected and the combo has nothing selected.
    useLanguageEncodingRadio.setSelected(systemEncoding == null);
    useSystemEncodingRadio.setSelected(systemEncoding != null);
    systemEncodingCombo.setSelectedItem(systemEncoding);
    // Grouping the radios means selecting one clears the other, so exactly one option is active.
    ButtonGroup bg = new ButtonGroup();
    bg.add(useLanguageEncodingRadio);
    bg.add(useSystemEncodingRadio);
    FormLayout layout = new FormLayout("pref, 3dlu, pref:grow", "pref, 8dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pb.add(useLanguageEncodingRadio, cc.xyw(1, 1, 3));
    pb.add(useSystemEncodingRadio, cc.xy(1, 3));
    pb.add(systemEncodingCombo, cc.xy(3, 3));
    add(pb.getPanel(), BorderLayout.CENTER);
    setEnabledStatus();
  }

  public String getSystemEncoding()
  {
    if (useSystemEncodingRadio.isSelected())
    {
      Object item = systemEncodingCombo.getSelectedItem();
      // A non-String item or an empty string gives null, the same result as choosing the language
      // encoding.
      if ((item instanceof String) && (((String)item).length() > 0))
      {
        return (String)item;
      }
    }
    return null;
  }

  private void setEnabledStatus()
  {
    useLanguageEncodingRadio.setEnabled(canModify);
    useSystemEncodingRadio.setEnabled(canModify);
    // The combo needs both conditions: modification must be allowed and the fixed-encoding radio
    // must be selected.
    systemEncodingCombo.setEnabled(canModify && useSystemEncodingRadio.isSelected());
  }

  public void actionPerformed(ActionEvent e)
  {
    setEnabledStatus();
  }
}

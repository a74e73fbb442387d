/*
 * createMainPanel fills the name, description and style settings from the original style, or from
 * blanks and a default LibraryStyle when adding. doOK checks that the trimmed name is not empty
 * and that no other library style of the master page already has it. If a check fails, it shows an
 * error and the dialog stays open. If the checks pass, it builds a fresh LibraryStyle from the
 * style panel and closes.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.LibraryStyle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds or edits one library style of a master page: its name, description and style settings.
 * The dialog is modal; after it closes isOk tells whether getNewStyle holds the result.
 */
public class LibraryStyleDialog extends AbstractOkCancelDialog
{
  private MasterPage _masterPage;
  private LibraryStyle _originalStyle;
  /**
   * Null until doOK succeeds, so a cancelled dialog, or one closed after a failed check, leaves it
   * null.
   */
  private LibraryStyle _newStyle;

  private JTextField _name;
  private JTextField _description;
  private StyleDialogMainPanel _stylePanel;

  /** Add a new style */
  public LibraryStyleDialog(MasterPage masterPage, String title)
  {
    this(masterPage, null, title);
  }

  /** Edit a style; the style itself is not changed, getNewStyle returns a new one */
  public LibraryStyleDialog(MasterPage masterPage, LibraryStyle style, String title)
  {
    _masterPage = masterPage;
    _originalStyle = style;
    setTitle(title);
    init();
  }

  protected JComponent createMainPanel()
  {
    // A two-by-two grid of labels beside their text fields; 20 and 30 are the fields' column
    // counts.
    JPanel fields = new JPanel(new GridLayout(2, 2, GAP, GAP));
    _name = new JTextField(_originalStyle == null ? "" : _originalStyle.getName(), 20);
    _description = new JTextField(_originalStyle == null ? "" : _originalStyle.getDescription(), 30);
    fields.add(new JLabel("Name"));
    fields.add(_name);
    fields.add(new JLabel("Description"));
    fields.add(_description);

    // When adding, the style panel starts from a default LibraryStyle, so it always has settings
    // to show.
    LibraryStyle initialStyle = _originalStyle == null ? new LibraryStyle() : _originalStyle;
    // Every style feature is offered; the features are copied into a new ArrayList, so the panel's
    // list is separate from StyleFeature.ALL_FEATURES.
    _stylePanel = new StyleDialogMainPanel(new ArrayList(Arrays.asList(StyleFeature.ALL_FEATURES)), initialStyle);

    JPanel panel = new JPanel(new BorderLayout(GAP, GAP));
    panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
    panel.add(fields, BorderLayout.NORTH);
    panel.add(_stylePanel, BorderLayout.CENTER);
    return panel;
  }

  protected void doOK()
  {
    // Trimmed, so " Body " is stored as "Body" and a name of only spaces counts as empty.
    String name = _name.getText().trim();
    if (name.length() == 0)
    {
      DesignerHelper.displayErrorMessage(null, "A library style must have a name.");
      // Returning before super.doOK keeps the dialog open so the name can be corrected.
      return;
    }
    for (Iterator iter = _masterPage.getLibraryStyles().iterator(); iter.hasNext();)
    {
      LibraryStyle other = (LibraryStyle) iter.next();
      // Compared by identity so the style being edited may keep its own name; the name check is
      // case-sensitive, so "Body" and "body" can both exist.
      if (other != _originalStyle && name.equals(other.getName()))
      {
        DesignerHelper.displayErrorMessage(null, "A library style named " + name + " already exists.");
        return;
      }
    }
    _newStyle = new LibraryStyle(name, _stylePanel.getStyle());
    // The description is trimmed like the name, but it may be empty.
    _newStyle.setDescription(_description.getText().trim());
    super.doOK();
    close();
  }

  public LibraryStyle getNewStyle()
  {
    return _newStyle;
  }
}

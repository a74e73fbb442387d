/*
 * Edits the system's languages and language options in three tabs: languages, options and
 * character encoding. The constructor loads the languages from DesignerState and the options from
 * the server, and builds and shows the modal dialog only when both are present. On OK, save
 * gathers values from the three panes and writes the languages first, then the options. A failed
 * save returns before the base button handling, so that handling never runs for it.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.server.LanguageOptionsCommand;
import com.evvalio.ufs.kernel.LanguageOptions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class I18NDialog
  extends ButtonDialog
  implements ActionListener
{
  private I18NSystemLanguagesPane languagesPane;
  private I18NLanguageOptionsPane optionsPane;
  private I18NLanguageEncodingPane characterEncodingPane;

  private static final String HELP_PAGE = "doc/Supporting_multiple_languages.htm";

  /**
   * Shared with I18NLanguageEncodingPane as the preset choices of its editable encoding combo.
   */
  public static String[] SOME_ENCODINGS = {
    "UTF-8",
    "ISO-8859-1",
    "ISO-8859-2"
  };

  /**
   * Opens in read-only mode if 'canModify' is set to false.
   */
  public I18NDialog(boolean canModify)
  {
    // If either lookup returns null, the dialog is never filled or made visible.
    Vector languages = getLanguages();
    LanguageOptions languageOptions = getLanguageOptions();

    if (languages != null && languageOptions != null)
    {
      setUpSwingComponents(canModify, languages, languageOptions);

      setTitle("Internationalization");

      packAndSetMinimumSize();
      positionRelativeToOwner();
      setModal(true);
      setVisible(true);
    }
  }

  protected JComponent createContentPanel()
  {
    return new JTabbedPane();
  }

  /**
   * Relies on contentPanel being the JTabbedPane returned by createContentPanel; the cast fails
   * for any other component.
   */
  public void addTab(String title, Component component)
  {
    ((JTabbedPane)contentPanel).addTab(title, component);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK"))
    {
      // Returning here skips super.actionPerformed, so a failed save does not get the base OK
      // handling.
      if (!save())
      {
        return;
      }
    }
    if (e.getActionCommand().equals("HELP"))
    {
      // The help page opens first, and then the event still goes to the base class.
      DesignerFunctionFrame.applet.getMainMenu().linkToDoc(HELP_PAGE);
    }
    super.actionPerformed(e);
  }

  private boolean save()
  {
    String[] languagesToDelete = languagesPane.getLanguagesConfirmedForDeletion();
    List languages = languagesPane.getLanguages();
    LanguageOptions options = new LanguageOptions();
    options.setDefaultLanguage(languagesPane.getDefaultLanguage());
    options.setUseBrowserLanguages(optionsPane.isUseBrowserLanguages());
    options.setUseLanguageURLParameter(optionsPane.isUseLanguageURLParameter());
    options.setSystemCharset(characterEncodingPane.getSystemEncoding());

    // The && means the options are saved only if saving the languages succeeded.
    return saveLanguages(languagesToDelete, languages) && saveLanguageOptions(options);
  }

  private void setUpSwingComponents(boolean canModify, Vector languages, LanguageOptions languageOptions)
  {
    languagesPane = new I18NSystemLanguagesPane(canModify, languages, languageOptions.getDefaultLanguage());
    languagesPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    addTab("Languages", languagesPane);

    // Gets the languages pane as well as the current options, so the two tabs can interact.
    optionsPane = new I18NLanguageOptionsPane(canModify, languageOptions, languagesPane);
    optionsPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    addTab("Options", optionsPane);

    characterEncodingPane = new I18NLanguageEncodingPane(canModify, languageOptions.getSystemCharset());
    characterEncodingPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    addTab("Character Encoding", characterEncodingPane);
    addStandardButtons(!canModify, canModify, canModify, true, this);
  }

  private Vector getLanguages()
  {
    return DesignerState.inst().getLanguages(false);
  }

  private boolean saveLanguages(String[] languagesToDelete, List languages)
  {
    return DesignerState.inst().setLanguages(languagesToDelete, languages);
  }

  private LanguageOptions getLanguageOptions()
  {
    LanguageOptionsCommand command = new LanguageOptionsCommand(ServerCommander.Instance().getSessionId());
    command.doOpen();

    return (LanguageOptions) ServerCommander.Instance().callServer(command);
  }

  private boolean saveLanguageOptions(LanguageOptions options)
  {
    LanguageOptionsCommand command = new LanguageOptionsCommand(ServerCommander.Instance().getSessionId());
    command.doSave(options);

    Object result = ServerCommander.Instance().callServer(command);

    // Only an exact Boolean.TRUE counts as success; null or any other reply is treated as failure.
    return Boolean.TRUE.equals(result);
  }
}

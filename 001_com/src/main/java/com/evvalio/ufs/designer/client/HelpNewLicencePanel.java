/*
 * Shows the step-by-step instructions for getting a new licence, and fetches the server's host id
 * on request. getPanel lays out the steps, and the Get Host Id button sends its action event back
 * to this object. actionPerformed then asks the server for candidate network cards. The hostId
 * field is filled in one of two ways: directly when there is one card, or through the inner
 * selection dialog when there are several. That dialog, its table model and the Candidate wrapper
 * all share one list, so the ticks made in the table are what the dialog reads back.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.components.JLinkButton;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.licence.HostIdCandidate;
import com.evvalio.ufs.licence.HostIdException;
import com.evvalio.ufs.licence.HostIdHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * This class is responsible for providing help for the new licence dialog
 *
 */

public class HelpNewLicencePanel implements ActionListener
{
  /**
   * The button is created with this text and given no explicit action command, so its action
   * command is this same string, which actionPerformed compares against.
   */
  private static final String GET_HOST_ID = "GetHostId";
  private static final String POPUP_TITLE = "Host Id Selection";

  /**
   * Column indices of the selection table, in the same order as columnHeaders; getValueAt,
   * isCellEditable and setValueAt switch on these values.
   */
  public static final int SELECTION = 0;
  public static final int MACADDR = 1;
  public static final int DESCRIPTION = 2;

  public static final String[] columnHeaders = new String[] {
          "Sel",
          "Physical Address",
          "Description"};

  /**
   * Column types returned by getColumnClass; the Boolean first column lets JTable draw the
   * selection cell as a check box.
   */
  public static final Class[] columnClasses = new Class[] {
          Boolean.class,
          String.class,
          String.class,
          String.class};

  /**
   * The popup adds texts 1 to 4 as separate labels on successive rows, because plain label text
   * does not wrap; together they read as one paragraph.
   */
  public static final String LICENCE_TEXT1 =
          "Examplesoft licenses are based on the physical address of a network card. " +
          "On the server ";
  public static final String LICENCE_TEXT2 =
          "host system, more than one candidate network card has been found. Please select ";
  public static final String LICENCE_TEXT3 =
          "a single phsical address from the list below. For more information use the ipconfig /all ";
  public static final String LICENCE_TEXT4 =
          "command.";
  /**
   * Contains bold markup, so createContentPanel passes it through HTMLText.toHTML before using it
   * as label text.
   */
  public static final String LICENCE_TEXT5 =
          "<b>Important: the selected network card must be available at all times on the server</b>";

  private static final Object NO_NETWORK_CARD_MESSAGE =
    "No network card has been found on the server system. " +
    "A network card is required for license generation.";


  /**
   * Receives the host id produced by processGetHostId; getHostIdPanel places it beside the button.
   */
  private JTextField hostId =
    new JTextField();

  public JPanel getPanel()
  {
    // Column 2 holds the step numbers and column 4, which takes any spare width, holds the step
    // text; columns 1, 3 and 5 are gaps.
    String colSpecs =
      "5dlu, " +
      "pref, " +
      "5dlu, " +
      "pref:grow, " +
      "5dlu";

    // Content sits on even rows 2 to 16, with odd rows as gaps; the 0dlu rows 7 and 13 keep the
    // purchase line and the directory hint directly under steps 2 and 4.
    String rowSpecs =
            "5dlu, " +
            "pref, " +
            "10dlu, " +
            "pref, " +
            "5dlu, " +
            "pref, " +
            "0dlu, " +
            "pref, " +
            "5dlu, " +
            "pref, " +
            "5dlu, " +
            "pref, " +
            "0dlu, " +
            "pref, " +
            "5dlu, " +
            "pref, " +
            "2dlu";

    FormLayout layout =
            new FormLayout(colSpecs, rowSpecs);

    PanelBuilder pb =
            new PanelBuilder(layout);
    CellConstraints cc =
            new CellConstraints();

    pb.addLabel(
             "Steps to obtain a new license:",
              cc.xyw(2, 2, 3));
    // Aligned left and top because the host id panel beside it is two rows tall.
    pb.addLabel(
      "1.",
      cc.xy(2, 4, "left, top"));
    pb.add(
      getHostIdPanel(),
      cc.xy(4, 4));

    pb.addLabel(
      "2.",
      cc.xy(2, 6));
    pb.addLabel(
      "Acquire a license from Examplesoft using server host id.",
      cc.xy(4, 6));
    pb.add(
      getWebSiteText(),
      cc.xy(4, 8, "left, top"));

    pb.addLabel(
      "3.",
      cc.xy(2, 10));
    pb.addLabel(
      "License file is emailed to you.",
      cc.xy(4, 10));

    pb.addLabel(
      "4.",
      cc.xy(2, 12));
    pb.addLabel(
      "Copy license file to server directory webapp/WEB-INF/classes.",
      cc.xy(4, 12));
    pb.addLabel(
      "(Usually UfsServer/tomcat/webapps/ufs/WEB-INF/classes.)",
      cc.xy(4, 14));

    pb.addLabel(
      "5.",
      cc.xy(2, 16));
    pb.addLabel(
      "Restart the server.",
      cc.xy(4, 16));

    return pb.getPanel();
  }

  /**
   * Builds step 1, a caption above the button and the hostId field; the button reports to this
   * object's actionPerformed.
   */
  private JPanel getHostIdPanel()
  {
    JButton getHostIdButton =
      new JButton(GET_HOST_ID);
    getHostIdButton.addActionListener(this);

    FormLayout layout =
      new FormLayout(
        "5dlu, pref, 5dlu, pref:grow, 5dlu",
        "pref, 0dlu, pref");

    PanelBuilder pb =
      new PanelBuilder(layout);
    CellConstraints cc =
      new CellConstraints();

    pb.addLabel(
      "Get host id for server host system.",
      cc.xyw(2, 1, 3));

    pb.add(
      getHostIdButton,
      cc.xy(2, 3));

    pb.add(
      hostId,
      cc.xy(4, 3));

    return pb.getPanel();
  }

  public void actionPerformed(ActionEvent e)
  {
    String command =
      e.getActionCommand();

    // Any other command is ignored.
    if (GET_HOST_ID.equals(command))
    {
      processGetHostId();
    }
  }

  /**
   * Fills hostId according to how many candidates the server returns: one is used directly,
   * several go through the selection popup, and none clears the field and shows an error. A null
   * list changes nothing, and a HostIdException is shown as an error message.
   */
  private void processGetHostId()
  {
    try
    {
      List<HostIdCandidate> ids =
        getHostIdsFromServer();

      if (ids != null)
      {
        if (ids.size() == 1)
        {
          HostIdCandidate cand =
            ids.get(0);

          // The single-candidate path uses the candidate's id string as it is, with no dash
          // stripping.
          String id =
            HostIdHelper.encrypt(cand.getIdString());

          // put this in the writable field
          hostId.setText(id);
        }
        else if (ids.size() > 1)
        {
          // The constructor shows the dialog itself through initialise and showModal; isOk is true
          // only if OK was pressed and validateSelection passed, otherwise hostId keeps its
          // previous text.
          HelpLicencePopupDialog popup =
            new HelpLicencePopupDialog(ids);

          if (popup.isOk())
          {
            String id =
              popup.getSelected();

            // The popup returns the physical address, so dashes are removed first:
            // "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E" before it is passed to
            // HostIdHelper.encrypt.
            id =
              id.replaceAll("-", "");

            id =
              HostIdHelper.encrypt(id);

            // put this in the writable field
            hostId.setText(id);
          }
        }
        else if (ids.size() == 0)
        {
          // Clears any earlier id so that no old value remains once no card is found.
          hostId.setText(null);
          DesignerHelper.displayErrorMessage(null, NO_NETWORK_CARD_MESSAGE);
        }
      }
    }
    catch (HostIdException he)
    {
      DesignerHelper.displayErrorMessage(null, he.getMessage());
    }
  }

  /**
   * Sends a SecurityCommand carrying the current session id and the GET_HOST_IDS parameter; the
   * unchecked cast assumes the server replies with a list of HostIdCandidate.
   */
  private List<HostIdCandidate> getHostIdsFromServer()
  {
    SecurityCommand clientCommand =
      new SecurityCommand(ServerCommander.Instance().getSessionId());

    clientCommand.addParameter("GET_HOST_IDS", new String(""));

    return (List<HostIdCandidate>) ServerCommander.Instance().callServer(clientCommand);
  }

  private Component getWebSiteHyperlink()
  {
    JLinkButton link =
      new JLinkButton("www.examplesoft.example");

    link.setBorder(BorderFactory.createEmptyBorder());

    // A click opens the site through BrowserLauncher; an IOException from it is shown in an error
    // dialog and not rethrown.
    link.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent event)
      {
        try
        {
          BrowserLauncher.openURL("www.examplesoft.example","Licence");
        }
        catch (IOException e)
        {
          DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
      }
    });

    return link;
  }

  /**
   * Second line of step 2: a plain label followed by the clickable link, in two adjacent columns
   * sized to their content.
   */
  private JPanel getWebSiteText()
  {
    FormLayout layout =
      new FormLayout(
        "pref, pref",
        "pref");

    PanelBuilder pb =
      new PanelBuilder(layout);
    CellConstraints cc =
      new CellConstraints();

    pb.addLabel(
      "Licenses can be purchased at ",
      cc.xy(1, 1));
    pb.add(
      getWebSiteHyperlink(),
      cc.xy(2, 1));

    return pb.getPanel();
  }

  /**
   * Modal chooser used when the server reports more than one network card; it wraps each candidate
   * in a Candidate so the table can keep a check box for each row.
   */
  class HelpLicencePopupDialog
    extends ButtonDialog
  {
    private List<Candidate> ids;

    private boolean ok =
      false;

    public HelpLicencePopupDialog(List<HostIdCandidate> ids)
    {
      super(false);

      // ids must be filled before initialise, because initialise builds and shows the dialog and
      // the table model reads ids.
      createCandidateList(ids);
      initialise();
    }

    private void createCandidateList(List<HostIdCandidate> candidateIds)
    {
      ids = new ArrayList<Candidate>();

      for (HostIdCandidate hc : candidateIds)
      {
        ids.add(new Candidate(hc));
      }
    }

    /**
     * Returns the physical address of the first ticked candidate; once validateSelection has
     * passed, exactly one is ticked.
     */
    public String getSelected()
    {
      for(Candidate candidate:ids)
      {
        if (candidate.isSelected())
        {
          return candidate.getCand().getMacAddr();
        }
      }

      return null;
    }

    /**
     * Accepts exactly one tick: the scan stops with an error at the second tick it finds, and a
     * scan with no tick fails as well, with the same message.
     */
    private boolean validateSelection()
    {
      // ensure that only a single item is selected
      boolean sel = false;

      for (Candidate candidate : ids)
      {
        if (candidate.isSelected())
        {
          if (sel)
          {
            // got a second selected
            DesignerHelper.displayErrorMessage(
              null,
              "Please select a single physical address");
            return false;
          }

          sel = true;
        }
      }

      if (sel)
      {
        return true;
      }
      else
      {
        // got none selected
        DesignerHelper.displayErrorMessage(
          null,
          "Please select a single physical address");
        return false;
      }
    }

    /**
     * If the check fails, the dialog stays open and ok stays false, so the user can correct the
     * ticks.
     */
    public void onOK()
    {
      if (validateSelection())
      {
        ok = true;
        close();
      }
    }

    public void initialise()
    {
      super.initialise();

      setTitle(POPUP_TITLE);

      addStandardButtons(false, true, true, false, this);

      packAndSetMinimumSize();
      positionRelativeToOwner();
      showModal();
    }

    protected JComponent createContentPanel()
    {
      LicenceIdValuesModel model =
        new LicenceIdValuesModel(ids);

      JTable table =
        new JTable(model);

      setColumnWidths(table);

      JScrollPane scroll =
              new JScrollPane(table);

      // The 500 by 150 viewport suits the column widths from setColumnWidths, which add up to 30 +
      // 130 + 320 = 480.
      table.setPreferredScrollableViewportSize(new Dimension(500, 150));
      scroll.setPreferredSize(new Dimension(500, 150));

      // A single content column; rows 2, 4, 6 and 8 hold the four text lines with no gaps, row 10
      // holds the bold warning and row 12 the table.
      FormLayout layout =
        new FormLayout(
          "5dlu, " +
          "pref, " +
          "5dlu",

          "5dlu, " +
          "pref, " +
          "0dlu, " +
          "pref, " +
          "0dlu, " +
          "pref, " +
          "0dlu, " +
          "pref, " +
          "2dlu, " +
          "pref, " +
          "5dlu, " +
          "pref, " +
          "5dlu");

      PanelBuilder pb =
        new PanelBuilder(layout);
      CellConstraints cc =
        new CellConstraints();

      pb.addLabel(LICENCE_TEXT1, cc.xy(2, 2));
      pb.addLabel(LICENCE_TEXT2, cc.xy(2, 4));
      pb.addLabel(LICENCE_TEXT3, cc.xy(2, 6));
      pb.addLabel(LICENCE_TEXT4, cc.xy(2, 8));

      pb.addLabel(
        new HTMLText(LICENCE_TEXT5).toHTML(), cc.xy(2, 10));

      pb.add(
        scroll,
        cc.xy(2, 12));

      return pb.getPanel();
    }

    /**
     * Sets preferred widths by column index, and the loop runs once for each of the three headers.
     */
    private void setColumnWidths(JTable table)
    {
      for (int i = 0; i < columnHeaders.length; i++)
      {
        TableColumn col =
                table.getColumnModel().getColumn(i);

        if (i == 0)
        {
          col.setPreferredWidth(30);
        }
        else if (i == 1)
        {
          col.setPreferredWidth(130);
        }
        else if (i == 2)
        {
          col.setPreferredWidth(320);
        }
      }
    }

    public boolean isOk()
    {
      return ok;
    }

  }

  /**
  * Table model listing the candidate host ids for selection
  */
  public class LicenceIdValuesModel
    extends AbstractTableModel
  {
    /**
     * This is the dialog's own Candidate list, not a copy, so setValueAt changes the same objects
     * the dialog later inspects.
     */
    private List<Candidate> ids;

    public LicenceIdValuesModel(List<Candidate> ids)
    {
      this.ids = ids;
    }

    public Class getColumnClass(int col)
    {
      return columnClasses[col];
    }

    public int getColumnCount()
    {
      return columnHeaders.length;
    }

    public String getColumnName(int col)
    {
      return columnHeaders[col];
    }

    public int getRowCount()
    {
      return ids.size();
    }

    /**
     * Returns a Boolean for the selection column, the address or description from the wrapped
     * HostIdCandidate, and null for any other index.
     */
    public Object getValueAt(int row, int col)
    {
      Candidate value =
              ids.get(row);

      switch (col)
      {
        case SELECTION:
        {
          return value.isSelected();
        }

        case MACADDR:
        {
          return value.getCand().getMacAddr();
        }
        case DESCRIPTION:
        {
          return value.getCand().getDesc();
        }
      }

      return null;
    }

    /**
     * Only the check box column can be edited; addresses and descriptions are read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
      Candidate value =
              ids.get(row);

      switch (col)
      {
        case SELECTION:
        {
          return true;
        }
        default :
        {
          return false;
        }
      }
    }

    /**
     * Writes back only the selection flag and ignores other columns, in line with isCellEditable.
     */
    public void setValueAt(Object value, int row, int col)
    {
      Candidate cand =
              ids.get(row);

      switch (col)
      {
        case SELECTION:
        {
          cand.setSelected((Boolean) value);
          break;
        }
      }
    }
  }

  /**
   * Pairs a HostIdCandidate from the server with a selection flag that starts false, so no row is
   * ticked when the popup opens.
   */
  public class Candidate
  {
    private HostIdCandidate cand;
    private boolean selected;

    public Candidate(HostIdCandidate cand)
    {
      this.cand = cand;
      selected = false;
    }

    public boolean isSelected()
    {
      return selected;
    }

    public void setSelected(boolean selected)
    {
      this.selected = selected;
    }

    public HostIdCandidate getCand()
    {
      return cand;
    }

  }

}

/*
 * Shows a Swing frame that lists batches fetched from the server, filtered by name, date range and
 * status, and lets the user view, run, re-status or delete them. Most server work is done by
 * sending BatchAdminCommand or SecurityCommand objects through the ServerCommander singleton. Two
 * actions work differently: an unattended run posts an XML request straight to the batch servlet
 * over HTTP, and the error run opens a browser on that servlet. The batches vector is shared
 * state, and the renderer, popup menu and every action look a batch up in it by table row, so its
 * order must match the displayed rows. A load or refresh replaces the vector, sorts it and
 * rebuilds the whole panel. Building the popup fetches the selected batch's authorisations into a
 * field that isWriteAuthorised later reads, and changes are guarded by per-batch entity locks
 * taken and released around each operation.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.Batch;
import com.evvalio.ufs.designer.server.BatchAdminCommand;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.security.BatchAuthorisation;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class BatchAdminFunctionFrame extends DesignerFunctionFrame implements Serializable, ActionListener
{
    /**
     * Sorted list of Batch objects from the last successful server listing. A table row index is
     * used directly as an index into this vector, so it must not be reordered independently of the
     * table.
     */
    private Vector batches;
    // The batch filter criteria set on the filter dialog
    private String listBatchName;
    /**
     * Dates are held as strings in the yyyymmdd form produced by DateFormat.getDateyyyymmdd, and
     * all four criteria are sent unchanged as LIST_* parameters on every listing.
     */
    private String listBatchFromDate;
    private String listBatchToDate;
    private String listBatchStatus;

    /**
     * Recreated, together with the table and scroll pane, on every call to setupPanelDisplay, so
     * references to the old ones go stale after a refresh.
     */
    private BatchValuesModel batchesModel;

    private JTable batchesTable;
    private JScrollPane scrollpane;

    /**
     * Rebuilt on each popup trigger so that its enabled items reflect the current selection and
     * that batch's authorisations.
     */
    private JPopupMenu popupMenu;

    // the user and group authorisations for the batch displayed
    private BatchAuthorisation auth;

    public static final int DATABASE_NAME = 0;

    /**
     * Indices into actionHeadings, which gives the label for each action. actionPerformed routes
     * events by comparing the label text, so a heading and its menu or button label must stay
     * identical.
     */
    public final static int REFRESH = 0;
    public final static int RESPONSE = 1;
    public final static int REQUEST = 2;
    public final static int RUN = 3;
    public final static int CHANGE_STATUS = 4;
    public final static int DELETE = 5;
    public final static int FILTER = 6;
    public final static int RUN_UNATTENDED = 7;
    public final static int RUN_ERROR = 8;
    public final static int RUN_ALL = 9;

    public static final String[] actionHeadings = {
        "Refresh",
        "View response",
        "View request",
        "Run",
        "Change status",
        "Delete",
        "Filter...",
        "Unattended",
        "Show errors",
        "Show all pages"
    };

    /**
     * Colours used by the cell renderer to show batch status: white text on dark backgrounds
     * (Error, Executing) and black text on light ones (OK, Not processed).
     */
    public static final Color fontColourWhite = Color.white;
    public static final Color fontColourBlack = Color.black;
    public static final Color executingBgColour = new Color(0,153,0);
    public static final Color OKBgColour = new Color(221,221,221);
    public static final Color selectedErrorBgColour = Color.red;
    public static final Color errorBgColour = new Color(204,0,0);
    public static final Color notProcessedBgColour = Color.white;

    /**
     * The batch list is not loaded here; initLoadFromServer must be called before the frame is
     * usable, because most methods dereference batches and batchesTable.
     */
    public BatchAdminFunctionFrame(Entity entity)
    {
        super(entity);
        // Locks in this frame are taken and released per operation on individual batches (see
        // takeOutLock), so the frame itself holds no lock to release on close.
        releaseLockOnClose = false;
    }

    /**
     * Throws FormException when the listing call returns null, so the caller gets no half-built
     * frame.
     */
    public void initLoadFromServer() throws FormException, EntityReadOnlyException
    {
        setupFunctionMenu("Batch", 'B');

        // Must run before getBatchesFromServer, because the listing sends these criteria fields as
        // parameters and they would otherwise still be null.
        setDefaultBatchFilterCriteria();

        batches = getBatchesFromServer();
        if(batches == null)
            throw new FormException();
        // Collections.sort uses the natural ordering of Batch, so every element must be mutually
        // Comparable. Sorting here fixes the row order that all later lookups depend on.
        Collections.sort(batches);

        buildFunctionMenu();
        setupPanelDisplay();
    }

    /**
     * Listener for the options on this window.
     *
     * @param e The actionCommand is the name of the function.
     */
    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();

        // Dispatch is by action command text. With no explicit command set, Swing uses the item's
        // label, so buttons, menu items and popup items with the same heading all end up in the
        // same branch.
        if(action.equals("Close"))
            applet.getDesktop().closeFrame(entity);
        else if(action.equals(actionHeadings[REFRESH]))
            refreshDisplay();
        else if(action.equals(actionHeadings[RESPONSE]))
            displayBatchResponseDetail();
        else if(action.equals(actionHeadings[REQUEST]))
            displayBatchRequestDetail();
        else if(action.equals(actionHeadings[FILTER]))
            displayBatchFilterDialog();
        else if(action.equals(actionHeadings[RUN_UNATTENDED]))
            runUnattended();
        else if(action.equals(actionHeadings[RUN_ERROR]))
            runShowErrors();
        else if(action.equals(actionHeadings[CHANGE_STATUS]))
            changeStatus();
        else if(action.equals(actionHeadings[DELETE]))
            deleteBatches();
        else if(action.equals("Help"))
            displayFunctionHelp();
    }

    /**
     * Adds Filter, Refresh and Close to the "Batch" menu created by setupFunctionMenu, which must
     * have been called first. Each item routes back to actionPerformed.
     */
    private void buildFunctionMenu()
    {
        JMenuItem fmFilter = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.FILTER]);
        fmFilter.setMnemonic('F');
        fmFilter.addActionListener(this);

        JMenuItem fmRefresh = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.REFRESH]);
        fmRefresh.setMnemonic('R');
        fmRefresh.addActionListener(this);

        JMenuItem fmClose = new JMenuItem("Close");
        fmClose.setMnemonic('C');
        fmClose.addActionListener(this);

        // Add the menu items to the Batch menu
        getFunctionMenu().add(fmFilter);
        getFunctionMenu().add(fmRefresh);
        getFunctionMenu().add(fmClose);

        if(readOnly)
        {
        }
    }

    /**
     * Called from checkPopup after the clicked row has been made part of the selection. With
     * several rows selected, only Delete can be enabled. With one row, items are enabled from the
     * batch status and from a fresh server authorisation lookup.
     */
    private void buildPopupMenu()
    {
        popupMenu = new JPopupMenu();

        JMenuItem popupResponse = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.RESPONSE]);
        popupResponse.addActionListener(this);
        popupResponse.setMnemonic('P');

        JMenuItem popupRequest = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.REQUEST]);
        popupRequest.addActionListener(this);
        popupRequest.setMnemonic('Q');

        JMenu popupRun = new JMenu(actionHeadings[BatchAdminFunctionFrame.RUN]);
        popupRun.setMnemonic('R');

        JMenuItem popupUnattendedRun = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.RUN_UNATTENDED]);
        popupUnattendedRun.addActionListener(this);
        popupUnattendedRun.setMnemonic('U');

        JMenuItem popupRunError = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.RUN_ERROR]);
        popupRunError.addActionListener(this);
        popupRunError.setMnemonic('E');
        // "Show errors" always starts disabled and nothing in this method re-enables it, so
        // runShowErrors is only reachable through another path.
        popupRunError.setEnabled(false);

        JMenuItem popupChangeStatus = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.CHANGE_STATUS]);
        popupChangeStatus.addActionListener(this);
        popupChangeStatus.setMnemonic('C');

        JMenuItem popupDelete = new JMenuItem(actionHeadings[BatchAdminFunctionFrame.DELETE]);
        popupDelete.addActionListener(this);
        popupDelete.setMnemonic('D');

        popupMenu.add(popupResponse);
        popupMenu.add(popupRequest);
        popupMenu.add(popupRun);
        popupRun.add(popupUnattendedRun);
        popupRun.add(popupRunError);
        popupMenu.add(popupChangeStatus);
        popupMenu.add(popupDelete);

        // With one row selected the else branch runs. The selection count cannot be zero here,
        // because checkPopup selects the clicked row first.
        if(batchesTable.getSelectedRowCount()>1)
        {
            // if more than one row selected then only Delete allowed
            popupRequest.setEnabled(false);
            popupResponse.setEnabled(false);
            popupRun.setEnabled(false);
            popupChangeStatus.setEnabled(false);
        }
        else
        {
            // Besides setting up this menu, the lookup replaces the auth field, which
            // isWriteAuthorised also reads, so that method reflects the batch most recently
            // right-clicked.
            Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
            getBatchAuthorisationsFromServer(batch);

            // only enable REQUEST if batch display authorised
            popupRequest.setEnabled(auth.isDisplayAuthorised());
            // only enable RESPONSE if batch display authorised and processing complete
            if((!batch.getStatus().equals("OK") && !batch.getStatus().equals("Error")) ||
                !auth.isDisplayAuthorised())
            {
                popupResponse.setEnabled(false);
            }
            else
            {
                popupResponse.setEnabled(true);
            }

            // only enable popupChangeStatus if modify authorised
            popupChangeStatus.setEnabled(auth.isModifyAuthorised());
            // only enable RUN if valid status AND execute authorised
            if(!batch.getStatus().equals("Not processed") &&
                !batch.getStatus().equals("Error")
                || !auth.isExecuteAuthorised())
            {
                // Run stays enabled only when the status is "Not processed" or "Error" and the
                // user may execute. For example, status "OK" with execute rights disables it, and
                // status "Error" without execute rights also disables it.
                popupRun.setEnabled(false);
            }
            else
            {
                popupRun.setEnabled(true);
            }
            // only enable popupDelete if delete authorised
            popupDelete.setEnabled(auth.isDeleteAuthorised());
        }
    }

    /**
     * Only one batch at a time. The batch's entity lock is held while the status dialog is
     * constructed; if the lock cannot be obtained, takeOutLock has already shown the server's
     * message.
     */
    private void changeStatus()
    {
        if(batchesTable.getSelectedRowCount()>1)
        {
            DesignerHelper.displayErrorMessage(null, "Please select a single batch");
            return;
        }
        Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
        if(!takeOutLock(batch.getBatchId()))
            return;

        BatchStatusChangeDialog dlg = new BatchStatusChangeDialog(this, batch);

        // Released as soon as the dialog constructor returns, whatever the dialog did.
        releaseLock(batch.getBatchId());
    }

    /**
     * Deletes every selected batch the user is authorised for and can lock. Rows that fail either
     * check are skipped with a message, not aborted. All locks taken are released after the single
     * server call, and the local list shrinks only if the server answers with an empty string.
     */
    private void deleteBatches()
    {
        if(!DesignerHelper.displayConfirmationMessage(null, "Please confirm deletion of batch(es)"))
            return;

        Vector v = new Vector();
        Vector batchesToDelete = new Vector();
        // Rows come from getSelectedRows, which are view indices, and are used directly as indices
        // into batches. This relies on the table showing batches in vector order.
        for(int i=0; i<batchesTable.getSelectedRows().length; i++)
        {
            int sel = batchesTable.getSelectedRows()[i];
            Batch batch = (Batch) batches.get(sel);
            if(isDeleteAuthorised(batch.getBatchName()))
            {
                if(!takeOutLock(batch.getBatchId()))
                    continue;
                batchesToDelete.add(batch);

                // Ids are sent as Long objects in a Vector under the DELETE parameter; the Batch
                // objects are kept separately so they can be unlocked and removed afterwards.
                v.add(new Long(batch.getBatchId()));
            }
        }

        // The command is sent even when no batch passed the checks, in which case the DELETE
        // vector is empty.
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("DELETE", v);
        String response = (String)ServerCommander.Instance().callServer(clientCommand);
        // Locks are released whether or not the deletion succeeded, so no batch stays locked after
        // a failed call.
        for(int i=0; i<batchesToDelete.size(); i++)
            releaseLock(((Batch) batchesToDelete.get(i)).getBatchId());
        // An empty string is treated as success. A null or non-empty response leaves the list
        // unchanged, although the table is still told to repaint.
        if(response != null && response.length()==0)
        {
            batches.removeAll(batchesToDelete);
        }
        batchesModel.fireTableDataChanged();

        batchesToDelete = null;
        v = null;
    }

    private void displayBatchFilterDialog()
    {
        BatchFilterDialog dlg = new BatchFilterDialog(this);
    }

    /**
     * Shows the stored request XML for one batch. A null document from the server ends the action
     * silently; any error reporting is left to the server call.
     */
    private void displayBatchRequestDetail()
    {
        if(batchesTable.getSelectedRowCount()>1)
        {
            DesignerHelper.displayErrorMessage(null, "Please select a single batch");
            return;
        }
        Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
        // The literal 0 passed below as the dialog mode equals REFRESH, which is distinct from the
        // RESPONSE value used for response documents.
        Document requestDocument = getRequestDocumentFromServer(batch.getBatchId());
        if(requestDocument == null)
            return;

        BatchDetailDialog dlg = new BatchDetailDialog(this, requestDocument,
            0, batch.getBatchName(), batch.getBatchId());
    }

    /**
     * Responses exist only once processing has finished, so "Executing" and "Not processed"
     * batches are refused with a message instead of calling the server.
     */
    private void displayBatchResponseDetail()
    {
        if(batchesTable.getSelectedRowCount()>1)
        {
            DesignerHelper.displayErrorMessage(null, "Please select a single batch");
            return;
        }
        Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
        if(batch.getStatus().equals("Executing") || batch.getStatus().equals("Not processed"))
        {
            DesignerHelper.displayErrorMessage(null, "Can only show the response for completed batches");
            return;
        }
        Document responseDocument = getResponseDocumentFromServer(batch.getBatchId());
        if(responseDocument == null)
            return;

        BatchDetailDialog dlg = new BatchDetailDialog(this, responseDocument,
            RESPONSE, batch.getBatchName(), batch.getBatchId());
    }

    /**
     * Stores the result in the auth field instead of returning it. Authorisations are looked up by
     * batch name, not by id.
     */
    private void getBatchAuthorisationsFromServer(Batch batch)
    {
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_AUTHORISATIONS", batch.getBatchName());
        auth = (BatchAuthorisation)ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Returns the live vector, not a copy, so changes made through it affect what this frame
     * displays and acts on.
     */
    Vector getBatches()
    {
        return batches;
    }

    /**
     * LIST carries an empty value and acts as the operation selector, while the LIST_* parameters
     * carry the current filter criteria. A null result means the listing failed, and callers keep
     * their previous data.
     */
    private Vector getBatchesFromServer()
    {
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST", "");
        clientCommand.addParameter("LIST_NAME", listBatchName);
        clientCommand.addParameter("LIST_FROM_DATE", listBatchFromDate);
        clientCommand.addParameter("LIST_TO_DATE", listBatchToDate);
        clientCommand.addParameter("LIST_STATUS", listBatchStatus);
        return (Vector)ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Also used by runUnattended as the HTTP POST target; runShowErrors reads the same property
     * directly.
     */
    private String getBatchServerURL()
    {
        return applet.getServerProperties().getBatchServlet();
    }

    /**
     * Get the object associated with this function frame.
     */
    Object getFunctionObject()
    {
        return null;
    }

    /**
     * Get the type of the function.
     */
    String getFunctionType()
    {
        return "BATCH_ADMIN";
    }

    /**
     * Get the help page for this function frame.
     */
    public String getHelpPage()
    {
        return "doc/Working_with_Batch_Administration.htm";
    }

    /**
     * Read and written by the filter dialog side; values set through the setters only take effect
     * on the next server listing, for example via Refresh.
     */
    public String getListBatchFromDate()
    {
        return listBatchFromDate;
    }

    public String getListBatchName()
    {
        return listBatchName;
    }

    public String getListBatchStatus()
    {
        return listBatchStatus;
    }

    public String getListBatchToDate()
    {
        return listBatchToDate;
    }

    /**
     * Returns the request document for the given id, or null if the server call yields nothing.
     * The cast assumes the server returns a JDOM Document for GET_REQUEST.
     */
    private Document getRequestDocumentFromServer(long batchId)
    {
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_REQUEST", new Long(batchId));
        return (Document)ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Same pattern as the request fetch, using the GET_RESPONSE operation.
     */
    private Document getResponseDocumentFromServer(long batchId)
    {
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("GET_RESPONSE", new Long(batchId));
        return (Document)ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Asks the server for an authorisation check on the batch name. A null result means refused
     * and shows a message naming the batch; any non-null string counts as granted.
     */
    boolean isDeleteAuthorised(String batchName)
    {
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("CHECK_AUTHORISATION", "");
        clientCommand.addParameter("TYPE", "DESIGNER_BATCH_ADMINISTRATION");
        clientCommand.addParameter("NAME", batchName);
        clientCommand.addParameter("FUNCTION", "Create");

        String result = (String)ServerCommander.Instance().callServer(clientCommand);
        if(result == null)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "You do not have authority to $ batch $", "delete", batchName);
            return false;
        }
        else
            return true;
    }

    /**
     * Depends on auth having been loaded by getBatchAuthorisationsFromServer. Before the first
     * popup has been built, auth is still null.
     */
    boolean isWriteAuthorised()
    {
        return auth.isModifyAuthorised();
    }

    /**
     * Refetches with the current filter criteria. On failure the old list and table stay as they
     * were; on success the whole panel is rebuilt, which also clears the table selection.
     */
    void refreshDisplay()
    {
        Vector newBatches = getBatchesFromServer();
        if(newBatches == null)
            return;
        batches = newBatches;

        Collections.sort(batches);
        setupPanelDisplay();
        revalidate();
    }

    /**
     * Locks the batch as an "ET_BATCH" entity keyed by its id in decimal text, for example id 42
     * becomes "42". Returns false and shows the server's message if the lock is refused.
     */
    boolean takeOutLock(long batchId)
    {
        try
        {
            Entity entity = new Entity(Long.toString(batchId), "ET_BATCH");
            ServerCall.lockEntity(entity, EntityCommand.LOCK_OP_NONE);
            return true;
        }
        catch(ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }

        return false;
    }

    /**
     * Must be paired with a successful takeOutLock for the same id. Failures are shown to the user
     * but not returned, so callers continue regardless.
     */
    void releaseLock(long batchId)
    {
        try
        {
            Entity entity = new Entity(Long.toString(batchId), "ET_BATCH");
            ServerCall.releaseLock(entity);
        }
        catch(ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * Opens the batch servlet in a browser window named RUN_FORM with runmode=error for the
     * selected batch. Any failure to launch is ignored without a message.
     */
    private void runShowErrors()
    {
        Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());

        // Build the URL

        String batchServlet = applet.getServerProperties().getBatchServlet();

        // For example, batch id 7 gives "<servlet>?batchid=7&runmode=error" before the extra
        // parameters are appended.
        String URL = batchServlet + "?" +
                     "batchid" + "=" + batch.getBatchId() +
                     "&" + "runmode" + "=" + "error";

       // Prevent the browser from caching
            URL += "&refreshId=" + Math.round(Math.random()*1E08);

        // Also add the session id to the URL

            URL += "&ebase_designer_user=" + ServerCommander.Instance().getSessionId();

        // Launch the browser
        try
        {
            BrowserLauncher.openURL(URL,"RUN_FORM");
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Asks the batch servlet to start the selected batch asynchronously by POSTing
     * <UFSBatchRequest><Batch command="runAsync" id="..."/></UFSBatchRequest> and parsing the XML
     * reply. An <Error> child in the reply is shown to the user; otherwise the list is refreshed.
     */
    private void runUnattended()
    {
        Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
        Document request = new Document(new Element("UFSBatchRequest"));
        Element batchElement = new org.jdom.Element("Batch");
        batchElement.setAttribute(new Attribute("command", "runAsync"));
        batchElement.setAttribute(new Attribute("id", String.valueOf(batch.getBatchId())));
        request.getRootElement().addContent(batchElement);

        Document response = null;
        String batchServerURL = getBatchServerURL();
        DataOutputStream dos = null;
        InputStreamReader in = null;
        try
        {
            // setDoOutput must be set before getOutputStream is called, and writing the body is
            // what makes URLConnection send a POST rather than a GET.
            URL url = new URL(batchServerURL);
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            uc.setDoInput(true);
            uc.setUseCaches(false);
            uc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            dos = new DataOutputStream(uc.getOutputStream());

            // output xml file
            org.jdom.output.Format format = org.jdom.output.Format.getPrettyFormat();
            // The XML declaration written by the outputter names this encoding, so the servlet
            // parses the body as ISO-8859-1.
            format.setEncoding("ISO-8859-1");
            XMLOutputter outputter = new org.jdom.output.XMLOutputter(format);
            outputter.output(request, dos);
            // Closing the output stream completes the request body before the response stream is
            // opened.
            dos.close();

            // Get the response, without resolving external entities
            in = new InputStreamReader(uc.getInputStream());
            org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Parsing reads the reply with the platform default charset, because InputStreamReader
            // is created without an explicit one.
            response = builder.build(in);
        }
        catch(JDOMException jd)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                "XML error reading the batch server response - $", jd.getMessage());
            return;
        }
        catch(IOException ioe)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                "Error contacting the batch server servlet $", batchServerURL);
            return;
        }
        finally
        {
            // Each stream is closed in its own try so that a failure closing one does not stop the
            // other from being closed. The second close of dos is harmless.
            try
            {
                if(dos != null)
                    dos.close();
            }
            catch(IOException e)
            {
            }
            try
            {
                if(in != null)
                    in.close();
            }
            catch(IOException e)
            {
            }
        }

        // Reached only when parsing succeeded, because both catch blocks return, so response is
        // non-null here.
        if(response.getRootElement().getChild("Error") != null)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null,
                "Error running batch - $", response.getRootElement().getChild("Error").getText());
            return;
        }

        DesignerHelper.displayInfoMessage(null, "Batch is running - click Refresh to update display");
        // The batch has only been started, so the refreshed list may still show it as executing.
        refreshDisplay();
    }

    /**
     * Installs one shared renderer on the first NUM_FIELDS_LIST_VIEW columns. Column 0 is bold,
     * and unselected rows are coloured by batch status. A selected row keeps the default selection
     * colours unless its status is "Error", in which case it turns red.
     */
    protected void setCellAppearance(JTable table)
    {
        TableCellRenderer cellRenderer = new TableCellRenderer()
        {
            DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int col)
            {
                // DefaultTableCellRenderer resets its font and colours from the table on every
                // call, so the bold font and status colours set below do not carry over to the
                // next cell.
                JLabel renderer = (JLabel) DEFAULT_RENDERER.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, col);
                renderer.setOpaque(true);

                if(col == 0)
                    renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));

                if(!isSelected)
                {
                    // The view row is used as an index into batches, which only holds while the
                    // table shows batches in vector order.
                    Batch batch = (Batch) batches.get(row);

                    if(batch.getStatus().equals("Error"))
                    {
                        renderer.setBackground(errorBgColour);
                        renderer.setForeground(fontColourWhite);
                    }
                    else if(batch.getStatus().equals("OK"))
                    {
                        renderer.setBackground(OKBgColour);
                        renderer.setForeground(fontColourBlack);
                    }
                    else if(batch.getStatus().equals("Executing"))
                    {
                        renderer.setBackground(executingBgColour);
                        renderer.setForeground(fontColourWhite);
                    }
                    else if(batch.getStatus().equals("Not processed"))
                    {
                        renderer.setBackground(notProcessedBgColour);
                        renderer.setForeground(fontColourBlack);
                    }
                }
                else
                {
                    Batch batch = (Batch) batches.get(row);

                    if(batch.getStatus().equals("Error"))
                    {
                        renderer.setBackground(selectedErrorBgColour);
                        renderer.setForeground(fontColourWhite);
                    }
                }

                return renderer;
            }
        };

        // The table must have at least NUM_FIELDS_LIST_VIEW columns, otherwise getColumn throws.
        for(int i=0; i<BatchValuesModel.NUM_FIELDS_LIST_VIEW; i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setCellRenderer(cellRenderer);
        }
    }

    /**
     * The defaults list every batch name ("*") and every status ("All") over the 30 days up to and
     * including today.
     */
    private void setDefaultBatchFilterCriteria()
    {
        CalendarDate today = new CalendarDate();

        listBatchName = "*";
        // Subtracting 30.0 from the Julian day number steps back exactly 30 calendar days before
        // formatting.
        listBatchFromDate = DateFormat.getDateyyyymmdd(new CalendarDate(today.julianDate() - 30.0));
        listBatchToDate = DateFormat.getDateyyyymmdd(new CalendarDate());
        listBatchStatus = "All";
    }

    /**
     * Column 0 gets 200 pixels and every other column 100. These are preferred widths, which the
     * table may still resize.
     */
    private void setFieldsPanelColumnWidths(JTable table)
    {
        TableColumn col;
        for(int i=0; i<BatchValuesModel.NUM_FIELDS_LIST_VIEW; i++)
        {
            col = table.getColumnModel().getColumn(i);
            if(i==0)
                col.setPreferredWidth(200);
            else if(i==1)
                col.setPreferredWidth(100);
            else if(i==2)
                col.setPreferredWidth(100);
            else if(i==3)
                col.setPreferredWidth(100);
            else if(i==4)
                col.setPreferredWidth(100);
            else if(i==5)
                col.setPreferredWidth(100);
            else if(i==6)
                col.setPreferredWidth(100);
            else
                col.setPreferredWidth(100);
        }
    }

    public void setListBatchFromDate(String newListBatchFromDate)
    {
        listBatchFromDate = newListBatchFromDate;
    }

    public void setListBatchName(String newListBatchName)
    {
        listBatchName = newListBatchName;
    }

    public void setListBatchStatus(String newListBatchStatus)
    {
        listBatchStatus = newListBatchStatus;
    }

    public void setListBatchToDate(String newListBatchToDate)
    {
        listBatchToDate = newListBatchToDate;
    }

    /**
     * Builds the Filter, Refresh, Close and Help row, with all four buttons routed to
     * actionPerformed.
     */
    private JPanel setUpButtons()
    {
        JPanel buttonsPanel = new JPanel();
        DesignerApplet applet = BatchAdminFunctionFrame.applet;
        // Capping the height at 30 stops the vertical BoxLayout in setupPanelDisplay from
        // stretching the buttons row.
        buttonsPanel.setMaximumSize(
            new Dimension(DesignerApplet.screenWidth, 30));

        // Create the buttons

        JButton filterButton = new JButton(actionHeadings[BatchAdminFunctionFrame.FILTER]);
        filterButton.addActionListener(this);

        JButton refreshButton = new JButton(actionHeadings[BatchAdminFunctionFrame.REFRESH]);
        refreshButton.addActionListener(this);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(this);

        JButton helpButton = new JButton("Help");
        helpButton.addActionListener(this);

        if(readOnly)
        {
        }

        // Add all the buttons to the buttons panel
        Vector v = new Vector(4);
        v.add(filterButton);
        v.add(refreshButton);
        v.add(closeButton);
        v.add(helpButton);
        // The vector only passes the buttons to the size-equalising helper and is cleared
        // afterwards; the buttons themselves are added to the panel below.
        DesignerHelper.equalizeComponentSizes(v);
        v.removeAllElements();

        buttonsPanel.add(filterButton);
        buttonsPanel.add(new JLabel("    "));
        buttonsPanel.add(refreshButton);
        buttonsPanel.add(new JLabel("    "));
        buttonsPanel.add(closeButton);
        buttonsPanel.add(new JLabel("    "));
        buttonsPanel.add(helpButton);

        return buttonsPanel;
    }

    /**
     * Initialise the Panel which will display all the query options.
     */
    void setupPanelDisplay()
    {
        // Clears the old content first, so on refresh the old table and its listener wiring are
        // discarded and replaced.
        getContentPane().removeAll();

        // When batches is null the content pane is left empty.
        if(batches != null)
        {
            setTitle("Batch Administration");

            // Create the main panel

                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            // Add the buttons

                JPanel buttonsPanel = setUpButtons();
                panel.add(buttonsPanel);

            // Create the list of values table of batches

                batchesModel = new BatchValuesModel(this);
                batchesTable = new JTable(batchesModel);
                batchesTable.setRowSelectionAllowed(true);
                batchesTable.addMouseListener(mouseListener);
                setCellAppearance(batchesTable);
                scrollpane = new JScrollPane(batchesTable);
                batchesTable.setPreferredScrollableViewportSize(new Dimension(200, 400));
                setFieldsPanelColumnWidths(batchesTable);
                scrollpane.setMinimumSize(new Dimension(200, 400));

            // Add the list of values to the panel

                panel.add(scrollpane);
                // Replacing the content pane swaps in the new panel. refreshDisplay follows this
                // with revalidate so the layout is redone.
                setContentPane(panel);
        }
    }

    /**
     * Shared by every table built in setupPanelDisplay. It is initialised as an instance field, so
     * it exists before the constructor body and before any table is created.
     */
    MouseListener mouseListener = new MouseListener()
    {
        // isPopupTrigger is true on press for some platforms and on release for others, which is
        // why this check is called from pressed, released and clicked events.
        public void checkPopup(MouseEvent e)
        {
            if(e.isPopupTrigger())
            {
                int mouseLocy = e.getY();

                // if the row on which the user has clicked isn't selected
                // then select it
                boolean rowIsSelected = false;
                // If the clicked row is already part of a multi-row selection, that selection is
                // kept so the popup acts on all of those rows; otherwise only the clicked row is
                // selected.
                int mouseRow = batchesTable.rowAtPoint(e.getPoint());
                int[] selectedRows = batchesTable.getSelectedRows();
                for(int i=0; i<selectedRows.length; i++)
                {
                    if(selectedRows[i] == mouseRow)
                    {
                        rowIsSelected = true;
                        break;
                    }
                }
                // just select the clicked on row
                if(!rowIsSelected)
                    batchesTable.setRowSelectionInterval(mouseRow, mouseRow);

                buildPopupMenu();
                popupMenu.show(e.getComponent(), e.getX(), mouseLocy);
            }
        }

        // A double click opens the response for finished batches ("OK" or "Error") and the request
        // for all others. Any other click is checked for a popup trigger.
        public void mouseClicked(MouseEvent e)
        {
            if(e.getClickCount()==2)
            {
                Batch batch = (Batch) batches.get(batchesTable.getSelectedRow());
                if(batch.getStatus().equals("OK") || batch.getStatus().equals("Error"))
                    displayBatchResponseDetail();
                else
                    displayBatchRequestDetail();
            }
            else
                checkPopup(e);
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            checkPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            checkPopup(e);
        }
    }
    ;//end of MouseListener

    /**
     * Sends the whole Batch object under UPDATE_STATUS. The server's result is ignored, so the
     * caller is not told whether the update succeeded.
     */
    void updateStatusOnServer(Batch batch)
    {
        BatchAdminCommand clientCommand = new BatchAdminCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("UPDATE_STATUS", batch);
        ServerCommander.Instance().callServer(clientCommand);
    }

    /**
     * Validate the function menu.
     */
    protected boolean validateFunction()
    {
        // Nothing in the batch menu needs validating, so this always reports success.
        return true;
    }
}

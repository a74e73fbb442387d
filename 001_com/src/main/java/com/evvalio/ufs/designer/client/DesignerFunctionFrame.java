/*
 * Base for internal frames that edit one designer entity: the constructor registers the frame with
 * WindowWatcher, resolves the entity's type for the title and rejects every drag and drop onto the
 * frame. Subclasses load content through retrieveEntity, which tries a locked edit retrieval and,
 * on a lock or security failure, asks the user whether to fall back to a read-only copy, setting
 * readOnly to match. Field edits flow through the fieldValueHasChanged overloads into the shared
 * changed flag, which promptSaveMessage consults when close runs: prompt, then validate and save,
 * then release the lock, then remove the frame from the desktop. Static check helpers and build
 * helpers give subclasses uniform validation messages and labelled form rows.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.WindowWatcher;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.SourceFieldValidation;
import com.evvalio.ufs.security.FormSecurityException;

import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Logic common to all frames for entities.
    Entities are locked and loaded through initLoadFromServer().
*/
public abstract class DesignerFunctionFrame extends JInternalFrame implements DesignerFunctionFrameInterface, ChangePublisher, SourceFieldValidation
{
   /**
    * Shared by every frame; used to reach the desktop for error dialogs and frame closing, and the
    * main menu for help links.
    */
   public static DesignerApplet applet = DesignerApplet.APPLET;
  protected Entity entity;
  protected EntityType entityType;
  protected JMenu functionMenu;
  /**
   * Set through setChanged, notably from fieldValueHasChanged and the notes dialog; cleared only
   * after a successful save. Decides whether close asks to save.
   */
  protected boolean changed = false;
  /**
   * Popup currently shown for this frame, hidden by deleteActivePopupMenu; may be null.
   */
  protected JPopupMenu activePopupMenu;
  /**
   * Dialog hidden by suspendDialog and shown again once by reDisplaySuspendedDialog.
   */
  private JDialog    suspendedDialog;
  /**
   * When true, close releases the server lock and fails the close if the release fails.
   */
  protected boolean releaseLockOnClose = true;
  /**
   * Set by retrieveEntity or setReadOnly; a read-only frame never asks to save and disables
   * components passed to disableComponentIfReadOnly.
   */
  boolean readOnly = false;
  protected SaveAction saveAction;
  /**
   * Return codes of promptSaveMessage that close compares against; they are separate from
   * JOptionPane's own codes.
   */
  private static int SAVE_PROMPT_YES    = 0;
  private static int SAVE_PROMPT_NO     = 1;
  private static int SAVE_PROMPT_CANCEL = 2;
  
  protected TransferFocusManager focusManager = new TransferFocusManager();
  
  /**
   * Results of close: finished, user cancelled at the save prompt, or validation, save or lock
   * release failed.
   */
  public static final int CLOSE_OK = 0;
  public static final int CLOSE_CANCELLED = 1;
  public static final int CLOSE_FAILED = 2;

  public DesignerFunctionFrame(Entity entity)
  {
    // Title starts empty and is set from the entity type below; the four flags make the frame
    // resizable, closable, maximizable and iconifiable.
    super("", true, true, true, true);
    // Registered per concrete class; finalize removes the same class entry when the frame is
    // garbage collected.
    WindowWatcher.addInstance(getClass());
    this.entity = entity;
    // The entity type must be resolved before setTitle, which asks it for the frame text.
    this.entityType = DesignerState.inst().entityTypes().getTypeForEntity(entity);
    setTitle(entityType.getFrameText(entity));
    avoidSunIssue4924263();
  }
  
  protected void finalize() throws Throwable
  {
    super.finalize();
    WindowWatcher.removeInstance(getClass());
  }
  
  /**
   * Subclasses that support loading override this; the base version throws at runtime.
   */
  public void initLoadFromServer()
    throws FormException, ServerRequestException, EntityReadOnlyException
  {
    throw new RuntimeException("not implemented");
  }
  
  public void initWithCopy(Entity copyReq, Object[] args)
    throws FormException, ServerRequestException, EntityReadOnlyException
  {
    throw new RuntimeException("not implemented");
  }
   
  public void initWithObject(UFSObject object)
    throws FormException, ServerRequestException
  {
    throw new RuntimeException("not implemented");
  }

  public Entity getEntityObject()
  {
    return entity;
  }
  
  /**
   * Convenience to perform the additional tasks needed to retrieve an entity for editing:
   * falls back to read only if the entity is locked or the client does not have edit rights
   * and the user agrees.
   * 
   * @return the content
   * @throws ServerRequestException
   * @throws EntityReadOnlyException
   */
  protected UFSObject retrieveEntity()
    throws ServerRequestException, EntityReadOnlyException
  {
    UFSObject obj;
    try
    {
      // Success leaves the entity locked for editing by this frame.
      obj = retrieveFromServer_Edit();
      readOnly = false;
    }
    catch(ServerRequestException sre)
    {
      Throwable cause = sre.getCause();
      int result;
      // A lock held by another user is offered as read-only; the lock helper builds the question
      // from the message template and the exception.
      if (cause instanceof DesignerLockException)
      {
        String message = "{0} cannot be opened. It has been locked by user {1}.\n" + 
                         "Do you want to open read only?";
        result = DesignerLockExceptionHelper.doOptionExcpetionDialog(
                             (DesignerLockException)cause, message, null, null);
      }
      else if (cause instanceof FormSecurityException)
      {
        String message = entityType.getIdentityString(entity) + 
                         " cannot be opened. You do not have write access.\n" +
                         "Do you want to open read only?";
        result = DesignerHelper.displaySubstitutableChoiceMessage(null, message, new Object[]{"Yes","No"}, "Yes");
      }
      else
      {
        // Any other server failure propagates unchanged, with readOnly left as it was.
        throw sre;
      }
      // Choice index 0 is Yes in both dialogs; any other answer aborts with
      // EntityReadOnlyException.
      if (result != 0)
      {
        throw new EntityReadOnlyException();
      }
      // readOnly is set only after this retrieval succeeds, so a failure here leaves the flag as
      // it was.
      obj = retrieveFromServer_Readonly();
      readOnly = true;
    }
    return obj;
  }
  
  /**
   * try to retrieve and lock in 'edit' mode, subclasses may override
   * for other retrieve modes
   */
  protected UFSObject retrieveFromServer_Edit()
    throws ServerRequestException
  {
    return ServerCall.retrieveEntity_edit(entity);
  }
    
  /**
   * retrieve in read only mode, called on fall back if
   * retrieveFromServer_Edit fails
   */
  protected UFSObject retrieveFromServer_Readonly()
    throws ServerRequestException
  {
    return ServerCall.retrieveEntity_readOnly(entity);        
  }  
    
  /**
   * removes the lock on the entity being viewed in the function frame
   */
  public void removeEntityObjectLock()
  {
    try
    {
      // Release failures are ignored here, unlike endEdit, which reports them and blocks the
      // close.
      ServerCall.releaseLock(getEntityObject());
    }
    catch (ServerRequestException e)
    {
    }
  }
  
  /** utility methods */
  protected void buildComboBox(JPanel panel, int fieldName, JComboBox displayItem, String labelConstraints, 
                                String displayItemConstraints, String[] texts, String selectedText, String[] headings)
  {
    // fieldName indexes headings; the label is tied to the combo so it names that component.
    JLabel newLabel = new JLabel(headings[fieldName]);
    newLabel.setLabelFor(displayItem);
    panel.add(labelConstraints, newLabel);
    // The item whose text equals selectedText is selected, and with duplicates the last match
    // wins; with no match or a null selectedText the combo keeps its default selection.
    for (int i=0; i<texts.length; i++)
    {
      displayItem.addItem(texts[i]);
      if (selectedText != null && texts[i].equals(selectedText))
        displayItem.setSelectedIndex(i);
    }
    panel.add(displayItemConstraints, displayItem);
  }
  
  /** utility methods */
  protected void buildComboBox(JPanel panel, int fieldName, JComboBox displayItem, String labelConstraints, 
                                String displayItemConstraints, Vector texts, String selectedText, String[] headings, 
                                boolean addNoneEntry)
  {
    JLabel newLabel = new JLabel(headings[fieldName]);
    newLabel.setLabelFor(displayItem);
    panel.add(labelConstraints, newLabel);
    
    int startPos = 0;
    
    // The None entry takes index 0 and is preselected when selectedText is null, so vector items
    // shift by one; e.g. with None added, the third vector string sits at index 3.
    if (addNoneEntry)
    {
    	displayItem.addItem("None");
      if (selectedText == null)
      {
        displayItem.setSelectedIndex(0);
      }
      startPos++;
    }
    
    Enumeration e = texts.elements();
    int i = startPos;
    while (e.hasMoreElements())
    {
      String text = (String)e.nextElement();
      displayItem.addItem(text);
      // i counts combo indexes, not vector positions, so the selection lands correctly after the
      // None offset.
      if (selectedText != null && text.equals(selectedText))
        displayItem.setSelectedIndex(i);
      i++;
    }
    panel.add(displayItemConstraints, displayItem);
  }
    
  /** utility methods */
  protected JButton buildIconButton(String filename, ActionListener listener, String actionCommand, String toolTip)
  {
    JButton button = new JButton(DesignerIconFactory.Instance().getImageIcon(filename));
    button.addActionListener(listener);
    button.setActionCommand(actionCommand);
    button.setToolTipText(toolTip);
    // An empty border leaves only the icon visible.
    button.setBorder(BorderFactory.createEmptyBorder());
    return button;
  }
    
  /** Utility methods */
  protected void buildRadioButton(JPanel panel, int fieldName, JRadioButton[] displayItems, String labelConstraints, 
        String[] displayItemConstraints, String[] texts, int selected, String[] headings)
  {
    // A fresh group makes the buttons mutually exclusive; texts and displayItemConstraints must be
    // at least as long as displayItems, and displayItems must be non-empty because the label
    // targets element 0.
    ButtonGroup group = new ButtonGroup();
    JLabel newLabel = new JLabel(headings[fieldName]);
    newLabel.setLabelFor(displayItems[0]);
    panel.add(labelConstraints, newLabel);
    for (int i=0; i<displayItems.length; i++)
    {
      displayItems[i].setText(texts[i]);
      panel.add(displayItemConstraints[i], displayItems[i]);
      group.add(displayItems[i]);
      // A selected value outside the array range leaves every button unselected.
      if (i == selected)
        displayItems[i].setSelected(true);
    }
  }
    
  /** utility methods */
  protected void buildReadOnlyTextField(JPanel panel, int fieldName, JLabel displayItem, String labelConstraints, String displayItemConstraints, String value, String[] headings)
  {
    // The value is shown in a plain label, so it cannot be edited; this heading is not linked to
    // the value label.
    JLabel newLabel = new JLabel(headings[fieldName]);
    panel.add(labelConstraints, newLabel);
    displayItem.setText(value);
    panel.add(displayItemConstraints, displayItem);
  }
    
  /** utility methods */
  protected void buildTextField(JPanel panel, int fieldName, JTextField displayItem, String labelConstraints, String displayItemConstraints, String value, String[] headings)
  {
    JLabel newLabel = new JLabel(headings[fieldName]);
    newLabel.setLabelFor(displayItem);
    panel.add(newLabel, labelConstraints);
    displayItem.setText(value);
    // A one-pixel left margin keeps the text off the field's edge.
    displayItem.setMargin(new Insets(0,1,0,0));
    panel.add(displayItem, displayItemConstraints);
  }
  
  /** utility methods */
  public static boolean checkLength(String fieldName, String value, int fieldLength)
  {
    // Null counts as valid; the check is on character count, e.g. a 12-character value with
    // fieldLength 10 is rejected with a message naming the field and 10.
    if (value==null)
      return true;
    if (value.length() > fieldLength)
    {
      DesignerHelper.displaySubstitutableErrorMessage(null, "The length of field $ cannot exceed $ characters", fieldName, String.valueOf(fieldLength));
      return false;
    }
    return true;
  }
    
  /** utility methods */
  public static boolean checkMandatoryField(String fieldName, JTextComponent component)
  {
    // Whitespace-only text counts as empty; focus moves to the field so the user can correct it.
    if (component.getText()==null || component.getText().trim().length()==0)
    {
      DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", fieldName);
      component.requestFocus();
      return false;
    }
    return true;
  }
  /** utility method:  test strings are convertible to integers */
  public static boolean checkNumeric(String fieldName, JTextComponent component)
  {
    try
    {
      // Parsed only as a test: an optional sign and decimal digits within int range pass, while an
      // empty field or 2147483648 fails.
      Integer dummy = new Integer(component.getText());
      return true;
    }
    catch(NumberFormatException nfe)
    {
      DesignerHelper.displaySubstitutableErrorMessage(null, "$ not numeric", fieldName);
      component.requestFocus();
      return false;
    }
  }
  
  /**
   * refresh the frame contents but without needing to unlock then relock entity.
   * override to provide functionality.
   */
  public void refresh()
  {
  }
  
  /***************** MDI close button processing *************************/
  
  /** top-level for close */
  public int close(boolean promptSave)
  {
    // Order matters: the user is asked first, then on Yes the function is validated and saved, and
    // only then is the lock released; a failed validation or save returns before the lock is
    // touched, keeping the frame open and locked.
    if (promptSave)
    {
      int result = promptSaveMessage();
      if (result == SAVE_PROMPT_CANCEL)
        return CLOSE_CANCELLED;
      if (result == SAVE_PROMPT_YES)
        if(!validateFunction() || !save())
          return CLOSE_FAILED;
    }
    // When releaseLockOnClose is false the frame closes without touching the server lock.
    if (releaseLockOnClose)
      if(!endEdit())
        return CLOSE_FAILED;
    // The desktop is told to close the frame by entity, only after the lock step has passed.
    applet.getDesktop().closeFrame(entity);
    return CLOSE_OK;
  }
  
  /***************** Save/Modify Prompt Utils *************************/
  
  /* determines what response to give to a save prompt */  
  protected int promptSaveMessage()
  {
    // Unchanged or read-only frames skip the dialog and count as No, so close proceeds without
    // saving.
    if(isChanged() && !readOnly)
    {
      String msg = "Save " + entityType.getFrameText(entity) + "?";
      int result = 
        JOptionPane.showConfirmDialog(
          ModalDialog.getMainFrame(), msg, "Question", JOptionPane.YES_NO_CANCEL_OPTION);
      // Dismissing the dialog without choosing maps to No, since only Cancel and Yes are tested.
      if (result == JOptionPane.CANCEL_OPTION)
        return SAVE_PROMPT_CANCEL;
      if (result == JOptionPane.YES_OPTION)
        return SAVE_PROMPT_YES;
    }
    return SAVE_PROMPT_NO;
  }
  
  /********************** Utility Methods *************************************/
  
  /** utility method to release lock */
  private boolean endEdit()
  {
    try
    {
      // On failure the error is shown and close returns CLOSE_FAILED, leaving the frame open.
      ServerCall.releaseLock(entity);
      return true;
    }
    catch (ServerRequestException e)
    {
      DesignerHelper.displayErrorMessage(applet.getDesktop(), "Error closing frame for " + entity + "\n\n" + e.getMessage());
      return false;
    }
  }
    
  /** utility methods */
  String getFunctionType()
  {
    return null;
  }
    
  /** utility methods */
  public void copy()
  {
    return;
  }
    
  /** utility methods */
  public void cut()
  {
    return;
  }
    
  /** utility methods */
  public void deleteActivePopupMenu()
  {
    if (activePopupMenu != null)
    {
      activePopupMenu.setVisible(false);
    }
  }
    
  boolean doesElementExist(String newValue)
  {
    return true;
  }
    
  /** utility method to standardize field change reactions */
  protected boolean fieldValueHasChanged(int before, int after)
  {
    // Each overload marks the frame changed only on a real difference and reports whether it did.
    if(before == after)
      return false;
    setChanged(true);
    return true;
  }
    
  /** utility method to standardize field change reactions */
  public boolean fieldValueHasChanged(Object before, Object after)
  {
    // Both arguments must be Strings or null; null and empty count as equal, e.g. null to "" is no
    // change, while "" to "a" and "a" to null are changes.
    String beforeString = (String)before;
    String afterString = (String)after;
    
    if (beforeString==null || beforeString.length()==0)
    {
      if (afterString != null && afterString.length()>0)
      {
        setChanged(true);
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      if (afterString == null || afterString.length()==0)
      {
        if (beforeString != null && beforeString.length()>0)
        {
          setChanged(true);
          return true;
        }
        else
        {
          return false;
        }
      }
      else if (!beforeString.equals(afterString))
      {
        setChanged(true);
        return true;
      }
    }
    return false;
  }
    
  /** utility method to standardize field change reactions */
  protected boolean fieldValueHasChanged(boolean before, boolean after)
  {
    if(before == after)
      return false;
    setChanged(true);
    return true;
  }

  /** utility method to get the function menu */
  public JMenu getFunctionMenu()
  {
    return functionMenu;
  }
    
  /** utility method to get function handle */
  Object getFunctionObject()
  {
    return null;
  }
    
  public SaveAction getSaveAction()
  {
    return saveAction;
  }
  
  /** utility method to get dialog handle during suspension */
  JDialog getSuspendedDialog()
  {
    return suspendedDialog;
  }
  
  public boolean isChanged()
  {
    return changed;
  }
  
  /** returns true if this frame is not editable by the user, false otherwise */
  public boolean isReadOnly()
  {
    return readOnly;
  }
    
  /** utility methods */
  public void paste()
  {
    return;
  }
    
  /** utility method */
  void reDisplaySuspendedDialog()
  {
    // The field is cleared before the dialog is shown, so each suspension is redisplayed once.
    if (suspendedDialog != null)
    {
      JDialog makeMeVisible = suspendedDialog;
      suspendedDialog = null;
      makeMeVisible.setVisible(true);
    }
  }
  
  /**
   * saves modifications to the server; displays an error
   * and returns false on failure
   */
  public boolean save()
  {
    try
    {
      // Stamps the user and date on the function object before it is sent.
      modifiyEntity();
      UFSObject obj = (UFSObject)getFunctionObject();
      ServerCall.updateEntity(entity, null, obj);
      // The changed flag is cleared only when the update succeeds; any exception leaves it set and
      // shows the message.
      setChanged(false);  
      return true;
    }
    catch (Exception e)
    {
      DesignerHelper.displayErrorMessage(applet.getDesktop(), "Error saving " + entity + "\n\n" + e.getMessage());
      return false;
    }    
  }
    
  /** used by dialog class */
  public void setActivePopupMenu(JPopupMenu newActivePopupMenu)
  {
    activePopupMenu = newActivePopupMenu;
  }
    
  public void setChanged(boolean changed)
  {
    this.changed = changed;
  }
  void setupFunctionMenu(String menuText, char mnemonic)
  {
    functionMenu = new JMenu(menuText);
    functionMenu.setMnemonic(mnemonic);
  }
    
  /** utility methods */
  void setupPanelDisplay()
  {
  }
    
  /** utility methods */
  public static void stopTableEdit(JTable table)
  {
    // Ending an in-progress cell edit commits the typed value to the table model before it is read
    // or saved.
    if (table != null && table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  public void suspendDialog(JDialog dialog)
  {
    // Holds one dialog; a second call replaces the first without redisplaying it.
    suspendedDialog = dialog;
    suspendedDialog.setVisible(false);
  }
    
  public boolean validateElementName(String newValue)
  {
    // Checks run in order and stop at the first failure, each showing its own message: blank,
    // existing name, reserved word, spaces, then characters.
    if (newValue.length()==0)
    {
      DesignerHelper.displayErrorMessage(applet.getDesktop(), "Name cannot be blank");
      return false;
    }
    else if (doesElementExist(newValue))
    {
      DesignerHelper.displaySubstitutableErrorMessage(applet.getDesktop(), "Name $ already exists", newValue);
      return false;
    }
    else if(isNameAReservedWord(newValue))
    {
      DesignerHelper.displaySubstitutableErrorMessage(applet.getDesktop(), "The name - $ is a reserved word", newValue);
      return false;
    }
    int spaces = newValue.indexOf(' ');
    if ( spaces != -1)
    {
      DesignerHelper.displayErrorMessage(applet.getDesktop(), 
        "Name is invalid - spaces are not allowed");
      return false;
    }  
    for (int i=0; i<newValue.length(); i++)
    {
      char ch = newValue.charAt(i);
      // Letters and digits pass, as does any character in the listed special set; anything else
      // ends validation.
      if (!Character.isLetterOrDigit(ch) && "\u00A3$@#?_.".indexOf(ch) == -1)
      {
        DesignerHelper.displayErrorMessage(null, 
          "Name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00A3,$,@,#,?,_");
        return false;
      }
    }
    return true;
  }
    
  /**
   * validate entire function at once (eg when 'OK' or 'Save' pressed)
   */
  abstract protected boolean validateFunction();
  
  /* returns the help page that documents the current entity type,
     override to provide a specific page
  */
  public String getHelpPage()
  {
      return "index.htm";
  }  

  public void displayFunctionHelp()
  {
    // Subclasses choose the page by overriding getHelpPage.
    applet.getMainMenu().linkToDoc(getHelpPage());
  }

  public static boolean isNameAReservedWord(String name)
  {
    return DesignerState.inst().isReservedWord(name);
  }
  
  /**
    displays notes dialog, deals with changed flag
  */
  public void displayNotesDialog(DesignerNote note, DesignerNoteOwner owner)
  {
    // The dialog gets the frame's read-only flag; the frame is marked changed only when the user
    // confirms and the note reports a change.
    DesignerNoteDialog dia = new DesignerNoteDialog(applet, owner, 
                                                    note, readOnly);
    if (dia.isOK() && note.isChanged())
    {
      setChanged(true);
    }
  }
  
  /**
    disables the component when the frame is read only
   */
  public void disableComponentIfReadOnly(JComponent comp)
  {
   // Only disables; if the frame later becomes editable the component is not re-enabled here.
   if(readOnly)
     comp.setEnabled(false);
  }
  
  public void notifyFocusLost()
  {
  }
  
  public void notifyFocusObtained()
  {
  }
  
  /**
   * implements workaround for Sun problem 4924263 relating to
   * drop targets: all drags and drops onto the frame are rejected.
   */
  private void avoidSunIssue4924263()
  {
    // Rejecting in dragEnter and dragOver as well as in drop means no drop is ever offered
    // anywhere over the frame.
    DropTargetListener dtl = new DropTargetAdapter()
      {
        public void dragEnter(DropTargetDragEvent dtde)
        {
          dtde.rejectDrag();
        }
        public void dragOver(DropTargetDragEvent dtde)
        {
          dtde.rejectDrag();
        }
        public void drop(DropTargetDropEvent dtde)
        {
          dtde.rejectDrop();
        }
      };
    // Constructing the DropTarget on this frame installs it, so no reference needs to be kept.
    new DropTarget(this, dtl);    
  }
  
  /** Accessor for the focus manager used to link
      components between frames.
    */
  public TransferFocusManager getTransferFocusManager()
  {
    return focusManager;
  }
  
  /* forces reload of contents of frame without needing to
     obtain lock; override to provide functionality.
  */
  public void reloadFrameContents()
  {
  }
  
  public void setReadOnly(boolean readOnly)
  {
    this.readOnly = readOnly;
  }
  
  /**
   * updates the modification details of the entity
   */
  private void modifiyEntity()
  {
    // Only EntityObject contents carry modification details; other function objects are sent
    // without stamping.
    Object obj = getFunctionObject();
    
    if(obj instanceof EntityObject)
    {
      EntityObject eo = (EntityObject)getFunctionObject();
      eo.setModifiedByUser(ServerCommander.Instance().getUserId());
      eo.setModifiedOnDate(new java.util.Date());
      // The local entity store receives the new stats so its copy matches what is saved.
      DesignerState.inst().entityStore().updateEntityStats(entity, eo.getEntityStats());
    }
  }
  
}

/*
 * Lists the user functions returned by the server and lets the designer create, inspect, open or
 * delete them. On construction it fetches the list, sorts it and mirrors each entry's display name
 * into a list model. It then lays out the list beside a column of buttons, selects the first row
 * and shows itself. The functions vector and the list model are kept index-aligned: list row i
 * names functions.get(i), so every handler reads the selected index and looks the function up in
 * the vector. Every button press ends by clearing the designer's reserved-words cache.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.server.FunctionCommand;
import com.evvalio.ufs.kernel.UserFunction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FunctionSelectionDialog extends ModalDialog implements ActionListener { 

   /**
    * Functions as returned by the server, sorted once at load. Index i matches row i of
    * functionsListModel.
    */
   private Vector functions;
   /**
    * Names in the sorted load order, built once by setupFunctionNames. Later additions and
    * deletions do not update it.
    */
   private Vector functionNames;

   private DesignerApplet applet;
   private JList functionsList;
   private DefaultListModel functionsListModel;
   
   private JButton newFunctionButton;
   private JButton infoButton;
   private JButton maintainButton;
   private JButton deleteButton;
   private JButton closeButton;
   
   public FunctionSelectionDialog(DesignerApplet applet) {
      this.applet = applet;
      initialise();
   }

   /**
    * Dispatches on the source button. Delete runs only when a row is selected, while the maintain
    * and info handlers check the selection themselves. The cache clear at the end runs for every
    * button, Close included.
    */
   public void actionPerformed(ActionEvent e) {
      JButton button = (JButton)e.getSource();
      if (button == closeButton) {
         close();
      }
      else if (button == maintainButton) {
         displayFunction();
      }
      else if (button == infoButton) {
         displayInfo();
      }
      else if (button == newFunctionButton) {
         // Opens a blank UserFunction in the maintenance dialog, editable.
         new FunctionMaintenanceDialog(this, applet, this, new UserFunction(), false); 
      }
      else if (button == deleteButton && functionsList.getSelectedIndex() != -1) {
         deleteFunctions();
      }
      DesignerState.inst().clearReservedWordsCache();
   }
   
   /**
    * Appends display names in vector order, which is what keeps list rows aligned with the vector.
    */
   private void buildList() {
      Enumeration e = functions.elements();
      while (e.hasMoreElements()) {
         UserFunction temp = (UserFunction)e.nextElement();
         String function = temp.buildDisplayName();
         functionsListModel.addElement(function);
      }
   }
   
   /**
    * Asks for confirmation per selected index, then sends a DELETE command. Only an "OK" reply
    * removes the entry, from both the vector and the model at the same index. A declined
    * confirmation moves to the next index, while any other reply, null included, stops the loop.
    * Selection mode is single, so there is at most one index.
    */
   private void deleteFunctions() 
   {
      int[] selections = functionsList.getSelectedIndices();
      
      for (int i=0; i<selections.length; ++i) {
         UserFunction function = (UserFunction)functions.get(selections[i]);
         if (DesignerHelper.displaySubstitutableConfirmationMessage(null, "Please confirm deletion of $ $.", "function", function.getFunctionName())) {
            FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
            clientCommand.addParameter("DELETE", function);
            String response = (String)ServerCommander.Instance().callServer(clientCommand);
            if (response != null && response.equals("OK")) {
               functions.removeElementAt(selections[i]);
               functionsListModel.removeElementAt(selections[i]);
            } else {
               //If there's been a problem, break out of the loop so that no more deletions
               //take place.
               break;
            }
         }
      }
   }
   
   /**
    * Asks the server whether the function may be opened for editing. A null reply tells the user
    * and opens it read-only; any non-null reply opens it editable.
    */
   private void displayFunction() {
      if (functionsList.getSelectedIndex() != -1) {
         
         UserFunction function = (UserFunction)functions.get(functionsList.getSelectedIndex());
         boolean readOnly = false;
         FunctionCommand command = new FunctionCommand(ServerCommander.Instance().getSessionId());
         command.addParameter("CHECK_ACCESS", function.getFunctionName());
         String response = (String)ServerCommander.Instance().callServer(command);
         if (response == null) {
             readOnly = true;
             DesignerHelper.displayInfoMessage(null, "element opened read-only");
         }
         new FunctionMaintenanceDialog(this, applet, this, function, readOnly);
      }         
   } 
   
   /**
    * Shows the audit details of the selected function; with no selection nothing happens.
    */
   private void displayInfo() {
      if (functionsList.getSelectedIndex() != -1) {
         
         UserFunction function = (UserFunction)functions.get(functionsList.getSelectedIndex());
        new FunctionPropertiesDialog(this, function);
      }         
   } 


   /**
    * Returns the field itself, so callers share later additions and deletions.
    */
   public Vector getFunctions() {
      return functions;
   }
   
   private void initialise() {
   
      // Minimum size 350 by 300, with no upper bound.
      this.setMinMaxSizes(350, 300, Integer.MAX_VALUE, Integer.MAX_VALUE);
      
      // Sorting uses UserFunction's natural ordering. It must happen before setupFunctionNames and
      // buildList so both follow the vector's order.
      functions = loadFunctionsFromServer();
      Collections.sort(functions);
      setupFunctionNames();
      
      GridBagPanel mainPanel = constructGridBagPanel();
      
      JLabel header = new JLabel("Select function...");
      Insets headerInsets = new Insets(10, 10, 10, 10);
      mainPanel.add(header, 
                    0, 0, 
                    2, 1, 
                    1.0, 0.0,
                    GridBagConstraints.WEST, 
                    GridBagConstraints.BOTH, 
                    headerInsets, 
                    0, 0);
      
      functionsListModel = new DefaultListModel<>(); 
      buildList();
      
      functionsList = new JList<>(functionsListModel);
      // Single selection keeps the delete loop and the index lookups to one row.
      functionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      functionsList.setVisibleRowCount(10);
      // A double click does the same as Maintain.
      functionsList.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2)
               displayFunction();
         }
      });
      // Keeps the row-dependent buttons in step with the selection.
      functionsList.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent event) {
            refreshButtonState();
         }
      });
      
      JScrollPane scroll = new JScrollPane(functionsList);
      scroll.setPreferredSize(new Dimension(200, 220));

      Insets listInsets = new Insets(0, 10, 10, 0);
      mainPanel.add(scroll, 
                    0, 1,
                    1, 2, 
                    1.0, 1.0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.BOTH, 
                    listInsets,
                    0, 0);
      
      //Add the buttons to a buttons panel
      newFunctionButton = new JButton("New function...");
      infoButton = new JButton("Properties..");
      maintainButton = new JButton("Maintain...");
      deleteButton = new JButton("Delete function");
      
      JButton[] buttons = {newFunctionButton, infoButton, maintainButton, deleteButton};
      DesignerHelper.equalizeComponentSizes(Arrays.asList(buttons));
      
      Box buttonsBox = new Box(BoxLayout.Y_AXIS);
      // A 10-pixel strut follows every button, including the last.
      for (int i=0; i<buttons.length; ++i) {
         JButton button = buttons[i];
         button.addActionListener(this);
         buttonsBox.add(button);
         buttonsBox.add(Box.createVerticalStrut(10));
      }
      
      Insets buttonInsets = new Insets(0, 10, 0, 10);
      mainPanel.add(buttonsBox, 
                    1, 1, 
                    1, 1, 
                    0.0, 1.0,
                    GridBagConstraints.NORTHEAST,
                    GridBagConstraints.BOTH,
                    buttonInsets,
                    0, 0);
      
      
      closeButton = new JButton("Close");
      closeButton.addActionListener(this);
      Insets insets = new Insets(0, 10, 10, 10);
      mainPanel.add(closeButton, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
                    GridBagConstraints.BOTH, insets, 0, 0);
                    
      // Pressing Enter in the dialog triggers Close.
      getRootPane().setDefaultButton(closeButton);

      // When the list has rows, this fires the selection listener, so the row buttons match the
      // selection before the dialog appears.
      functionsList.setSelectedIndex(0);
      
      setTitle("Function maintenance");
      setSize(450, 350);
      positionRelativeToOwner();
      setVisible(true);
   }
   
   //Work out whether the selection is empty or not.  If there's some selected
   //makes the buttons enabled.  Otherwise the buttons should be disabled.
   private void refreshButtonState() {
      // New function stays as it is; only the three buttons that act on a selected function follow
      // the selection.
      boolean enable = (functionsList.getSelectedIndices().length > 0);
      infoButton.setEnabled(enable);
      maintainButton.setEnabled(enable);
      deleteButton.setEnabled(enable);
   }

   
   /**
    * Sends LIST_FUNCTIONS with an empty value, casts the reply to a Vector, assigns it to the
    * field and also returns it.
    */
   private Vector loadFunctionsFromServer() {
      FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
      clientCommand.addParameter("LIST_FUNCTIONS", "");
      functions = (Vector)ServerCommander.Instance().callServer(clientCommand);
      return functions;
   }
   
   /**
    * Sends OPEN_FUNCTION with the given id and casts the reply to a UserFunction.
    */
   private UserFunction loadSelectedFunctionFromServer(String functionId) {
      FunctionCommand clientCommand = new FunctionCommand(ServerCommander.Instance().getSessionId());
      clientCommand.addParameter("OPEN_FUNCTION", functionId);
      return (UserFunction)ServerCommander.Instance().callServer(clientCommand);
   }
   
   
   private void setupFunctionNames() {
      functionNames = new Vector(functions.size());
      UserFunction func;
      Enumeration e = functions.elements();
      while (e.hasMoreElements()) {
         func = (UserFunction)e.nextElement();
         functionNames.add(func.getFunctionName());
      }
   }
   
   /**
    * A function is added only when its previous name was "NEW". It is appended to both the model
    * and the vector so their indexes stay aligned, at the end rather than in sorted position. Any
    * other old name leaves the display unchanged.
    */
   public void updateDisplayWithNewFunction(UserFunction function, String oldName) {
      if (oldName.equals("NEW")) {
         functionsListModel.addElement(function.buildDisplayName());
         functions.add(function);
      }
   }
}

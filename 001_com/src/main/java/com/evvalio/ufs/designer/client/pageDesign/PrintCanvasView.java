/*
 * Hosts the print layout canvas of the current form frame under a title bar naming the shown print
 * page, with a toolbar of print form actions built by the frame and delete, cut, copy and paste
 * shortcuts. The frame and canvas are fetched from the model's component editor at each use, not
 * kept in fields. As an Observer it reacts to Change notices: text changes refresh the canvas and
 * then repaint it fully, a print form change rebuilds the toolbar, and canvas or page changes
 * update the title. makeTitleBar must run before setTitle, since it creates the title label.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.gui.ToolbarEx;
import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.PanelUI;

public class PrintCanvasView extends JPanel implements Observer {
  private ComponentModel model;
  private JLabel title;
  /**
   * Kept so refeshToolbar can rebuild the same toolbar instance in place.
   */
  JToolBar printFormToolBar;

  public PrintCanvasView(ComponentModel model) {
    super(new BorderLayout());
    this.model = model;
    initialise();
  }

  private void initialise() {
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
    PrintCanvas canvas = frame.getCanvas();
    JToolBar toolBar = initialiseToolbar(frame);
    JPanel titleBar = makeTitleBar();

    PrintPage pp = canvas.getPrintPage();
    if(pp != null) {
      setTitle(pp);
    }

    GridBagPanel canvasHolder = new GridBagPanel();
    // Zero weights keep the canvas at its preferred size, centred with 10-pixel margins; the
    // scroll pane scrolls when that is larger than the view.
    canvasHolder.add(canvas, 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0);

    JPanel container = new JPanel(new BorderLayout());
    JScrollPane scroll = new JScrollPane(canvasHolder);
    container.add(toolBar, BorderLayout.NORTH);
    container.add(scroll, BorderLayout.CENTER);

    add(titleBar, BorderLayout.NORTH);
    add(container, BorderLayout.CENTER);

    // Keys are bound on the canvas using the canvas's own action library.
    registerKeyboardActions(canvas, canvas.getActionLibrary());
  }

  private JToolBar initialiseToolbar(final FormFunctionFrame frame) {

    printFormToolBar = new ToolbarEx();

    frame.buildPrintFormActions(printFormToolBar);

    printFormToolBar.setFloatable(false);
    return printFormToolBar;
  }

  private void refeshToolbar(final FormFunctionFrame frame) {
    // Empties and refills the same toolbar, then revalidate recomputes its layout.
    printFormToolBar.removeAll();
    frame.buildPrintFormActions(printFormToolBar);
    printFormToolBar.revalidate();
  }

  public void update(Observable o, Object obj) {
    // The argument is cast to Change, so this observer must only be notified with Change objects.
    Change change = (Change) obj;
    switch(change.getChange()) {
      case Change.SET_TEXT:
      case Change.SET_COMPONENT_TEXTS:
        FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
        PrintCanvas canvas = frame.getCanvas();
        if(canvas != null) {
          canvas.refreshCanvas();
        }
      // No break above, so both text changes also take this path and get a total repaint and title
      // update.
      case Change.FRAME_ACTIVATED:
        frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
        PrintCanvas printCanvas = frame.getCanvas();
        printCanvas.setRequestTotalRepaint(true);
        printCanvas.refreshCanvas();
        setTitle(printCanvas.getPrintPage());
        break;
      case Change.PRINT_FORM_CHANGED:
        frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
        canvas = frame.getCanvas();
        refeshToolbar(frame);
        setTitle(canvas.getPrintPage());
        break;
      case Change.PRINT_CANVAS_CHANGED:
        // Uses the canvas given as the hint, not the frame's canvas.
        PrintCanvas p = (PrintCanvas) change.getHint();
        p.refreshCanvas();
        setTitle(p.getPrintPage());
        break;
      case Change.PRINT_PAGE_SELECTED:
        PrintPage page = (PrintPage) change.getHint();
        // Only the title changes; the canvas isn't refreshed.
        setTitle(page);
        break;
    }
  }

  public void setTitle(PrintPage page) {
    if(page != null) {
      int pageNum = page.getPageNumber();
      // Shows the page number, or "No page" when given null.
      title.setText("Print Page: " + pageNum);
    } else {
      title.setText("Print Page: No page");
    }
  }

  private JPanel makeTitleBar() {
    makeTitle();
    // Popup menus
    final JPopupMenu popupMenu = new JPopupMenu();
    // Buttons
    DropDownToolbarButton dropDown = new DropDownToolbarButton(popupMenu, "Right") {


      public boolean isFocusPainted() {
        // Hides the focus outline on the flat title-bar button.
        return false;
      }
    };
    dropDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((FormEditor) model.getComponentEditor()).getPrintFormDockingManager().buildManageLayoutPopupMenu(popupMenu);
      }
    });
    dropDown.setContentAreaFilled(false);
    dropDown.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    dropDown.setIcon(DesignerIconFactory.Instance().getImageIcon("images/manage_layout.gif"));
    dropDown.setToolTipText("Manage Layout");

    JPanel panel = new JPanel(new BorderLayout()) {
      public void setUI(PanelUI ui) {
        // Colours are reapplied whenever a UI is installed, including during construction and
        // after look-and-feel switches, so the bar keeps the active title colours.
        super.setUI(ui);
        setBackground((Color) UIManager.get("InternalFrame.activeTitleBackground"));
        setForeground((Color) UIManager.get("InternalFrame.activeTitleForeground"));
      }
    };
    panel.setOpaque(true);
    panel.add(title, BorderLayout.CENTER);
    panel.add(dropDown, BorderLayout.EAST);

    return panel;
  }

  private void makeTitle() {
    title = new JLabel() {
      public void setUI(LabelUI ui) {
        super.setUI(ui);
        // Bold is derived from the current UI font each time, so it survives look-and-feel
        // changes.
        setFont(getFont().deriveFont(Font.BOLD));
        setBackground((Color) UIManager.get("InternalFrame.activeTitleBackground"));
        setForeground((Color) UIManager.get("InternalFrame.activeTitleForeground"));
      }
    };
    title.setIcon(DesignerIconFactory.Instance().getImageIcon("images/pdf.png"));
    title.setIconTextGap(0);
    title.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    title.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // A double press on the title toggles the maximised workspace.
        if(e.getClickCount() == 2) {
          ((FormEditor) model.getComponentEditor()).getPrintFormDockingManager().toggleMaximiseWorkspace();
        }
      }
    });
  }

  private void registerKeyboardActions(JComponent comp, ActionLibrary library) {
    FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
    // Each action is fetched by name and bound to the frame's transfer focus manager.
    AbstractAction delete = library.getAction("Delete", frame.getTransferFocusManager());
    AbstractAction cut = library.getAction("Cut", frame.getTransferFocusManager());
    AbstractAction copy = library.getAction("Copy", frame.getTransferFocusManager());
    AbstractAction paste = library.getAction("Paste", frame.getTransferFocusManager());

    registerKeyboardAction(comp, delete);
    registerKeyboardAction(comp, cut);
    registerKeyboardAction(comp, copy);
    registerKeyboardAction(comp, paste);
  }

  private void registerKeyboardAction(JComponent comp, AbstractAction action) {
    // The action itself is the action map key, which links it to its accelerator keystroke.
    // WHEN_IN_FOCUSED_WINDOW makes the keys work while any component in the window has focus.
    comp.getActionMap().put(action, action);
    comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) action.getValue(AbstractAction.ACCELERATOR_KEY), action);
  }

  public UndoManager getDrawingUndoManager() {
    // Read from whichever canvas the frame holds now.
    return getCanvas().getUndoManager();
  }

  public DrawingCanvas getCanvas() {
    FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();
    // The frame's PrintCanvas is returned as a DrawingCanvas.
    return frame.getCanvas();
  }
}

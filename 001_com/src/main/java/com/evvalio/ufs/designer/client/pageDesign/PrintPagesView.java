/*
 * Shows the pages of one print form of the loaded Form in a vertically scrolling panel and keeps
 * it in step with change notifications. COMPONENT_LOADED shows the form's default print form and
 * PRINT_FORM_CHANGED the one named in the change hint; each rebuild disposes the previous
 * PrintPagesPanel. FRAME_ACTIVATED sets every print form's operating language to the user's
 * language, and both it and PRINT_CANVAS_CHANGED force the current panel to repaint. The page
 * panel is given the canvas's page keyboard shortcuts.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.printing.model.PrintForm;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class PrintPagesView extends JPanel implements Observer {
    private ComponentModel model;
    /**
     * Null until a print form has been shown, and again after a rebuild that found no print form
     * or canvas.
     */
    private PrintPagesPanel printPagesPanel;

    public PrintPagesView(ComponentModel model) {
        super(new BorderLayout());
        this.model = model;
    }

    private void populatePrintForm(String printFormName) {
        if (printPagesPanel != null) {
            // Disposed and cleared first, so a rebuild that returns early leaves the field null
            // rather than pointing at a removed panel.
            printPagesPanel.dispose();
            printPagesPanel = null;
        }
        removeAll();
        // Queued for after this method, so they also cover the pages added below.
        revalidate();
        repaint();
        Form form = (Form) model.getComponent();
        FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor()
                .getFunctionFrame();
        // A null name selects the form's default print form, as on first load.
        PrintForm printForm = (printFormName != null) ? form
                .getPrintFormByName(printFormName) : form.getDefaultPrintForm();
        PrintCanvas canvas = frame.getCanvas();
        // Without a print form or a canvas the view stays empty.
        if (printForm == null || canvas == null)
            return;
        printPagesPanel = new PrintPagesPanel(canvas, printForm,
                model.getComponentEditor());
        // scroll pane
        JScrollPane pagesScroll = new JScrollPane(printPagesPanel);
        // Only the vertical bar can appear; the vertical policy keeps its default of as needed.
        pagesScroll
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(pagesScroll, BorderLayout.CENTER);
        // register same keyboard actions from the drawing canvas
        registerKeyboardActions(printPagesPanel, canvas.getActionLibrary());
    }

    private void setPrintFormOperationLanguage() {
        Form form = (Form) model.getComponent();
        // Covers every print form, not only the one on show, so switching later needs no language
        // update.
        for (PrintForm printForm : form.getPrintFormsByName().values())
            printForm.setOperatingLanguage(DesignerFunctionFrame.applet
                    .getUserLanguageId());
        if (printPagesPanel != null)
            printPagesPanel.canvaseChangedForceRepaintAll();
    }

    public void update(Observable o, Object obj) {
        Change change = (Change) obj;
        switch (change.getChange()) {
            case Change.FRAME_ACTIVATED:
                setPrintFormOperationLanguage();
                break;
            case Change.COMPONENT_LOADED:
                populatePrintForm(null);
                break;
            case Change.PRINT_FORM_CHANGED:
                populatePrintForm((String) change.getHint());
                break;
            case Change.PRINT_CANVAS_CHANGED:
                if (printPagesPanel != null)
                    printPagesPanel.canvaseChangedForceRepaintAll();
                break;
            default:
                break;
        }
    }
    
    private void registerKeyboardActions(JComponent comp, ActionLibrary library) {
        FormFunctionFrame frame = (FormFunctionFrame) model.getComponentEditor().getFunctionFrame();

        // Each action is looked up by name in the canvas's library and tied to the frame's
        // transfer focus manager, so the page panel triggers the same actions as the canvas.
        AbstractAction addPage = library.getAction("Add page",
                frame.getTransferFocusManager());
        AbstractAction deletePage = library.getAction("Delete page(s)",
                frame.getTransferFocusManager());
        AbstractAction cutPage = library.getAction("Cut Page",
                frame.getTransferFocusManager());
        AbstractAction copyPage = library.getAction("Copy",
                frame.getTransferFocusManager());
        AbstractAction pastePage = library.getAction("Paste",
                frame.getTransferFocusManager());
        
        
        registerKeyboardAction(comp, addPage);
        registerKeyboardAction(comp, deletePage);
        registerKeyboardAction(comp, cutPage);
        registerKeyboardAction(comp, copyPage);
        registerKeyboardAction(comp, pastePage);
    }
    
    private void registerKeyboardAction(JComponent comp, AbstractAction action) {
        // The action object serves as its own key in the action map, which links the input map
        // entry to it.
        comp.getActionMap().put(action, action);
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire whenever the window has focus, even when
        // the page panel itself does not. The key stroke is the accelerator stored on the action.
        comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
    }

    public PrintPagesPanel getPrintPagesPanel() {
        return printPagesPanel;
    }
}

/*
 * Renders the form being edited to a PDF file and opens it for preview. actionPerformed gets the
 * print fonts directory from the server properties. It then writes either the current print page's
 * whole PrintForm filled with test data or, when no print page is set, the canvas's MasterPage.
 * The output goes to Test.pdf in the working directory, and its absolute path is opened as a file
 * URL. Failure to open the file and other I/O errors are shown to the user in error dialogs.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.BrowserLauncher;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintForm;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;

public class TestPDF extends AbstractAction
{
    /**
     * The name is relative, so the file lands in the process's working directory and each run
     * overwrites the last one.
     */
    private static final String TEXT_FILE_NAME = "Test.pdf";
    private static final String FILE_URL_PREFIX = "file:///";
    private PrintCanvas _canvas;

    public TestPDF(DrawingCanvas canvas)
    {
        super("Test PDF", DesignerIconFactory.Instance().getImageIcon("images/Host24.gif"));
        _canvas = (PrintCanvas)canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Fetched before the branch because both the form writer and the master page writer
            // need the fonts directory.
            String[] fontsDirName = DesignerFunctionFrame.applet.getServerProperties().getPrintFontsDirectory();

            // Retrieve a PrintForm

            if (_canvas.getPrintPage() != null)
            {
                PrintForm printForm = _canvas.getPrintPage().getPrintForm();

                // Ask that the PrintForm use Test Data

                printForm.setTestDataRequested(true);

                // Write the PrintForm but populate it with "fake" Data Bean

                printForm.writeToPDF(null, new FileOutputStream(TEXT_FILE_NAME), fontsDirName);
            }
            else
            {
                // With no print page, the canvas model is expected to be a MasterPage; any other
                // type throws ClassCastException.
                MasterPage masterPage = (MasterPage)_canvas.getModel();

                masterPage.writeToPDF(new FileOutputStream(TEXT_FILE_NAME),fontsDirName);
            }

            // Rebuilding the File from the same relative name gives its absolute path for the URL.
            File file = new File(TEXT_FILE_NAME);

            // The prefix is joined to the absolute path exactly as it is, so the URL keeps the
            // platform's path separators.
            BrowserLauncher.openURL(FILE_URL_PREFIX + file.getAbsolutePath(), "");
        }
        catch (FileNotFoundException fnfe)
        {
            // FileOutputStream throws FileNotFoundException when the file cannot be opened for
            // writing, for example while a viewer still holds it; this catch must stay before
            // IOException, its superclass.
            DesignerHelper.displaySubstitutableErrorMessage(null, "Unable to open file $ - close existing Acrobat Reader window?. Detailed reason: $", TEXT_FILE_NAME, fnfe.getMessage());
        }
        catch (IOException e1)
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "Error accessing PDF test file $ - $", TEXT_FILE_NAME, e1.getMessage());
            e1.printStackTrace();
        }
    }
}

package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.BrowserPopUp;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.events.RunnableContext;

import welteren.HttpRegister;

import javax.servlet.http.HttpServletRequest;

/**
 * Implementation of the display command. Sends a request to a browser to display the indicated file.
 */
public class DisplayCommand extends Command {
    private String fileName;

    /**
     * Command constructor
     *
     * @param actionScriptIdIn Event script from which the command originates. For messages.
     */
    public DisplayCommand(String commandIn, String fileNameIn, String actionScriptIdIn) {
        super(commandIn, actionScriptIdIn);
        fileName = fileNameIn;
    }

    /**
     * Takes the fileName used for the display command and turns it into a URL that can be displayed by the browser.
     * If the file is under the document root of the web application (eg. c:\app servers\web apps\context\index.html),
     * the path relative to the document root is returned (eg. index.html); otherwise the file name
     * with forward slashes is returned.
     *
     * @return The name of the file to display
     */
    private String buildURLFromFile() {
        String fileRef = fileName.replace('\\', '/');
        HttpServletRequest request = HttpRegister.getHttpServletRequest();
        String docRoot = request.getSession().getServletContext().getRealPath("");
        // no real path is available, e.g. when deployed as an unexpanded archive
        if (docRoot == null) {
            return fileRef;
        }
        docRoot = docRoot.replace('\\', '/');
        if (fileRef.length() > docRoot.length() && fileRef.startsWith(docRoot)) {
            return fileRef.substring(docRoot.length() + 1);
        }
        return fileRef;
    }

    @Override
    public String execute(RunnableContext runnableContext) throws FormException {
        performWorkflowCheck();
        Form form = getForm();
        if (form.isIntegrationForm()) {
            String msg = "Command cannot be issued from an integration form: "
                    + getCommandText();
            logError(msg);
            throw new FormException(msg);
        }
        logInfo("executing DISPLAY " + fileName);
        Request request = RequestRegister.getRequest();
        if (request != null) {
            request.setPopup(new BrowserPopUp(buildURLFromFile()), request.getUserForm().isInlinePopups());
        }
        return "OK";
    }

}

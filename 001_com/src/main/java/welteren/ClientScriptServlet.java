package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.ScriptWriter;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.validation.ClientScript;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet that serves the text of a client script identified by the request.
 */
public class ClientScriptServlet extends HttpServlet {

    private static final Logger log = Logger.getLogger(ClientScriptServlet.class);

    /**
     * Serves the client script. See class description.
     * @throws IOException if errors occur while attempting to send back response.
     */
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        process(httpServletRequest, httpServletResponse);
    }
    
    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        process(httpServletRequest, httpServletResponse);
    }
    
    /**
     * Serves the client script if able to. Outputs error if unable to serve.
     * @throws IOException if error occurs while attempting to write out response.
     */
    private void process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException {
        final String clientScriptId = getClientScriptIdFromRequest(httpServletRequest);
        if (clientScriptId != null) {
            if (log.isDebugEnabled()) {
                log.debug("Serving client script:" + clientScriptId);
            }
            final ClientScript clientScript = getClientScript(httpServletRequest, clientScriptId);
            if (clientScript != null) {
                final String text = clientScript.getScriptText();
                if (!StringUtil.isStringNullOrEmpty(text)) {
                    String contentType = clientScript.getContentType();
                    if (StringUtil.isStringNullOrEmpty(contentType)) {
                        contentType = ScriptWriter.TYPE_TEXT_JAVASCRIPT;
                    }
                    final String charset = clientScript.getCharset();
                    if (!StringUtil.isStringNullOrEmpty(charset)) {
                        contentType += ";charset="+charset; 
                    }
                    
                    httpServletResponse.setContentType(contentType);
                    final PrintWriter pw = httpServletResponse.getWriter();
                    pw.print(text);
                    pw.flush();
                }
            } else {
                log.error("Failed to serve client script - unable to find client script with id "+clientScriptId);
            }
            
        } else {
            log.error("Failed to serve client script - null or empty id given.");
        }
    }

    /**
     * Gets the client script id form the request, making sure it is in the correct case.
     */
    private String getClientScriptIdFromRequest(HttpServletRequest httpServletRequest) {
        final String scriptId = httpServletRequest.getParameter("clientScriptId");
        return StringUtil.isStringNullOrEmpty(scriptId) ? null : scriptId.toUpperCase();
    }

    /**
     * Gets the {@link com.evvalio.ufs.validation.ClientScript}.<br>
     * Tries to get the copy that is in the user's current session first. If can not find
     * one in session then get one from the form engine's entity store.
     *
     * @param clientScriptId id of the ClientScript to retrieve.
     */
    private ClientScript getClientScript(HttpServletRequest httpServletRequest, final String clientScriptId) {
        final ClientScript clientScript = getClientScriptFromSession(httpServletRequest, clientScriptId);
        return (clientScript == null) ? getClientScriptFromProxy(clientScriptId) : clientScript;
    }


    /**
     * Gets the ClientScript from the runtime form of the user's current form session.
     *
     * @param httpServletRequest Client request from user
     * @param clientScriptId id of the ClientScript to retrieve
     * @return the {@link ClientScript} from {@link FormUserState#getRuntimeHeadless()}, null if there is none.
     */
    private ClientScript getClientScriptFromSession(HttpServletRequest httpServletRequest, final String clientScriptId) {
        final FormUserState formState = getFormUserState(httpServletRequest);
        final RuntimeForm runtimeForm = (formState == null) ? null : formState.getRuntimeHeadless();       
        return  (runtimeForm == null) ? null : runtimeForm.getClientScript(clientScriptId);
      
    }

    /**
     * Gets the current form session from the {@link HttpServletRequest}
     *
     * @param httpServletRequest Client request from user
     * @return the session {@link FormUserState}, null if there is none.
     */
    private FormUserState getFormUserState(HttpServletRequest httpServletRequest) {
        final EbaseFormSession session = EbaseFormSession.getFormSession(httpServletRequest);
        final UserState userState = (session == null) ? null : session.getUserState(); 

        return (userState == null) ? null : userState.getUserForm();       
    }

    /**
     * Gets the {@link com.evvalio.ufs.validation.ClientScript} from the
     * entity store of the form engine.
     *
     * @param clientScriptId of the ClientScript to get
     * @return ClientScript from the entity store, null if it could not be loaded.
     */
    private ClientScript getClientScriptFromProxy(String clientScriptId) {
        ClientScript clientScript;
        try {
            clientScript = FormEngineContainer.getFormEngine().getEntityStore().getClientScript(clientScriptId);
        } catch (FormException e) {
            clientScript = null;
        }
        return clientScript;
    }
    
    @Override
    protected long getLastModified(HttpServletRequest httpServletRequest) {
        final String clientScriptId = getClientScriptIdFromRequest(httpServletRequest);
        if (clientScriptId != null) {
            final ClientScript clientScript = getClientScript(httpServletRequest, clientScriptId);
            if (clientScript != null) {
                return clientScript.getLastModifiedTime();
            }
                
        }
        return super.getLastModified(httpServletRequest);
    }
    
    
}

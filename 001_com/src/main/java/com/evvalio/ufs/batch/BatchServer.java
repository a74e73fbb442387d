package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;

import welteren.EbaseContextListener;
import welteren.HttpRegister;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Java servlet which provides the batch server functionality
 */

public class BatchServer extends HttpServlet {


    /**
     * Scheduler thread that invokes the scheduled task mechanism
     */
    private Scheduler scheduler;

    /**
     * The state of the batch server
     */

	private BatchState state;

    /**
     * All HTTP requests received by the batch server call here
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		process(request, response);
    }

    /**
     * All HTTP requests received by the batch server call here
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        process(request, response);
    }

    /**
     * Java servlet initialisation: checks for startup failures, then starts the scheduler thread
     */
    public void init() throws ServletException {
        // When context initialisation or an upgrade failed, nothing is set up here, so state and
        // scheduler both stay null.
        if(EbaseContextListener.ebaseContextInitialisationFailure || EbaseContextListener.upgradeFailure){
        	return;
        }
        if(EbaseContextListener.upgradeFailure){
        	return;
        }

        TransactionManager  transactionManager = null;

        // The same "Proxy" context attribute is read again by BatchState and for each request.
        IUFSServletContextProxy proxy = (IUFSServletContextProxy)getServletContext().getAttribute("Proxy");

        try {
            //Start a transaction

            transactionManager = new TransactionManager(proxy);
            transactionManager.startTransaction();

            //If the batch state is already set, just reuse it

            state = (BatchState)getServletContext().getAttribute("BATCH_STATE");
            // The state is shared through the servlet context under "BATCH_STATE", so a repeated
            // init reuses the existing sequence generator and proxy rather than building new ones.
            if(state == null){
                state = new BatchState(getServletConfig());
                getServletContext().setAttribute("BATCH_STATE", state);
            }
            // This runs even on reused state, so the stored name always matches this servlet.
            state.setBatchServerName(getServletName());

            //Create and start the scheduler thread
            scheduler = new Scheduler(state);
            // The scheduler runs at minimum priority so it competes less with request threads.
            scheduler.setPriority(Thread.MIN_PRIORITY);
            scheduler.start();

			// Commit happens only after the scheduler has started. Any failure rolls back and is
			// logged, but init does not throw, so the servlet still comes up with no scheduler.
			transactionManager.commit();

        } catch(Exception e){
            // transactionManager is still null if its constructor threw, so there is nothing to
            // roll back.
            if(transactionManager != null){
                try{
                    transactionManager.rollback();
                } catch(FormException fe){
                    //No action, the original error is logged below
                }
            }
            ELogger.log(Level.ERROR, "Error detected initialising the batch server component:", false);
            e.printStackTrace();
        }
    }

    /**
     * Helper method to create an XML response to the invoker indicating the error that has occurred
     */
    private void prepareInvalidXMLResponse(Document responseDoc, String message) {
        // Each call appends another Error element, so several errors can build up under the root.
        Element error = new Element("Error");
        error.setText(message);
        responseDoc.getRootElement().addContent(error);
    }

    /**
     * Core processing method of the Batch Server which handles HTTP requests
     */
    private void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        TransactionManager transactionManager = null;

        //Prepare the response document, which also receives any error messages
        Document responseDoc = new Document(new Element("UFSBatchResponse"));    //$NON-NLS-1$

        //Obtain the proxy

        ServletContext servCtx = getServletConfig().getServletContext();
        IUFSServletContextProxy proxy = (IUFSServletContextProxy)servCtx.getAttribute("Proxy"); //$NON-NLS-1$

        try {

            ///////////////////////////
            //System Initialisation //
            /////////////////////////

            HttpRegister.setValues(request,response);

            ///////////////////
            //Parse Request //
            /////////////////

            transactionManager = new TransactionManager(proxy);
            transactionManager.startTransaction();

        	//Read the Request XML document
        	Document requestDoc = null;
            try {
                // readXML has already put an Error element into responseDoc. That document is sent
                // as it is and the transaction is committed, not rolled back, so an invalid
                // request is not treated as a server failure.
                requestDoc = readXML(request, responseDoc);
            }catch(AbortProcessException ape){       //the document was not valid
            	sendResponse(response, responseDoc);
                transactionManager.commit();
	            return;
            }

        	// Each request gets its own command processor, but all requests share the servlet-wide
        	// state.
        	BatchCommandProcessor bcp = new BatchCommandProcessor(state);

            //Execute the batch commands in the request document

        	responseDoc = bcp.execute(requestDoc);

            //Send the response back to the client program

            sendResponse(response, responseDoc);

			// The response is written before the commit, so a commit failure still leads to the
			// ServletException below.
			transactionManager.commit();

		} catch(Exception e){
            if(transactionManager != null){
                try{
                    transactionManager.rollback();
                } catch(FormException fe){
                    //No action, the original error is logged below
                }
            }

            String message =  "Unexpected error in batch client - " + e.getMessage();
            System.out.println(message);
			e.printStackTrace();
            // Only the message is carried over to the ServletException; the original exception is
            // not attached as its cause.
            throw new ServletException(message);
        } finally {
            // HttpRegister values belong to one request and are removed on every path, including
            // the early return for invalid documents.
            HttpRegister.remove();
        }
    }

    /**
     * Receives the XML document from the calling program and validates it
     */
    private Document readXML(HttpServletRequest request, Document responseDoc) throws AbortProcessException {
    	// Turning off these three features stops the parser from fetching external entities, or a
    	// DTD named in the request body.
    	SAXBuilder builder = new SAXBuilder();
        //Do not resolve external entities or DTDs from the request
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            InputStream in = request.getInputStream();
            Document document = builder.build(in);
            // The root must be UFSBatchRequest and must have a Batch child. Only the presence of
            // the first Batch is checked here.
            if(!document.getRootElement().getName().equals("UFSBatchRequest")){
                prepareInvalidXMLResponse(responseDoc, "This document is not a UFSBatchRequest");
                throw new AbortProcessException();
            }
            Element batch = document.getRootElement().getChild("Batch");
            if(batch == null){
                prepareInvalidXMLResponse(responseDoc, "The document must contain a batch");
                throw new AbortProcessException();
            }
            return document;

        } catch(JDOMException jd){
            System.out.println("The Batch client has received an invalid XML document "+ jd.getMessage());
            // The parser's own message goes back to the caller in the Error element.
            prepareInvalidXMLResponse(responseDoc, jd.getMessage());
            throw new AbortProcessException();
        } catch(IOException io){
	        System.out.println("The Batch client has received an I/O error reading the XML stream" + io.getMessage());
            prepareInvalidXMLResponse(responseDoc, "I/O Error reading XML document");
            throw new AbortProcessException();
        }
    }

    /**
     * Sends a response back to the calling program
     */
    private void sendResponse(HttpServletResponse response, Document responseDoc) {
        // Write failures are only printed and never thrown, so the surrounding transaction still
        // commits.
        response.setContentType("text/xml");
        Format format = Format.getPrettyFormat();
        XMLOutputter outputter = new XMLOutputter(format);
        try{
            outputter.output(responseDoc, response.getOutputStream());
        } catch(IOException ioe){
            System.out.println("Batch client error: I/O error sending XML response to caller");
        }
    }

    /**
     * Method called by server to destroy the servlet.
     */
    @Override
    public void destroy(){
        super.destroy();
        //The scheduler is not created when initialisation was skipped or failed
        if(scheduler != null){
            scheduler.stopScheduler();
        }
        System.out.println("Scheduler Thread stopped successfully.");
    }
}

/*
 * Runs a chain of XSLT stylesheets, held as strings, over a DOM document; each stylesheet reads
 * the DOM result of the one before and the last result is returned. The instance is the
 * ErrorListener of every Transformer it creates, logging problems to the given Logger.
 */
package com.evvalio.xml.xsl;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Course class that implements the XSLT Processor. Currently supports multiple
 * transforms on the input node and then returns the last transform processed.
 * 
 */
public class Transform implements ErrorListener{
    private String[] xsl;

    private Logger logger;

    public Transform(String[] xsl, Logger logger) {
        this.xsl = xsl;
        this.logger = logger;
    }

    /**
     * Each call compiles every stylesheet afresh with a new factory; an empty array returns the
     * input unchanged. The listener is set only after compilation, so stylesheet compile errors do
     * not pass through it.
     */
    public Document performTransform(Node node) throws TransformerException{
        TransformerFactory tFactory = TransformerFactory.newInstance();

        Document lastResult = (Document) node;

        for (int i = 0; i < xsl.length; i++) {
            DOMResult result = new DOMResult();
            Transformer transform =
                tFactory.newTransformer(
                    new StreamSource(new StringReader(xsl[i])));            
            transform.setErrorListener(this);
            transform.transform(new DOMSource(lastResult), result);
            lastResult = (Document) result.getNode();
        }
        return lastResult;
    }
    
    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
     */
    public void error(TransformerException exception) throws TransformerException {
        // Recoverable errors are only logged, and the transform carries on.
        logger.log(Level.SEVERE, exception.getMessageAndLocation());
    }

    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
     */
    public void fatalError(TransformerException exception) throws TransformerException {
        // Rethrowing makes transform() fail, ending the chain with no result.
        logger.log(Level.SEVERE, exception.getMessageAndLocation());
        throw exception;
    }

    /* (non-Javadoc)
     * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
     */
    public void warning(TransformerException exception) throws TransformerException {
        logger.log(Level.WARNING, exception.getMessageAndLocation());
    }

}

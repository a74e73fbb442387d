package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;

import javax.servlet.ServletConfig;

/**
 * The state of the batch server servlet.
 */

public class BatchState {

	/**
	 * Hands out batch sequence numbers
	 */
	private BatchSequence batchSequence;

    /**
     * The proxy to the database
     */
	private IUFSServletContextProxy proxy;

    /**
     * The name of the servlet (from the web.xml file) for the batch server servlet
     */
	private String batchServerName;

    /**
     * Constructor
     * @param conf The Configuration of the batch server servlet
     */
    public BatchState(ServletConfig conf){

        //Obtain the proxy

        proxy = (IUFSServletContextProxy)conf.getServletContext().getAttribute("Proxy");

        //Obtain the name of the servlet

        batchServerName = conf.getServletName();

        //Create the batch sequence number object

        batchSequence = new BatchSequence(proxy);
	}

    /**
     * Returns the batchSequence value.
     * @return The batch sequence number generator object
     */
	BatchSequence getBatchSequence() {
		// This is package-private, so only classes in this package can reach the sequence
		// generator.
		return batchSequence;
	}

	/**
	 * Returns the batch server name.
	 * @return The name of the servlet
	 */
	public String getBatchServerName() {
		return batchServerName;
	}

	/**
	 * Returns the proxy.
	 * @return The database proxy
	 */
	public IUFSServletContextProxy getProxy() {
		return proxy;
	}

	/**
	 * BatchServer.init calls this on every initialisation, so when the state is reused the name
	 * can replace the one taken from the configuration.
	 */
	public void setBatchServerName(String newBatchServerName) {
		batchServerName = newBatchServerName;
	}
 }

package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Class <code>ScheduledBatchRunner</code> Runs one or more batches from the scheduler.
 */
public class ScheduledBatchRunner extends com.evvalio.ufs.batch.ExecutableTask
{


/**
 * The Constant PARAMETER_BATCH_NAME.
 */
private static final String		PARAMETER_BATCH_NAME			= "BATCH_NAME";
/** Description for mask parameter. */
private static final String	PARAMETER_BATCH_NAME_DESCRIPTION	= "Batch name - can include * as mask character";
/** The Constant PARAMETER_INCLUDE_ERRORS. */
private static final String		PARAMETER_INCLUDE_ERRORS		= "INCLUDE_ERRORS";
/** Description for include errors parameter. */
private static final String	PARAMETER_INCLUDE_ERRORS_DESCRIPTION	= "Include error batches";
/** Default state for include error flag. */
private static final boolean	DEFAULT_INCLUDE_ERRORS		= false;

/** Select the error or not processed batches with the supplied batch name. */
private static final String	FETCH_BATCHES_SQL		= "select batch_id, status from batches where batch_name = ? and (status = 'Error' or status = 'Not processed')";
/** Select the error or not processed batches matching the supplied batch name mask. */
private static final String	FETCH_BATCHES_MASKED_SQL		= "select batch_id, status from batches where batch_name like ? and (status = 'Error' or status = 'Not processed')";

/*
 * (non-Javadoc)
 * 
 * @see com.evvalio.ufs.batch.ExecutableTask#execute()
 * 
 * Run batches in mask
 */
@Override
public int execute() throws ScheduledTaskAbortException
{
// Reads the batch name and error flag, then asks the batch server to run each matching batch in
// the order the query returned them. Always returns 0; any failure leaves by
// ScheduledTaskAbortException instead.
String			batchName;
Boolean		includeError;
Vector			batchIds		= null;
boolean			arrayIncludeError;
long			batchId;
Enumeration		batchEnumeration;

	
	// Get parameters
	batchName = (String) getParameterValue(PARAMETER_BATCH_NAME);
	
	includeError = (Boolean) getParameterValue(PARAMETER_INCLUDE_ERRORS);

	// INCLUDE_ERRORS is optional. When it is unset, DEFAULT_INCLUDE_ERRORS applies, which picks up
	// only 'Not processed' batches.
	if (includeError == null)
	{
		arrayIncludeError = DEFAULT_INCLUDE_ERRORS;
	}
	else
	{
		arrayIncludeError = includeError.booleanValue();
	}
	
	String msg = "Running batches with name: " + batchName;
	
	if (arrayIncludeError)
	{
		msg = msg + " and status: Not processed + error"; 
	}
	else
	{
		msg = msg + " and status: Not processed"; 		
	}
	log(msg);
	// Get batches matching
	batchIds = getBatchesToRun(batchName, arrayIncludeError);
	batchEnumeration = batchIds.elements();
	
	while (batchEnumeration.hasMoreElements())
	{
		batchId = ((Long) batchEnumeration.nextElement()).longValue();

		// A failure on one batch throws straight out of the loop, so later batches in the list are
		// not requested in this run.
		runBatch(batchId);
	}
	return 0;
}

/**
 * Gets the batches to run.
 * 
 * @param batchName
 *            Batch name/mask
 * @param includeError
 *            Include error'd in mask - if set to false then all batches with status not processed
 *            are returned
 * 
 * @return Array containing matching bacth id's
 */
private Vector getBatchesToRun(String batchName, boolean includeError) throws ScheduledTaskAbortException
{
// A name ending in * becomes a LIKE pattern; any other name must match batch_name exactly. Both
// queries return 'Error' and 'Not processed' rows, and the loop below drops 'Error' rows unless
// includeError is set. An empty Vector comes back when nothing matches.
Connection con	= null;
PreparedStatement	stmt	= null;
ResultSet		rs	= null;
Vector batchIds = new Vector();
	
	try
	{
		con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

		// Is this an exact name or a mask
		if (batchName.endsWith("*"))
		{
		String	mask	= null;		
			
			stmt = con.prepareStatement(FETCH_BATCHES_MASKED_SQL);			
			// Only the trailing * is replaced, e.g. "PAY*" becomes "PAY%". A % or _ elsewhere in
			// the name acts as a LIKE wildcard here, while any other * is matched as itself.
			mask  = batchName.substring(0, batchName.length() - 1) + '%';
			stmt.setString(1, mask);
		}
		else
		{
			stmt = con.prepareStatement(FETCH_BATCHES_SQL);
			stmt.setString(1, batchName);
		
		}
		rs = stmt.executeQuery();
		
		while (rs.next())
		{
			// Are errror records being extracted ?
			if ((includeError)
				|| (rs.getString("status").equals("Not processed")))
			{
				batchIds.add(new Long(rs.getLong("batch_id")));
			}
		}
	}
	catch (SQLException se)
	{
			log("SQL error fetching batch records from database");
			log(se.getMessage());
			throw new ScheduledTaskAbortException();
	}
	catch (FormException fe)
	{
		log(fe.getMessage());
		throw new ScheduledTaskAbortException();
	}
	finally
	{
		// rs, stmt or con can still be null if an earlier step threw. Each close is wrapped on its
		// own, so that exception is ignored and the remaining closes still run.
		try
		{
			rs.close();
		}
		catch (Exception ex)
		{
		}
		try
		{
			stmt.close();
		}
		catch (Exception ex)
		{
		}
		try
		{
			con.close();
		}
		catch (Exception ex)
		{
		}
	}

	return batchIds;
}

/**
 * Run batch
 * 
 * @param batchId
 *            Batch id to execute
 * 
 * @throws ScheduledTaskAbortException
 *             Thrown on failure to run batch
 */
private void runBatch(long batchId) throws ScheduledTaskAbortException
{
Document		request;
Element			element;
String			batchServerURL;
URL				url;
URLConnection	connection;
DataOutputStream dos;
Format		format;
XMLOutputter	outputter;
InputStreamReader	responseReader;	
SAXBuilder			builder;
Document			response;

	log("Running batch " + batchId);
	
	// The request body is a UFSBatchRequest root holding one Batch element with command="runAsync"
	// and the batch id.
	request = new Document(new Element("UFSBatchRequest"));
	element = new Element("Batch");
	element.setAttribute(new Attribute("command","runAsync"));
	element.setAttribute(new Attribute("id",String.valueOf(batchId))); 
	request.getRootElement().addContent(element);

	batchServerURL = proxy.getUfsProps().getBatchServlet();
	responseReader = null;
	dos = null;
				
	try
	{
		url = new URL(batchServerURL);
		connection = url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

		// Send the XML request as a POST
		dos = new DataOutputStream(connection.getOutputStream());
		// The XML declaration and the bytes written both follow the ISO-8859-1 encoding set on
		// this format.
		format = Format.getPrettyFormat();
		format.setEncoding("ISO-8859-1");
		outputter = new XMLOutputter(format);
		outputter.output(request, dos);
		dos.close();

		// Read the response and build an XML document from it
		responseReader = new InputStreamReader(connection.getInputStream());

		builder = new SAXBuilder();
		// Do not resolve external entities in the response
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		response = builder.build(responseReader);
	}
	catch (JDOMException ex)
	{
		log("JDOM error building XML request");
		log(ex.getMessage());
		throw new ScheduledTaskAbortException();
	}
	catch (IOException ex)
	{
		log("Error calling batch server - server is not running ?");
		throw new ScheduledTaskAbortException();
	}
	finally
	{
		try
		{
			dos.close();
		}
		catch (Exception ex)
		{
		}
		try
		{
			responseReader.close();
		}
		catch (Exception ex)
		{
		}
	}

	// Any Error child under the response root means failure and its text is logged. A response
	// without one counts as success, whatever else it holds.
	if (response.getRootElement().getChild("Error") != null)
	{
		log("Error response from batch server");
		log(response.getRootElement().getChild("Error").getText());
		throw new ScheduledTaskAbortException();
	}
}

/*
 * (non-Javadoc)
 * 
 * @see com.evvalio.ufs.batch.ExecutableTask#getParameters()
 */
@Override
public List getParameters()
{
// BATCH_NAME is required and INCLUDE_ERRORS is optional, which is why execute supplies a default
// for the flag.
ArrayList list = null;
ScheduledTaskParameter	parm	= null;

		list = new ArrayList(2);
		parm = new ScheduledTaskParameter(PARAMETER_BATCH_NAME, "Character", PARAMETER_BATCH_NAME_DESCRIPTION, true);		
		list.add(parm);
		
		parm = new ScheduledTaskParameter(PARAMETER_INCLUDE_ERRORS, "Boolean", PARAMETER_INCLUDE_ERRORS_DESCRIPTION, false);		
		list.add(parm);
		
	return list;
}
}

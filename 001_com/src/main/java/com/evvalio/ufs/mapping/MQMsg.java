/*
 * Moves form field values between a headless user state and IBM MQ messages for one configured MQ
 * source, and runs the put/get exchange on the queue. The write path fills a new message in one of
 * three layouts chosen by the source's message format: a binary sequence of typed fields, a single
 * MQSTR text body, or an MQRFH2 header followed by text. It then puts the message and can wait for
 * a reply, and the read path gets a message and decodes it with the matching layout. All methods
 * share the RuntimeMQSource, which supplies the queue settings, the field order, the field
 * mappings and the value conversions. Connection settings go into the static MQEnvironment fields
 * before each queue manager is created, and a finally block closes whatever was opened.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.resources.RuntimeMQSource;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPoolToken;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;

import org.apache.log4j.Level;


public class MQMsg
{
    /**
     * Matched against the configured format by upper-casing it and testing startsWith, so "mqstr"
     * also selects the MQSTR layout.
     */
    private static final String MQ_FORMAT_MQSTR = "MQSTR";
    private static final String MQ_FORMAT_MQRFH2 = "MQRFH2";
    /**
     * The only state: every method reads its source id, field sequence, queue settings and field
     * mappings from this object and converts values through it.
     */
    private RuntimeMQSource runtimeMQSource;


	public MQMsg(RuntimeMQSource runtimeMQSource) throws FormException
	{
		this.runtimeMQSource = runtimeMQSource;
	}


	/**
	 * Writes each output field in the order of sourceFieldsInSeq, so the byte layout follows that
	 * sequence exactly, and extractMQMessageData on the receiving side must read the same
	 * sequence. Input-only fields are skipped and take no space in the message.
	 */
	public void buildMQMessage(HeadlessUserState userState, MQMessage mqMsg) throws FormException
	{
		String sourceId = runtimeMQSource.getMqSource().getSourceId();
		for (int i = 0; i < runtimeMQSource.getMqSource().sourceFieldsInSeq.size(); ++i)
		{			
				String sfid = runtimeMQSource.getMqSource().sourceFieldsInSeq.elementAt(i).getSourceFieldId();
				
				SourceField sourceField = runtimeMQSource.getMqSource().getSourceField(sfid);
				// A sequence entry whose id has no SourceField is a configuration error and stops
				// the whole build, whereas getFirstOutputSourceField skips such ids without an
				// error.
				if (sourceField == null)
				{
					String errorMsg = "Field substitution error, reference to field " + sfid +
									  " which does not exist in source_fields for source " + sourceId;
					ELogger.log (Level.ERROR, errorMsg, true);					
					throw new FormException(errorMsg);				
				}

				if (sourceField.isOutput())
				{
					RuntimeFieldMapping runtimeFieldMapping = 
							runtimeMQSource.getRuntimeFieldMapping(sourceField);					

					if (runtimeFieldMapping == null)
					{
						String errorMsg = "Field substitution error, reference to field " + sourceField.getSourceFieldId() +
										  " which does not exist in field_mappings for source " + sourceId;
						ELogger.log (Level.ERROR, errorMsg, true);					
						throw new FormException(errorMsg);				
					}

					// Turns the user state's current value into the source's string form through
					// the field mapping; a null result means there is no value to send.
					String dataValue = runtimeMQSource.convertInternalToSource(userState, runtimeFieldMapping);

					if (dataValue == null)
					{	
						ELogger.log (Level.INFO, "Field substitution not possible, field " + 
									runtimeFieldMapping.getRuntimeField().getFormField().getFieldName() + " source " + 
									sourceId, true);
									
						// Only mandatory fields abort the build; an optional field with no value
						// goes on as an empty string, which the numeric branches below write as
						// zero.
						if (sourceField.isMandatory())
						{
							String message = "Field " + 
										runtimeFieldMapping.getRuntimeField().getFormField().getFieldName() +
										" of Source " + sourceId + " is Mandatory, but has no value";
							ELogger.log (Level.ERROR, message, true);
							throw new FormException(message);
						}
						dataValue = "";
					}
					
					String fType = sourceField.getSourceFieldType();
					try
					{
						// The field type picks the MQMessage write method, so it also decides how
						// many bytes the field takes and how the reader must decode it.
						if (fType.equals("CHAR"))
						{
							// Passes the field through Helper.rightPad with the declared length,
							// matching extractMQMessageData, which reads CHAR fields with
							// readString of exactly that length.
							mqMsg.writeString( Helper.rightPad(dataValue, sourceField.getSourceFieldLength()));
						}						
						else if (fType.equals("VARCHAR"))
						{
							// writeUTF writes a length prefix before the text, so readUTF can find
							// the end of the field without a declared length.
							mqMsg.writeUTF(dataValue);
						}
						else if (fType.equals("NUMBER"))
						{
							// An empty value cannot be parsed, so zero is written instead, for
							// example an optional NUMBER with no value becomes the double 0.0. A
							// non-numeric value is passed to parseDouble as it stands.
							if (dataValue.equals("")) {
								mqMsg.writeDouble(Double.parseDouble("0.0"));
							}
							else {
								mqMsg.writeDouble(Double.parseDouble(dataValue));	
							}
						}						
						else if (fType.equals("INTEGER"))
						{
							if (dataValue.equals("")) {
								mqMsg.writeInt(Integer.parseInt("0"));
							}
							else {
								mqMsg.writeInt(Integer.parseInt(dataValue));	
							}
						}
						else if (fType.equals("FLOAT"))
						{
							if (dataValue.equals("")) {
								mqMsg.writeFloat(Float.parseFloat("0.0f"));
							}
							else {
								mqMsg.writeFloat(Float.parseFloat(dataValue));
							}
						}												
					}
					catch (IOException ioe)
					{
						// Buffer write failures are logged and rethrown as FormException, so
						// callers see one exception type for build errors.
						String errorMsg = "MQ error while writing to MQ message buffer: " + 
										   ioe.getMessage();
						ELogger.log (Level.ERROR, errorMsg, true);						
						throw new FormException(errorMsg);
						
					}
					
				}
		}	
	
	}
	
	 

    /**
     * Builds an MQSTR message: the whole body is the text of the first output field in sequence,
     * and any other output fields are ignored.
     */
    public void buildMQMessageMQSTR(HeadlessUserState userState, MQMessage mqMsg) throws FormException
    {
        SourceField sourceField = getFirstOutputSourceField();
        if (sourceField == null)
        {
           String errorMsg = "Error writing to resource " + runtimeMQSource.getMqSource().getSourceId() +
                                     " - no output field found. For format MQSTR, a single output field should " +
                                     "be defined of type VARCHAR";
           ELogger.log (Level.ERROR, errorMsg, true);                             
           throw new FormException(errorMsg);
       }

       // getFieldValue applies the mapping and mandatory checks, so an optional field with no
       // value yields an empty body.
       String dataValue = getFieldValue(userState, sourceField);
       try
       {
           mqMsg.writeString(dataValue);
       }
       catch (IOException ioe)
       {
           String errorMsg = "MQ error while writing to MQ message buffer: " +
                          ioe.getMessage();
           ELogger.log (Level.ERROR, errorMsg, true);                             
           throw new FormException(errorMsg);

       }
    }


	/**
	 * Reads the input fields in sequence order, each with the read method and length its type
	 * implies, and stores each result in the user state as it goes. Reading depends on position,
	 * so if the sequence, types or CHAR lengths differ from the sender's layout, later fields are
	 * misread or the read runs past the end and fails.
	 */
	public void extractMQMessageData(HeadlessUserState userState, MQMessage mqMsg) throws FormException
	{
		String sourceId = runtimeMQSource.getMqSource().getSourceId();

		for (int i = 0; i < runtimeMQSource.getMqSource().sourceFieldsInSeq.size(); ++i)
		{
			String sfid = runtimeMQSource.getMqSource().sourceFieldsInSeq.elementAt(i).getSourceFieldId();
			
			SourceField sourceField = runtimeMQSource.getMqSource().getSourceField(sfid);
			if (sourceField == null)
			{
				String errorMsg = "Field substitution error, reference to field " + sfid +
								  " which does not exist in source_fields for source " + sourceId;
				ELogger.log (Level.ERROR, errorMsg, true);								  
				throw new FormException(errorMsg);				
			}

			if (sourceField.isInput())
			{
				RuntimeFieldMapping runtimeFieldMapping = runtimeMQSource.getRuntimeFieldMapping(sourceField);

				if (runtimeFieldMapping == null)
				{
					String errorMsg = "Field substitution error, reference to field " + sourceField.getSourceFieldId() +
									  " which does not exist in field_mappings for source " + sourceId;
					ELogger.log (Level.ERROR, errorMsg, true);								  									  
					throw new FormException(errorMsg);				
				}

				String fType = sourceField.getSourceFieldType();
				
				try
				{
					
					// The debug flag on the source controls only these two log lines and does not
					// change what is read.
					if (runtimeMQSource.getMqSource().isDebug()) 
						ELogger.log (Level.DEBUG, "extracting field " + sourceField.getSourceFieldId() + " of type:" + fType, true);
					String strValue = null;					
					// CHAR reads exactly the declared length, and VARCHAR reads a length-prefixed
					// string as written by writeUTF.
					if (fType.equals("CHAR"))
						strValue = mqMsg.readString(sourceField.getSourceFieldLength());
					else if (fType.equals("VARCHAR"))
						strValue = mqMsg.readUTF();
					
					else if (fType.equals("NUMBER"))
					{
						// Numbers become strings by concatenation before conversion: readDouble
						// returning 3 gives "3.0", readInt returning 42 gives "42", and readFloat
						// returning 1.5 gives "1.5".
						double doubleValue = new Double(mqMsg.readDouble()).doubleValue();
						strValue = doubleValue+"";
					} 
					else if (fType.equals("INTEGER"))
					{
						int intValue = new Integer(mqMsg.readInt()).intValue();
						strValue = intValue+"";						
					}
					else if (fType.equals("FLOAT"))
					{
						float floatValue = new Float(mqMsg.readFloat()).floatValue();
						strValue = floatValue + "";
					}

					if (runtimeMQSource.getMqSource().isDebug()) 
						ELogger.log (Level.DEBUG, "extracted value for " + sourceField.getSourceFieldId() + ": " + strValue, true);
					// The mapping converts the string into the form field's internal value in the
					// user state.
					runtimeMQSource.convertSourceToInternal(userState, runtimeFieldMapping, strValue);

				}
				catch (IOException ioe)
				{
					String errorMsg = "MQ source " + sourceId + " : error while reading from message buffer: " + ioe.getMessage();

					// This hint is added because an IOException while reading fields usually means
					// the buffer ended early or the field layout did not match the message.
					String errorMsg2 = "Probable cause: format of message does not match the format/sequence/length of " +
								  	 "input fields in the resource";

					ELogger.log (Level.ERROR, errorMsg, true);								  												  	 
	               ELogger.log (Level.ERROR, errorMsg2, true);								  												  	 
					throw new FormException(errorMsg + errorMsg2);
				}
				
			}
		}
	}
	

	
	
	/**
	 * Reads an MQSTR message whose whole body is one string, and stores it in the first input
	 * field.
	 */
	public void extractMQMessageDataMQSTR(HeadlessUserState userState, MQMessage mqMsg) throws FormException
	{
		// MQ format names are fixed 8-character fields padded with spaces, so the comparison
		// includes the three trailing blanks. A message with any other format is rejected before
		// anything is read.
		if (!mqMsg.format.equals("MQSTR   "))
		{
			String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
							  " - resource defines the message format as " + 
							  runtimeMQSource.getMqSource().getMsgFormat() + " but the message has format " +
							  mqMsg.format;
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 
			throw new FormException(errorMsg);				
		}
		
		SourceField sourceField = getFirstInputSourceField();
		if (sourceField == null)
		{
			String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
									  " - no input field found. For format MQSTR, a single input field should " + 
									  "be defined of type VARCHAR";
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 
			throw new FormException(errorMsg);				
		}

		String strValue = null;					
		try
		{
			// Reads the full message length as one string, so the body is taken whole rather than
			// split into fields.
			strValue = mqMsg.readString(mqMsg.getMessageLength());
		}
		catch (IOException ioe)
		{
			String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
					", " + " error reading from message buffer: " + ioe.getMessage() + 
					" - probable cause: format of message does not match the format defined in the resource";
							  
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 																				  	 
			throw new FormException(errorMsg);
		}

		// setFieldValue does the mapping lookup and conversion, and fails if the field is not
		// mapped.
		setFieldValue(userState, sourceField, strValue);

	}

	

	/**
	 * Get the first input field for this message
	 * @return the first input field for this message, or null if there is none
	 */
	private SourceField getFirstInputSourceField()
	{
		// Walks the fields in sequence order and returns the first one marked as input. Ids with
		// no SourceField are skipped, and an empty sequence or one with no input field returns
		// null.
		SourceField sourceField = null;
		for (int i = 0; i < runtimeMQSource.getMqSource().sourceFieldsInSeq.size(); ++i)
		{			
			String sfid = runtimeMQSource.getMqSource().sourceFieldsInSeq.elementAt(i).getSourceFieldId();
			sourceField = runtimeMQSource.getMqSource().getSourceField(sfid);

			if (sourceField != null && sourceField.isInput())
			{
				return sourceField;
			}
		}

		return null;

	}
	
	
	/**
     * Get the first output field for this message
     * @return the first output field for this message, or null if there is none
     */
    private SourceField getFirstOutputSourceField()
    {
        SourceField sourceField = null;
        for (int i = 0; i < runtimeMQSource.getMqSource().sourceFieldsInSeq.size(); ++i)
        {           
            String sfid = runtimeMQSource.getMqSource().sourceFieldsInSeq.elementAt(i).getSourceFieldId();
            sourceField = runtimeMQSource.getMqSource().getSourceField(sfid);

            if (sourceField != null && sourceField.isOutput())
            {
                return sourceField;
            }
        }

        return null;

    }
    
	
	
	/**
	 * Shared by the MQSTR and MQRFH2 read paths to store one whole-body string through the field's
	 * mapping.
	 */
	private void setFieldValue(HeadlessUserState userState, SourceField sourceField, String value) throws FormException
	{
		RuntimeFieldMapping runtimeFieldMapping = 
				runtimeMQSource.getRuntimeFieldMapping(sourceField);					

		if (runtimeFieldMapping == null)
		{
			String errorMsg = "Error reading from resource " + sourceField.getSourceFieldId() +
							  " - resource field " + sourceField.getSourceFieldId() + 
							  " is not mapped to a form field ";
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 												  
			throw new FormException(errorMsg);				
		}

		runtimeMQSource.convertSourceToInternal(userState, runtimeFieldMapping, value);
		
	}

	
	/**
	 * Shared by the MQSTR and MQRFH2 write paths. It resolves the mapping, gets the value from the
	 * user state, and applies the same rule as buildMQMessage: a missing mandatory value throws,
	 * and a missing optional value becomes "".
	 */
	private String getFieldValue(HeadlessUserState userState, SourceField sourceField) throws FormException
	{
		RuntimeFieldMapping runtimeFieldMapping = 
				runtimeMQSource.getRuntimeFieldMapping(sourceField);					

		if (runtimeFieldMapping == null)
		{
			String errorMsg = "Error writing to resource " + sourceField.getSourceFieldId() +
							  " - resource field " + sourceField.getSourceFieldId() + 
							  " is not mapped to a form field ";
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 												  
			throw new FormException(errorMsg);				
		}

		String dataValue = runtimeMQSource.convertInternalToSource(userState, runtimeFieldMapping);

		if (dataValue == null)
		{						
			if (sourceField.isMandatory())
			{
				String errorMsg = "Error writing to resource " + sourceField.getSourceFieldId() +
								  " - resource field " + 
								  runtimeFieldMapping.getRuntimeField().getFormField().getFieldName() +
								  " is mandatory, but has no value";
				ELogger.log (Level.ERROR, errorMsg, true);								  												  	 												  
				throw new FormException(errorMsg);
			}
			dataValue = "";
		}
		return dataValue;
		
	}

	
	/**
	 * Gets one message from the source's queue and decodes it into the user state using the layout
	 * chosen by the format. MQ failures are returned as status strings ("EMPTY" when no message
	 * arrives in time, "READ_ERROR" otherwise) instead of being thrown. Configuration and decoding
	 * problems throw FormException, and success returns "OK".
	 */
	public String readMQMsg(HeadlessUserState userState) throws FormException
	{
		MQSource mqSource = runtimeMQSource.getMqSource();
		MQQueueManager qMgr = null;
		MQQueue mqQueue = null;

		String mqHostId = RWProperties.getMQHostId();
		// The MQ host comes from a global property, not from the source, so every source connects
		// to the same host.
		if (mqHostId.equals(""))
		{
			ELogger.log (Level.ERROR, "Unable to Send MQ Message, as the MQ host is not provided (property Ufs.mqHostId not set)",true);					
			throw new FormException("Unable to Send MQ Message, as the MQ host is not provided (property Ufs.mqHostId not set)");							
		}
		
		String qMgrName = mqSource.getQManagerName();
		// A port of 0 from getQManagerPort means no port is configured anywhere; in that case
		// MQEnvironment.port is left as it was.
		int qMgrPort = getQManagerPort();
		String qChannelName = mqSource.getQChannelName();
		String qName = mqSource.getQName();
		
		try
		{
		    
			// MQEnvironment holds static fields that the MQQueueManager constructor reads, so they
			// must be set before the manager is created below. Because they are static, any other
			// code using MQEnvironment sees the same values.
			MQEnvironment.hostname = mqHostId;
			if (qMgrPort != 0)
				MQEnvironment.port = qMgrPort;
			MQEnvironment.channel = qChannelName;
			
			qMgr = new MQQueueManager(qMgrName);
			int openOptions = 17; // input as queue default + output
			mqQueue = qMgr.accessQueue(qName, openOptions);
			MQMessage mqMsg = new MQMessage();

			MQGetMessageOptions gmo = new MQGetMessageOptions();
			// Configured get options replace the library default only when they are non-zero, but
			// the wait interval is always taken from the source's reply wait.
			if (mqSource.getQGetOptions() != 0)
				gmo.options = mqSource.getQGetOptions();
			gmo.waitInterval = mqSource.getReplyWait();

			mqQueue.get(mqMsg, gmo);
			
			// Chooses the decoder by format prefix; a format that is null or matches neither
			// prefix uses the field-by-field binary layout.
			if (mqSource.getMsgFormat() != null && 
					mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQSTR))
	         {   
	    		 extractMQMessageDataMQSTR(userState, mqMsg);
	         }
			else if (mqSource.getMsgFormat() != null 
			        && mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQRFH2))
			{
			    extractMQMessageDataMQRFH2(userState, mqMsg);
			} 
			else
				extractMQMessageData(userState, mqMsg);

			// Closes on the success path. If an exception is thrown, the finally block closes
			// instead.
			mqQueue.close();
			qMgr.disconnect();

		}
		catch (MQException me)
		{
			String errorMsg = "MQ error reading from MQ source " + runtimeMQSource.getMqSource().getSourceId() + 
					" : Completion Code=" + me.completionCode + " Reason code=" + me.reasonCode;
			ELogger.log (Level.ERROR, errorMsg, true);								  												  	 												  
			if (me.reasonCode == 2033) { // no message available
				// An empty queue after the wait is a normal outcome for callers, so it gets its
				// own status instead of "READ_ERROR".
				return "EMPTY";
			}
			else
				return "READ_ERROR";
		}
		finally
		{
			// Runs on every path, including a FormException thrown by a decoder, so the queue and
			// connection are not left open.
			closeQueue(mqQueue, qMgr);
		}
		
		return "OK";
		
	}
	

	
	/**
	 * Fills and puts one message on the source's queue. When withWait is true it then gets a reply
	 * and decodes it into the same user state. The returned status is "OK", "WRITE_ERROR" for an
	 * MQ failure while connecting or putting, and "EMPTY" or "READ_ERROR" for failures while
	 * getting the reply. FormException from building or decoding is not caught here and reaches
	 * the caller after cleanup.
	 */
	public String writeMQMsg(HeadlessUserState userState, boolean withWait) throws FormException
	{
		MQSource mqSource = runtimeMQSource.getMqSource();
		// Remains "OK" when withWait is false and the put succeeds.
		String cmdStatus = "OK";
		MQQueueManager qMgr = null;
		MQQueue mqQueue = null;
				


		
        String mqHostId = RWProperties.getMQHostId();
        // Unlike readMQMsg, this check also treats a null host as not set.
        if (StringUtil.isStringNullOrEmpty(mqHostId))
        {
            String errorMsg = "Unable to Send MQ Message, as the MQ host is not provided (property Ufs.mqHostId not set)";
            ELogger.log (Level.ERROR, errorMsg, true);                                                                                                                                                           
            throw new FormException(errorMsg);
        }
		
		String qMgrName = mqSource.getQManagerName();
		int qMgrPort = getQManagerPort();
		String qChannelName = mqSource.getQChannelName();
		String qName = mqSource.getQName();
		String replyQName = mqSource.getReplyQueueName();

		// The pool token is released in the finally block on every path.
		MQPoolToken token = MQEnvironment.addConnectionPoolToken();

		try
		{

			MQEnvironment.hostname = mqHostId;
			if (qMgrPort != 0)
				MQEnvironment.port = qMgrPort;
			MQEnvironment.channel = qChannelName;	
			qMgr = new MQQueueManager(qMgrName);	
			int openOptions = 17; // input as queue default + output

			mqQueue = qMgr.accessQueue(qName, openOptions);
			
			MQMessage mqMsg = new MQMessage();
			
			// MQ counts expiry in tenths of a second, so a configured 30 seconds becomes 300.
			if (mqSource.getMsgExpirySeconds() > 0)
				mqMsg.expiry =  mqSource.getMsgExpirySeconds() * 10;
			// Each message descriptor field is set only when configured (non-null or non-zero), so
			// the MQMessage defaults apply otherwise.
			if (mqSource.getMsgApplicationId() != null)
				mqMsg.applicationIdData = mqSource.getMsgApplicationId();
			if (mqSource.getMsgEncoding() != 0)
				mqMsg.encoding = mqSource.getMsgEncoding();
			if (mqSource.getMsgType() != 0)
				mqMsg.messageType = mqSource.getMsgType();
			if (mqSource.getMsgCharacterSet() != 0)
				mqMsg.characterSet = mqSource.getMsgCharacterSet();
			// setMsgFormat only sets the MQSTR descriptor format. For MQRFH2, buildMQMessageMQRFH2
			// sets the format itself, and for other formats the descriptor default is kept.
			if (mqSource.getMsgFormat() != null)
			    setMsgFormat(mqSource, mqMsg);
			
			// Uses the same format test as the read path, so a request and its reply share one
			// layout.
			if (mqSource.getMsgFormat() != null 
			        && mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQSTR))
			{   
	    		 buildMQMessageMQSTR(userState, mqMsg);
			} 
			else if (mqSource.getMsgFormat() != null 
		            && mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQRFH2))
            {
                buildMQMessageMQRFH2(userState, mqMsg);
            } 
			
			else
				buildMQMessage(userState, mqMsg);
			
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			if (mqSource.getQPutOptions() != 0)
				pmo.options = mqSource.getQPutOptions();
			
			// The reply queue name and report options go on the message before the put; without
			// them the receiving side has no reply queue set on the message.
			if (withWait) {
				mqMsg.replyToQueueName = replyQName;
				mqMsg.report = mqSource.getReplyOptions();
			}
			
			mqQueue.put(mqMsg, pmo);
			
			if (withWait) {
				try {
					
					// When the reply queue is also the request queue, the handle that is already
					// open is reused. Otherwise the request queue is closed and the reply queue is
					// opened with the same options.
					if (!qName.equals(replyQName)) {
						mqQueue.close();
						mqQueue = qMgr.accessQueue(replyQName,openOptions);
					}
					
					MQGetMessageOptions gmo = new MQGetMessageOptions();
					// Unlike readMQMsg, the get options are assigned even when they are zero, and
					// the match options come from the source's reply get options.
					gmo.options = mqSource.getQGetOptions();			
					gmo.matchOptions = mqSource.getReplyGetOptions();
					gmo.waitInterval = mqSource.getReplyWait();
					MQMessage mqReplyMsg = new MQMessage();

					mqQueue.get(mqReplyMsg, gmo);
					
					
					if (mqSource.getMsgFormat() != null && 
							mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQSTR))
			         {   
			    		 extractMQMessageDataMQSTR(userState, mqReplyMsg);
			         }
					else if (mqSource.getMsgFormat() != null 
                            && mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQRFH2))
                    {
                        extractMQMessageDataMQRFH2(userState, mqReplyMsg);
                    } 
					else
						extractMQMessageData(userState, mqReplyMsg);

					cmdStatus = "OK";

				}
				catch (MQException me)
				{
					// Only MQ failures in the reply phase are caught here, so a put that succeeded
					// still reports a reply-specific status instead of "WRITE_ERROR".
					String errorMsg = "MQ error reading reply from MQ source " + runtimeMQSource.getMqSource().getSourceId() + 
							" : Completion Code=" + me.completionCode + " Reason code=" + me.reasonCode;
					ELogger.log (Level.ERROR, errorMsg, true);								  												  														
					if (me.reasonCode == 2033) { // no message available
						cmdStatus = "EMPTY";
					}
					else
						cmdStatus = "READ_ERROR";
				}
			}			
			// On this path mqQueue may be the reply queue, because it was reassigned above.
			mqQueue.close();
			qMgr.disconnect();
		}
		catch (MQException me)
		{			
			String errorMsg = "MQ error writing to MQ source " + runtimeMQSource.getMqSource().getSourceId() + 
					" : Completion Code=" + me.completionCode + " Reason code=" + me.reasonCode;
			ELogger.log (Level.ERROR, errorMsg, true);								  												  																		
			cmdStatus = "WRITE_ERROR";
		}
		finally {
			// Closes whatever is still open. The token is removed after the close so that the
			// connection is released while the token is still registered.
			closeQueue(mqQueue, qMgr);
			MQEnvironment.removeConnectionPoolToken(token);			
		}
		
		return cmdStatus;
		
	}

	
	/**
	 * Resolves the queue manager port: a non-zero port on the source wins, then the global port
	 * property, otherwise 0. For example, a source port of 0 with the property set to "1414"
	 * returns 1414, and a property of "abc" throws FormException.
	 */
	private int getQManagerPort()  throws FormException {
				
		int port = runtimeMQSource.getMqSource().getQManagerPort();
		if (port != 0)
			return port;

		String mqPort = RWProperties.getPort();
		if (!StringUtil.isStringNullOrEmpty(mqPort))
		{
			try {
				// Integer.valueOf is unboxed to the int return type, and a non-numeric string is
				// reported as a property error.
				return Integer.valueOf(mqPort);
			} catch (NumberFormatException e) {
				throw new FormException ("Property Ufs.mqPort not numeric");				
			}
		}
		else
			return 0;
				
	}
	
    /**
     * Closes the queue and disconnects the queue manager if still open.
     */
    private void closeQueue(MQQueue mqQueue, MQQueueManager qMgr)
    {
        // Each close is guarded by isOpen or isConnected, so a queue or manager already closed on
        // the normal path is not closed again. The two steps are in separate try blocks, so a
        // failed queue close still lets the disconnect run.
        try {
            if (mqQueue != null && mqQueue.isOpen())
                mqQueue.close();
        } catch (MQException me) {
            // nothing more can be done here
        }
        try {
            if (qMgr != null && qMgr.isConnected())
                qMgr.disconnect();
        } catch (MQException me) {
            // nothing more can be done here
        }
    }

    /**
     * Only the MQSTR prefix changes the descriptor format, set to the 8-character padded name.
     * Other formats are left to their builders.
     */
    private void setMsgFormat(MQSource mqSource, MQMessage mqMsg) {
        
        if (mqSource.getMsgFormat().toUpperCase().startsWith(MQ_FORMAT_MQSTR))
        {   
            mqMsg.format = "MQSTR   ";
        }
        
    }


    /**
     * Reads a message with an MQRFH2 header: it checks the descriptor format, reads past the fixed
     * header fields, takes the encoding and character set for the following data from the header,
     * skips the whole header by its declared length, and stores the rest as one string in the
     * first input field.
     */
    public void extractMQMessageDataMQRFH2(HeadlessUserState userState, MQMessage mqMessage) throws FormException
    {
        String strValue = null; 
        // "MQHRF2  " is the padded descriptor format name MQ uses for RFH2 headers, and
        // buildMQMessageMQRFH2 writes the same value.
        if (!mqMessage.format.equals("MQHRF2  "))
        {
            String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
                              " - resource defines the message format as " + 
                              runtimeMQSource.getMqSource().getMsgFormat() + " but the message has format " +
                              mqMessage.format;
            ELogger.log (Level.ERROR, errorMsg, true);                                
            throw new FormException(errorMsg);              
        }
        
        SourceField sourceField = getFirstInputSourceField();
        if (sourceField == null)
        {
            String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
                                      " - no input field found. For format MQRFH2, a single input field should " + 
                                      "be defined of type VARCHAR";
            ELogger.log (Level.ERROR, errorMsg, true);                                                                              
            throw new FormException(errorMsg);              
        }
        
        try
        {
            // Moves back to the start of the buffer, because the fixed header fields are read by
            // position.
            mqMessage.seek(0); //location of offset 
            mqMessage.readString(4);                      //get strucid - RFH 
            mqMessage.readInt();                          //get version
            int rfhStrucLength = mqMessage.readInt();     //get the length
            int rfhEncoding = mqMessage.readInt();        //get the encoding for RFH data
            int rfhCodedCharSetId = mqMessage.readInt();  //get the coded char set id for RFH 
            mqMessage.readString(8);                      //get format in rfh
            mqMessage.readInt();                          //get the flags       
            mqMessage.readInt();                          //get the charset for all fields following 
            // Later reads decode with the header's encoding and character set rather than the
            // descriptor's, so the text after the header is converted correctly.
            mqMessage.encoding = rfhEncoding;             //set the encoding for all fields after RFH
            mqMessage.characterSet = rfhCodedCharSetId;   //set the char set for all fields after RFH 
            // read rest of data but before that seek to offset
            mqMessage.seek(rfhStrucLength);
            // getDataLength gives the bytes left after the current position, so the whole body
            // after the header is read.
            int dataLen = mqMessage.getDataLength();
            strValue  = mqMessage.readString(dataLen);    //get data
        }
        catch (IOException ioe)
        {
            String errorMsg = "Error reading from resource " + runtimeMQSource.getMqSource().getSourceId() + 
                    ", " + " error reading from message buffer: " + ioe.getMessage() + 
                    " - probable cause: format of message does not match the format defined in the resource";
                              
            ELogger.log (Level.ERROR, errorMsg, true);                                                                                                              
            throw new FormException(errorMsg);
        }

        setFieldValue(userState, sourceField, strValue);
        
    }

    

    /**
     * Writes a fixed MQRFH2 header with no name/value data, followed by the first output field's
     * value as text.
     */
    public void buildMQMessageMQRFH2(HeadlessUserState userState, MQMessage mqMessage) throws FormException
    {
        MQSource mqSource = runtimeMQSource.getMqSource();
        SourceField sourceField = getFirstOutputSourceField();
        if (sourceField == null)
        {
           String errorMsg = "Error writing to resource " + mqSource.getSourceId() +
                                     " - no output field found. For format MQSTR, a single output field should " +
                                     "be defined of type VARCHAR";
           ELogger.log (Level.ERROR, errorMsg, true);                             
           throw new FormException(errorMsg);
       }

      String dataValue = getFieldValue(userState, sourceField);
      // This descriptor format tells the receiver that an RFH2 header comes before the data, and
      // it overrides anything setMsgFormat did.
      mqMessage.format = "MQHRF2  ";//change message format to MQRFH2
      String mqrfh = "RFH ";
      try
        {
            mqMessage.writeString(mqrfh); //put the structure id
            mqMessage.writeInt4(2);       //put the version of mqrfh2
            // 36 is the size of the fixed header: 4 for the structure id, 4 each for version,
            // length, encoding and character set, 8 for the format, and 4 each for flags and the
            // name/value character set, giving 36. That means no name/value data follows.
            mqMessage.writeInt4(36);      //put the length of rfh including usr data
            
          //get the encoding for rfh data           
            if (mqSource.getMsgEncoding() != 0)
                mqMessage.writeInt4(mqSource.getMsgEncoding());
			else
			    mqMessage.writeInt4(273); //native encoding
            
          //get the coded char set id of rfh data  
			if (mqSource.getMsgCharacterSet() != 0)
			    mqMessage.writeInt4(mqSource.getMsgCharacterSet());
			else
			    mqMessage.writeInt4(-2); //inherit character set
			
			// The format inside the header describes the data after it, so a reader knows the body
			// is a string.
			mqMessage.writeString("MQSTR   ");//format of rfh data
			mqMessage.writeInt4(0);           //flags
         // get the coded char set id for the data coming after rfh structure
			mqMessage.writeInt4(1208);
            
			// The body follows immediately after the 36-byte header, which is where
			// extractMQMessageDataMQRFH2 seeks to read it.
			mqMessage.writeString(dataValue);
           
       }
       catch (IOException ioe)
       {
           String errorMsg = "MQ error while writing to MQ message buffer: " +
                          ioe.getMessage();
           ELogger.log (Level.ERROR, errorMsg, true);                             
           throw new FormException(errorMsg);

       }
    }

}

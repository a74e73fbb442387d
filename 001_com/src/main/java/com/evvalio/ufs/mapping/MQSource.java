/*
 * Holds the connection and message settings of a message-queue resource: queue manager, channel,
 * queue and port, put and get option values, message header values and reply-queue settings, each
 * kept in a plain field behind a getter and setter. The constructor passes the type code "M" to
 * Source and marks the resource as output only. isValid accepts the resource once the manager,
 * channel and queue names are all non-empty. makeRuntimeSource hands this object to a
 * RuntimeMQSource bound to a given business view, and both makeEntity forms build an
 * ET_MESSAGE_RESOURCE entity.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeMQSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

public class MQSource extends Source {
	private String qManagerName;
	private String qChannelName;
	private String qName;
	private int qManagerPort;
	
	private int qPutOptions;
	private int qGetOptions;
	
	private int msgExpirySeconds;
	private String msgApplicationId;
	private int msgEncoding;
	private int msgType;
	private int msgCharacterSet;
	private String msgFormat;
	
	private String replyQueueName;
	private int replyOptions;
	private int replyGetOptions;
	private int replyWait;
	
	public static final int LENGTH_Q_MANAGER_NAME = 100;
	public static final int LENGTH_Q_CHANNEL_NAME = 100;
	public static final int LENGTH_Q_MANAGER_PORT = 10;
	public static final int LENGTH_Q_NAME = 100;
	
	public static final int LENGTH_PUT_OPTIONS = 8*1024;
	public static final int LENGTH_GET_OPTIONS = 256*1024;
	
	public static final int LENGTH_EXPIRY_SECONDS = 45*60*1000;
	public static final int LENGTH_APPLICATION_ID = 50;
	public static final int LENGTH_ENCODING = 15*256;
	public static final int LENGTH_MSG_TYPE = 8;
	public static final int LENGTH_CHARACTER_SET = 33722;
	public static final int LENGTH_MSG_FORMAT = 8;
	
	public static final int LENGTH_REPLY_Q_NAME = 100;
	public static final int LENGTH_REPLY_OPTIONS = 1000*1000*1000;
	public static final int LENGTH_REPLY_GET_OPTIONS = 100*1000;
	public static final int LENGTH_REPLY_WAIT = 60*60*1000;
	
	/**
	 * Sets input to false and output to true, so every new MQ source starts out as output only;
	 * the caller supplies only the id.
	 */
	public MQSource(String id) {
		super(id,"M");
		input = false;
		output = true;
	}
	
	public String getMsgApplicationId() {
		return msgApplicationId;
	}
	
	public int getMsgCharacterSet() {
		return msgCharacterSet;
	}
	
	public int getMsgEncoding() {
		return msgEncoding;
	}
	
	public int getMsgExpirySeconds() {
		return msgExpirySeconds;
	}
	
	public String getMsgFormat() {
		return msgFormat;
	}
	
	public int getMsgType() {
		return msgType;
	}
	
	public String getQChannelName() {
		return qChannelName;
	}
	
	public int getQGetOptions() {
		return qGetOptions;
	}
	
	public String getQManagerName() {
		return qManagerName;
	}
	
	public String getQName() {
		return qName;
	}
	
	public int getQPutOptions() {
		return qPutOptions;
	}
	
	public int getReplyGetOptions() {
		return replyGetOptions;
	}
	
	public int getReplyOptions() {
		return replyOptions;
	}
	
	public String getReplyQueueName() {
		return replyQueueName;
	}
	
	public int getReplyWait() {
		return replyWait;
	}	
	
	/**
	 * Returns the fixed index 2 for every instance, whatever its field values.
	 */
	public int getSupportedTypesIndex() {
		return 2;
	}
	
	/**
	 * Builds the same entity type as the static makeEntity, but uses this source's own id instead
	 * of an id given by the caller.
	 */
	public Entity makeEntity() {
		return new Entity(id,"ET_MESSAGE_RESOURCE");
	}
	
	/**
	 * Setters store the value exactly as given: none of them trims it, checks its length against
	 * the LENGTH_ constants or rejects null.
	 */
	public void setMsgApplicationId(String newMsgApplicationId) {
		msgApplicationId = newMsgApplicationId;
	}
	
	public void setMsgCharacterSet(int newMsgCharacterSet) {
		msgCharacterSet = newMsgCharacterSet;
	}
	
	public void setMsgEncoding(int newMsgEncoding) {
		msgEncoding = newMsgEncoding;
	}
	
	public void setMsgExpirySeconds(int newMsgExpirySeconds) {
		msgExpirySeconds = newMsgExpirySeconds;
	}
	
	public void setMsgFormat(String newMsgFormat) {
		msgFormat = newMsgFormat;
	}
	
	public void setMsgType(int newMsgType) {
		msgType = newMsgType;
	}
	
	public void setQChannelName(String newQChannelName) {
		qChannelName = newQChannelName;
	}
	
	public void setQGetOptions(int newQGetOptions) {
		qGetOptions = newQGetOptions;
	}
	public void setQManagerName(String newQManagerName) {
		qManagerName = newQManagerName;
	}
	
	public void setQName(String newQName) {
		qName = newQName;
	}
	
	public void setQPutOptions(int newQPutOptions) {
		qPutOptions = newQPutOptions;
	}
	
	public void setReplyGetOptions(int newReplyGetOptions) {
		replyGetOptions = newReplyGetOptions;
	}
	
	public void setReplyOptions(int newReplyOptions) {
		replyOptions = newReplyOptions;
	}
	
	public void setReplyQueueName(String newReplyQueueName) {
		replyQueueName = newReplyQueueName;
	}
	
	public void setReplyWait(int newReplyWait) {
		replyWait = newReplyWait;
	}
	
	/**
	 * Only the three names needed to reach a queue are checked, and null and empty strings fail
	 * alike. For example, with the manager and channel set but qName equal to "", the third test
	 * returns false. Port, options, message settings and reply settings do not affect the result.
	 */
	public boolean isValid() {
		if (qManagerName == null || qManagerName.length() == 0) {
			return false;
		}
		else if (qChannelName == null || qChannelName.length() == 0) {
			return false;
		}
		else if (qName == null || qName.length() == 0) {
			return false;
		}
		return true;
	}
	
	public String getSourceTypeName() {
		return "MQ";
	}

    /**
     * Each call builds a new RuntimeMQSource around this same MQSource object, so later changes
     * made through the setters are seen through it.
     */
    public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {
        return new RuntimeMQSource(runtimeBusinessView,this);
    }
    
    // Builds a message resource entity for the given id
    public static Entity makeEntity(String entityid) {
        return new Entity(entityid,"ET_MESSAGE_RESOURCE");
    }
    
    public int getQManagerPort() {
		return qManagerPort;
	}
    /**
     * Any int is stored, including zero or a negative value, and isValid does not look at the
     * port.
     */
    public void setQManagerPort(int managerPort) {
		qManagerPort = managerPort;
	}
}

/*
 * Converts a message-queue source to and from the transport format: queue manager, channel and
 * queue names, put and get options, message properties and reply settings, followed by the fields.
 * Numeric settings are written as decimal text with Integer.toString and parsed back with
 * Integer.parseInt. On import the queue manager port is the only optional element, read last
 * although export writes it second. Every other setting is required.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Migration from/to fbForms object instances of com.evvalio.ufs.mapping.MQSource class
 */
public class MQSourceMigration extends SourceMigration
{
  private final static String ELEMENT_Q_MANAGER_NAME = "qManagerName";
  private final static String ELEMENT_Q_MANAGER_PORT = "qManagerPort";
  private final static String ELEMENT_Q_CHANNEL_NAME = "qChannelName";
  private final static String ELEMENT_Q_NAME = "qName";
  private final static String ELEMENT_PUT_OPTIONS = "qPutOptions";
  private final static String ELEMENT_GET_OPTIONS = "qGetOptions";
  private final static String ELEMENT_EXPIRY_SECONDS = "msgExpirySeconds";
  private final static String ELEMENT_APPLICATION_ID = "msgApplicationId";
  private final static String ELEMENT_ENCODING = "msgEncoding";
  private final static String ELEMENT_MSG_TYPE = "msgType";
  private final static String ELEMENT_CHARACTER_SET = "msgCharacterSet";
  private final static String ELEMENT_MSG_FORMAT = "msgFormat";
  private final static String ELEMENT_REPLY_QUEUE_NAME = "replyQueueName";
  private final static String ELEMENT_REPLY_OPTIONS = "replyOptions";
  private final static String ELEMENT_REPLY_GET_OPTIONS = "replyGetOptions";
  private final static String ELEMENT_REPLY_WAIT = "replyWait";

  public void exportItem(TransportProcessor tp, UFSObject source) throws FormException
  {
    super.exportItem(tp, source);  //do this first
    MQSource mqSource = (MQSource)source;

    tp.addNewElement(ELEMENT_Q_MANAGER_NAME, mqSource.getQManagerName());
    // The port is written as decimal text; importItem reads it back as an optional element.
    tp.addNewElement(ELEMENT_Q_MANAGER_PORT, Integer.toString(mqSource.getQManagerPort()));
    tp.addNewElement(ELEMENT_Q_CHANNEL_NAME, mqSource.getQChannelName());
    tp.addNewElement(ELEMENT_Q_NAME, mqSource.getQName());
    tp.addNewElement(ELEMENT_PUT_OPTIONS, Integer.toString(mqSource.getQPutOptions()));
    tp.addNewElement(ELEMENT_GET_OPTIONS, Integer.toString(mqSource.getQGetOptions()));
    tp.addNewElement(ELEMENT_EXPIRY_SECONDS, Integer.toString(mqSource.getMsgExpirySeconds()));
    tp.addNewElement(ELEMENT_APPLICATION_ID, mqSource.getMsgApplicationId());
    tp.addNewElement(ELEMENT_ENCODING, Integer.toString(mqSource.getMsgEncoding()));
    tp.addNewElement(ELEMENT_MSG_TYPE, Integer.toString(mqSource.getMsgType()));
    tp.addNewElement(ELEMENT_CHARACTER_SET, Integer.toString(mqSource.getMsgCharacterSet()));
    tp.addNewElement(ELEMENT_MSG_FORMAT, mqSource.getMsgFormat());
    tp.addNewElement(ELEMENT_REPLY_QUEUE_NAME, mqSource.getReplyQueueName());
    tp.addNewElement(ELEMENT_REPLY_OPTIONS, Integer.toString(mqSource.getReplyOptions()));
    tp.addNewElement(ELEMENT_REPLY_GET_OPTIONS, Integer.toString(mqSource.getReplyGetOptions()));
    tp.addNewElement(ELEMENT_REPLY_WAIT, Integer.toString(mqSource.getReplyWait()));
    // Passes true as the second flag, unlike the custom, database and email migrations, and
    // importItem passes the same flags to importFields.
    exportFields(tp, false, true, false, mqSource);
  }

  public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject source, IUFSServletContextProxy proxy) throws FormException
  {
    super.importItem(tp, tsItem, source, proxy); //do this first
    MQSource mqSource = (MQSource)source;
    mqSource.setQManagerName(tp.getValueOfElement(ELEMENT_Q_MANAGER_NAME));
    mqSource.setQChannelName(tp.getValueOfElement(ELEMENT_Q_CHANNEL_NAME));
    mqSource.setQName(tp.getValueOfElement(ELEMENT_Q_NAME));
    // Each numeric element must hold a decimal integer. A value such as "abc" or "1.5" makes
    // Integer.parseInt throw NumberFormatException, which is unchecked, so it leaves importItem
    // directly instead of as a FormException.
    mqSource.setQPutOptions(Integer.parseInt(tp.getValueOfElement(ELEMENT_PUT_OPTIONS)));
    mqSource.setQGetOptions(Integer.parseInt(tp.getValueOfElement(ELEMENT_GET_OPTIONS)));
    mqSource.setMsgExpirySeconds(Integer.parseInt(tp.getValueOfElement(ELEMENT_EXPIRY_SECONDS)));
    mqSource.setMsgApplicationId(tp.getValueOfElement(ELEMENT_APPLICATION_ID));
    mqSource.setMsgEncoding(Integer.parseInt(tp.getValueOfElement(ELEMENT_ENCODING)));
    mqSource.setMsgType(Integer.parseInt(tp.getValueOfElement(ELEMENT_MSG_TYPE)));
    mqSource.setMsgCharacterSet(Integer.parseInt(tp.getValueOfElement(ELEMENT_CHARACTER_SET)));
    mqSource.setMsgFormat(tp.getValueOfElement(ELEMENT_MSG_FORMAT));
    mqSource.setReplyQueueName(tp.getValueOfElement(ELEMENT_REPLY_QUEUE_NAME));
    mqSource.setReplyOptions(Integer.parseInt(tp.getValueOfElement(ELEMENT_REPLY_OPTIONS)));
    mqSource.setReplyGetOptions(Integer.parseInt(tp.getValueOfElement(ELEMENT_REPLY_GET_OPTIONS)));
    mqSource.setReplyWait(Integer.parseInt(tp.getValueOfElement(ELEMENT_REPLY_WAIT)));
    // A missing port element leaves the port the target object already has, so transports written
    // without it still import.
    String optVal = tp.getValueOfOptionalElement(ELEMENT_Q_MANAGER_PORT);
    if (optVal != null)
    {  mqSource.setQManagerPort(new Integer(optVal));  }

    // Reads fields with the same flags exportItem gives exportFields, keeping the two directions
    // symmetric.
    importFields(tp, false, true, false, mqSource);
  }
}

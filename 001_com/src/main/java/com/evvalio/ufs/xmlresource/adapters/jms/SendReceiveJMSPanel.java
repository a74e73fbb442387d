/*
 * Edits the settings of a JMS send-and-receive adapter in a Swing form, then writes them back to
 * the adapter's property map. The form has two parts: a connection panel with a read-only
 * description, connection text fields, send and receive document combos and a debug checkbox, and
 * an additional panel with the transactional and write-to-queue checkboxes. load fills the widgets
 * from the stored map through SendReceiveJMSAdapterProp while docListener is disabled. save reads
 * the widgets back into a new property map. Only call save after load, because load sets the
 * adapterID that save writes to.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SendReceiveJMSPanel extends JMSPanel
{
  private final static String DESCRIPTION =
  "Use the JMS Send Receive Adapter to write XML to " +
  "a JMS Queue or Topic and wait for a response.\r\n\r\n" +
  "Refer to the online help documentation for details on configuring " +
  "the JMS Send Receive Adapter\r\n\r\n" +
  "The JMS Adapter supports FPL commands READ and WRITE.\r\n";

  private final static String SEND_DOCUMENT_LABEL = "Send Document";
  private final static String RECEIVE_DOCUMENT_LABEL = "Receive Document";

  private final static String IS_QUEUE_LABEL = "Write to Queue";

  private final static String TITLE = "XML JMS Send and Receive Adapter";

  /**
   * Holds the queue-or-topic choice. It is declared in this class, unlike the other widgets, and
   * is read and written through the prop's isQueue property.
   */
  protected JCheckBox isQueue;

  public void initialise(BindingResourceProp properties, 
                         AdapterConfig adapterConfig,
                         Observable observable)
  {
    // created before super.initialise, which builds the panels that use it
    isQueue = new JCheckBox();
    super.initialise(properties, adapterConfig, observable);
  }

  protected String getTitle()
  {
    return TITLE;
  }

  /**
   * Column 2 holds the labels, column 4 the growing field column, and column 6 the debug checkbox.
   * Content goes on the even rows 2 to 14, with spacer rows between them.
   */
  protected JPanel createBasicInfoPanel()
  {
    JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
    desc.setText(DESCRIPTION);

    // A BorderLayout West slot gives each combo its preferred width, so it does not stretch across
    // the growing column 4.
    JPanel sendWrap = new JPanel(new BorderLayout());
    sendWrap.add(docCombos[0], "West");  
    
    JPanel receiveWrap = new JPanel(new BorderLayout());
    receiveWrap.add(docCombos[1], "West");    
    
    FormLayout layout = new FormLayout(
      "5dlu, left:pref, 5dlu, pref:grow, 10dlu, pref",
      "5dlu, p, 3dlu, p, 3dlu, p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 5dlu");
  
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    builder.setBorder(BorderFactory.createTitledBorder("JMS Connection Properties"));
    // xyw(2, 2, 3) spans columns 2 to 4: the label column, its gap and the field column.
    builder.add(desc, cc.xyw(2, 2, 3));
    builder.addLabel("Connection Factory Classname:", cc.xy(2, 4));
    builder.add(connectionFactoryClass, cc.xy(4, 4));
    
    builder.addLabel("Provider URL:", cc.xy(2, 6));
    builder.add(providerUrl, cc.xy(4, 6));

    builder.addLabel("Connection Factory Lookup:", cc.xy(2, 8));
    builder.add(connectionFactory, cc.xy(4, 8));  
    
    builder.addLabel("Destination Name:", cc.xy(2, 10));
    builder.add(destinationName, cc.xy(4, 10));
    
    builder.addLabel(SEND_DOCUMENT_LABEL, cc.xy(2, 12));
    builder.add(sendWrap, cc.xy(4, 12));    
    
    builder.addLabel(RECEIVE_DOCUMENT_LABEL, cc.xy(2, 14));
    builder.add(receiveWrap, cc.xy(4, 14));    
    
    // The debug checkbox sits top-aligned in row 2, so it stays level with the top of the
    // description rather than centred on it.
    builder.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));  
    return builder.getPanel();
  }

  /**
   * The layout has one label/field pair per row, with rows 2 and 4 used.
   */
  protected JPanel createAdditionalPanel()
  {
    FormLayout layout = new FormLayout(
      "5dlu, left:pref, 5dlu, pref:grow, 5dlu",
      "5dlu, p, 3dlu, p, 5dlu");
  
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    builder.setBorder(BorderFactory.createTitledBorder("Addtional JMS Configuration"));

    builder.addLabel("Transactional:", cc.xy(2, 2));
    builder.add(transactional, cc.xy(4, 2));  

    builder.addLabel(IS_QUEUE_LABEL, cc.xy(2, 4));
    builder.add(isQueue, cc.xy(4, 4));    

    return builder.getPanel();
  }

  /**
   * Sets adapterID first, since save uses it later to find the adapter again. Widget updates
   * happen between disabling and re-enabling docListener.
   */
  public void load(String adapterID)
  {
    this.adapterID = adapterID;
    docListener.setDisabled(true);

    // The adapter's raw property map is wrapped in SendReceiveJMSAdapterProp, which gives typed
    // getters for each setting.
    HashMap adapterProps = properties.getAdapter(adapterID).getProperties();    
    SendReceiveJMSAdapterProp prop = new SendReceiveJMSAdapterProp(adapterProps);

    connectionFactoryClass.setText(prop.getFactoryClassName());
    providerUrl.setText(prop.getProviderURL());
    connectionFactory.setText(prop.getConnectionFactoryName());
    destinationName.setText(prop.getDestinationName());
    connectionUsername.setText(prop.getConnectionUsername());
    connectionPassword.setText(prop.getConnectionPassword());     
    transactional.setSelected(prop.isTransactional());
    docCombos[0].setSelectedDocID(prop.getSenderDocument());
    docCombos[1].setSelectedDocID(prop.getReceiverDocument());
    debug.setSelected(prop.getDebug());

    Hashtable jndiParams = prop.getAdditionalJNDIParams();
    // A new JNDIPropertiesModel replaces the table model on every load; save relies on this when
    // it casts the model back.
    jndiTable.setModel(new JNDIPropertiesModel(jndiParams));
    isQueue.setSelected(prop.isQueue());

    docListener.setDisabled(false);
  }
  
  /**
   * Gathers the current value of every widget and passes it to the private overload. getPassword
   * gives a char array, which is turned into a String for storage.
   */
  public boolean save()
  {
    // This cast needs the table model to be the JNDIPropertiesModel installed by load.
    Hashtable jndiParams = ((JNDIPropertiesModel) jndiTable.getModel()).getJNDIValues();
    return save(connectionFactoryClass.getText(),
      providerUrl.getText(), 
      connectionFactory.getText(),  
      destinationName.getText(),
      transactional.isSelected(),
      docCombos[0].getSelectedDocID(), 
      docCombos[1].getSelectedDocID(),
      isQueue.isSelected(),
      debug.isSelected(),
      jndiParams,
      connectionUsername.getText(),
      new String(connectionPassword.getPassword())); 
  }

  /**
   * The parameter named selected carries the debug checkbox state. This method always returns
   * true.
   */
  private boolean save(String factoryClassName,
    String providerUrl, 
    String connectionFactoryName,  
    String destinationName,
    boolean transactional,
    String sendDoc, 
    String receiveDoc,
    boolean isQueue,
    boolean selected,
    Hashtable jndiParams,
    String connectionUsername,
    String connectionPassword)
  {
    // Starts from an empty map rather than the loaded one, so the stored result holds only what
    // the setters below write.
    SendReceiveJMSAdapterProp prop = new SendReceiveJMSAdapterProp(new HashMap());

    prop.setFactoryClassName(factoryClassName);
    prop.setProviderURL(providerUrl);
    prop.setConnectionFactoryName(connectionFactoryName);
    prop.setDestinationName(destinationName);
    prop.setTransactional(transactional);  
    prop.setSenderDocument(sendDoc);
    prop.setReceiverDocument(receiveDoc);  
    prop.setIsQueue(isQueue);
    prop.setDebug(selected);
    prop.setConnectionUsername(connectionUsername);
    prop.setConnectionPassword(connectionPassword);    
    prop.setAdditionalJNDIParams(jndiParams);
    // Stores the rebuilt map on the adapter chosen by the adapterID that load set.
    properties.getAdapter(adapterID).setProperties(prop.getProperties()); 
    return true;
  }
}

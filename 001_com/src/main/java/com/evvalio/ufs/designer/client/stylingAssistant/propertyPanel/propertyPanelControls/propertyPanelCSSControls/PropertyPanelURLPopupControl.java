/*
 * A Swing panel that edits an image URL style property through a text field and a square "..."
 * button. The button, or a double-click on the field, opens a remote file chooser filtered to web
 * image types. A chosen location that differs from the current value is stored in propertyValue,
 * written to the field and reported to the registered listener. When the control is built
 * editable, typing also updates propertyValue and notifies on each document change. The
 * updatingLabel flag stops the document listener from reporting text the control writes itself.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * This control gives you a label displaying the value of a string 
 * property and a button which you can press to edit it.
 */
public class PropertyPanelURLPopupControl extends JPanel implements PropertyPanelCSSControl 
{
    private static final Logger log = Logger.getLogger(PropertyPanelURLPopupControl.class);
    
    /**
     * Last known value, kept in step with the field by both the chooser and the document listener.
     * It stays null until set.
     */
    private String propertyValue;
    private String propertyName;

    private String descriptiveName;
    private ControlSelectionChangedListener listener;

    private JTextField label;
    private JButton button;
    private boolean isEditable;
    private boolean enabled = true;
    /**
     * True only while updateLabelWithChanges writes the field, so that write is not reported back
     * as a user edit.
     */
    private boolean updatingLabel;
    
    /**
     * Creates a new instance of PropertyPanelURLPopupControl
     */
    public PropertyPanelURLPopupControl(String propertyName, boolean isEditable) 
    {
        super(new BorderLayout());
        this.isEditable = isEditable;
        this.propertyName = propertyName;
        this.descriptiveName = propertyName;
        buildPanel();
    }

    private void buildPanel() 
    {
        label = createLabel();
        button = createButton();

        Dimension dim = label.getPreferredSize();
        // The field's preferred height is used for both button dimensions, giving a square button
        // as tall as the text field.
        int square = (int)(dim.getHeight());

        button.setPreferredSize(new Dimension(square, square));

        // The field column grows with the panel, followed by a 2dlu gap and the button at its
        // preferred width.
        FormLayout layout = new FormLayout("10dlu:grow, 2dlu, pref", "fill:pref");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(label, cc.xy(1, 1));
        panelBuilder.add(button,cc.xy(3, 1));

        this.add(panelBuilder.getPanel(), BorderLayout.CENTER);
    }

    private JTextField createLabel()
    {
        // propertyValue is still null when buildPanel calls this from the constructor, so the
        // field starts empty.
        JTextField label = new JTextField(propertyValue);

        label.setEditable(isEditable);
        
        label.setBackground(Color.WHITE);
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    popup();
            }
        });
        
        // Checked only once, at creation, while enabled is still true. So isEditable alone decides
        // whether typing is tracked, and later setEditorEnabled calls neither add nor remove this
        // listener.
        if (isEditable && enabled)
        {
            label.getDocument().addDocumentListener(new DocumentListener()
           {
              public void changedUpdate(DocumentEvent e)
              {
                  updateText();
              }
    
              public void insertUpdate(DocumentEvent e)
              {
                  updateText();
              }
    
              public void removeUpdate(DocumentEvent e)
              {
                  updateText();
              }
    
              private void updateText()
              {
                  if (updatingLabel)
                      return;
                  String text = label.getText();
                  // Each keystroke is a separate document event. Typing "ab" into an empty field
                  // notifies twice, first with "a" and then with "ab".
                  if (!text.equals(propertyValue))
                  {
                      propertyValue = text;
                      if (listener != null)
                      {
                          listener.propertyChanged(PropertyPanelURLPopupControl.this);
                      }
                  }
              }
           });
        }

        return label;
    }

    private JButton createButton() 
    {
        JButton button = new JButton("...");
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        button.setFocusable(true);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));

        button.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                popup();
            }
        });

        return button;
    }

    private void popup() 
    {
        if (enabled) 
        {
            try 
            {
                // makeSelection starts browsing from the current value. Nothing changes unless
                // isLocationSet then reports a location.
                RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();

                chooser.makeSelection(propertyValue, new WebImageIconFilter());
                if (chooser.isLocationSet()) 
                {
                    String newLocation = chooser.getLocation();
                    if (!newLocation.equals(propertyValue)) 
                    {
                        propertyValue = newLocation;
                        selectionChanged();
                    }
                }
            } 
            catch (FormException e) 
            {
                // A FormException from the chooser is logged, and the value and field are left
                // unchanged.
                log.error("Failed to change url", e);
            }
        }
    }

    /**
     * Registers a listener to receive events when this control's selection changes.
     */
    public void registerListener(ControlSelectionChangedListener listener) 
    {
        this.listener = listener;
    }

    /**
     * Returns a descriptive name to identify this control.
     */
    public String getDescriptiveName() 
    {
        return descriptiveName;
    }

    /**
     * Returns the EB attribute/style sheet property this control holds the value for.
     */
    public String getPropertyName() 
    {
        return propertyName;
    }

    /**
     * Sets the current value for the underlying property.
     */
    public void setPropertyValue(String value) 
    {
        propertyValue = value;
        updateLabelWithChanges();
    }

    /**
     * Returns the current value of the underlying property.
     */
    public String getPropertyValue() 
    {
        // Reads the field rather than propertyValue, and maps empty text to null.
        return StringUtil.isStringNullOrEmpty(label.getText()) ? null : label.getText();
    }

    /**
     * Sets whether the control's editor interface is enabled or disabled.
     */
    public void setEditorEnabled(boolean enable) 
    {
        // enabled also turns popup into a no-op, so double-clicking a disabled field opens
        // nothing.
        this.enabled = enable;
        button.setEnabled(enable);
        label.setEnabled(enable);
    }

    /**
     * Informs the listener that the property value has changed, and updates the
     * interface.
     */
    protected void selectionChanged() 
    {
        // The field is written under updatingLabel first, so the document listener stays silent
        // and the listener is notified exactly once here.
        updateLabelWithChanges();
        if (listener != null) 
            listener.propertyChanged(PropertyPanelURLPopupControl.this);
    }

    private void updateLabelWithChanges() 
    {
        if (label == null)
            label = createLabel(); 
        
        updatingLabel = true;
        try
        {
            // updatingLabel is cleared in finally, so an exception from setText cannot leave later
            // user edits unreported.
            label.setText(propertyValue);
        }
        finally
        {
            updatingLabel = false;
        }
    }
}

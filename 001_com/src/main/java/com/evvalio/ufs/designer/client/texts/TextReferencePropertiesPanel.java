package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Shows one text reference's text in the user's language. Optional labels show its namespace and
 * id, and a button switches to another reference.
 */
public class TextReferencePropertiesPanel extends JPanel implements ActionListener
{
	private static final String NAMESPACE = "Namespace:";
	private static final String 	TEXTID = "Id:";
	private static final String CHANGE_TEXT = "Use different text";
	
	private TextReference textref, originalTextref;
    private String originalText;
	private RuntimeHeadlessWrapper runtime;
	private boolean readOnly;

	private JTextComponent textArea;
	private JLabel namespace, textid;
	private JButton changeTextButton;
    private boolean textReferenceChanged;

	/**
	 * Constructs a text reference panel.
	 */
	public TextReferencePropertiesPanel(RuntimeHeadlessWrapper runtime, TextReference textref, String title, boolean readOnly, boolean advancedCtrls, boolean treatAsTextField)
	{
		super(new BorderLayout());
		this.runtime = runtime;
		this.textref = textref;
        // Keeps the reference passed in, so callers can compare it with textref after a change.
        this.originalTextref = textref;
		this.readOnly = readOnly;

        JComponent content;
        // By default this is a wrapping multi-line area in a scroll pane. When treatAsTextField is
        // set it is a single-line field.
        if(!treatAsTextField)
        {
            JTextArea textArea = SwingUtil.createTextArea(null, 0, 0);
            content = new JScrollPane(textArea);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            // The field is typed as JTextComponent, so both kinds are handled the same way below.
            this.textArea = textArea;
        }
        else
        {
            this.textArea = new JTextField();
            content = textArea;
        }

        // Make and add text area for text reference
		String language = DesignerApplet.APPLET.getUserLanguageId();
		// The text is resolved for the user's language without field substitutions being applied.
		String text = runtime.getText_noFieldSubstitutions(textref, new String[]{language});
        // Baseline for hasTextChanged. It is never updated, even when the reference changes.
        originalText = text;
		textArea.setText(text);
		// Only a local text can be edited here. Any other reference is shown disabled.
		textArea.setEnabled(isTextAreaEditable());

        // Make layout panel
        JPanel innerPanel = new JPanel(new BorderLayout());
        if(!treatAsTextField)
            innerPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));

        // Add text area to internal panel
        innerPanel.add(content, BorderLayout.CENTER);

        // Make advanced controls panel (reference)
		JPanel advanced = makeAdvancedCtrls();
        if(advancedCtrls) innerPanel.add(advanced, BorderLayout.NORTH);

        // Set border title (for whole component)
		if (title != null)
			setBorder(BorderFactory.createTitledBorder(title));
        
        // Add inner panel to main panel
        add(innerPanel, BorderLayout.CENTER);
	}

	/**
	 * Constructs the advanced controls, i.e. showing text reference
	 * and button for defining different text reference.
	 */
	private JPanel makeAdvancedCtrls()
	{
		JLabel namespaceLabel = new JLabel(NAMESPACE);
		namespace = new JLabel(textref.getNamespace());
		JLabel textidLabel = new JLabel(TEXTID);
		textid = new JLabel(textref.getTextId());
		changeTextButton = new JButton(CHANGE_TEXT);
		changeTextButton.addActionListener(this);
		// The button depends on readOnly alone. isLocalText does not affect it.
		changeTextButton.setEnabled(isChangeButtonEnabled());

		FormLayout layout = new FormLayout("pref, 2dlu, pref, 15dlu, pref, 2dlu, pref, pref:grow, right:pref", "pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(namespaceLabel, cc.xy(1, 1));
		pb.add(namespace, cc.xy(3, 1));
		pb.add(textidLabel, cc.xy(5, 1));
		pb.add(textid, cc.xy(7, 1));
		pb.add(changeTextButton, cc.xy(9, 1));

		return pb.getPanel();
	}

	/**
	 * @return panel instance
	 */
	public JPanel getPanel()
	{
		return this;
	}

	/**
	 * Defines whether or not the 'change text' button should be enabled.
	 */
	private boolean isChangeButtonEnabled()
	{
		return !readOnly;
	}

	/**
	 * Defines whether or not text area should be editable.
	 */
	private boolean isTextAreaEditable()
	{
    	return !readOnly && textref.isLocalText();
	}

	/**
	 * Gets the text value in the text area component.
	 */
	public String getText()
	{
		return textArea.getText();
	}

	/**
	 * Handles the action that occurs when the 'change text' button is clicked.
	 */
	public void actionPerformed(ActionEvent e)
	{
		JButton button = (JButton) e.getSource();
		// changeTextButton is the only registered source and is identified by its label.
		if (button.getText().equals(CHANGE_TEXT))
		{
			String language = DesignerApplet.APPLET.getUserLanguageId();

			// Display change text reference dialog
			ChangeTextReferenceDialog dia
				= new ChangeTextReferenceDialog(runtime, textref, language, null);
			if (dia.isOK())
			{
                // Get the new text reference
                TextReference tr = dia.getTextReference();

                // Check if this is the same as the reference already attached to
                // this text reference panel
                if( tr != textref )
                {
                    // Otherwise, set the text reference properties from dialog
                    textref = tr; 
                    textReferenceChanged = true;
                }
                // Update the text reference panel
				namespace.setText(textref.getNamespace());
				textid.setText(textref.getTextId());
				// Shows the new reference's text. originalText keeps the first text, so
				// hasTextChanged still compares against that.
				String text = runtime.getText_noFieldSubstitutions(textref, new String[]{language});
				textArea.setText(text);
				textArea.setEnabled(isTextAreaEditable());
			}
		}
	}

    public boolean hasTextChanged()
    {
        // True if a different reference was chosen, or if the text differs from the one loaded at
        // construction as judged by TextUtil.hasTextChanged.
        return textReferenceChanged || TextUtil.hasTextChanged(originalText, getText());
    }

	public TextReference getTextReference()
	{
		return textref;
	}

    public boolean isTextReferenceChanged()
    {
        return textReferenceChanged;
    }

    public void setEnabled(boolean enabled)
    {
        // Enabling restores the computed states rather than forcing everything on, so read-only or
        // non-local text stays disabled.
        if( enabled )
        {
            // Update the 'enabled' status of the editable components
            textArea.setEnabled(isTextAreaEditable());
            changeTextButton.setEnabled(isChangeButtonEnabled());
        }
        else
        {
            // Disable all components
            textArea.setEnabled(false);
            changeTextButton.setEnabled(false);
        }
    }

    public TextReference getOriginalTextref()
    {
        return originalTextref;
    }

    public String getOriginalText()
    {
        return originalText;
    }
}

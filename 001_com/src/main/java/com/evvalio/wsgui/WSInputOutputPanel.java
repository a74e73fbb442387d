/*
 * Shows the SOAP details of one web service operation in a read-only form: a SOAP action text
 * field across the top and, below it, two type preview panels for the input and output messages in
 * a vertical split. Callers fill it through the three setters, which pass each value straight to
 * the field or to the matching preview.
 */
package com.evvalio.wsgui;

import com.evvalio.xml.XsSchemaField;
import com.evvalio.xmlgui.TypePreviewPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Class that displays the input and output
 * XML attributes of a WSDLoperation.
 */
public class WSInputOutputPanel extends JPanel {

    private TypePreviewPanel input;
    private TypePreviewPanel output;
    private JTextField saText;

    public WSInputOutputPanel() {
        super(new BorderLayout());
        setBorder(new TitledBorder("SOAP Attributes"));
        initComponents();
    }

    private void initComponents() {
        input = new TypePreviewPanel(true, "SOAP Input");
        output = new TypePreviewPanel(true, "SOAP Output");

        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setTopComponent(input);
        splitter.setBottomComponent(output);
        splitter.setDividerSize(2);
        // A weight of 0.5 shares any extra height equally between the input and output previews.
        splitter.setResizeWeight(0.5);

        saText = new JTextField();
        // The field is only for display, and its background is set to white explicitly after
        // editing is turned off.
        saText.setEditable(false);
        saText.setBackground(Color.WHITE);
        JLabel saLabel = new JLabel("SOAP Action:  ");
        saLabel.setLabelFor(saText);
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(saLabel, BorderLayout.WEST);
        wrapper.add(saText, BorderLayout.CENTER);
        // The blank label in the south slot adds one line of space between the action row and the
        // split.
        wrapper.add(new JLabel(" "), BorderLayout.SOUTH);

        add(wrapper, BorderLayout.NORTH);
        add(splitter, BorderLayout.CENTER);
    }

    public void setInputType(XsSchemaField type) {
        input.setType(type);
    }

    public void setOutputType(XsSchemaField type) {
        output.setType(type);
    }

    public void setSoapActionText(String text) {
        saText.setText(text);
    }
}

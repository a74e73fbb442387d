/*
 * Edits the WSS timestamp length in seconds and the millisecond-precision flag of a WSSecurity
 * profile. Both controls are loaded from securityProfile when built and again on fireDataChanged.
 * validatePanel checks the text only while the profile's timestamp token is enabled.
 * updateSecurity writes the values into whichever WSSecurity it is given.
 */
package com.evvalio.wss;

import com.evvalio.common.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WSTimestampPanel extends JPanel implements WSSecurityPanel
{
    private WSSecurity securityProfile;
    private static final String BORDER_TITLE = "WSS Timestamp";
    private static final String DESCRIPTION = "<HTML><p>Timestamps specify how long the security data remains valid.</p><p>To enabled millisecond precision select the Timestamp precision checkbox.</p></HTML>";
    private static final String TIMESTAMP_LABEL = "Timestamp (seconds):";
    private static final String TIMESTAMP_PRECISION__LABEL = "Timestamp precision:";
    private static final String ENABLE_WS_SECURITY_TITLE = "Enable Timestamp";

    private JTextField timestamp;
    private JCheckBox precision;

    public WSTimestampPanel(WSSecurity securityProfile)
    {
        super(new BorderLayout());
        this.securityProfile = securityProfile;
        initialise();
    }

    private void initialise()
    {
        timestamp = new JTextField(getTimestamp());
        Component description = createDescriptionPanel();

        precision = new JCheckBox(TIMESTAMP_PRECISION__LABEL);
        precision.setHorizontalTextPosition(SwingConstants.LEFT);
        precision.setSelected(getPrecision());

        FormLayout layout = new FormLayout(
                "3dlu, pref, 3dlu, pref:grow, 3dlu",                // cols
                "3dlu, pref, 6dlu, pref, 3dlu, pref, 3dlu");   // rows
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
        // The description spans columns 2 to 4, across the label and field columns.
        pb.add(description, cc.xyw(2, 2, 3));
        pb.addLabel(TIMESTAMP_LABEL, cc.xy(2, 4));
        pb.add(timestamp, cc.xy(4, 4));
        pb.add(precision, cc.xyw(2, 6, 3));

        this.add(pb.getPanel(), BorderLayout.CENTER);

    }

    public void validatePanel() throws WSValidationException
    {
        // When the timestamp token is disabled, any text passes, including empty or non-numeric
        // text.
        if (isWSSEnabled())
        {
            String value = timestamp.getText();
            // Rejects empty text and text such as "abc" or "1.5" that is not an integer.
            if (StringUtil.isStringNullOrEmpty(value) ||
                    !StringUtil.isStringAnInteger(value))
            {
                throw new WSValidationException("Timeout period is not valid");
            }
        }
    }

    /**
     * Writes the timestamp only when the field holds an integer, since validatePanel checks this
     * only while the timestamp is enabled; otherwise the profile keeps its timestamp.
     */
    public void updateSecurity(WSSecurity security)
    {
        String value = timestamp.getText();
        if (StringUtil.isStringAnInteger(value))
            security.setWSSTimestamp(Integer.parseInt(value));
        // The precision flag is written every time, even when the timestamp text was not.
        security.setWSSTimestampPrecision(precision.isSelected());
    }

    private Component createDescriptionPanel()
    {
        JLabel label = new JLabel();
        label.setText(DESCRIPTION);
        JPanel pb = new JPanel(new BorderLayout());
        pb.setBorder(BorderFactory.createEmptyBorder());
        pb.add(label, BorderLayout.CENTER);

        return pb;
    }

    private String getTimestamp()
    {
        return String.valueOf(securityProfile.getWSSTimestamp());
    }

    private boolean getPrecision()
    {
        return securityProfile.getWSSTimestampPrecision();
    }

    /**
     * Reloads both controls from the profile, replacing any unsaved edits in the panel.
     */
    public void fireDataChanged()
    {
        timestamp.setText(getTimestamp());
        precision.setSelected(getPrecision());
    }

    /**
     * Ties validation to the profile's timestamp token flag, not to anything in this panel.
     */
    public boolean isWSSEnabled()
    {
        return securityProfile.isTimestampUserTokenEnabled();
    }
}

/*
 * Lets the user pick an HTTP security type from a combo box and switches a shared CardPanel to the
 * card named after that type. The selection list holds one entry, so the box starts on it. That
 * happens either because its type code matches the profile's getWSSType value or through the
 * fallback to index 0. The current choice is kept in selected and read by getSelectPanel and
 * getSelectedType.
 */
package com.evvalio.wss;

import com.evvalio.common.gui.CardPanel;
import com.evvalio.wss.types.WSSecuritySelection;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class HttpSelectionPanel extends JPanel implements ItemListener
{
    private static final String BORDER_TITLE = "Http Security Type";
    private static final String ENABLE_HTTP_SECURITY = "Enable Http Security";
    private static final String SELECT_SECURITY_TYPE = "Security Type";
    private static final String ENABLE_WS_SECURITY = "Enable Http Security";
    public static final String HTTP_AUTH = "Http Authentication";

    private WSSecurity security;
    private CardPanel cardPanel;

    private JComboBox wsSecurityTypes;
    private WSSecuritySelection selected;

    /**
     * This is the list of different Http security types.
     */
    private static final WSSecuritySelection[] HTTP_SECURITY_TYPES = {new WSSecuritySelection(HTTP_AUTH, 3)};

    public HttpSelectionPanel(WSSecurity security, CardPanel cardPanel)
    {
        // Both fields must be set before initialise, which reads the profile to choose the
        // starting entry.
        this.security = security;
        this.cardPanel = cardPanel;
        initialise();
    }

    /**
     * Returns all the types of Security Strategies available.
     */
    protected WSSecuritySelection[] getSecurityTypes()
    {
        return HTTP_SECURITY_TYPES;
    }

    protected boolean initialiseEnabled()
    {
        return this.security.isHttpSecurityEnabled();
    }

    private void initialise()
    {
        FormLayout layout = new FormLayout("3dlu, p, 3dlu, p, 3dlu",
                                           "3dlu, p, 3dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        WSSecuritySelection[] types = getSecurityTypes();

        wsSecurityTypes = new JComboBox(types);
        int type = getTypeIndex(initialiseWSSType(), types);
        // The index is set before the listener is attached, so the initial selection never calls
        // showCard; the card panel may still be empty at this point.
        wsSecurityTypes.setSelectedIndex(type);
        selected = types[type];
        wsSecurityTypes.addItemListener(this);

        pb.setBorder(BorderFactory.createTitledBorder(getBorderTitle()));
        pb.addLabel(SELECT_SECURITY_TYPE, cc.xy(2, 2));
        pb.add(wsSecurityTypes, cc.xy(4, 2));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Each combo change switches cardPanel to the card whose name equals the chosen entry's
        // name; cards must be registered under those names, as SecurityDialog does with HTTP_AUTH.
        if ( e.getSource() == wsSecurityTypes )
        {
            WSSecuritySelection item = (WSSecuritySelection)e.getItem();
            selected = item;
            cardPanel.showCard(selected.getName());
        }
    }

    public String getSelectPanel()
    {
        return selected.getName();
    }

    public int getSelectedType()
    {
        return selected.getType();
    }

    protected String getBorderTitle()
    {
        return BORDER_TITLE;
    }

    protected String getEnabledLabel()
    {
        return ENABLE_HTTP_SECURITY;
    }

    protected int initialiseWSSType()
    {
        return security.getWSSType();
    }

    /**
     * Returns the position of the first entry whose type equals the given type, or 0 when none
     * does, so an unmatched profile type still selects the first entry.
     */
    private int getTypeIndex(int type, WSSecuritySelection[] selections)
    {
        for ( int i = 0; i < selections.length; i++ )
        {
            if ( type == selections[i].getType() ) return i;
        }

        return 0;
    }
}

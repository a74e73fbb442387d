package com.evvalio.wss;

/**
 * Implemented by each token card in the dialog. It is notified of selection changes through
 * WSSDataChanged.
 */
public interface WSSecurityPanel extends WSSDataChanged{
    /**
     * Validates all required fields of the panel
     *
     * @throws com.evvalio.wss.WSValidationException
     */
    void validatePanel() throws WSValidationException;

    /**
     * Updates the web service security configuration with the data in the GUI
     * @param security
     */
    void updateSecurity(WSSecurity security);

    boolean isWSSEnabled();


}

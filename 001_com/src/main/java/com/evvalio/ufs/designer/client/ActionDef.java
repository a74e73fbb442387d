package com.evvalio.ufs.designer.client;

import java.awt.Insets;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A definition of an action, comprising the action, the toolbar/menu item
 * to which is is to be attached, the mnemonic (menu item only), the action
 * command (button only), the toolbar button tooltip and the icon.
 */
public class ActionDef {
	
    private AbstractAction          _action;             // The action.
    private char                    _mnemonic;           // Mnemonic (menu only).
    private String                  _actionCommand;      // Action command (button only).
    private String                  _toolTipText;        // Tool tip text (button only).
    private String                  _iconName;           // Icon (button only).
    private boolean                 _supportsReadOnly;   // Action supports read only option.

    private AbstractButton          _button             = null;
    private JMenuItem               _menuItem           = null;

    /**
     * Zero margins keep toolbar buttons tight around their icons.
     */
    private final Insets            INSETS              = new Insets( 0, 0, 0, 0);

    /**
     * A mnemonic equal to this value means none is set on menu items.
     */
    public static final char        NO_MNEMONIC         = (char) 0;


    public ActionDef (AbstractAction action, String toolTipText, String iconName, boolean supportsReadOnly) {
        this( action, toolTipText, iconName, supportsReadOnly, true);
    }
    
    public ActionDef( AbstractAction action, String toolTipText, String iconName, boolean supportsReadOnly, boolean supportedByIntegrationForm) {
    	// Uses the action's NAME as the action command and '.' as the mnemonic. '.' is not
    	// NO_MNEMONIC, so it is applied to menu items.
    	this( action, (String)action.getValue( AbstractAction.NAME), toolTipText, iconName, '.', supportsReadOnly, supportedByIntegrationForm);
    }
    
    public ActionDef (AbstractAction action, String actionCommand, String toolTipText, String iconName, char mnemonic, boolean supportsReadOnly) {
    	this( action, actionCommand, toolTipText, iconName, mnemonic, supportsReadOnly, true);
    }
    	
    public ActionDef( AbstractAction action, String actionCommand, String toolTipText, String iconName, char mnemonic, boolean supportsReadOnly, boolean supportedByIntegrationForm) {

        _action = action;
        _mnemonic = mnemonic;
        _actionCommand = actionCommand;

        _toolTipText = toolTipText;
        _iconName = iconName;
        _supportsReadOnly = supportsReadOnly;

        // Set the icon name.
        if (_iconName != null)
            _action.putValue( AbstractAction.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon( _iconName));
    }


    /**
     * Add the action to a toolbar.
     * 
     * @param toolbar      The toolbar to add the action to.
     * @return JButton     The newly created button.
     */
    public JButton addToToolBar( JToolBar toolbar) {

        // Each call creates a new button. _button keeps only the latest, so setReadOnly affects
        // only the most recent one.
        _button = toolbar.add( _action);
        _button.setActionCommand( _actionCommand);
        _button.setMargin( INSETS);
        if (_toolTipText != null)
            _button.setToolTipText( _toolTipText);

        // JToolBar.add(Action) returns a JButton, so this cast holds.
        return (JButton) _button;
    }


    /**
     * Add the action to a menu.
     * 
     * @param menu         The menu to add the action to.
     * @return JMenuItem   The newly created menu item.
     */
    public JMenuItem addToMenu( JMenu menu) {
        
        _menuItem = menu.add( _action);

        if (_mnemonic != NO_MNEMONIC)
            _menuItem.setMnemonic( _mnemonic);

        return _menuItem;
    }


    /**
     * Add the action to a menu.
     * 
     * @param menu         The menu to add the action to.
     * @return JMenuItem   The newly created menu item.
     */
    public JMenuItem addToMenu( JPopupMenu menu) {
        
    	_menuItem = menu.add( _action);

        if (_mnemonic != NO_MNEMONIC)
            _menuItem.setMnemonic( _mnemonic);

        return _menuItem;
    }


    /**
     * Determine if action supports read only entities.
     * 
     * @return true if supported, false otherwise.
     */
    public boolean supportsReadOnly() {
        return _supportsReadOnly;
    }
    
    
    /**
     * Disable the button and menu item when read only.
     * @param detachedRO Whether read only.
     */
    public void setReadOnly(boolean detachedRO) {
        // Components not yet created by an add call are skipped. Only the last button and menu
        // item are toggled.
        if (_button != null)
            _button.setEnabled( !detachedRO);
        if (_menuItem != null)
            _menuItem.setEnabled( !detachedRO);
    }



    public AbstractAction getAction() {
        return _action;
    }
}

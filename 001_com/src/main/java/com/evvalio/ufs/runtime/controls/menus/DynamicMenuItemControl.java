package com.evvalio.ufs.runtime.controls.menus;

/**
 * Allows programmer to create new MenuControlItems, Sub-menuItems and cascaded items dynamically, and drop them into
 * the menu dynamically.
 */
public class DynamicMenuItemControl extends BaseMenuItemControl {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.evvalio.ufs.designer.client;

class I18NLanguageCombo$1
{
}

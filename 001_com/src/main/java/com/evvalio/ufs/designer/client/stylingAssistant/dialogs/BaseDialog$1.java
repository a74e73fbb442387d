/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

class BaseDialog$1 {
}

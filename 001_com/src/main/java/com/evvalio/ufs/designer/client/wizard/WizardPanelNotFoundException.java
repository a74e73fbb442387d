/*
 * Unchecked exception that carries no message or fields of its own.
 */
package com.evvalio.ufs.designer.client.wizard;

public class WizardPanelNotFoundException extends RuntimeException {
}

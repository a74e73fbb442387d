package com.evvalio.ufs.designer.client.imports;

import javax.swing.JDialog;

/**
 * Runs the import of the chosen selections; called from the selections dialog.
 */
public interface ImportInterface
{
    void performImport(JDialog dialog, boolean ignoreAllErrors);
}

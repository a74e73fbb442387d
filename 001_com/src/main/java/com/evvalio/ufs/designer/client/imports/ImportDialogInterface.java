package com.evvalio.ufs.designer.client.imports;

/**
 * The import dialog as its panel sees it: once an import has run, its log can be viewed.
 */
public interface ImportDialogInterface
{
    void enableLogViewer(String log);
}

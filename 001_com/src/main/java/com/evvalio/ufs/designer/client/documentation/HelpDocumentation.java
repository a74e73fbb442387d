/*
 * Supplies an item's help page name, which the helper resolves under the doc folder.
 */
package com.evvalio.ufs.designer.client.documentation;

public interface HelpDocumentation {
    public String getHelpDocPage();
}

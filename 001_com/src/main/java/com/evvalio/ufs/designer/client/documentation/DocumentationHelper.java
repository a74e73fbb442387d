/*
 * Opens help pages in a browser. A page name gets the doc/ prefix, is turned into a server URL,
 * and is passed to the browser launcher under the window name HELP. The item overload falls back
 * to index.htm when the item gives no page. The string overload opens nothing in that case.
 */
package com.evvalio.ufs.designer.client.documentation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.BrowserLauncher;
import com.evvalio.ufs.designer.client.DesignerState;

public class DocumentationHelper {

    /**
     * Opens the help page of the given item, or the help index if it has none.
     */
    public static void showDocumentationPage(HelpDocumentation documentable) {

        String helpPage = documentable.getHelpDocPage();

        // A null or empty page picks the index, which is not placed under doc/.
        if (StringUtil.isStringNullOrEmpty(helpPage)) {
            helpPage = "index.htm";
        }
        else {
            helpPage = "doc/" + helpPage;
        }

        try {

            String url = DesignerState.inst().makeServerURL(helpPage, null);

            BrowserLauncher.openURL(url, "HELP");

        } catch (Exception ex) {

        }
    }

    public static void showDocumentationPage(String helpPage)
    {
      // With no page name no browser is opened at all, unlike the item overload.
      if (StringUtil.isStringNullOrEmpty(helpPage)) {
        return;
      }
      else {
        helpPage = "doc/" + helpPage;
      }

      try {
        String url = DesignerState.inst().makeServerURL(helpPage,null);

        BrowserLauncher.openURL(url, "HELP");
      }
      catch (Exception ex) {

      }
    }

}

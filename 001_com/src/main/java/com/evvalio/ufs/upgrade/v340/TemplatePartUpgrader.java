/*
 * One upgrade step: TemplateConverter calls appendStyleSheet for every sheet, then upgrade for
 * every sheet, taking the upgraders in registration order.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;

public interface TemplatePartUpgrader {

      void appendStyleSheet(TemplateConverter converter, Template templateSheet);

      void upgrade(TemplateConverter converter, Template templateSheet, PresentationTemplate template);

}

/*
 * Writes a div styled inline-block, adding that rule to any existing style before the common
 * attributes are written.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.common.StringUtil;

public class InlineBlockDivWriter extends DivWriter {

    public static final String inline = "display:inline-block;zoom:1;*display:inline;";

    public InlineBlockDivWriter() {
    }

    public @Override
	void addCommonAttributes() {
		if (StringUtil.isStringNullOrEmpty(getStyle())) {
			setStyle(inline);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(getStyle());
			// The separator keeps the existing last declaration apart from the appended rule.
			sb.append(";");
			sb.append(inline);
			setStyle(sb.toString());
		}
		super.addCommonAttributes();
	}

}

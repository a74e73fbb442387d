package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;

import javax.swing.SwingConstants;
import javax.swing.text.StyleConstants;

/**
 * Common utilities for the UFSDesigner
 */
public class Utils {

	public static final int LBT_RADIUS = 3;
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String PREVIEW = "Preview";
	public static final String PDF_TICK_CHARACTER = "\u02713";
	public static final String CANVAS_TICK_CHARACTER = " \u2713 ";

	/**
	 * Gets the top-most element from the supplied drawingElement, so for example if two boxes
	 * (boxes 1 and 2) are grouped together and one of those boxes (say box 1) is grouped within
	 * another group and you pass box 1 then you'll get the top-most group (the second aggregate
	 * group) otherwise if you passed box 2 you'd expect to get the first aggregate group.
	 */
	public static DrawingElement getRootElement(DrawingElement de) {

		// Walks up the group links to the outermost group. de must not be null.
		DrawingElementGroup group = de.getGroup();
		if (group == null) {
			return de;
		} else {
			return getRootElement(group);
		}
	}

	/**
	 * Converts a stored alignment value into the matching StyleConstants alignment
	 * used by a JTextPane.
	 * @param alignmentInt the stored alignment value
	 * @return the StyleConstants alignment, centred by default
	 */
	public static int getAlignmentForJTextPane(Integer alignmentInt) {
		// Unboxing a null Integer throws NullPointerException. 0 is centre, 1 left, 2 right and 3
		// justified; any other value centres.
		int align = alignmentInt;
		switch(align) {
			case 0:
				return StyleConstants.ALIGN_CENTER;
			case 1:
				return StyleConstants.ALIGN_LEFT;
			case 2:
				return StyleConstants.ALIGN_RIGHT;
			case 3:
				return StyleConstants.ALIGN_JUSTIFIED;
			default:
				return StyleConstants.ALIGN_CENTER;
		}
	}

	/**
	 * Converts a stored alignment value into the matching SwingConstants alignment
	 * used by a JLabel.
	 * @param alignmentInt the stored alignment value
	 * @return the SwingConstants alignment, centred by default
	 */
	public static int getAlignmentForJLabel(Integer alignmentInt) {
		// Unboxing null throws NullPointerException. Value 3 has no case, so it centres here. 4
		// and 5 map to the vertical constants TOP and BOTTOM.
		int align = alignmentInt;
		switch(align) {
			case 0:
				return SwingConstants.CENTER;
			case 1:
				return SwingConstants.LEFT;
			case 2:
				return SwingConstants.RIGHT;
			case 4:
				return SwingConstants.TOP;
			case 5:
				return SwingConstants.BOTTOM;
			default:
				return SwingConstants.CENTER;
		}
	}
}

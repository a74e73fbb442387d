/*
 * Builds and parses the request parameter names and element ids for page and control inputs. Names
 * join a prefix, control uid, row id, parameter type char and optional extra parts with ':'. Ids
 * do the same with '-' after the CTID prefix. A trailing ".h" on a name marks a value to filter
 * when empty, and makeKeyParts strips such a two-char suffix before splitting a name back into its
 * parts. Row ids come from the current row of the nearest repeating parent, or are '_' when there
 * is none.
 */
package com.evvalio.ufs.runtime.runtimeControls;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;

public class HTMLNames {
	public static final String PAGE_PARAM_PREFIX = "PAGE";
	public static final String CTRL_PARAM_PREFIX = "CTRL";
	public static final String CTRL_ID_PARAM_PREFIX = "CTID";
	private static final String CTRL_PARAM_SEPARATOR = ":";
	private static final String CTRL_ID_SEPARATOR = "-";
	public static final String NO_ROW_EXISTS = "_";
	public static final char ROW_SEPARATOR = '_';
	public static final String SCROLL_PREFIX = "eb-SCROLL";

	/**
	 * Example: "CTRL:abc:_:v.h" splits into CTRL, abc, _ and v. Any key whose second-to-last char
	 * is '.' loses its last two chars, and keys of two chars or fewer are split unchanged.
	 */
	public static String[] makeKeyParts(String key) {
		String toSplit = key;
		// drop a trailing ".x" suffix such as ".h" before splitting
		if (key.length() > 2) {
			char secondToEnd = key.charAt(key.length() - 2);
			if (secondToEnd == '.') {
				toSplit = toSplit.substring(0, key.length() - 2);
			}
		}
		return StringArrayUtil.split(toSplit, CTRL_PARAM_SEPARATOR);
	}

	public static String[] makeRowParts(String key) {
		// Splits a composite row id at each '_'.
		return StringArrayUtil.split(key, String.valueOf(ROW_SEPARATOR));
	}

	/**
	 * Example: type 'v' with filtering gives "PAGE:v.h".
	 */
	public static String makePageHTMLName(char paramType, boolean filterWhenValueEmpty) {
		StringBuilder builder = new StringBuilder(PAGE_PARAM_PREFIX)
				.append(CTRL_PARAM_SEPARATOR)
				.append(paramType);

		if (filterWhenValueEmpty)
			builder.append(".h");

		return builder.toString();
	}

	/**
	 * The name carries no parameter type char. For example, uid abc outside any repeating parent
	 * gives "CTRL:abc:_".
	 */
	public static String makeSimpleControlHTMLName(FormUserState userState, RuntimeControl runtimeControl) {
		String controlUid = runtimeControl.getUId();
		String rowId = makeCompositeParentRowId(userState, runtimeControl);
		StringBuilder builder = new StringBuilder(CTRL_PARAM_PREFIX)
			.append(CTRL_PARAM_SEPARATOR).append(controlUid)
			.append(CTRL_PARAM_SEPARATOR).append(rowId);

		return builder.toString();
	}

	public static String makeSimpleControlHTMLId(FormUserState userState, RuntimeControl runtimeControl) {
		String controlUid = runtimeControl.getUId();
		// Unlike makeSimpleControlHTMLName, this returns null for a control without a uid.
		if (StringUtil.isStringNullOrEmpty(controlUid))
			return null;
		String rowId = makeCompositeParentRowId(userState, runtimeControl);
		StringBuilder builder = new StringBuilder(CTRL_ID_PARAM_PREFIX)
			.append(CTRL_ID_SEPARATOR).append(controlUid)
			.append(CTRL_ID_SEPARATOR).append(rowId);

		return builder.toString();
	}

	public static String makeHTMLName(String controlUid, String rowId, char paramType, boolean filterWhenValueEmpty, Object ...extraNameParts) {
		StringBuilder builder = new StringBuilder(CTRL_PARAM_PREFIX)
				.append(CTRL_PARAM_SEPARATOR).append(controlUid)
				.append(CTRL_PARAM_SEPARATOR).append(rowId)
				.append(CTRL_PARAM_SEPARATOR).append(paramType);

		// Null extra parts are skipped and the others are appended through toString. Example: uid
		// abc, row 3, type 'v' and extras "x", null give "CTRL:abc:3:v:x", with ".h" added last
		// when filtering.
		for (Object extraNamePart : extraNameParts) {
			if (extraNamePart != null)
				builder.append(CTRL_PARAM_SEPARATOR).append(extraNamePart.toString());
		}
		if (filterWhenValueEmpty)
			builder.append(".h");

		return builder.toString();
	}

	public static String makeHTMLName(FormUserState userState, RuntimeControl runtimeControl, char paramType, boolean filterWhenValueEmpty,  Object ...extraNameParts) {
		String rowId = makeCompositeParentRowId(userState, runtimeControl);
		String controlUid = runtimeControl.getUId();
		return makeHTMLName(controlUid, rowId, paramType, filterWhenValueEmpty, extraNameParts);
	}

	public static String makeHTMLId(FormUserState userState, RuntimeControl runtimeControl, char paramType,  Object ...extraNameParts) {
		String rowId = makeCompositeParentRowId(userState, runtimeControl);
		String controlUid = runtimeControl.getUId();
		return makeHTMLId(controlUid, rowId, paramType, extraNameParts);
	}

	public static String makeHTMLId(String controlUid, String rowId, char paramType,  Object ...extraNameParts) {
		StringBuilder builder = new StringBuilder(CTRL_ID_PARAM_PREFIX)
				.append(CTRL_ID_SEPARATOR).append(controlUid)
				.append(CTRL_ID_SEPARATOR).append(rowId)
				.append(CTRL_ID_SEPARATOR).append(paramType);

		// The id has the same shape as the name but never gets the ".h" suffix, for example
		// "CTID-abc-3-v-x".
		for (Object extraNamePart : extraNameParts) {
			if (extraNamePart != null)
				builder.append(CTRL_ID_SEPARATOR).append(extraNamePart.toString());
		}
		return builder.toString();
	}

	public static String makeCompositeParentRowId(FormUserState userState, RuntimeControl runtimeControl) {
		if (!runtimeControl.hasRepeatingParent())
			return NO_ROW_EXISTS;
		// Uses the row id string of the repeating parent's current row for this user state.
		return runtimeControl.getRepeatingParentRuntimeControl().getCurrentRowIdString(userState);
	}

	public static String makeHTMLScrollClassIdentifier(Integer identifier) {
    // Example: identifier 5 gives "eb-SCROLL-5", and a null identifier appends "null".
    return new StringBuilder().append(SCROLL_PREFIX).append(CTRL_ID_SEPARATOR).append(identifier).toString();
  }
}

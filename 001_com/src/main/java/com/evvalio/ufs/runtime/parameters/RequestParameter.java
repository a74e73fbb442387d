package com.evvalio.ufs.runtime.parameters;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;

/**
 * Class to abstract details of the names of the parameters sent to the form
 * servlet
 * 
 */
public class RequestParameter {

    private String key;
    private String[] values;
    private String[] keyParts;
    private String[] rowParts;
    /**
     * Coordinates are set apart from the values and stay 0 until a setter is called.
     */
    private int x;
    private int y;

    public RequestParameter(String key, String[] values) {
        super();
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
    
    public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Returns null when values is null or every entry is null or empty.
	 */
	public String getFirstNonEmptyValue() {
		if (values != null) {		
			for (String value : values) {
				if (!StringUtil.isStringNullOrEmpty(value)) {
					return value;
				}
			}
		}
		return null;
	}


    /**
     * Return the parts of the parameter name, computed once on first use.
     * 
     * @return
     */
    public String[] getKeyParts() {
        // Parsed once and cached; key is never reassigned, so the cached parts stay valid.
        if (keyParts == null) {
            keyParts = HTMLNames.makeKeyParts(key);
        }
        return keyParts;
    }

    /**
     * 
     * @return the parts of the row value taken from the third key part, or an
     * empty array if there are fewer than three key parts
     */
    public String[] getRowParts() {
        if (rowParts == null) {
            String[] kp = getKeyParts();
            // With fewer than three key parts the result is an empty array, which is cached like
            // any other result.
            if (kp.length < 3) {
                rowParts = new String[0];
            } else {
                rowParts = HTMLNames.makeRowParts(kp[2]);
            }
        }
        return rowParts;
    }
 
    private static boolean hasEmptyValue(String[] values) {
		return (getFirstNonEmptyValue(values) == null);
	}

	/**
	 * Static form of getFirstNonEmptyValue, so raw values can be checked before a RequestParameter
	 * exists.
	 */
	private static String getFirstNonEmptyValue(String[] values) {
		if (values != null) {		
			for (String value : values) {
				if (!StringUtil.isStringNullOrEmpty(value)) {
					return value;
				}
			}
		}
		return null;
	}
	  
    /**
     * Return true if the parameter is of the form **.h and has no non-empty
     * value.
     * 
     * @param key
     * @param values
     * @return
     */
    public static boolean isFilteredEmptyParameter(String key, String[] values) {
        // For example "a.h" with values {"", null} is filtered, but "a.h" with {"", "1"} is not.
        return key.endsWith(".h") && hasEmptyValue(values);
    }
    
    /**
     * @param key
     * @return true if the parameter is an x coordinate
     */
    public static boolean isDotXParam(String key) {
        return key.endsWith(".x");
    }
    
    /**
     * @param key
     * @return true if the parameter is a x or y coordinate
     */
    public static boolean isDotXorYParam(String key) {
        return key.endsWith(".y") || key.endsWith(".x");
    }
    public static String trimDotXorY(String key) {
       // Drops the last two characters, for example "btn.x" becomes "btn". A key shorter than two
       // characters throws StringIndexOutOfBoundsException.
       return key.substring(0, key.length()-2);
    }
    
}

package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringUtil;

/**
 * This class represents the target dimensions that the user can choose from to perform simulation. It
 * can represent a dimension as width/height or a more descriptive label.
 * <p/>
 * It also provides parsing of a "widthxheight" string.
 */
public class TargetDimension
{

	/**
	 * type is one of these three codes; the two constructors only ever set AVAILABLE_SPACE or
	 * WIDTH_HEIGHT, so MILLIMETERS is set only through the public field.
	 */
	public static final int AVAILABLE_SPACE = 0;
	public static final int WIDTH_HEIGHT    = 1;
	public static final int MILLIMETERS     = 2;

	public int type;
	public String label;
	public int width;
	public int height;

	public TargetDimension(int width, int height)
	{
		this.type = WIDTH_HEIGHT;
		this.width = width;
		this.height = height;
	}


	public TargetDimension(String label)
	{
		this.type = AVAILABLE_SPACE;
		this.label = label;
	}


	/**
	 * Returns null when type holds none of the three known codes.
	 */
	public String description()
	{
		// If we have width height display the actual values as the description
		if (isWidthHeight())
		{
			return width + "x" + height;
		}
		// We have a descriptive label to use as the description
		else if (isAvailableSpace() || isMillimeters())
		{
			return label;
		}
		else
		{
			return null;
		}
	}


	public boolean isWidthHeight()
	{
		return type == WIDTH_HEIGHT;
	}


	public boolean isAvailableSpace()
	{
		return type == AVAILABLE_SPACE;
	}

	public boolean isMillimeters()
	{
		return type == MILLIMETERS;
	}



	/**
	 * "800x600" gives width 800 and height 600. The split is at the first lowercase 'x'. A string
	 * with no 'x' throws IllegalArgumentException, and an empty or non-numeric side throws
	 * NumberFormatException.
	 */
	public static TargetDimension parseWidthHeight(String dimension)
	{
		int x = dimension.indexOf("x");
		if (x == -1)
		{
			throw new IllegalArgumentException();
		}

		String strWidth = dimension.substring(0, x);
		String strHeight = dimension.substring(x+1);
		return new TargetDimension(Integer.parseInt(strWidth), Integer.parseInt(strHeight));
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		TargetDimension that = (TargetDimension) o;

		// All AVAILABLE_SPACE dimensions compare equal whatever their label. WIDTH_HEIGHT compares
		// size only, and MILLIMETERS compares size and label.
		if (type != that.type)
		{
			return false;
		}
		if ((type == WIDTH_HEIGHT || type == MILLIMETERS) && height != that.height)
		{
			return false;
		}
		if ((type == WIDTH_HEIGHT || type == MILLIMETERS) && width != that.width)
		{
			return false;
		}
		if (type == MILLIMETERS && !StringUtil.areStringsEqual(label, that.label))
		{
			return false;
		}

		return true;
	}

}

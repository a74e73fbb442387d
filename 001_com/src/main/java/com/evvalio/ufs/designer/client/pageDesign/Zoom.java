package com.evvalio.ufs.designer.client.pageDesign;

/**
 * Zoom represents a means to display a zoom factor on the component designer screen.  It can be either a specific
 * percentage, or the whole width.
 */
public class Zoom
{

	public static final int WHOLE_WIDTH = 0;
	public static final int FACTOR     = 1;

	public int type;
	public String label;
	public int factor;

	/**
	 * factor stays 0 here; only FACTOR zooms use it.
	 */
	public Zoom(int type, String label)
	{
		this.type = type;
		this.label = label;
	}


	public Zoom(int factor)
	{
		this.type = FACTOR;
		this.factor = factor;
	}

	public boolean isFactor()
	{
		return type == FACTOR;
	}

	public boolean isWholeWidth()
	{
		return type == WHOLE_WIDTH;
	}

	/**
	 * "150%" and " 75 " both give 150 and 75. Only one trailing '%' is removed after trimming, so
	 * "50 %" leaves "50 " and throws NumberFormatException.
	 */
	public static Zoom parseFactor(String factor)
	{
		factor = factor.trim();
		if (factor.endsWith("%"))
		{
			factor = factor.substring(0, factor.length()-1);
		}
		return new Zoom(Integer.parseInt(factor));
	}


	public String description()
	{
		// Just display the zoom factor for 50%, 100% etc
		if (isFactor())
		{
			return Integer.toString(factor) + "%";
		}
		else if (isWholeWidth())
		{
			return label;
		}
		else
		{
			return null;
		}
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

		Zoom zoom = (Zoom) o;

		// The label is ignored, so all whole-width zooms compare equal.
		if (type != zoom.type)
		{
			return false;
		}
		if (type == FACTOR && factor != zoom.factor)
		{
			return false;
		}

		return true;
	}
}

/*
 * Orders source fields in a single pass over each pair: a group rank (output 0, input 1, other 2)
 * is weighted by 1,000,000 and the difference in field sequence is added.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.ufs.mapping.SourceField;

import java.io.Serializable;
import java.util.Comparator;

/*
 * Sorts fields by sequence, with output fields first, then input fields,
 * then all others.
 */
public class SortFieldsBySequence
	implements
		Comparator<SourceField>,
		Serializable
{
	/**
	 * Output is checked before input, so a field flagged as both ranks as output. Example: output
	 * seq 5 against input seq 2 gives (0 - 1) * 1000000 + 3 = -999997, so the output sorts first.
	 * The rank decides only while sequences differ by less than 1,000,000.
	 */
	public int compare(SourceField o1, SourceField o2)
	{
		int o1Order = 0;
		int o1Mult = 0;
		if (o1.isOutput())
		{
			o1Mult = 0;
		}
		else if (o1.isInput())
		{
			o1Mult = 1;
		}
		else
		{
			o1Mult = 2;
		}
		int o2Order = 0;
		int o2Mult = 0;
		if (o2.isOutput())
		{
			o2Mult = 0;
		}
		else if (o2.isInput())
		{
			o2Mult = 1;
		}
		else
		{
			o2Mult = 2;
		}
		o1Order = o1.getSourceFieldSeq();
		o2Order = o2.getSourceFieldSeq();
		return (o1Mult - o2Mult) * 1000000 + (o1Order - o2Order);
	}
}

/*
 * Holds one source's membership in a business view as public fields: input and output flags,
 * identity details, and a sequence number. Instances sort by that sequence number.
 */
package com.evvalio.ufs.mapping;

import java.io.Serializable;

public class BusinessViewSource implements Serializable, Comparable<BusinessViewSource>
{
	public boolean viewInput;
	public boolean viewOutput;
	public int sequenceNumber;
	public boolean sourceInput;
	public boolean sourceOutput;
	public String sourceId;
	public String sourceType;
	public String sourceDescription;
	public String resourceType;
	public Source source;

	/**
	 * Sorts in ascending order of sequence number, using explicit comparisons rather than
	 * subtraction, so extreme int values cannot overflow. Two entries with the same number compare
	 * as 0, whatever their sources.
	 */
	public int compareTo(BusinessViewSource bvs)
	{
		if (this.sequenceNumber == bvs.sequenceNumber)
		{
			return 0;
		}
		else if (this.sequenceNumber > bvs.sequenceNumber)
		{
			return 1;
		}
		else
		{
			return -1; // (this < that)
		}
	}
}

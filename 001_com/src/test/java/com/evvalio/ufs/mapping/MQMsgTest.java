/*
 * Builds an MQ source of four typed fields and puts a message made from a map of values. It reads
 * the reply from the same queue back into that map, then reads again from the now empty queue. The
 * anonymous RuntimeMQSource subclass routes field mapping and both conversion directions through
 * the map, so no running form is needed. A second test checks that deleting a field also drops it
 * from the ordered field list.
 */
package com.evvalio.ufs.mapping;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.resources.RuntimeMQSource;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * An MQ resource puts a message of typed fields and gets it back through the in-memory queue manager
 * that stands in for IBM MQ (stubs/ibm-mq). Field values come from and go to a map in place of a
 * running form's fields.
 */
public class MQMsgTest
{
	@Test
	public void fieldsGoOutAndComeBackThroughTheQueueAndAnEmptyQueueReadsEmpty() throws Exception
	{
		new RWProperties().initProperties(new PropertyResourceBundle(new StringReader("Ufs.mqHostId=127.0.0.1\n"))
		{
			{
				setParent(ResourceBundle.getBundle("UFSSetup"));
			}
		});
		MQSource source = new MQSource("ORDERS_MQ");
		source.setQManagerName("QM1");
		source.setQName("ORDERS");
		// The reply queue is the request queue, so the message just put is the one read back.
		source.setReplyQueueName("ORDERS");
		source.setReplyWait(100);
		// Each row gives id, type and length; the length 5 of CODE fixes that field's width.
		for (String[] f : new String[][] { { "ORDER_NO", "INTEGER", "0" }, { "NAME", "VARCHAR", "40" },
		        { "CODE", "CHAR", "5" }, { "AMOUNT", "NUMBER", "0" } })
		{
			SourceField sf = new SourceField(source, f[0], f[1], Integer.parseInt(f[2]), null, 0, false);
			source.addSourceField(sf);
			source.addSourceFieldInSeq(sf);
		}
		final Map<String, String> values = new HashMap<String, String>();
		RuntimeMQSource runtime = new RuntimeMQSource(null, source)
		{
			public RuntimeFieldMapping getRuntimeFieldMapping(SourceField sf)
			{
				return new RuntimeFieldMapping(this, null, null, sf);
			}

			public String convertInternalToSource(HeadlessUserState s, RuntimeFieldMapping m)
			{
				return values.get(m.getSourceField().getSourceFieldId());
			}

			public void convertSourceToInternal(HeadlessUserState s, RuntimeFieldMapping m, String v)
			{
				values.put(m.getSourceField().getSourceFieldId(), v);
			}
		};
		values.put("ORDER_NO", "42");
		values.put("NAME", "Smith");
		values.put("CODE", "AB");
		values.put("AMOUNT", "12.5");
		assertEquals("OK", runtime.writeMqMessage(true, null, null));
		assertEquals("42", values.get("ORDER_NO"));
		assertEquals("Smith", values.get("NAME"));
		// The CHAR field comes back padded to its length: AB plus three spaces fills five.
		assertEquals("AB   ", values.get("CODE"));
		// AMOUNT is compared as a number, so the exact text form it takes after the round trip
		// does not matter.
		assertEquals(12.5, Double.parseDouble(values.get("AMOUNT")), 0);

		// The write consumed the only message, so a further read is expected to report EMPTY.
		assertEquals("EMPTY", runtime.read(null, null));
	}

	@Test
	public void aDeletedFieldLeavesTheMessageLayout()
	{
		MQSource source = new MQSource("ORDERS_MQ");
		SourceField sf = new SourceField(source, "NAME", "VARCHAR", 40, null, 0, false);
		source.addSourceField(sf);
		source.addSourceFieldInSeq(sf);
		source.deleteSourceField(sf);
		assertEquals(0, source.getSourceFieldsInSeq().size());
	}
}

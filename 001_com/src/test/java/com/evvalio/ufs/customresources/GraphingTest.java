package com.evvalio.ufs.customresources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.SystemChar;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.TableCell;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import welteren.WebAppFixture;

/**
 * The graph resource of a running form, in the web app: its table's rows (SERIES, CATEGORY, VALUE)
 * and its CHART_ fields go in as the form's runtime hands them over, the settings come from
 * Graphing.properties, and the web app serves each chart at the path the resource hands back.
 */
public class GraphingTest
{
	@Test
	public void twoChartsAreServedAtThePathsHandedBack() throws Exception
	{
		WebAppFixture.start();
		Graphing graphing = new Graphing();
		String bar = draw(graphing, "BAR", "", "Sales,North,12", "Sales,South,7", "Costs,North,5");
		String pie = draw(graphing, "PIE", "200", "Fruit,Apples,3", "Fruit,Pears,5");
		assertNotEquals(bar, pie);
		String[][] charts = { { bar, "400" }, { pie, "200" } };
		for (String[] chart : charts)
		{
			assertTrue(chart[0], chart[0].matches("charts/graph[0-9]+\\.png"));
			String[] type = new String[1];
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(WebAppFixture.get(chart[0], type)));
			new File("src/main/webapp", chart[0]).delete();
			assertEquals("image/png", type[0]);
			assertEquals(Integer.parseInt(chart[1]), image.getWidth());
			assertEquals(300, image.getHeight());
		}
	}

	/** Updates the resource's table with the rows, then runs its WRITE command. */
	private static String draw(Graphing graphing, String chartType, String width, String... rows) throws Exception
	{
		final Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("CHART_TYPE", chartType);
		fields.put("CHART_WIDTH", width);
		List<Object> tableRows = new ArrayList<Object>();
		for (String row : rows)
		{
			String[] values = row.split(",");
			List<Object> cells = new ArrayList<Object>();
			for (int i = 0; i < 3; i++)
			{
				SystemChar value = new SystemChar();
				value.setInternalValue(values[i]);
				cells.add(stub(TableCell.class, "getSourceFieldId", new String[] { "SERIES", "CATEGORY", "VALUE" }[i],
				        "getCurrentValue", value));
			}
			tableRows.add(stub(TableRow.class, "getTableCells", cells, "getRowChangeStatus", Integer.valueOf(0)));
		}
		Object request = stub(EbaseInternalResourceRequestInterface.class, "getFieldValue", fields, "getTableData",
		        stub(TableDataInterface.class, "getAllRows", tableRows), "getFormEngine",
		        UFSServletContextProxy.Instance().getFormEngine());
		graphing.updateTable((EbaseInternalResourceRequestInterface) request, "CHARTDATA");
		return graphing.execute((EbaseInternalResourceRequestInterface) request, "WRITE");
	}

	/**
	 * An object of the interface whose named methods answer the given values: a list as an
	 * iterator, a map by the first argument.
	 */
	private static Object stub(Class<?> type, final Object... answers)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args)
			{
				for (int i = 0; i < answers.length; i += 2)
					if (answers[i].equals(m.getName()))
						return answers[i + 1] instanceof List ? ((List<?>) answers[i + 1]).iterator()
						        : answers[i + 1] instanceof Map ? ((Map<?, ?>) answers[i + 1]).get(args[0]) : answers[i + 1];
				return null;
			}
		});
	}
}

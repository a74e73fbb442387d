package welteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entityTypes.SvrBusinessViewEntityType;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.kernel.repository.DatabaseRepository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Database resources with the default setting (prepared statements) update and insert a row, and
 * write a table's changed, inserted and deleted rows, from a form's script behind the licence check.
 */
public class DatabaseResourceRuntimeTest
{
	@Test
	public void updateInsertAndUpdatetableWithPreparedStatementsChangeTheTables() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Connection con = DriverManager.getConnection("jdbc:derby:memory:ufswebapp");
		con.createStatement().execute("create table H9_PEOPLE (ID integer, NAME varchar(30))");
		con.createStatement().execute("insert into H9_PEOPLE values (1, 'Smith')");
		con.createStatement().execute("create table H9_ROWS (ID integer, NAME varchar(30))");
		con.createStatement().execute("insert into H9_ROWS values (1, 'Smith')");
		con.createStatement().execute("insert into H9_ROWS values (3, 'White')");

		Database db = new Database("H9DB");
		db.setConnectionType(Database.CONNECTION_TYPE_POOLED_STATIC);
		db.setExternalDatasourceId("H9DB");
		db.setDatabaseType(Database.DATABASE_APACHE_DERBY_EMBEDDED);
		DatabaseRepository.saveDatabase(proxy, db);
		saveResource(proxy, "H9PEOPLE", "H9_PEOPLE", "ID = &&ID", false);
		saveResource(proxy, "H9ROWS", "H9_ROWS", null, true);
		BusinessView view = new BusinessView("H9PEOPLE_BV");
		for (String id : new String[] { "H9PEOPLE", "H9ROWS" })
		{
			BusinessViewSource bvs = new BusinessViewSource();
			bvs.sourceId = id;
			bvs.sourceType = "D";
			bvs.viewInput = bvs.viewOutput = bvs.sourceInput = bvs.sourceOutput = true;
			view.addBusinessViewSource(bvs);
		}
		new SvrBusinessViewEntityType().saveToRepository(view, proxy);

		ActionScript script = new ActionScript("H9DBSCRIPT", "H9PROJECT");
		script.setScriptText("set ID = 1;\nset NAME = 'Jones';\nupdate H9PEOPLE;\nset ID = 2;\nset NAME = 'Brown';\ninsert H9PEOPLE;\n"
		        + "fetchtable H9TAB;\nloop at table H9TAB\n  if [H9TAB-ID = 1]\n    set H9TAB-NAME = 'Jones';\n  endif\n"
		        + "  if [H9TAB-ID = 3]\n    deleterow;\n  endif\nendloop\n"
		        + "insertrow H9TAB;\nset H9TAB-ID = 2;\nset H9TAB-NAME = 'Brown';\nupdatetable H9TAB;");
		ActionScriptRepository.saveActionScript(proxy, script);
		Entity entity = StandaloneUFSComponent.makeFormEntity("H9DBFORM");
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form("H9DBFORM", "H9PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		form = (Form) formType.loadFromRepository(entity, proxy);
		form.setBusinessViewId("H9PEOPLE_BV");
		for (String[] f : new String[][] { { "ID", "INTEGER" }, { "NAME", "CHAR" } })
		{
			FormField field = form.createNewFormField(form.getNextFieldId(), true);
			field.setFieldName(f[0]);
			field.setInputFormat(f[1]);
			form.addField(field);
			field.addMapping("H9PEOPLE", f[0], "H9DBFORM");
		}
		TableField table = form.createNewTableField(form.getNextFieldId(), true);
		table.setFieldName("H9TAB");
		table.setTableColumnPrefix("H9TAB");
		table.setSource("H9ROWS", "H9DBFORM");
		form.addField(table);
		for (String[] f : new String[][] { { "ID", "INTEGER" }, { "NAME", "CHAR" } })
		{
			TableColumnFieldI column = form.createNewTableColumnField(form.getNextFieldId(), true);
			column.setFieldName("H9TAB-" + f[0]);
			column.setInputFormat(f[1]);
			form.addField((FormField) column);
			table.addTableColumnField(column);
			column.addMapping("H9ROWS", f[0], "H9DBFORM");
		}
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9DBSCRIPT");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		String html = new String(WebAppFixture.get("behindLicenceCheck/FormClient?formid=H9DBFORM", null), "UTF-8");
		assertEquals(html, "1 Jones;2 Brown;", rows(con, "H9_PEOPLE"));
		assertEquals(html, "1 Jones;2 Brown;", rows(con, "H9_ROWS"));
	}

	private static void saveResource(IUFSServletContextProxy proxy, String id, String tableName, String where, boolean forTables)
	        throws Exception
	{
		DBSource source = new DBSource(id);
		source.setDatabaseId("H9DB");
		source.setSelectColumn("ID, NAME");
		source.setSelectTables(tableName);
		source.setWhereClause(where);
		source.setTableResource(forTables);
		for (String[] f : new String[][] { { "ID", "INTEGER" }, { "NAME", "VARCHAR" } })
		{
			SourceField sf = new SourceField(source, f[0], f[1], 30, null, 0, false);
			sf.setUniqueKey(f[0].equals("ID"));
			source.addSourceField(sf);
			source.addSourceFieldInSeq(sf);
		}
		SvrEntityTypes.lookup("ET_DATABASE_RESOURCE").saveToRepository(source, proxy);
	}

	private static String rows(Connection con, String table) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("select ID, NAME from " + table + " order by ID");
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(';');
		return rows.toString();
	}
}

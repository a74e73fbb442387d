/*
 * Connection variant for Jet databases: it quotes identifiers with backticks and dates with '#',
 * and wraps recordsets in MSJetResultSet. It can create a database file through an ADOX Catalog
 * and, depending on a connect property, compact the file on open, on close or both. Compacting
 * writes to a free DBn.mdb file in the same directory, deletes the original and renames the copy
 * into its place, reopening when done during open.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Recordset;
import com.obtenex.adox.Catalog;

import java.io.File;
import java.sql.SQLException;

/*
 * Extension of Connection class for Microsoft Access
 */
class MSJetConnection extends Connection
{
	MSJetConnection(String con_str, String user, int izt_prop,
			ConnectInit init_prop) throws SQLException {
		super(con_str, user, izt_prop);
		mConInit = init_prop;
		checkCompactDB(false);
	}

	/**
	 * With replace set, any existing file is deleted first; otherwise an existing file is left as
	 * it is and nothing is created.
	 */
	static void create(String con_str, boolean replace, String fileName)
			throws SQLException {
		if (replace)
			deleteFile(fileName);
		else if (new File(fileName).exists())
			return;
		Catalog cat = new Catalog();
		try {
			cat.create(con_str).release();
		} finally {
			cat.release();
		}
	}

	ResultSet createResultSet(Recordset rs, Statement stmt) throws SQLException {
		if (rs == null)
			return null;
		return new MSJetResultSet(rs, stmt, releaseOnClose);
	}

	public char getIdentifierQuote() throws SQLException {
		return '`';
	}

	public char getDateTimeQuote() throws SQLException {
		return '#';
	}

	/**
	 * The connection is closed first; only then is the close-time compaction run.
	 */
	public void close() throws SQLException {
		super.close();
		checkCompactDB(true);
	}

	/**
	 * The test is case-sensitive, so only the uppercase text "MICROSOFT.JET" matches.
	 */
	static boolean is(String con_str) {
		if (con_str.indexOf("MICROSOFT.JET") >= 0) {
			return true;
		}
		return false;
	}

	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		return new MSJetMetaData(this, dateAsTimestamp);
	}

	/**
	 * On open, the engine type is read from the live connection and stored before compaction, so
	 * the copied ConnectInit used for the temporary file carries it.
	 */
	void checkCompactDB(boolean onClose) throws SQLException {
		if (mConInit == null)
			return;
		final String EngineTypePropName = "Jet OLEDB:Engine Type";
		if (!onClose) {
			if (mConInit.get(EngineTypePropName) == null) {
				mConInit.put(EngineTypePropName, mConAdo.getProperties().getItem(
						EngineTypePropName).getValue().toString());
			}
		}
		// 0: never compact, 1: compact on open only, 2: compact on close only,
		// any other value: compact on both
		int do_compact = mConInit.getIzmPropValue(ConnectInit.eIzmJetCompact);
		if (do_compact == 0 || (do_compact == 1 && onClose)
				|| (do_compact == 2 && !onClose))
			return;

		// When compacting on open, the ADO connection is closed and released first, and doOpen
		// reopens it at the end.
		if (!onClose) {
			mConAdo.close();
			mConAdo.release();
		}

		String dataSource = (String) mConInit.get("data source");
		String tmpFileName = CreateTempFileName(dataSource);
		ConnectInit tmpConInit = new ConnectInit(mConInit);
		tmpConInit.put("data source", tmpFileName);
		com.obtenex.ado.Connection.JetCompactDatabase(this.mConInit.makeConnectString(
				false), tmpConInit.makeConnectString(false));
		File file = new File(dataSource);
		if (!file.delete())
			throw new SQLException("Deletion of file " + dataSource
					+ " failed");
		if (!(new File(tmpFileName)).renameTo(file))
			throw new SQLException("Renaming of file " + dataSource + " to "
					+ tmpFileName + " failed");
		if (!onClose)
			doOpen();
	}

	/**
	 * For C:\data\a.mdb this tries C:\data\DB1.mdb, then DB2.mdb and so on, returning the first
	 * name that does not exist. The separator is always a backslash.
	 */
	static String CreateTempFileName(String dataSource) {
		String lpExistingFile = (new File(dataSource)).getAbsolutePath();
		String path = (new File(lpExistingFile)).getParent();

		String name = "";
		int index = 1;
		do {
			name = path + "\\DB" + index + ".mdb";
			index++;
		} while ((new File(name)).exists());

		return name;
	}

	/**
	 * A failed delete is retried once, after a garbage collection and a 100 ms pause; a second
	 * failure throws.
	 */
	static void deleteFile(String fileName) throws SQLException {
		File f = new File(fileName);
		if (f.exists()) {
			if (!f.delete()) {
				System.gc();
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException exc) {//    do nothing
				}
				if (!f.delete())
					throw new SQLException("Deletion of file " + fileName
							+ " failed");
			}
		}
	}

	ConnectInit mConInit;

}

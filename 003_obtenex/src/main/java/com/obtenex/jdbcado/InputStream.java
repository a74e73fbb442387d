/*
 * Streams an ADO Field's long data out as bytes, and writes a java.io.InputStream or Reader into a
 * Field or Parameter in pieces. On the read path, a Chunk wraps the target and says whether it
 * moves text or bytes, and a Buf holds the last chunk fetched. A Converter then turns each source
 * unit into one to four output bytes: ANSI, big-endian two-byte Unicode, hex digits or raw. On the
 * write path, updateChunk reads fixed-size groups, a Revert decodes each group into one value, and
 * a RevertBuf batches the values into chunks of sBufSize that are appended to the target. Reading
 * and closing are synchronized, and reaching the end of data closes the stream.
 */
package com.obtenex.jdbcado;

import com.obtenex.ado.Field;
import com.obtenex.ado.Parameter;
import com.obtenex.ado.enum_.DataType;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

class InputStream extends java.io.InputStream {
	
	/**
	 * FieldChunk throws unless the field has the long-data attribute, so this fails before any
	 * byte of val is read.
	 */
	static void updateField(Field fld, int type, java.io.InputStream val,
			int length) throws SQLException {
		Chunk chunk = new FieldChunk(fld);
		updateChunk(chunk, type, val, length);
	}

	/**
	 * Unlike the field variant, ParmChunk does no attribute check, so any parameter is accepted.
	 */
	static void updateParm(Parameter fld, int type, java.io.InputStream val,
			int length) throws SQLException {
		Chunk chunk = new ParmChunk(fld);
		updateChunk(chunk, type, val, length);
	}

	/**
	 * Reader input is always treated as TypeUnicode. On a text column each char is copied; on a
	 * byte column each pair of chars is parsed as two hex digits, because UnicodeToBytes keeps the
	 * inherited charsPerChar of 2.
	 */
	static void updateField(Field fld, Reader val, int length)
			throws SQLException {
		Chunk chunk = new FieldChunk(fld);
		updateChunk(chunk, TypeUnicode, val, length);
	}

	static void updateParm(Parameter fld, Reader val, int length)
			throws SQLException {
		Chunk chunk = new ParmChunk(fld);
		updateChunk(chunk, TypeUnicode, val, length);
	}

	/**
	 * type must be TypeAnsi, TypeUnicode or TypeBinary, since mConv is needed to size mBBuf.
	 * TypeBinary on a text column still emits two bytes per char.
	 */
	protected InputStream(Chunk chunk, int type) throws SQLException {
		mChunk = chunk;
		int transferType = mChunk.getTransferType();
		switch (type) {
		case TypeAnsi:
			if (transferType == Chunk.TypeText) {
				mConv = new StringToAnsi();
			} else {
				mConv = new BytesToAnsi();
			}
			break;
		case TypeUnicode:
			if (transferType == Chunk.TypeText) {
				mConv = new StringToUnicode();
			} else {
				mConv = new BytesToUnicode();
			}
			break;
		case TypeBinary:
			if (transferType == Chunk.TypeText) {
				mConv = new StringToUnicode();
			} else {
				mConv = new BytesToBinary();
			}
			break;
		}
		mBuf = (transferType == Chunk.TypeText) ? (Buf) new StringBuf()
				: new ByteBuf();
		// mBBuf holds the bytes of one converted unit; with BytesToUnicode the byte 0x3C becomes
		// 0, '3', 0, 'C'.
		mBBuf = new byte[mConv.bytesPerChar()];
		// Invalidate Binary Buffer
		mBPos = mBBuf.length;
	}

	InputStream(Field fld, int type) throws SQLException {
		this(new FieldChunk(fld), type);
	}

	/**
	 * Returns false once the stream is closed, and always for a ParmChunk.
	 */
	boolean operatesOn(Field fld) {
		if (mChunk != null)
			return mChunk.operatesOn(fld);
		return false;
	}

	/**
	 * mValid makes a second call do nothing, so the field is released only once; after this, read
	 * returns -1 without touching the null mBuf.
	 */
	public synchronized void close() {
		if (mValid) {
			if (mChunk != null)
				mChunk.close();
			mChunk = null;
			mValid = false;
			mConv = null;
			mBuf = null;
		}
	}

	/**
	 * Each output byte comes from mBBuf. When it is used up, one source char is taken from mBuf,
	 * which is refilled from the chunk in sBufSize pieces. An empty chunk ends the stream and
	 * closes it; a failed chunk read throws an IOException.
	 */
	public synchronized int read() throws IOException {
		if (!mValid)
			return -1;
		if (mBPos >= mBBuf.length) {
			if (!mBuf.avail()) {
				try {
					// A null chunk is treated by Buf.init as empty, which makes the next test end
					// the stream.
					mBuf.init(mChunk.getChunk(sBufSize));
				} catch (SQLException e) {
					IOException ioe = new IOException(e.getMessage());
					ioe.initCause(e);
					throw ioe;
				}
			}
			if (!mBuf.avail()) {
				close();
				return -1;
			}
			// For example, StringToAnsi writes '?' for the char 0x263A, while StringToUnicode
			// writes 0x26, 0x3A.
			mConv.convert(mBuf.readChar(), mBBuf, 0);
			mBPos = 0;
		}
		// The mask keeps results in 0..255, so -1 only ever means end of stream.
		return (0xff & (int) mBBuf[mBPos++]);
	}

	/**
	 * Mark and reset are not offered, because chunks are consumed from the field as they are read.
	 */
	public boolean markSupported() {
		return false;
	}

	// ADO character types are transferred as text, everything else as bytes
	static int mapTransferType(int adoType) {
		switch (adoType) {
		case DataType.Char:
		case DataType.WChar:
		case DataType.VarChar:
		case DataType.LongVarChar:
		case DataType.VarWChar:
		case DataType.LongVarWChar:
			return Chunk.TypeText;
		default:
			return Chunk.TypeByte;
		}
	}

	/**
	 * The loop goes on only while each read fills the whole group, so a shorter read, including -1
	 * at end of stream, stops it. length counts source bytes, not decoded values and not the bytes
	 * written to the target: with UnicodeToBytes and length 8, two groups of 4 bytes are read and
	 * two bytes are written. A length of 0 or below means no limit.
	 */
	protected static void updateChunk(Chunk chunk, int type, java.io.InputStream val,
			int length) throws SQLException {
		int transferType = chunk.getTransferType();

		RevertBuf mBuf;
		if (transferType == Chunk.TypeByte)
			mBuf = new ByteRevertBuf(chunk);
		else
			mBuf = new StrRevertBuf(chunk);

		Revert mConv = createRev(type, transferType);
		byte[] buf = new byte[mConv.bytesPerChar()];
		int charsAdded = 0;
		try {
			for (int readed = val.read(buf); readed == buf.length; readed = val
					.read(buf)) {
				charsAdded += readed;
				mBuf.addChar(mConv.getChar(buf));
				if (length > 0 && charsAdded >= length)
					break;
			}
		} catch (IOException e) {
			// Only a fixed message is carried; the IOException is not chained.
			throw new JdbcAdoException(
					"IOException encountered while trying to read InputStream");
		}
		mBuf.flush();
		// A source that yields no complete group stores NULL rather than an empty value.
		if (charsAdded == 0)
			chunk.setNull();
	}

	/**
	 * Same flow as the byte version, but groups are charsPerChar chars and charsAdded counts
	 * chars.
	 */
	protected static void updateChunk(Chunk chunk, int type, Reader val, int length)
			throws SQLException {
		int transferType = chunk.getTransferType();

		RevertBuf mBuf;
		if (transferType == Chunk.TypeByte)
			mBuf = new ByteRevertBuf(chunk);
		else
			mBuf = new StrRevertBuf(chunk);

		Revert mConv = createRev(type, transferType);
		char[] buf = new char[mConv.charsPerChar()];
		int charsAdded = 0;
		try {
			for (int readed = val.read(buf); readed == buf.length; readed = val
					.read(buf)) {
				charsAdded += readed;
				mBuf.addChar(mConv.getChar(buf));
				if (length > 0 && charsAdded >= length)
					break;
			}
		} catch (IOException e) {
			throw new JdbcAdoException(
					"IOException encountered while trying to read InputStream");
		}
		mBuf.flush();
		if (charsAdded == 0)
			chunk.setNull();
	}

	/**
	 * BinaryToString inherits the two-byte big-endian decoding of UnicodeToString, and BinaryToBytes the
	 * one-byte copy of AnsiToString. An unknown type returns null.
	 */
	protected static Revert createRev(int type, int transferType) {
		Revert mConv = null;

		switch (type) {
		case TypeAnsi:
			if (transferType == Chunk.TypeText)
				mConv = (Revert) new AnsiToString();
			else
				mConv = (Revert) new AnsiToBytes();
			break;
		case TypeUnicode:
			if (transferType == Chunk.TypeText)
				mConv = (Revert) new UnicodeToString();
			else
				mConv = (Revert) new UnicodeToBytes();
			break;
		case TypeBinary:
			if (transferType == Chunk.TypeText)
				mConv = (Revert) new BinaryToString();
			else
				mConv = (Revert) new BinaryToBytes();
			break;
		}
		return mConv;
	}

	/**
	 * For TypeText, getChunk yields a String; for TypeByte it yields a byte[], as the Buf
	 * implementations cast.
	 */
	static interface Chunk {
		public static final int TypeText = 2;
		public static final int TypeByte = 1;

		public Object getChunk(int ch_len) throws SQLException;

		public void appendChunk(Object chunk) throws SQLException;

		public int getTransferType() throws SQLException;

		public void setNull() throws SQLException;

		public boolean operatesOn(Field fld);

		public void close();
	}

	static class FieldChunk implements Chunk {
		FieldChunk(Field f) throws SQLException {
			int attr = f.getAttributes();
			// 0x80: long-data column, required for chunk access
			if ((attr & 0x80) == 0)
				throw new JdbcAdoException(
						"Current column is not usable as InputStream");
			mFld = f;
		}

		public Object getChunk(int ch_len) throws SQLException {
			return mFld.getChunk(ch_len);
		}

		public void appendChunk(Object chunk) throws SQLException {
			mFld.appendChunk(chunk);
		}

		public int getTransferType() throws SQLException {
			int type = mFld.getType();
			return mapTransferType(type);
		}

		public void setNull() throws SQLException {
			mFld.setNull();
		}

		public boolean operatesOn(Field fld) {
			return (fld == mFld);
		}

		/**
		 * The stream owns the field reference, and closing it releases the field.
		 */
		public void close() {
			mFld.release();
		}

		Field mFld;
	}

	static class ParmChunk implements Chunk {
		ParmChunk(Parameter f) throws SQLException {
			f.getAttributes();
			mFld = f;
		}

		/**
		 * Parameters are write-only here; any attempt to read one throws.
		 */
		public Object getChunk(int ch_len) throws SQLException {
			throw new UnsupportedException(
					"Reading InputStream from Parameter object", false);
		}

		public void appendChunk(Object chunk) throws SQLException {
			mFld.appendChunk(chunk);
		}

		public int getTransferType() throws SQLException {
			int type = mFld.getType();
			return mapTransferType(type);
		}

		public void setNull() throws SQLException {
			mFld.setNull();
		}

		public boolean operatesOn(Field fld) {
			return false;
		}

		public void close() {
			mFld.release();
		}

		Parameter mFld;
	}

	/**
	 * init replaces the content with one chunk and resets the position; a null chunk counts as
	 * empty.
	 */
	static interface Buf {
		public void init(Object chunk);

		public boolean avail();

		public int readChar();
	}

	static class StringBuf implements Buf {
		public void init(Object chunk) {
			if (chunk == null)
				mStr = "";
			else
				mStr = (String) chunk;
			nextPos = 0;
		}

		public boolean avail() {
			return nextPos < mStr.length();
		}

		public int readChar() {
			// Returns the UTF-16 unit as 0..0xFFFF.
			return (int) mStr.charAt(nextPos++);
		}

		String mStr = "";
		int nextPos = 0;
	}

	static class ByteBuf implements Buf {
		public void init(Object chunk) {
			if (chunk == null)
				data = new byte[0];
			else
				data = (byte[]) chunk;
			nextPos = 0;
		}

		public boolean avail() {
			return nextPos < data.length;
		}

		public int readChar() {
			// Masked so that bytes above 0x7F come out as 128..255 rather than negative.
			return (0xff & ((int) data[nextPos++]));
		}

		byte[] data = new byte[0];
		int nextPos = 0;
	}

	/**
	 * Each getChar decodes one group, of bytesPerChar bytes or charsPerChar chars, into a single
	 * char or byte value.
	 */
	static interface Revert {
		public int bytesPerChar();

		public int getChar(byte[] buf) throws SQLException;

		public int charsPerChar();

		public int getChar(char[] buf) throws SQLException;
	}

	static class AnsiToString implements Revert {
		public int bytesPerChar() {
			return 1;
		}

		public int getChar(byte[] buf) throws SQLException {
			return buf[0] & 0xff;
		}

		public int charsPerChar() {
			return 1;
		}

		public int getChar(char[] buf) throws SQLException {
			// Chars above 0xFF cannot be held in one byte and become 0x3f ('?').
			if ((buf[0] & 0xff00) != 0)
				return 0x3f;
			return (int) buf[0];
		}
	}

	static class UnicodeToString implements Revert {
		public int bytesPerChar() {
			return 2;
		}

		public int getChar(byte[] buf) throws SQLException {
			// The bytes are read big-endian, so 0x00, 0x41 yields 0x0041.
			return (((buf[0] & 0xff) << 8) + (buf[1] & 0xff));
		}

		public int charsPerChar() {
			return 1;
		}

		public int getChar(char[] buf) throws SQLException {
			return buf[0];
		}
	}

	static class BinaryToString extends UnicodeToString {
	}

	static class BinaryToBytes extends AnsiToString {
	}

	static class AnsiToBytes implements Revert {
		public int bytesPerChar() {
			return 2;
		}

		public int charsPerChar() {
			return 2;
		}

		/**
		 * Parses two hex digits, with either letter case, into one byte. For example, 'a','F'
		 * gives h=10 and l=15, so (10<<4)+15 = 0xAF. A char such as 'G' maps to 23 and a char
		 * below '0' to a negative value, and both throw.
		 */
		int getChar(int hc, int lc) throws SQLException {
			int h;
			int l;

			if (hc >= 'A' && hc <= 'F')
				h = hc - 'A' + 10;
			else if (hc >= 'a' && hc <= 'f')
				h = hc - 'a' + 10;
			else
				h = hc - '0';
			if (lc >= 'A' && lc <= 'F')
				l = lc - 'A' + 10;
			else if (lc >= 'a' && lc <= 'f')
				l = lc - 'a' + 10;
			else
				l = lc - '0';
			if (h < 0 || h > 0xf || l < 0 || l > 0xf)
				throw new JdbcAdoException(
						"Invalid Ascii stream for conversion to binary");
			return (h << 4) + l;
		}

		public int getChar(byte[] buf) throws SQLException {
			return getChar(buf[0], buf[1]);
		}

		public int getChar(char[] buf) throws SQLException {
			return getChar(buf[0], buf[1]);
		}
	}

	/**
	 * Each hex digit arrives as a two-byte big-endian unit, so four bytes make one output byte;
	 * for example 0,'4',0,'1' yields 0x41.
	 */
	static class UnicodeToBytes extends AnsiToBytes {
		public int bytesPerChar() {
			return 4;
		}

		public int getChar(byte[] buf) throws SQLException {
			byte lc = buf[3];
			byte hc = buf[1];
			// high bytes must be zero; the hex digits are validated by getChar(int, int)
			if (buf[0] != 0 || buf[2] != 0)
				throw new JdbcAdoException(
						"Invalid unicode stream for conversion to binary");
			return getChar(hc, lc);
		}
	}

	/**
	 * mCharCnt counts the values not yet appended. flush sends them only if there is at least one,
	 * so empty input never appends an empty chunk.
	 */
	static abstract class RevertBuf {
		RevertBuf(Chunk chunk) {
			mChunk = chunk;
		}

		abstract void addChar(int ch) throws SQLException;

		protected abstract Object flushObj();

		void flush() throws SQLException {
			if (mCharCnt > 0)
				mChunk.appendChunk(flushObj());
			mCharCnt = 0;
		}

		Chunk mChunk;
		int mCharCnt = 0;
	}

	static class StrRevertBuf extends RevertBuf {
		StrRevertBuf(Chunk chunk) {
			super(chunk);
		}

		void addChar(int ch) throws SQLException {
			// The buffer is flushed as soon as it reaches sBufSize chars.
			mBuf[mCharCnt++] = (char) ch;
			if (mCharCnt == mBuf.length)
				flush();
		}

		protected Object flushObj() {
			return new String(mBuf, 0, mCharCnt);
		}

		char[] mBuf = new char[sBufSize];
	}

	static class ByteRevertBuf extends RevertBuf {
		ByteRevertBuf(Chunk chunk) {
			super(chunk);
		}

		void addChar(int ch) throws SQLException {
			// Only the low 8 bits of each decoded value are stored.
			mBuf[mCharCnt++] = (byte) (ch & 0xff);
			if (mCharCnt == mBuf.length)
				flush();
		}

		protected Object flushObj() {
			// A full buffer is passed as is; a partial one is copied into an array of exactly
			// mCharCnt bytes.
			byte[] mObj = mBuf;
			if (mCharCnt < mBuf.length) {
				mObj = new byte[mCharCnt];
				for (int i = 0; i < mCharCnt; ++i)
					mObj[i] = mBuf[i];
			}
			return mObj;
		}

		byte[] mBuf = new byte[sBufSize];
	}

	static interface Converter {
		public int bytesPerChar();

		/**
		 * Writes exactly bytesPerChar bytes, starting at wpos, for one source unit.
		 */
		public void convert(int ch, byte[] wbuf, int wpos);
	}

	static class StringToAnsi implements Converter {
		public int bytesPerChar() {
			return 1;
		}

		public void convert(int ch, byte[] wbuf, int wpos) {
			wbuf[wpos] = (ch > 0xff) ? (byte) '?' : (byte) ch;
		}
	}

	static class StringToUnicode implements Converter {
		public int bytesPerChar() {
			return 2;
		}

		public void convert(int ch, byte[] wbuf, int wpos) {
			// High byte first: 'A' (0x41) becomes 0x00, 0x41.
			wbuf[wpos] = (byte) ((ch & 0xff00) >> 8);
			wbuf[wpos + 1] = (byte) (ch & 0xff);
		}
	}

	static class BytesToAnsi implements Converter {
		public int bytesPerChar() {
			return 2;
		}

		public void convert(int ch, byte[] wbuf, int wpos) {

			// Splits a byte into two uppercase hex digits: 0xAF becomes 'A', 'F'.
			byte l = (byte) (ch & 0xf);
			ch = ch >> 4;
			byte h = (byte) (ch & 0xf);
			wbuf[wpos] = (h < 10) ? (byte) (h + '0') : (byte) (h - 10 + 'A');
			wbuf[wpos + 1] = (l < 10) ? (byte) (l + '0') : (byte) (l - 10
					+ 'A');
		}
	}

	static class BytesToUnicode implements Converter {
		public int bytesPerChar() {
			return 4;
		}

		public void convert(int ch, byte[] wbuf, int wpos) {

			// Like BytesToAnsi, but each digit is preceded by a zero byte: 0xAF becomes 0, 'A', 0,
			// 'F'.
			byte l = (byte) (ch & 0xf);
			ch = ch >> 4;
			byte h = (byte) (ch & 0xf);
			wbuf[wpos] = 0;
			wbuf[wpos + 1] = (h < 10) ? (byte) (h + '0') : (byte) (h - 10
					+ 'A');
			wbuf[wpos + 2] = 0;
			wbuf[wpos + 3] = (l < 10) ? (byte) (l + '0') : (byte) (l - 10
					+ 'A');
		}
	}

	static class BytesToBinary implements Converter {
		public int bytesPerChar() {
			return 1;
		}

		public void convert(int ch, byte[] wbuf, int wpos) {
			wbuf[wpos] = (byte) ch;
		}
	}

	/**
	 * This field is null after close, so operatesOn reports false from then on.
	 */
	protected Chunk mChunk;
	protected Buf mBuf;
	protected Converter mConv;
	protected byte[] mBBuf;
	/**
	 * mBPos is the next byte of mBBuf to return; a value equal to mBBuf.length means a new unit
	 * must be converted.
	 */
	protected int mBPos = 0;
	protected boolean mValid = true;

	/**
	 * The same size serves both as the chunk length requested when reading and as the capacity of
	 * each RevertBuf.
	 */
	protected static final int sBufSize = 4096;

	static final int TypeAnsi = 1;
	static final int TypeUnicode = 2;
	static final int TypeBinary = 3;
}

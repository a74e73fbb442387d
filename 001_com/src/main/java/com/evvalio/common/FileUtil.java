package com.evvalio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
	/**
	 * Moves a file; when it cannot simply be renamed (e.g. to another disk) it is copied and the
	 * source deleted.
	 */
	public static void move(File src, File dest) throws IOException
	{
		if (src.renameTo(dest))
			return;
		InputStream in = new FileInputStream(src);
		try
		{
			OutputStream out = new FileOutputStream(dest);
			try
			{
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
		if (!src.delete())
			throw new IOException("Unable to delete " + src.getPath() + " after copying it to " + dest.getPath());
	}

	/**
	 * @return the whole text of the file at the path
	 */
	public static String readEntireFile(String path) throws IOException
	{
		InputStream in = new FileInputStream(path);
		try
		{
			return StringUtil.fromInputStream(in);
		}
		finally
		{
			in.close();
		}
	}
}

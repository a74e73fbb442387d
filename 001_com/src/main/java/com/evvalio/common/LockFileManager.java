package com.evvalio.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class manages locks on the file system. It can acquire and release individual locks. It can also report on which locks
 * were not properly released.
 * 
 * <p>
 * 
 * Note that locks need to be released by the same VM that acquired them.
 * 
 */
public class LockFileManager
{
	/**
	 * Each lockId is a file of that name directly inside this directory.
	 */
	public LockFileManager(String directoryPath)
	{
		this.directoryPath = new File(directoryPath);
	}

	/** Acquires a lock on a file. Throws IOException if unable to acquire the lock. */
	public void acquireExclusiveLock(String lockId) throws IOException
	{
		File f = new File(directoryPath, lockId);
		// Creates the directory on first use so the lock file can be opened.
		directoryPath.mkdirs();

		// tryLock does not wait. A lock held by another process, or already held in this VM, gives
		// null and the call fails at once.
		FileLock newLock = tryLock(f, false);
		if (newLock == null)
			throw new IOException("Failed to lock " + lockId);

		// The lock's channel stays open while the lock is held and is closed only in releaseLock.
		locks.put(lockId, newLock);
	}

	/** Releases a lock. */
	public void releaseExclusiveLock(String lockId) throws IOException
	{
		File f = new File(directoryPath, lockId);

		FileLock lock = (FileLock)locks.get(lockId);
		if (lock != null)
		{
			releaseLock(lock);
			locks.remove(lockId);
		}
		// The file is deleted even when this manager holds no lock for lockId.
		f.delete();
	}

	/** Returns a set of all pertinent locks. */
	public String[] getExclusiveLocks() throws IOException
	{
		return getLocks(true, false);
	}

	/** 
	 * Returns a set of all locks that were not properly released, i.e. lock files that are no longer locked.
	 */
	public String[] getAbandonedLocks() throws IOException
	{
		return getLocks(false, true);
	}

	/** get set of locks - need to specify if pertinent and/or abandoned locks are included */
	private String[] getLocks(boolean pertinent, boolean abandoned) throws IOException
	{
		ArrayList locks = new ArrayList();
		File[] childFiles = directoryPath.listFiles();
		if (childFiles == null)
			return new String[0];

		for (int i = 0; i<childFiles.length; i++)
		{
			File childFile = childFiles[i];

			// With both flags set, every file is listed without probing its lock.
			if (pertinent && abandoned)
				locks.add(childFile.getName());
			else
			{
				boolean locked = isLocked(childFile);
				if ((pertinent && locked) || (abandoned && !locked))
					locks.add(childFile.getName());
			}
		}
		return (String[])locks.toArray(new String[locks.size()]);
	}

	/** Tests if the specified file is currently locked */
	private boolean isLocked(File file) throws IOException
	{
		// A null from tryLock means a holder in this VM or in another process already has the
		// lock.
		return tryLock(file, true) == null;
	}
	
	/** Tries to lock the specified file, and if release is specified, releases it again */
	private FileLock tryLock(File file, boolean release) throws IOException
	{
		FileChannel channel = null;
		RandomAccessFile raf = null;
		FileLock newLock = null;

		try
		{
			raf = new RandomAccessFile(file, "rw");
			channel = raf.getChannel();

			boolean heldInThisVM = false;
			try
			{
				// Exclusive lock over the whole file range, from 0 to Long.MAX_VALUE.
				newLock = channel.tryLock(0, Long.MAX_VALUE, false);
			}
			catch (OverlappingFileLockException e)
			{
				heldInThisVM = true;
			}

			boolean isLocked = newLock != null;
			if (isLocked && release)
			{
				releaseLock(newLock);
			}
			
			// When the lock is kept, the channel must stay open, because closing a channel
			// releases its locks. A failed channel is closed unless this VM holds the lock, as
			// closing any channel on the file can release that lock too.
			if (release || !isLocked && !heldInThisVM)
				channel.close();
			
			return newLock;
		}
		catch (IOException e)
		{
			try
			{
				channel.close();
			}
			catch(Exception ex)
			{
			}
			throw e;
		}
	}

	/** Ensures that the lock is released, and closes resources associated with the lock. */
	private void releaseLock(FileLock lock) throws IOException
	{
		lock.release();
		lock.channel().close();
	}

	private File directoryPath;
	private HashMap locks = new HashMap();
}

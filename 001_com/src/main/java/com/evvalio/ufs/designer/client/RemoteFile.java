package com.evvalio.ufs.designer.client;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * File on the server, restricted to descendants of a given root.
 * File information is read once when the object is created.
 */
public class RemoteFile extends File {
	/* root types */
	public static final int FILE_ACCESS_ROOT = 0;
	/**
	 * Root types are passed to the server on rename to say which root the path is under.
	 */
	public static final int EXPORT_ROOT = 1;
	public static final int TRANSPORT_ROOT = 2;
	public static final int WEB_APP_ROOT = 3;
	
	public static class RemoteFileAccessException extends Exception {

		public RemoteFileAccessException(String message) {
			super(message);
		}
	
	} 
	

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread at
	 * a time.
	 */
	static final DateFormat dateformat = new SimpleDateFormat("MMM dd yyyy");

	private String _parentName = null;
    private boolean _isdirectory = false;
    private boolean _isfile = false;
	private boolean _canread = false;
    private boolean _canwrite = false;
    private String _path = null;
    private long _length = -1;
    private long _lastModified = -1;
    private boolean _isAbsolute = false;
    private String _absolutePath = null;
    private String _name = null;
    private boolean _isHidden = false;
    private DesignerApplet _applet = null;
    private String _systemDisplayName = null;
    private String _systemTypeDescription = null;
	private int rootType;
	private File root;
    
    /**
     * Every constructor builds the path first and then snapshots it. Each throws if an existing
     * file lies outside the root.
     */
    public RemoteFile(File root, String parent, String child,int rootType) throws RemoteFileAccessException { 
 		super(parent, child);
 		initFromServer(root,rootType);
    }
    public RemoteFile(File root,File file,int rootType) throws RemoteFileAccessException { 
	  super(file.getPath());
 		initFromServer(root,rootType);
    }
    public RemoteFile(File root,String pathName,int rootType) throws RemoteFileAccessException {
		super(pathName);
 		initFromServer(root,rootType);
    }
    public RemoteFile(File root,File parent, String child,int rootType) throws RemoteFileAccessException { 
	  super(parent, child);
 		initFromServer(root,rootType);
    }
    
    /** Gets file info and if the file exists asserts that it does not 
	 * break file access bounds.
     */
    private void initFromServer(File root, int rootType)  throws RemoteFileAccessException {
		this.root = root;
    	this.rootType = rootType;
        // Everything is read once here. Later changes on disk, including a rename, are not
        // reflected.
        _name = super.getName();
        _isdirectory = super.isDirectory();
        _isfile = super.isFile();
        _canread = super.canRead();
        _canwrite = super.canWrite();
        _path = super.getPath();
        _length = super.length();
        _lastModified = super.lastModified();
        _isAbsolute = super.isAbsolute();
        _absolutePath = super.getAbsolutePath();
        _isHidden = super.isHidden();
	    _systemDisplayName = super.getName();
		// The root reports no parent, so navigation cannot climb above it. Uses File.equals, so an
		// equivalent but differently spelled path still gets a parent.
		if (!isRoot(new File(_path)))
			_parentName = super.getParent();
		
		// Only existing files are checked against the root. A path that does not exist yet is
		// accepted.
		if (super.exists()) {
	    	assertFileIsAccessRootChild();
		}
    }
    
    /** the applet needs to be passed in for making remote calls that require
     * the server to perform some access (like renaming a file)
     */
    public void setApplet(DesignerApplet applet)
    {
    	_applet = applet;
    }
    
    /**
     * Does nothing and reports success.
     */
    public boolean mkdir()
    {
    	// Never creates a directory but always returns true.
    	return true;
    }
    
    public boolean renameTo(File dest) {
    	// Without an applet there is no way to reach the server, so the rename reports failure.
    	if (_applet == null)
    		return false;
    	return RemoteFileSystemView.renameFileOnServer(_applet,_path,dest.getPath(),rootType);
    }
    
    public boolean exists() {
    	// Derived from the snapshot flags, not from a fresh disk check.
    	return (_isdirectory || _isfile);
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof RemoteFile)
            return (_path.equals(obj.toString()));
        return false;
    }
    
    public boolean isDirectory() {
        return _isdirectory;
    }
    
    public boolean isFile() {
        return _isfile;
    }
    
    public boolean isAbsolute() {
        return _isAbsolute;
    }
    
    public boolean isHidden() {
        return _isHidden;
    }
    
    public long lastModified() {
        return _lastModified;
    }
    
    public long length() {
        return _length;
    }
    
    public String getPath() {
        return _path;
    }
    
    public String getCanonicalPath() {
        // No links or relative segments are resolved; the canonical path is just the snapshot
        // absolute path.
        return getAbsolutePath();
    }
    
    public String getAbsolutePath() {
        return _absolutePath;
    }
    
    public String getName() {
        return _name;
    }    
    
    public String getParent() {
        return _parentName;
    }
    
    public boolean canRead() {
        return _canread;
    }
    
    public boolean canWrite() {
        return _canwrite;
    }
    
    /**
     @return System display name of the file (its name)
     */
    public String getSystemDisplayName() {
        return _systemDisplayName;
    }
    
    /**
     @return system type description
     */
    public String getSystemTypeDescription() {
        return _systemTypeDescription;
    }
    
    /** 
	 * Asserts that the abstract file path is a descendant of the root.
     */
    private void assertFileIsAccessRootChild() throws RemoteFileAccessException {
    	File f = new File(_path);
		assertFileIsAccessRootChild(f,root);
    }
	
	/** 
	 * Asserts that the abstract file f is a descendant of the root dir.
     * @throws RemoteFileAccessException if it is not.
     */
    public static void assertFileIsAccessRootChild(File f,File rootFile) throws RemoteFileAccessException {
		// The root itself also passes, as its own descendant.
		if (!isDescendant(rootFile,f)) {
		    String error = "There was a problem accessing server file system: Access Denied";
			throw new RemoteFileAccessException(error);
		}
    }
    
    /**
	 * Checks if descendant is a descendant of the file directory 'ancestor'.
	 * (i.e., is a child of ancestor file dir or of children's dirs.
     @param ancestor
     @param descendant
	 */
    private static boolean isDescendant(File ancestor, File descendant) {
    	// A root that does not exist admits nothing.
    	if (!ancestor.exists() || descendant == null)
    		return false;
    	// compare normalized absolute paths so ".." segments cannot escape the ancestor
    	File normalizedAncestor = ancestor.getAbsoluteFile().toPath().normalize().toFile();
    	// For example, with root /srv/files, the path /srv/files/a/../../x normalizes to /srv/x.
    	// Its parents /srv and / never equal the root, so access is denied.
    	File f = descendant.getAbsoluteFile().toPath().normalize().toFile();
		ArrayList checkedFiles = new ArrayList();
		checkedFiles.add(f);
		while (f != null) {
		    if (f.equals(normalizedAncestor))
				return true;
			f = f.getParentFile();
			// Stops if a parent repeats. The loop otherwise ends when getParentFile returns null
			// above the filesystem root.
			if (checkedFiles.contains(f))
				return false;
			checkedFiles.add(f);
		}
	    return false;
    }
    
    /** Checks whether the given abstract file is the root.
     @param file the file to test 
     @return true iff file equals the root
     */
    private boolean isRoot(File file) {
		 return file.equals(root);
    }
    
    public File getCanonicalFile() throws IOException {
    	// Returns this object, so callers get the snapshot rather than a resolved file.
    	return this;
    }
    
	/**
	 * @return Returns the rootType.
	 */
	public int getRootType() {
		return rootType;
	}
	/**
	 * @param rootType The rootType to set.
	 */
	public void setRootType(int rootType) {
		this.rootType = rootType;
	}
}

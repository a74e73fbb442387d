package com.evvalio.ufs.designer.client;

/** A GlobalTransportSelectionItem extends the standard
 * TransportSelectionItem with a file path and a file-exists flag.
 */
public class GlobalTransportSelectionItem extends TransportSelectionItem {

	// How parameters are stored
	public static String DESIGNER_PARAMETER_PATH = "System/Designer Parameters";

	// Whether the file for this item already exists.
	private boolean fileExists;

	// The file path relative to a chosen directory.
	private String path;

	public GlobalTransportSelectionItem(TransportSelectionItem copy, String path) {
      this(copy.type, copy.name, copy.project, path);
	}

	public GlobalTransportSelectionItem(String type, String name, String project, String path) {
		super(type,name,project);
      // Spaces become underscores in both parts and ".xml" is appended: path "Form Dir" with name
      // "My Form" gives "Form_Dir/My_Form.xml". A null path leaves the file path null. Otherwise
      // name must be non-null.
      if (path != null)
         this.path = path.replaceAll(" ", "_") + "/" + name.replaceAll(" ", "_") + ".xml";
	}

   public GlobalTransportSelectionItem(String type, String name, String project, String modified, String user) {
      this(type, name, project, null);
      setDateModified(modified);
      setUserLastModified(user);
   }

	public boolean fileExists()
	{
		return fileExists;
	}

	public void setFileExists(boolean how)
	{
		fileExists = how;
	} 
	
	/**
	 * Stored as given, without the underscore and ".xml" rewriting that the constructor applies.
	 */
	public void setFilePath(String path)
	{
		this.path = path;
	}
	
	public String getFilePath()
	{
		return path;
	}
}

/*
 * Keeps the drawing layer of one workflow process version (nodes, links and groups) on top of a
 * ProcessVersion, which holds the runtime structure and the version and state data. A model is
 * either built blank with a start and an end node, loaded from the workflow_drawing_elements
 * table, or filled by import. After loading or import, node and link primitives are indexed by id
 * and knitted together. Before validating or saving, the drawn connections are pushed into the
 * process's Link, Split and Join objects. Saving deletes the old rows and rewrites them, then
 * saves the runtime model, the designer note and any prior model. The model can also show one
 * running job: the job's enactments are grouped by node name and ordered by time, and they answer
 * queries about each node's latest state, priority and actor.
 */
package com.evvalio.ufs.workflow.designer.model;

import com.evvalio.common.ObjectCloner;
import com.evvalio.ufs.designer.client.Changeable;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.drawing.model.AbstractDrawingModel;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.ChangeableRoot;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.migration.DesignerNoteMigration;
import com.evvalio.ufs.kernel.repository.DesignerNoteRepository;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.designer.model.drawingElement.EndNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.SplitNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.StartNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFDrawingElementI;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFElementFactory;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFElementGroup;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLineEnd;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.Join;
import com.evvalio.ufs.workflow.server.process.Link;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Split;
import com.evvalio.ufs.workflow.server.process.ValidationResult;
import com.evvalio.ufs.workflow.server.process.Version;
import com.evvalio.ufs.workflow.server.process.Versioned;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Level;

/**
 * The diagram (model container) for a workflow process
 *
 */
public class WFProcessModel extends PageModel implements Version,Changeable,Persistent,Constants {
	// The ProcessVersion represents non-drawing data (configuration options, etc.)
	// and internal structure (Process, Node, Lines, etc.) as separate from 'drawing elements'
	private ProcessVersion _processVersion;
	/**
	 * Job whose enactments are shown; null means the design-time view, and showRuntimeStates tests
	 * exactly this.
	 */
	private WorkflowManagement.JobDescriptor _represtentedJobId = null;
	/**
	 * Node name mapped to a TreeSet of that node's enactments, ordered by
	 * TimeOrderedEnactmentsComparator; stays null until a job is represented, so each reader
	 * checks it for null first.
	 */
	private Map _enactmentsMap;

	/**
	 * Both statements take process name then version; fetching binds the ProcessVersion's name,
	 * while delete binds the name passed in by its caller.
	 */
	private static final String FETCH_WF_DRAWING_ELEMENTS_SQL = "select * from workflow_drawing_elements where process_name = ? and process_version = ?";
	private static final String DELETE_WF_DRAWING_ELEMENTS_SQL = "delete from workflow_drawing_elements where process_name = ? and process_version = ?";

	/**
	 * getTopic adds this prefix to the process name, so process "Order" yields topic
	 * "PROCESS:Order".
	 */
	private static final String PROCESS_TOPIC_PREFIX = "PROCESS:";

    // These are just pointers to nodes/lines to allow easy retrieval by Process ID
    private HashMap _nodePrimitivesById = new HashMap();
    /**
     * Both maps are keyed by the primitive's Integer id at the time it is added, and a second
     * primitive with the same id replaces the first; clear() empties them together with the
     * element list.
     */
    private HashMap _linkPrimitivesById = new HashMap();

    /**
     * Model of the prior version; loaded for experimental versions, set by setPrior, and saved
     * recursively after this model.
     */
    private WFProcessModel _prior = null;

	private static final int START_NODE_X = 100;
	private static final int START_NODE_Y = 100;

   private static final int END_NODE_Y = 300;

   /**
    * The tolerance in pixels around the point for determining if a line is
    * being clicked near a node
    */
   public static final int LINE_TO_NODE_TOLERANCE = 6;

	/**
	 * Creates a new (blank) process model.
	 */
	public WFProcessModel(ProcessVersion processVersion) {
		// Passing false makes the blank model get its default start and end nodes.
		this(processVersion, false);		
	}

	/**
	 * Creates a new (blank) process model.
	 */
	public WFProcessModel(ProcessVersion processVersion, boolean forImport) {
		super();
		_processVersion = processVersion;
		// On import, no default nodes are added, so the start and end nodes come only from the
		// imported element data.
		if (forImport == false) {
			StartNodePrimitive start = new StartNodePrimitive(this); //sets the model from which process name and version can be determined
			EndNodePrimitive end = new EndNodePrimitive(this); //sets the model from which process name and version can be determined
			// Ids are taken from the inherited element-id counter before the nodes are added to
			// the model.
			start.setId(getMaxElementId());
			end.setId(getMaxElementId());
			// Note: These are just the initial, upper-left default locations for start/end
			start.initBounds(START_NODE_X, START_NODE_X, START_NODE_X, START_NODE_X);
			// The end node goes at x 100, y 300, straight below the start node, which sits at 100,
			// 100.
			end.initBounds(START_NODE_X, END_NODE_Y, START_NODE_X, END_NODE_Y);
			// addElement also calls addTo on each node, so the node registers itself with this
			// model.
			addElement(start);
			addElement(end);
		}
	}
	
    /**
     * Creates a new process model based on a ProcessVersion, from the repository.
     */
	public WFProcessModel(ProcessVersion processVersion, IUFSServletContextProxy proxy) throws PersistenceException {
		super();
		_processVersion = processVersion;
		// Elements are read for the ProcessVersion's own version number; the name used for the
		// query also comes from _processVersion, so it must be set first.
		loadFromRepository(proxy, _processVersion.getVersion());
	}

    /**
     * Creates a new process model from the repository.
     */
	public WFProcessModel(String name, int version, IUFSServletContextProxy proxy) throws PersistenceException {
		super();
		// The runtime ProcessVersion is built before loading because the element query reads its
		// name.
		_processVersion = new ProcessVersion(name, version, proxy);
		loadFromRepository(proxy, version);
	}

	public ProcessVersion getProcessVersion() {
		return _processVersion;
	}

	public void setProcessVersion(ProcessVersion processVersion) {
		_processVersion = processVersion;
	}

	/**
	 * @return this model as the changeable root
	 */
	public ChangeableRoot getChangeableRoot() {
		// All the persisted data is ProcessVersion's business - this layer contains layout/drawing model information				
		return this;
	}

   /**
    * Returns a deep copy through clone, cast to the drawing-model base type.
    */
   public AbstractDrawingModel getDeepCopy() {
      return (AbstractDrawingModel) clone();
   }

   public Object clone() {
      try {
         // A failure while copying is logged and rethrown as an unchecked
         // WorkflowRuntimeException, so callers see no checked exception.
         return (AbstractDrawingModel) ObjectCloner.deepCopy(this);
      } catch (Exception e) {
         ELogger.log(Level.ERROR, e.getMessage(), false);
         throw new WorkflowRuntimeException(e.getMessage(), e);
      }
   }

   private void loadFromRepository(IUFSServletContextProxy proxy, int version) throws PersistenceException {
		loadElementsFromRepository(proxy, version);
		// For an experimental version above 0, the prior model is built through the proxy
		// constructor, which calls this method again. This goes on down the chain until a version
		// that is not experimental, or version 0, is reached.
		if (isExperimental() && getVersion() > 0) {			
			setPrior(new WFProcessModel((ProcessVersion)_processVersion.getPrior(), proxy));
		}
   }

   /**
    * The connection-only overload does nothing; loading needs a proxy so that prior versions can
    * be fetched.
    */
   @Override
   public void loadFromRepository(Connection con) throws PersistenceException {
      // N/A here, we need proxy to be able to load prior versions.
   }

   /**
    * Owns the connection: it is closed both on success and on failure. The designer note is read
    * on the same connection after the elements.
    */
   private void loadElementsFromRepository(IUFSServletContextProxy proxy, int version) throws PersistenceException {
      Connection con = null;
      try {
         con = PersistenceHelper.Instance().getConnection(proxy);
         loadElementsFromRepository(con, version);
         this.setDesignerNote(DesignerNoteRepository.loadNoteFromRepository(con, this));
      } catch (Throwable e) { 
         try {
            if (con != null) { 
               // On failure the connection is closed before rethrowing; if closing itself fails, a
               // WorkflowRuntimeException replaces the original error.
               con.close();
            }
         } catch (SQLException closeException) {
            throw new WorkflowRuntimeException("Fatal JDBC error: " + closeException.getMessage());
         }

         // Rethrowing the caught Throwable compiles because the try body throws only
         // PersistenceException and unchecked exceptions.
         throw e;
      }

      try {
         if (con != null) {
            con.close();
         }
      } catch (SQLException e) {
         throw new WorkflowRuntimeException("Fatal JDBC error: " + e.getMessage());
      }
   }

   protected void loadElementsFromRepository(Connection con, int version) throws PersistenceException {
      // Starts from an empty element list, so any elements already present are discarded, not
      // merged.
      _elements = new ArrayList();
      HashMap groupedElements = new HashMap();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try {
         stmt = con.prepareStatement(FETCH_WF_DRAWING_ELEMENTS_SQL);
         stmt.setString(1, _processVersion.getName());
         stmt.setInt(2, version);
         rs = stmt.executeQuery();
         while (rs.next()) {
            int type = rs.getInt("type_code");

            int parentId = rs.getInt("parent_element_id");

            int sequenceNo = rs.getInt("sequence_no");
            int elementId = rs.getInt("element_id");
            // Rows are grouped as parent id to a TreeMap keyed by sequence_no, so each parent's
            // children come out in sequence order. A second row with the same parent and sequence
            // replaces the first.
            TreeMap elems = (TreeMap) groupedElements.get(new Integer(parentId));
            if (elems == null) {
               elems = new TreeMap();
               groupedElements.put(new Integer(parentId), elems);
            }
            // Ask the specific factory implementation to do the work of loading/creating the element
            DrawingElement elem = new WFElementFactory().loadDrawingElement(con, type, this, rs);
            elems.put(new Integer(sequenceNo), elem);
            // Start and end nodes are WFNodePrimitive too, so they are indexed along with ordinary
            // nodes.
            if (elem instanceof WFNodePrimitive) { // true also for start/end nodes
               addToNodePrimitiveIdMap((WFNodePrimitive) elem);
            } else if (elem instanceof WFLinkPrimitive) {
               addToLinkPrimitiveIdMap((WFLinkPrimitive) elem);
            }
            // Keeps the largest element_id seen; rows with ids 3, 9 and 5 leave it at 9 unless it
            // was already higher.
            if (elementId > _maxElementId) {
               _maxElementId = elementId;
            }
         }
      } catch (SQLException se) {
         ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_WF_DRAWING_ELEMENTS_SQL, false);
         ELogger.log(Level.ERROR, se.getMessage(), false);
         // SQL errors are logged and then surfaced as FormConstructionException.
         throw new FormConstructionException("Error reading print page model definitions from repository database, " + se.getMessage());
      } finally {
         try {
            stmt.close();
         } catch (Exception e) {
            // oh well, it is closed now
         }
      }

      // The inherited populateElements builds the element tree from the grouped parent and
      // sequence maps.
      populateElements(groupedElements);

      /*
         we need to make sure that we have an attached StartNode and EndNode, doing something
         with a model with still unattached nodes is bad
      */
      knitNodesAndLinksForLoadOrImport();
   }

   /**
    * Nodes are resolved in a pass of their own before any link is resolved and knitted, so every
    * node has already resolved its references when a link attaches to it.
    */
   private void knitNodesAndLinksForLoadOrImport() {
      Iterator iterator = _nodePrimitivesById.values().iterator();
      while (iterator.hasNext()) {
         WFNodePrimitive nodePrimitive = (WFNodePrimitive) iterator.next();
         nodePrimitive.resolveReferences();
      }
      // Knit up elements within a group / page
      Iterator linkIterator = _linkPrimitivesById.values().iterator();
      while (linkIterator.hasNext()) {
         WFLinkPrimitive linkPrimitive = (WFLinkPrimitive) linkIterator.next();
         linkPrimitive.resolveReferences();
         linkPrimitive.knitToAttachedNodes();
      }
   }

   /**
	 * Prepares this model for designing; for an experimental version the prior version is completed as well.
	 */	
	public void completeForDesigner(IUFSServletContextProxy servletProxy) throws FormException {
		// Only experimental versions with a loaded prior do work here, and the prior's own prior
		// is completed in turn.
		if (isExperimental() && _prior != null) {
			_prior.completeForDesigner(servletProxy);
		}
	}

	public void addElement(DrawingElement e) {
		// An element already present is skipped, so an undo or redo cannot add it twice or call
		// addTo a second time.
		if (!containsElement(e)) { //for undo/redo
			super.addElement (e);
			((WFDrawingElementI)e).addTo(this);
		}
	}

	public void addAt(DrawingElement e, int index) {
		// An index past the end is clamped to the size, so with 4 elements index 10 appends at
		// position 4; negative indexes are not clamped.
		if (index>_elements.size()) {
			index = _elements.size();
		}
		super.addAt(e, index);
		((WFDrawingElementI)e).addTo(this);
	}

	public void addAsUndoOfDelete(DrawingElement de, int index) {
		// Restoring a deleted element reknits it in place of calling addTo.
		super.addAsUndoOfDelete(de, index);
		((WFDrawingElementI)de).reknitAsUndoOfDelete();
	}

	public void addAllAt(Collection elements, int index) {
		super.addAllAt(elements, index);
		// Every element in the collection gets addTo after the inherited bulk insert.
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			DrawingElement de = (DrawingElement) iterator.next();
			((WFDrawingElementI)de).addTo(this);
		}
	}

	public void removeElement(DrawingElement e) {
		// The element leaves the inherited list first, then removeFrom undoes its registration
		// with this model.
		super.removeElement(e);
		((WFDrawingElementI)e).removeFrom(this);
	}

	public void addToNodePrimitiveIdMap(WFNodePrimitive p) {
		// The key is the id when the primitive is added; removal looks up the current id, so it
		// has to be the same id.
		_nodePrimitivesById.put(new Integer(p.getId()), p);
	}

	public void removeFromNodePrimitiveIdMap(WFNodePrimitive p) {
		_nodePrimitivesById.remove(new Integer(p.getId()));
	}

	public void addToLinkPrimitiveIdMap(WFLinkPrimitive p) {
      _linkPrimitivesById.put(new Integer(p.getId()), p);
	}

	public void removeFromLinePrimitiveIdMap(WFLinkPrimitive p) {
		_linkPrimitivesById.remove(new Integer(p.getId()));
	}

	/**
	 * Get an existing node primitive in this model by id
	 */
	public WFNodePrimitive getNodePrimitiveForId(int id) {
		// Returns null when no node primitive has that id.
		return (WFNodePrimitive) _nodePrimitivesById.get(new Integer(id));
	}

	/**
	 * Get an existing link primitive in this model by id
	 */
	public WFLinkPrimitive getLinePrimitiveForId(int id) {
		// Returns null when no link primitive has that id.
		return (WFLinkPrimitive)_linkPrimitivesById.get(new Integer(id));
	}

   protected DrawingElement createDrawingElementFromImport(int typeCode, int elementId) {
     // Import builds empty elements by type code and id; they are filled from the transport data
     // afterwards.
     return new WFElementFactory().createDrawingElementForImport(typeCode, elementId, this);
   }

	public String getName() {
		return getProcessVersion().getName();
	}
	
	/**
	 * Saves this model and its drawing element data
	 */
	public void saveToRepository(Connection con) throws FormConstructionException, PersistenceException {
		// The helper writes the model's own record through the Persistent methods below, then the
		// inherited save writes the drawing elements.
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.save(this, con);
		super.saveToRepository(con);
	}

	/**
	 * Make sure all the drawn linking lines establish the right in/out relationships where Node is attached
	 */
	public void propagateTopographyToProcess() {
      // Set up attaching lines to attached nodes
      Iterator iterator = _linkPrimitivesById.values().iterator();
      while (iterator.hasNext()) {
         WFLinkPrimitive linkPrimitive = (WFLinkPrimitive) iterator.next();
         Link link = linkPrimitive.getLink();
         // End1's node becomes the link's in-node and End2's node its out-node; a free end sets
         // null, so earlier connections are not kept.
         WFNodePrimitive inNodePrimitive = ((WFLineEnd) linkPrimitive.getEnd1()).getAttachedNode();
         WFNodePrimitive outNodePrimitive = ((WFLineEnd) linkPrimitive.getEnd2()).getAttachedNode();
         if (inNodePrimitive != null) {
            link.setIn(inNodePrimitive.getNode());
         } else {
            link.setIn(null);
         }
         if (outNodePrimitive != null) {
            link.setOut(outNodePrimitive.getNode());
         } else {
            link.setOut(null);
         }
      }
      // Next, do a quick loop through nodes, taking join processes and hooking them up to their associated splits
      Iterator iterator1 = _nodePrimitivesById.values().iterator();
      while (iterator1.hasNext()) {
         WFNodePrimitive nodePrimitive = (WFNodePrimitive) iterator1.next();
         // Each split node is paired in both directions with the Join held by its join primitive,
         // so the runtime structure matches the drawing.
         if (nodePrimitive instanceof SplitNodePrimitive) {
            SplitNodePrimitive sp = (SplitNodePrimitive)nodePrimitive;
            ((Split)sp.getNode()).setJoin((Join)sp.getJoinPrimitive().getNode());
            ((Join)sp.getJoinPrimitive().getNode()).setSplit((Split)sp.getNode());
         }
     }
	}

	private void saveDesignerNote(Connection con) throws PersistenceException {
		// The note is written only when it exists; delete has already removed any older note.
		if (this.getDesignerNote() != null) {
			DesignerNoteRepository.saveNoteToRepository(con, this);
		}
	}

   /**
    * Not implemented; does nothing.
    */
   public static void deleteProcessModel(String processId, IUFSServletContextProxy proxy) throws PersistenceException
   {
   }

	private void deleteDesignerNote(Connection con) throws PersistenceException {
		DesignerNoteRepository.deleteNoteFromRepository(con, this);
	}
	
	/**
	 * Removes the model record through the helper, then the drawing element rows for this name and
	 * version, then the designer note.
	 */
	protected void delete(String processName, Connection con) throws PersistenceException {
		PersistenceHelper helper = PersistenceHelper.Instance();
		helper.delete(this, con);
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_WF_DRAWING_ELEMENTS_SQL);
			stmt.setString(1, processName);
			stmt.setInt(2, _processVersion.getVersion());			
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR,"Error deleting workflow process elements", false);
			ELogger.log(Level.ERROR,se.getMessage(), false);
			throw new PersistenceException("SQL error deleting workflow process elements, " + se.getMessage());
		} finally {
			try {
				// A failure while closing the statement is ignored, because the delete itself has
				// already succeeded or been reported.
				stmt.close();
			} catch (Exception e) {
				// oh well, it is closed now
			}
		}

		// Delete designer notes
		stmt = null;
		try {
			deleteDesignerNote(con);
		} catch (PersistenceException e) {
			// Note failures are rethrown with a message prefix that names the note operation.
			throw new PersistenceException("Error deleting or updating design note: " + e.getMessage());
		}
	}

	public void setName(String processId) {
		_processVersion.setName(processId);
	}

	public void setChangedByDesigner(boolean b) {
		_processVersion.setChangedByDesigner(b);
	}

	public boolean isChangedByDesigner() {
		return _processVersion.isChangedByDesigner();
	}

	public String getTopic() {
		// For example, "PROCESS:Order" for process "Order".
		return PROCESS_TOPIC_PREFIX + getProcessVersion().getName();
	}

	/**
	 * @return the topmost drawing element node entity at the given point, null if none
	 */
	public WFNodePrimitive getNodeElementAtPoint(int x, int y) {
		// The list is walked from last to first so that the topmost (last drawn) element wins.
		// Groups are searched through their own lookup, and a node found inside one is returned
		// directly.
		DrawingElement[] drawingElements = _elements.toArray(new DrawingElement[0]);
		for (int i=drawingElements.length-1; i>=0; i--) {
			DrawingElement drawingElement = drawingElements[i];
			if (drawingElement instanceof WFNodePrimitive && ((WFNodePrimitive)drawingElement).containsWithTolerance(x, y, LINE_TO_NODE_TOLERANCE)) {
				return (WFNodePrimitive)drawingElement;
			} else if (drawingElement instanceof WFElementGroup) {
				WFElementGroup group = (WFElementGroup)drawingElement;
				WFNodePrimitive node = group.getNodeElementAtPoint(x, y);
				if (node != null) return node;
			}
		}
		return null;
	}

	public ValidationResult validate(IUFSServletContextProxy proxy) {				
		// Validation reads the process structure, so the drawn connections are pushed into it
		// first.
		propagateTopographyToProcess();
		return _processVersion.validate(proxy);
	}

   /**
    * Clears the process node and link references held by the node and link primitives.
    */
   public void clearProcessReferences() {
      // Each node primitive drops its process node and each link primitive its link; the
      // primitives stay in the model and in both maps.
      Iterator iterator = _nodePrimitivesById.values().iterator();
      while (iterator.hasNext()) {
         WFNodePrimitive p = (WFNodePrimitive) iterator.next();
         p.clearNode();
      }
      Iterator linkIterator = _linkPrimitivesById.values().iterator();
      while (linkIterator.hasNext()) {
         WFLinkPrimitive p = (WFLinkPrimitive) linkIterator.next();
         p.clearLink();
      }
   }

	//***************************************************************
	//               Persistent implementation
	//***************************************************************

	public final static String TABLE_NAME = "workflow_process_model";
	/**
	 * Parameter positions of name and version in the insert statement.
	 */
	private final static int NAME_POSITION = 1;
	private final static int VERSION_POSITION = 2;
	private final static String ATTRIBUTES = "name, version";
	private final static String SETS = "name = ? , version = ? ";
	

	private final static String VERSIONED_PROCESS_CONDITION = "name = ?  and version = ? ";

	private final static String DELETE_SQL = "delete from "+TABLE_NAME+" where "+VERSIONED_PROCESS_CONDITION;
	private final static String LOAD_SQL = "select * from "+TABLE_NAME+" where "+VERSIONED_PROCESS_CONDITION;
	/**
	 * The UPDATE binds the SET values first and then the WHERE keys, four parameters in all.
	 */
	private final static String UPDATE_SQL = "update "+ TABLE_NAME +" set "+SETS+ " where " + VERSIONED_PROCESS_CONDITION;

	public String getTableName() {
		return TABLE_NAME;
	}


	public String getAttributeColumnNames() {
		return ATTRIBUTES;
	}
	
	
	public int populateInsertStmt(PreparedStatement stmt) throws SQLException{
		// Binds name and version and returns the next free position, 3.
		int pos = 1;
		stmt.setString(pos++, _processVersion.getName());
		stmt.setInt(pos++, _processVersion.getVersion());
		return pos;
	}

	public void populateUpdateStmt(PreparedStatement stmt) throws SQLException{
		// Positions 1 and 2 hold the new name and version; pos is 3, so bindKeys(2) puts the WHERE
		// name at 3 and the version at 4.
		int pos = populateInsertStmt(stmt);
		bindKeys(pos-1, stmt);
	}
	
	public Object getIdentifier() {
		return  _processVersion.getName();
	}
	

	/**
	 * The offset is the count of parameters already bound; keys go at offset+1 and offset+2.
	 */
	public void bindKeys(int offset, PreparedStatement stmt) throws SQLException{
		stmt.setString(offset+1, _processVersion.getName());
		stmt.setInt(offset+2, _processVersion.getVersion());
	}

	public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
		populate(rs);
	}

	/**
	 * Reads nothing from the row; all the model's data comes from ProcessVersion and the element
	 * table.
	 */
	public void populate(ResultSet rs) throws SQLException {
	}
	
	public String getLoadSQL() {
		return LOAD_SQL;
	}
	
	public String getUpdateSQL(){
		return UPDATE_SQL;
	}
	
	/**
	 * @return prepared statement to delete one record
	 */
	public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
		PreparedStatement result = 	con.prepareStatement(DELETE_SQL);
		// With offset 0 the keys go at positions 1 and 2 of the DELETE statement.
		bindKeys(0, result);
		return result;
	}

	/**
	 * Saves runtime model, this model (drawing elements), and its prior version if necessary 
	 */
	public void save(Connection con) throws PersistenceException {
		// Connections are pushed into the runtime model before anything is written, so the saved
		// process matches the drawing.
		propagateTopographyToProcess();

		// This deletes this model record, its drawing elements and its designer note.
		delete(_processVersion.getName(), con);
		// saves this model and drawing elements
		saveToRepository(con);

		// saves runtime model
		_processVersion.save(con);

		// Update the design notes
		saveDesignerNote(con);

		// save the prior versions as well
		if (_prior != null) {			
			// The prior is saved recursively on the same connection after this model, with the
			// same delete-then-rewrite steps.
			_prior.save(con);
		}
	
	}

	
	public void update(IUFSServletContextProxy proxy) throws PersistenceException {
		throw new PersistenceException("This method never called");
	}

	//***************************************************************
	//               DesignerNoteI implementation
	//***************************************************************

	public String getNoteType() {
		// Note type code; getNoteId pairs name and version, for example "Order:3".
		return "WF_PROCESS";
	}

	public String getNoteTypeText() {
		return "Workflow process";
	}

	public String getNoteId() {
		return  getName() + ":" + getVersion();
	}

	//***************************************************************
	//               Transportable implementation
	//***************************************************************

	protected static final String ELEMENT_PROCESS_MODEL = "processModel";
	protected static final String ELEMENT_VERSIONS  = "versions";
	protected static final String ELEMENT_VERSION  = "version";
	protected static final String ELEMENT_RELATIVE_VERSION = "relativeVersion";
	protected static final String ELEMENT_DESIGN_TIME_MODEL = "designTimeModel";
	protected static final String ELEMENT_RUNTIME_MODEL = "runtimeModel";
	protected static final String ELEMENT_PRINT_ELEMENTS = "printElements";


	public void exportItem(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
			// Prepares the model and any experimental prior before export. Each addNewElement is
			// matched by moveUpOneLevel, so the runtime and design-time sections end up as
			// siblings.
			completeForDesigner(proxy);
			//write runtime data
			tp.addNewElement(ELEMENT_RUNTIME_MODEL, true);
			exportRuntimeModel(tp, proxy);
			tp.moveUpOneLevel();

			//write process model data
			tp.addNewElement(ELEMENT_DESIGN_TIME_MODEL, true);
			exportProcessModelVersion(tp);//write process model version data
			tp.moveUpOneLevel();
	}

	private void exportRuntimeModel(TransportProcessor tp, IUFSServletContextProxy proxy) throws FormException {
		// The runtime section is written entirely by the ProcessVersion.
		_processVersion.exportItem(tp, proxy);
	}


	
	public void exportProcessModelVersion(TransportProcessor tp){

		//write model elements data
		tp.addNewElement(ELEMENT_PRINT_ELEMENTS, true);
		// The elements go under printElements; the designer note is then written one level up,
		// next to that section.
		exportElements(tp);
   		tp.moveUpOneLevel();
		DesignerNoteMigration.exportItem(tp, this.getDesignerNote());
	}

	
	public void importItem(TransportProcessor tp,
						   TransportSelectionItem tsItem,
						   IUFSServletContextProxy proxy)	throws FormException {
			//import runtime data
			tp.moveToChild(ELEMENT_RUNTIME_MODEL);
			importRuntimeModel(tp, tsItem, proxy);
			tp.moveUpOneLevel();

			//import process model data
			tp.moveToChild(ELEMENT_DESIGN_TIME_MODEL);
			importProcessModelVersion(tp, proxy, tsItem);//import process model version data
			tp.moveUpOneLevel();
	}


	private void importRuntimeModel(TransportProcessor tp,
									TransportSelectionItem tsItem,
									IUFSServletContextProxy proxy)  throws FormException {
		_processVersion.importItem(tp, tsItem, proxy);
	}

	
	public void importProcessModelVersion(TransportProcessor tp,
                                          IUFSServletContextProxy proxy,
                                          TransportSelectionItem tsItem)  throws FormException {

		//import model elements data
		tp.moveToChild(ELEMENT_PRINT_ELEMENTS);
		importElements(tp);
		tp.moveUpOneLevel();

		// The designer note is read after the element section, matching the export order.
		DesignerNoteMigration.importDesignerNote(this, tp, tsItem);

      /*
        we need to make sure that we have an attached StartNode and EndNode, doing something
        with a model with still unattached nodes is bad
      */
      knitNodesAndLinksForLoadOrImport();
	}

	public Collection<RelativeTextItem> getAllRelativeTextItems() {
		// Text items come only from the runtime ProcessVersion, not from the drawing elements.
		return _processVersion.getAllRelativeTextItems();
	}

	//***************************************************************
	//               Versioned implementation
	//***************************************************************

	public String getOperatingLanguage() {
		// The owner must be a DesignerWorkflowProcess; any other owner type fails the cast.
		return ((DesignerWorkflowProcess)getOwner()).getOperatingLanguage();
	}

	public void setOwner(Versioned owner) {
		// Version, owner and state all live in the ProcessVersion; this model only forwards to it.
		_processVersion.setOwner(owner);
	}

	public Versioned getOwner() {
		return _processVersion.getOwner();
	}

	public boolean isExperimental() {
		return _processVersion.isExperimental();
	}
	
	public void setExperimental() {
		_processVersion.setExperimental();
	}
	
	public boolean isReleased() {
		return _processVersion.isReleased();
	}

	public void release(boolean stepMode, IUFSServletContextProxy proxy) throws PersistenceException {
		_processVersion.release(stepMode, proxy);
	}

	/**
	 * The copy is cloned from the owner's latest version, not from this one, and its number is
	 * the latest version + 1. For example, with latest version 5, version 3 yields a copy numbered
	 * 6 whose prior is the latest version.
	 */
	public Version newVersion() {
		Version copy = null;
		// The copy's setPrior also links its ProcessVersion to the latest one's, since a non-null
		// prior updates both layers.
		Version latest = getOwner().getLatest();		
		copy = (Version)latest.clone();
		copy.setExperimental();
		copy.setVersion(latest.getVersion()+1);
		copy.setPrior(latest);
		copy.setOwner(getOwner());
		return copy;
	}

	public Version getPrior() {
		return _prior;
	}
	
	public void setPrior(Version prior) {
			// The prior must be a WFProcessModel; null clears only this field and leaves the
			// ProcessVersion's prior as it was.
			_prior = (WFProcessModel)prior;
			if (prior != null) {
				_processVersion.setPrior(_prior.getProcessVersion());
			}
	}

	public int getVersion() {
		return _processVersion.getVersion();		
	}

	public void setVersion(int i) {
		_processVersion.setVersion(i);
	}

	public void setState(int state) {
		_processVersion.setState(state);
	}


	public int getState() {
		return _processVersion.getState();
	}

	public void deleteFromRepository(Connection con) throws PersistenceException {
		// Deletes the drawing-layer rows first, then the runtime data.
		delete(_processVersion.getName(), con);
		_processVersion.deleteFromRepository(con);
	}

	/**
	 * Delete all elements from model
	 */
	public void clear() {
		// Empties the element list and both id maps; the element-id counter and the prior are left
		// as they are.
		this._elements.clear();
		this._nodePrimitivesById.clear();
		this._linkPrimitivesById.clear();
	}

	//********************************************************************
	//       WF Runtime state logic
	//********************************************************************

	/**
	 * Loads enactments for this job.
	 * Pass null to turn this feature off and display design-time representation with
	 * no job running.
	 */
	public void representJob(WorkflowManagement.JobDescriptor jobId, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
		// Passing null turns the runtime view off, since populate then returns at once. The old
		// enactment map stays in place, but showRuntimeStates reports false.
		_represtentedJobId = jobId;		
		populateEnactmentsForRepresentedJob(proxy);
	}
	
	public void populateEnactmentsForRepresentedJob(IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
		if (_represtentedJobId == null) return; //no job represented

		//Populate the enactments for the enactments map
		List enactments = InteractiveTaskEnactment.FilteredTaskEnactments(null, null, _represtentedJobId, null,	null, false, false, false, false, false, false, false, false, true, proxy);
		_enactmentsMap = new HashMap();
		Iterator iterator = enactments.iterator();
		while (iterator.hasNext()) {
			NodeEnactment enactment = (NodeEnactment) iterator.next();
			String nodeName = enactment.getNodeName(proxy);
			Set enactmentsList = (Set)_enactmentsMap.get(nodeName);
			if (enactmentsList == null) {
				// Sets are ordered by creation time, then by enactment sequence, so distinct
				// enactments with the same creation time are all kept.
				enactmentsList = new TreeSet(new TimeOrderedEnactmentsComparator());
				_enactmentsMap.put(nodeName, enactmentsList);
			}
			// A TreeSet treats compare result 0 as a duplicate, so two enactments with equal
			// creation time and equal sequence keep only the first.
			enactmentsList.add(enactment);
		}
	}

	public boolean showRuntimeStates() {
		return _represtentedJobId != null;
	}

	public State getLatestEnactmentStateForNode(String nodeName) {
		NodeEnactment enactment = getLatestEnactmentForNode(nodeName);
		if (enactment != null) {
			// Null when the node has no enactments or no job is represented.
			return enactment.getState();
		}
		return null;
	}

	public int getLatestEnactmentPriorityForTask(String nodeName) {
		NodeEnactment enactment = getLatestEnactmentForNode(nodeName);
		if (enactment != null && enactment instanceof InteractiveTaskEnactment) {
			// Priority of the newest enactment; -1 when there is none or it is not an interactive
			// task.
			return ((InteractiveTaskEnactment)enactment).getPriority();
		}
		return -1;
	}

	public String getLatestEnactmentResourceForTask(String nodeName) {
		NodeEnactment enactment = getLatestEnactmentForNode(nodeName);
		if (enactment != null && enactment instanceof InteractiveTaskEnactment) {
			// Actor of the newest interactive enactment, else null.
			return ((InteractiveTaskEnactment)enactment).getActorId();
		}
		return null;
	}

	public NodeEnactment getLatestEnactmentForNode(String nodeName) {
		if (_enactmentsMap == null) {
			return null;
		}
		TreeSet enactments = (TreeSet)_enactmentsMap.get(nodeName);
		if (enactments != null) {
			// last() returns the greatest element under the comparator, so creation times 1000 and
			// 2000 return the 2000 one.
			return (NodeEnactment)enactments.last();
		}
		return null;
	}

	/**
	 * Return (ascending) time ordered list of enactments
	 */
	public List getEnactmentsForNode(String nodeName) {
		if (_enactmentsMap != null) {
			Set enactments = (Set)_enactmentsMap.get(nodeName);
			if (enactments != null) {
				// A copy in ascending time order; callers may change it without touching the map.
				// Unknown nodes get an empty list.
				return new ArrayList(enactments);
			}
		}
		return new ArrayList(0);
	}

	/**
	 * Serializable so that the comparator can go along when the model is deep-copied.
	 */
	class TimeOrderedEnactmentsComparator implements Comparator, Serializable {
		public int compare(Object o1, Object o2) {
			NodeEnactment n1 = (NodeEnactment)o1;
			NodeEnactment n2 = (NodeEnactment)o2;
			// Long.compare avoids the overflow a subtraction of long times could cause when cast
			// to int. Equal times fall back to sequence, so sequences 2 and 5 order 2 first.
			int result = Long.compare(n1.getCreationTime().getTime(), n2.getCreationTime().getTime());
			if (result == 0) {
				result = Integer.compare(n1.getSequence(), n2.getSequence());
			}
			return result;
		}
	}


    public Rectangle getProcessDrawnDimensions(Insets padding) {
		// -1 marks "not yet set", and each edge takes the first box's value. intValue truncates
		// toward zero, so x 10.7 gives 10.
		int left = -1;
		int right = -1;
		int top = -1;
		int bottom = -1;

        Iterator iterator = _nodePrimitivesById.values().iterator();
		while (iterator.hasNext()) {
			WFNodePrimitive nodePrimitive = (WFNodePrimitive) iterator.next();

            Rectangle box = nodePrimitive.getBoundingBox();
            int boxLeft = Double.valueOf(box.getX()).intValue();
            if (boxLeft < left || left == -1) {
                left = boxLeft;
            }

            int boxRight = Double.valueOf(box.getX() + box.getWidth()).intValue();
            if (boxRight > right || right == -1) {
                right = boxRight;
            }

            int boxTop = Double.valueOf(box.getY()).intValue();
            if (boxTop < top || top == -1) {
                top = boxTop;
            }

            int boxBottom = Double.valueOf(box.getY() + box.getHeight()).intValue();
            if (boxBottom > bottom || bottom == -1) {
                bottom = boxBottom;
            }
		}

        Iterator linkIterator = _linkPrimitivesById.values().iterator();
        while (linkIterator.hasNext()) {
         WFLinkPrimitive linkPrimitive = (WFLinkPrimitive) linkIterator.next();

         // Link boxes widen the same extent, so lines that reach past the nodes are still
         // included.
         Rectangle box = linkPrimitive.getBoundingBox();
         int boxLeft = Double.valueOf(box.getX()).intValue();
         if (boxLeft < left || left == -1) {
            left = boxLeft;
         }

         int boxRight = Double.valueOf(box.getX() + box.getWidth()).intValue();
         if (boxRight > right || right == -1) {
            right = boxRight;
         }

         int boxTop = Double.valueOf(box.getY()).intValue();
         if (boxTop < top || top == -1) {
            top = boxTop;
         }

         int boxBottom = Double.valueOf(box.getY() + box.getHeight()).intValue();
         if (boxBottom > bottom || bottom == -1) {
            bottom = boxBottom;
         }
        }

        // Left and top are padded outward and clamped at 0; right and bottom are padded with no
        // upper limit.
        left -= padding.left;
		if (left < 0) {
			left=0;
		}

        top -= padding.top;
		if (top < 0) {
			top=0;
		}

		right += padding.right;
		bottom += padding.bottom;
		
		// With no nodes or links, every edge stays -1. For padding 10 on all sides, left and top
		// clamp to 0 while right and bottom become 9, giving a 9 by 9 rectangle at the origin.
		return new Rectangle(left, top, (right - left), (bottom - top));
    }
}

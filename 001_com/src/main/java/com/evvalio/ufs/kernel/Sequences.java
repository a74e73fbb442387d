package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.io.Serializable;
import java.util.Vector;

/**
 * Entity Object associated with Sequences
 *
 */
public class Sequences extends EntityObject implements Serializable {
    private Vector<Sequence> sequences;

    public Sequences(Vector<Sequence> sequences) {
        // Passes null to EntityObject.
        super(null);
        this.sequences = sequences;
    }

    /**
     * Getter for sequences
     * @return list of sequences
     */
    public Vector<Sequence> getSequences() {
        return sequences;
    }

    /**
     * 
     * Makes an <code>Entity</code> for the sequences.
     * @return an <code>Entity</code> with the <code>entityType</code> of <code>ET_SEQUENCES</code>
     *
     */
    public Entity makeEntity() {
        // The entity has type ET_SEQUENCES and a null first argument. The sequences held here play
        // no part in it.
        return new Entity(null, "ET_SEQUENCES");
    }
}

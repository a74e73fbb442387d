/*
 * Server-side handling of the single Sequences entity. The designer reads every sequence in one
 * Sequences object along with its entity stats. An update writes back only the sequences flagged
 * as changed, then saves the stats.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.Sequences;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	Server side handling of Sequences Child-Type.
 */
public class SvrSequenceEntityType extends SvrEntityType {

	public SvrSequenceEntityType(){
		super("ET_SEQUENCES", "Sequences", "Sequences", "DESIGNER_SEQUENCE");
	}

	/**
	 * Saves every changed sequence, then the entity stats.
	 */
	@Override
	public void updateFromDesigner(Entity entity, UFSObject data, Object[] additionalData, IUFSServletContextProxy proxy ) throws FormException {
		Sequences seqs = (Sequences) data;
		Vector<Sequence> sequences = seqs.getSequences();
		Enumeration<Sequence> e = sequences.elements();
		while (e.hasMoreElements()) {
			Sequence seq = e.nextElement();
			// Sequences not flagged as changed are skipped, so an update writes only the edited
			// ones.
			if (seq.isChanged()) {
				seq.saveSequence(proxy);
			}
		}
		// Stats are saved after the loop, so they are written even when no sequence changed.
		EntityStatsRepository.saveEntityStatsToRepository(seqs, proxy);
	}

	@Override
	public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy)  throws FormException{
		Sequences seq = new Sequences(Sequence.loadAllSequencesFromRepository(proxy));
		// The stats are looked up by the entity made from the newly built Sequences, so that
		// object must exist first.
		seq.setEntityStats(EntityStatsRepository.loadEntityStatsFromRepository(proxy, seq.makeEntity()));
		return seq;
	}

	@Override
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException{
		// Returns true for any entity, so the repository is never queried.
		return true;
	}

}

/*
 * Adds nothing to Escalator and inherits all of its state and behaviour.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.workflow.server.process.Escalator;

public class OptimisedEscalator extends Escalator
{
}

/*
 * Answers designer requests for Source objects according to which key is in the parameters map. An
 * "OPEN" request loads a source by id, optionally with its fields, and may replace it with a
 * CustomSource. A "LOAD_FORM_ASSOCIATIONS" request loads the form associations for a given source.
 * "OPEN" is checked first and wins if both keys are present; with neither key, execute returns
 * null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.kernel.repository.source.SourceRepository;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.Source;

/**
 * Implementation of the {@link ClientCommand ClientCommand}. Performs tasks associated with Source objects.
 */
public class SourceCommand extends ClientCommand {

    public SourceCommand(String user) {
        super(user);
    }

    @Override
    public Object execute() throws FormException {

        Object retVal = null;

        if (parameters.containsKey("OPEN")) {
            String sourceId = (String)parameters.get("OPEN");
            // "SF" must be present as a Boolean whenever "OPEN" is given. If it is missing,
            // unboxing throws a NullPointerException.
            boolean withFields = ((Boolean)parameters.get("SF")).booleanValue();
            Source source = new Source(sourceId);
            SourceRepository.loadSourceFromRespository(parms.getProxy(), source, withFields);
            // "RESOURCE_HACK" is optional; if it is missing, it counts as false.
            boolean doResourceHack = parameters.containsKey("RESOURCE_HACK") && ((Boolean)parameters.get("RESOURCE_HACK")).booleanValue();
            // Only a loaded source of type "C" is reloaded as a CustomSource. That reload passes
            // false, and the CustomSource then replaces the plain Source as the result.
            if (doResourceHack && source.getSourceType() != null && source.getSourceType().equals("C")) {
                CustomSource cs = new CustomSource(sourceId);
                CustomSourceRespository.loadCustomSourceFromRepository(parms.getProxy(), cs, false);
                source = cs;
            }
            retVal = source;
        }
        else if (parameters.containsKey("LOAD_FORM_ASSOCIATIONS")) {
            Source source = (Source)parameters.get("LOAD_FORM_ASSOCIATIONS");
            // The parameter value is a whole Source object, but only its id is used for the
            // lookup.
            retVal = SourceRepository.loadFormAssociations(parms.getProxy(), source.getSourceId());
        }

        return retVal;
    }
}

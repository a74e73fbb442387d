package com.evvalio.ufs.licence;

import com.evvalio.ufs.kernel.FormException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the current host's ids as candidates for matching against the licence file.
 */
public class HostIdHelper
{
    /**
     * Collects the current host id's for comparison with the encrypted host list parsed from the licence file;
     * @return a List of host ids.
     * @throws FormException if there is a problem obtaining the host id's
     */
    public static List<HostIdCandidate> getCandidateHostIdList() throws FormException
    {
        try {
            // Collects all ids without prompting.
            List<String> hostIds = new HostId(false).getCandidateHostIds(false);
            // More than one id comes only from the Windows branch, so the candidates are fetched
            // again to carry IP and description; this reruns ipconfig.
            if(hostIds.size() > 1){
                return new HostId(false).getWindowsCandidateInetAddresses();
            }else if (hostIds.size() == 0){
                return new ArrayList<HostIdCandidate>();
            }else{
                ArrayList<HostIdCandidate> candidates = new ArrayList<HostIdCandidate>();
                HostIdCandidate singleCandidate = new HostIdCandidate(hostIds.get(0));
                candidates.add(singleCandidate);
                return candidates;
            }
        } catch (HostIdException e) {
            throw new FormException(e);
        }
    }
    
    /**
     * Uses the same key and upper-casing as GetHostId, so its output matches the command-line
     * tool.
     */
    public static String encrypt(String s) throws HostIdException{
    	GetHostId gh = new GetHostId(false);
    	return gh.encrypt(s).toUpperCase();
    }

}

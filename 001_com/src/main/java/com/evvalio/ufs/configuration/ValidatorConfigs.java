/*
 * Holds the list of validator configs and answers queries over it by linear scan, keeping the
 * list's order in every result.
 */
package com.evvalio.ufs.configuration;

import java.util.ArrayList;

public class ValidatorConfigs {

    public static String VALIDATOR_MAX_LENGTH = "MAX_LENGTH";
    public static String VALIDATOR_MASK = "MASK";

    private ArrayList allValidators;
    private SystemConfig sysConfig;

    public ValidatorConfigs(SystemConfig sysConfig, ArrayList validatorConfigs) {
        this.sysConfig = sysConfig;
        allValidators = validatorConfigs;
    }

    public SystemConfig getSysConfig() {
        return sysConfig;
    }

    public ValidatorConfig[] getAll() {
        return (ValidatorConfig[]) allValidators.toArray(new ValidatorConfig[0]);
    }

    /**
     * Keeps the validators whose input-type map has this id as a key; an unknown type gives an
     * empty array, not null.
     */
    public ValidatorConfig[] getAllForInputType(String fieldInputTypeID) {
        ArrayList valids = new ArrayList();
        for (int i = 0; i < allValidators.size(); i++) {
            ValidatorConfig validatorConfig = (ValidatorConfig) allValidators.get(i);
            if (validatorConfig.supportsType(fieldInputTypeID)) {
                valids.add(validatorConfig);
            }
        }
        return (ValidatorConfig[]) valids.toArray(new ValidatorConfig[0]);

    }

    /**
     * Applies the same filter as getAllForInputType plus isRequired, so the result is always a
     * subset of that one.
     */
    public ValidatorConfig[] getAllRequiredForInputType(String fieldInputTypeID) {
        ArrayList valids = new ArrayList();
        for (int i = 0; i < allValidators.size(); i++) {
            ValidatorConfig validatorConfig = (ValidatorConfig) allValidators.get(i);
            if (validatorConfig.isRequired() && validatorConfig.supportsType(fieldInputTypeID))
                valids.add(validatorConfig);
        }
        return (ValidatorConfig[]) valids.toArray(new ValidatorConfig[0]);
    }

    /**
     * Returns the first validator with this id in list order, or null when none matches.
     */
    public ValidatorConfig getValidator(String validatorID) {
        for (int i = 0; i < allValidators.size(); i++) {
            ValidatorConfig validatorConfig = (ValidatorConfig) allValidators.get(i);
            if (validatorID.equals(validatorConfig.getID())) {
                return validatorConfig;
            }
        }
        return null;
    }

}

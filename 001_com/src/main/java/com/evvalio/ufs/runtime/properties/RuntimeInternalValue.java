package com.evvalio.ufs.runtime.properties;

import com.evvalio.common.reflection.ObjectAndMethod;

/**
 * Runtime holder for the expressions attached to control and template properties.
 *
 */
public class RuntimeInternalValue {

    /**
     * Package-private fields with no accessors, so they can be reached only from this package.
     */
    ObjectAndMethod controlProperties;  /// expression for control properties
    ObjectAndMethod templateProperties; /// expression for template properties
}

/*
 * Model-changed event whose source may be any object, received by PageModelChangedListener.
 */
package com.evvalio.ufs.printing.model;

import com.evvalio.ufs.drawing.model.ModelChangedEvent;

public class PageModelChangedEvent extends ModelChangedEvent{

    public PageModelChangedEvent( Object sourceForm ){
        super(sourceForm);
    }
}

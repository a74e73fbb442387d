/*
 * Flying view control for a page whose only extra behaviour comes on a layout change that finds a
 * drop zone: it then registers one drop destination, built from the first drop zone, before the
 * inherited layout handling runs.
 */
package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.DNDDestination;

import java.awt.Rectangle;

public class EbasePageFlyingViewControl extends FlyingViewControl
{

    public EbasePageFlyingViewControl(DesignerControl designerControl)
    {
        super(designerControl);
    }

    @Override
    public void flyingViewLayoutChanged()
    {
        if (getDNDDropzones().size() > 0)
        {
            updateDNDDestinationsForChildren(getDNDDropzones().get(0));
        }
        super.flyingViewLayoutChanged();
    }

    /**
     * The indicator is a 2-pixel strip under the drop-zone location, and the target area runs down
     * from the drop zone's top with Integer.MAX_VALUE height.
     */
    private void updateDNDDestinationsForChildren(Rectangle dropzone)
    {
        Rectangle bounds = getDNDDropzoneLocation().getBounds();

        Rectangle indicator = new Rectangle(bounds.x, bounds.y + bounds.height, bounds.width, 2);
        DNDDestination dndDest = new DNDDestination(this.getDesignerControl(), null, indicator);

        Rectangle zone = new Rectangle(dropzone.x, dropzone.y, dropzone.width, Integer.MAX_VALUE);
        dndDest.setLocation(zone);

        flyingViewPanel().getDNDDestinations().addComponent(dndDest);
    }


}

/*
 * Maps one of three style names to a new drawer instance, so callers can choose a corner style by
 * string.
 */
package welteren.cornerDrawers;

public class CornerImageDrawerFactory {

    public static final String CORNER_TYPE_ROUNDED = "Rounded";
    public static final String CORNER_TYPE_SLASH = "Slash";
    public static final String CORNER_TYPE_SQUARE = "Square";

    /**
     * Matching is exact and case-sensitive, and a null imageType makes equals throw
     * NullPointerException.
     */
    public CornerImageDrawer createImageDrawer(String imageType) {
        if(imageType.equals(CORNER_TYPE_ROUNDED)) {
            return new RoundedCornerDrawer();
        } else if(imageType.equals(CORNER_TYPE_SLASH)) {
            return new SlashCornerDrawer();
        } else if(imageType.equals(CORNER_TYPE_SQUARE)){
            return new SquareCornerDrawer();
        } else {
            // Unrecognised names give null, so callers must check the result.
            return null;
        }
    }

}

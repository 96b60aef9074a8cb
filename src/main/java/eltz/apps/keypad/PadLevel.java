/*
 * Defines five pad level constants, 1 to 5, and hands out the whole set through getLevels; the
 * private constructor stops anyone creating an instance.
 */
package eltz.apps.keypad;

/**
 * Pad's level class.
 *
 */
public final class PadLevel {

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
	
	private static final int[] levels = {
        LEVEL_1, 
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5
	};
	
	public static final int[] getLevels() {
		// A clone is returned, so a caller that writes into the array cannot change the shared
		// levels.
		return levels.clone();
	}
	
	private PadLevel() {}
	
}

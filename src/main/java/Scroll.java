/**
 * View scroll state shared by GameState, Monster and GameCanvas through static fields.
 */
public class Scroll
{
    public static boolean scrollAtLimit;
    public static boolean scrollStopped;

    public static int scrollPhase;
    public static int scrollOffset;
    public static int scrollCount;
    public static int groundY;
    public static int scrollX;
    public static int scrollX2;
}

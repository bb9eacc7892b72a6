/** Which of the 35 sprite-set slots have a sheet: every slot shares the placeholder sheet. */
final class Assets {
    /**
     * Sized to the 35 sprites that loadLevel loads, 0 to 34.
     */
    static boolean[] enabled = new boolean[35];

    static {
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = true;
        }
    }
}

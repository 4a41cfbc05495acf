package app.ui;

/**
 * Layout choices of the VOD grids: horizontal (16:9) tiles instead of portrait posters.
 */
public class UiConfig {
    public static boolean horizontalLayout = false;
}

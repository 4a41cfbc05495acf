package app.common;

public class AppState {

    public static int buildVariant = 13;
    public static int statusCode = 0;
    public static boolean enabled = true;
}

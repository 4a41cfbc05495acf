package reflect;

import android.view.View;

/**
 * Reads View's constants and calls View's methods by name, so that one the platform lacks fails
 * softly instead of stopping the caller.
 */
public final class ViewReflector {

    private ViewReflector() {
    }

    /** The value of View's public static field of that name (an Integer for the flags), 0 if absent. */
    public static Object getViewField(String name) {
        try {
            return View.class.getField(name).get(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Calls view.setSystemUiVisibility with the given argument types and values; a failure is printed. */
    public static void invokeSetSystemUiVisibility(View view, Class<?>[] types, Object[] args) {
        try {
            View.class.getMethod("setSystemUiVisibility", types).invoke(view, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

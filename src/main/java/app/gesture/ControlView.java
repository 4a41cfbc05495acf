/*
 * Operations a controller uses to reload, query, label and lock this view.
 */
package app.gesture;

public  interface ControlView {
    void reload();
    String getCurrentUrl();
    void setStatus(boolean isLive, String text);
    void setLocked(boolean b);
}

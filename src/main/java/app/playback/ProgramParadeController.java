/*
 * Builds a view with three buttons across the top and a list below, and keeps the look of the
 * focused button and of the selected list row in step as D-pad focus moves between them.
 * createView inflates the layout and installs every listener, so it must run before anything uses
 * the button or list fields. The controller itself is the focus listener for all three buttons and
 * remembers the last focused one in focusedButton, which the list's up-key handling uses to hand
 * focus back. selectedView tracks the row whose colours were last changed, so a later event can
 * restore it.
 */
package app.playback;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

public class ProgramParadeController implements View.OnFocusChangeListener {
    /**
     * Which of the three buttons is current, kept in the range 0 to 2 by the left and right key
     * handling.
     */
    int index;
    /**
     * Position last reported by the list's selection listener; -1 until a row has been selected.
     */
    int selectedPosition = -1;
    TextView selectedView = null;
    String label = "";
    Context context;
    int lastPosition = -1;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    private ListView listView;
    /**
     * Last button to gain focus; it stays set after focus moves into the list, so Up from the
     * first row can return to it.
     */
    Button focusedButton = null;

    private void setButtonsFocusable(boolean flag) {
        leftButton.setFocusable(flag);
        middleButton.setFocusable(flag);
        rightButton.setFocusable(flag);
    }

    /**
     * Gives the tracked row the plain item background and black text; does nothing while no row is
     * tracked.
     */
    private void clearHighlight() {
        if (selectedView == null) {
            return;
        }
        selectedView.setBackgroundResource(R.color.program_item_bg);
        selectedView.setTextColor(this.context.getResources().getColor(R.color.black));
    }

    public ProgramParadeController(Context context) {
        this.context = context;
    }

    private void disableButtons() {
        this.setButtonsFocusable(false);
        // always ends with a NullPointerException
        throw null;
    }


    public View createView(View _view) {
        // The parent is passed only for layout params; with attachToRoot false the caller must add
        // the returned view itself.
        View layout = LayoutInflater.from(context).inflate(R.layout.programparadeview, (ViewGroup) _view, false);
        leftButton = (Button) layout.findViewById(R.id.left_btn);
        middleButton = (Button) layout.findViewById(R.id.among_btn);
        rightButton = (Button) layout.findViewById(R.id.right_btn);
        leftButton.setOnFocusChangeListener(this);
        middleButton.setOnFocusChangeListener(this);
        rightButton.setOnFocusChangeListener(this);

        listView = (ListView) layout.findViewById(R.id.programparadeview_listview);
        // The list starts with no adapter, so it shows no rows until one is set.
        listView.setAdapter(null);
        listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Moving down off the first row gives that row its plain look back,
                        // undoing the transparent and white style it gets when focus goes up to
                        // the buttons.
                        if (listView.getSelectedItemPosition() == 0) {
                            selectedView = (TextView) listView.getSelectedView();
                            clearHighlight();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only the key-down half is handled, so one press moves focus once. On the
                        // first row, the row turns transparent with white text and focus jumps to
                        // the last focused button; returning true stops the list from also
                        // handling the key.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (listView.getSelectedItemPosition() == 0) {
                                selectedView = (TextView) listView.getSelectedView();
                                selectedView.setBackgroundResource(R.color.transparence);
                                selectedView.setTextColor(context.getResources().getColor(R.color.white));
                                focusedButton.requestFocus();
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Wraps around: from index 0, Left gives 2.
                            index -= 1;
                            if (index < 0) {
                                index = 2;
                            }

                            disableButtons();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Wraps around: from index 2, Right gives 0.
                            index += 1;
                            if (index > 2) {
                                index = 0;
                            }
                            disableButtons();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Marks the row's inner item view as selected so its state-based drawables can
                // react.
                view.findViewById(R.id.coutry_item).setSelected(true);
                // A previously tracked row other than this one is set back to transparent and
                // white before tracking moves on.
                if (selectedView != view && selectedView != null) {
                    selectedView.setBackgroundResource(R.color.transparence);
                    selectedView.setTextColor(context.getResources().getColor(R.color.white));
                }
                // When a button has been focused before but does not hold focus now, the new row
                // becomes the tracked row and gets the plain item look.
                if (focusedButton != null && !focusedButton.hasFocus()) {
                    selectedView = (TextView) view;
                    clearHighlight();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (selectedView == null) {
                    return;
                }
                selectedView.setBackgroundResource(R.color.transparence);
                selectedView.setTextColor(context.getResources().getColor(R.color.white));
            }

        });
        return layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus, a button other than the last one gets the pressed drawable and black
        // text, while the old one returns to the default drawable and its cyan text. Refocusing
        // the same button only resets its text to black.
        if (hasFocus) {
            if (focusedButton != v) {
                if (focusedButton != null) {
                    focusedButton.setBackgroundResource(R.drawable.parader_btn_def);
                    focusedButton.setTextColor(0xff1fdae7);
                }
                focusedButton = (Button) v;
                focusedButton.setBackgroundResource(R.drawable.parader_btn_pre);
                focusedButton.setTextColor(android.graphics.Color.BLACK);
            } else {
                focusedButton.setTextColor(android.graphics.Color.BLACK);
            }
        } else {
            // Losing focus only whitens the text; the pressed drawable stays, so the last chosen
            // button remains visible while the list holds focus.
            Button button = (Button) v;
            button.setTextColor(android.graphics.Color.WHITE);
        }
    }


}

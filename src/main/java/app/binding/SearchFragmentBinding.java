/*
 * Gives typed, final references to the views of the search_fragment layout that bind looks up, so
 * callers reach each view through a field instead of searching the hierarchy again. An instance is
 * built along one path only: inflate loads the layout and passes the root view to bind. bind then
 * looks up each required ID in a fixed order and hands all the results to the private constructor.
 * Once built, the object never changes, and getRoot returns the FrameLayout that bind searched. If
 * any ID has no view, binding stops with a NullPointerException that names that ID, so a partly
 * filled instance is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.albevex.cloudtvpro.R;
import views.ViewFinder;

public final class SearchFragmentBinding {
    /**
     * Bound from R.id.BLANK_SPACE2 as an ImageButton. If the layout changes that view's class,
     * this field type and the matching cast in bind must change with it.
     */
    @NonNull
    public final ImageButton blankSpace2Button;

    @NonNull
    public final Button btn2Button;

    /**
     * clearButton and deleteButton come from the upper-case IDs CLEAR and DELE. They are separate
     * from clearKeyButton and delKeyButton further down, which bind from the search_btn_key_ IDs.
     */
    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final ImageButton deleteButton;

    /**
     * num0Button through num9Button map one to one onto R.id.NUM0 through R.id.NUM9 in bind. Each
     * lookup is independent, so a layout missing any one of the ten fails the whole binding.
     */
    @NonNull
    public final Button num0Button;

    @NonNull
    public final Button num1Button;

    @NonNull
    public final Button num2Button;

    @NonNull
    public final Button num3Button;

    @NonNull
    public final Button num4Button;

    @NonNull
    public final Button num5Button;

    @NonNull
    public final Button num6Button;

    @NonNull
    public final Button num7Button;

    @NonNull
    public final Button num8Button;

    @NonNull
    public final Button num9Button;

    @NonNull
    public final Button searchButton;

    @NonNull
    public final Button abcButton;

    @NonNull
    public final ImageView bgImageView;

    @NonNull
    public final Button btn3Button;

    @NonNull
    public final Button btn4Button;

    @NonNull
    public final GridView searchGridView;

    @NonNull
    public final TextView infoPageText;

    @NonNull
    public final LinearLayout btnsLayout;

    @NonNull
    public final LinearLayout gridviewLayout;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final LinearLayout letterLayout;

    @NonNull
    public final ImageView logoImageView;

    /**
     * numButton comes from R.id.num and numLayout from R.id.num_layout, which are two distinct
     * IDs. Confusing them when editing bind would put a Button cast on a LinearLayout or the
     * reverse.
     */
    @NonNull
    public final Button numButton;

    @NonNull
    public final LinearLayout numLayout;

    @NonNull
    public final ProgressBar searchProgressBar;

    /**
     * keyAButton through keyZButton map onto search_btn_key_a through search_btn_key_z. The
     * blankSpace, clear and del keys sit between them in the lookup order but are ImageButtons,
     * not Buttons.
     */
    @NonNull
    public final Button keyAButton;

    @NonNull
    public final Button keyBButton;

    @NonNull
    public final ImageButton blankSpaceKeyButton;

    @NonNull
    public final Button keyCButton;

    @NonNull
    public final ImageButton clearKeyButton;

    @NonNull
    public final Button keyDButton;

    @NonNull
    public final ImageButton delKeyButton;

    @NonNull
    public final Button keyEButton;

    @NonNull
    public final Button keyFButton;

    @NonNull
    public final Button keyGButton;

    @NonNull
    public final Button keyHButton;

    @NonNull
    public final Button keyIButton;

    @NonNull
    public final Button keyJButton;

    @NonNull
    public final Button keyKButton;

    @NonNull
    public final Button keyLButton;

    @NonNull
    public final Button keyMButton;

    @NonNull
    public final Button keyNButton;

    @NonNull
    public final Button keyOButton;

    @NonNull
    public final Button keyPButton;

    @NonNull
    public final Button keyQButton;

    @NonNull
    public final Button keyRButton;

    @NonNull
    public final Button keySButton;

    @NonNull
    public final Button keyTButton;

    @NonNull
    public final Button keyUButton;

    @NonNull
    public final Button keyVButton;

    @NonNull
    public final Button keyWButton;

    @NonNull
    public final Button keyXButton;

    @NonNull
    public final Button keyYButton;

    @NonNull
    public final Button keyZButton;

    /**
     * A FrameLayout child found by R.id.search_fl_title. It is separate from the root FrameLayout
     * held in rootView.
     */
    @NonNull
    public final FrameLayout searchTitleLayout;

    /**
     * Bound from R.id.search_info, not from an ID containing "edit". When matching this field to
     * the layout, go by the ID used in bind rather than by the field name.
     */
    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final ImageView searchDownImageView;

    @NonNull
    public final ImageView searchUpImageView;

    @NonNull
    public final LinearLayout searchLinearLayout;

    @NonNull
    public final Button searchSubmitButton;

    @NonNull
    public final TextView searchTotalText;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView searchText;

    /**
     * The parameters are positional and most share the Button type, so the compiler cannot detect
     * two Buttons swapped between this list and the call in bind. For example, btn2Button comes
     * after bgImageView here, although its field is declared second. The constructor is private so
     * that bind is the only way to create an instance, which keeps the non-null guarantee.
     */
    private SearchFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageButton blankSpace2Button, @NonNull ImageButton clearButton, @NonNull ImageButton deleteButton,
            @NonNull Button num0Button, @NonNull Button num1Button, @NonNull Button num2Button, @NonNull Button num3Button, @NonNull Button num4Button, @NonNull Button num5Button,
            @NonNull Button num6Button, @NonNull Button num7Button, @NonNull Button num8Button, @NonNull Button num9Button, @NonNull Button searchButton, @NonNull Button abcButton,
            @NonNull ImageView bgImageView, @NonNull Button btn2Button, @NonNull Button btn3Button, @NonNull Button btn4Button, @NonNull GridView searchGridView,
            @NonNull TextView infoPageText, @NonNull LinearLayout btnsLayout, @NonNull LinearLayout gridviewLayout, @NonNull LinearLayout searchLayout,
            @NonNull LinearLayout letterLayout, @NonNull ImageView logoImageView, @NonNull Button numButton, @NonNull LinearLayout numLayout,
            @NonNull ProgressBar searchProgressBar, @NonNull Button keyAButton, @NonNull Button keyBButton, @NonNull ImageButton blankSpaceKeyButton, @NonNull Button keyCButton,
            @NonNull ImageButton clearKeyButton, @NonNull Button keyDButton, @NonNull ImageButton delKeyButton, @NonNull Button keyEButton, @NonNull Button keyFButton,
            @NonNull Button keyGButton, @NonNull Button keyHButton, @NonNull Button keyIButton, @NonNull Button keyJButton, @NonNull Button keyKButton, @NonNull Button keyLButton,
            @NonNull Button keyMButton, @NonNull Button keyNButton, @NonNull Button keyOButton, @NonNull Button keyPButton, @NonNull Button keyQButton, @NonNull Button keyRButton,
            @NonNull Button keySButton, @NonNull Button keyTButton, @NonNull Button keyUButton, @NonNull Button keyVButton, @NonNull Button keyWButton, @NonNull Button keyXButton,
            @NonNull Button keyYButton, @NonNull Button keyZButton, @NonNull FrameLayout searchTitleLayout, @NonNull EditText searchEditText, @NonNull ImageView searchDownImageView,
            @NonNull ImageView searchUpImageView, @NonNull LinearLayout searchLinearLayout, @NonNull Button searchSubmitButton, @NonNull TextView searchTotalText,
            @NonNull TextView infoText, @NonNull TextView searchText) {
        // rootView is declared below the constructor. Java still allows this final field to be
        // assigned here, because the field's position in the class does not matter for constructor
        // assignment.
        this.rootView = rootView;
        // The assignment order below follows the parameter list, not the field declarations. Only
        // the name pairing matters, since each field gets the same-named parameter.
        this.blankSpace2Button = blankSpace2Button;
        this.clearButton = clearButton;
        this.deleteButton = deleteButton;
        this.num0Button = num0Button;
        this.num1Button = num1Button;
        this.num2Button = num2Button;
        this.num3Button = num3Button;
        this.num4Button = num4Button;
        this.num5Button = num5Button;
        this.num6Button = num6Button;
        this.num7Button = num7Button;
        this.num8Button = num8Button;
        this.num9Button = num9Button;
        this.searchButton = searchButton;
        this.abcButton = abcButton;
        this.bgImageView = bgImageView;
        this.btn2Button = btn2Button;
        this.btn3Button = btn3Button;
        this.btn4Button = btn4Button;
        this.searchGridView = searchGridView;
        this.infoPageText = infoPageText;
        this.btnsLayout = btnsLayout;
        this.gridviewLayout = gridviewLayout;
        this.searchLayout = searchLayout;
        this.letterLayout = letterLayout;
        this.logoImageView = logoImageView;
        this.numButton = numButton;
        this.numLayout = numLayout;
        this.searchProgressBar = searchProgressBar;
        this.keyAButton = keyAButton;
        this.keyBButton = keyBButton;
        this.blankSpaceKeyButton = blankSpaceKeyButton;
        this.keyCButton = keyCButton;
        this.clearKeyButton = clearKeyButton;
        this.keyDButton = keyDButton;
        this.delKeyButton = delKeyButton;
        this.keyEButton = keyEButton;
        this.keyFButton = keyFButton;
        this.keyGButton = keyGButton;
        this.keyHButton = keyHButton;
        this.keyIButton = keyIButton;
        this.keyJButton = keyJButton;
        this.keyKButton = keyKButton;
        this.keyLButton = keyLButton;
        this.keyMButton = keyMButton;
        this.keyNButton = keyNButton;
        this.keyOButton = keyOButton;
        this.keyPButton = keyPButton;
        this.keyQButton = keyQButton;
        this.keyRButton = keyRButton;
        this.keySButton = keySButton;
        this.keyTButton = keyTButton;
        this.keyUButton = keyUButton;
        this.keyVButton = keyVButton;
        this.keyWButton = keyWButton;
        this.keyXButton = keyXButton;
        this.keyYButton = keyYButton;
        this.keyZButton = keyZButton;
        this.searchTitleLayout = searchTitleLayout;
        this.searchEditText = searchEditText;
        this.searchDownImageView = searchDownImageView;
        this.searchUpImageView = searchUpImageView;
        this.searchLinearLayout = searchLinearLayout;
        this.searchSubmitButton = searchSubmitButton;
        this.searchTotalText = searchTotalText;
        this.infoText = infoText;
        this.searchText = searchText;
    }

    /**
     * Holds the view that was passed to bind and cast to FrameLayout. It is the view bind searched
     * for all the other fields. It is private, so callers reach it only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Returns the same root object on every call. This is the view to hand to whatever host
     * displays the layout; the child fields are looked up inside it.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Overload with no parent. The root is inflated without parent-derived layout parameters and
     * is left detached, so the caller must add it to a hierarchy.
     */
    @NonNull
    public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the attach flag fixed at false lets the inflater use parent only to build
        // layout parameters. The returned view is therefore always the layout's own root, not the
        // parent that inflate with true would return. Attaching is then done by hand below.
        View view = inflater.inflate(R.layout.search_fragment, parent, false);
        // Passing attachToParent as true needs a non-null parent, because addView is called on it
        // directly. With a null parent this line throws before bind runs.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after the view has been added to parent. If a required ID is missing, the
        // exception comes after the attachment and the added view stays in parent.
        return bind(view);
    }

    /**
     * Accepts a view already inflated from this layout and searches it for every required ID. The
     * root itself must be a FrameLayout; otherwise the cast at construction throws
     * ClassCastException, and that happens only after all the lookups have succeeded.
     */
    @NonNull
    public static SearchFragmentBinding bind(@NonNull View view) {
        // id is declared outside the labelled block so that it still holds the last ID tried when
        // control breaks out. The block's first statement assigns it, so it is definitely assigned
        // where the exception message is built.
        int id;
        // Leaving this block early means the view for "id" was not found
        missingId: {
        // Lookups run in a fixed order and stop at the first null. When several IDs are absent,
        // only the earliest one in this sequence is reported. For example, if NUM3 and text_search
        // are both absent, the break at NUM3 leaves id equal to R.id.NUM3, and text_search is
        // never checked.
        id = R.id.BLANK_SPACE2;
        // A null result passes the cast and takes the missing-ID path. A view found under this ID
        // but of another class throws ClassCastException here instead, so a wrong view type is
        // reported differently from a missing view.
        ImageButton blankSpace2Button = (ImageButton) ViewFinder.findChild(view, id);
        if (blankSpace2Button == null) {
            break missingId;
        }

        id = R.id.CLEAR;
        ImageButton clearButton = (ImageButton) ViewFinder.findChild(view, id);
        if (clearButton == null) {
            break missingId;
        }

        id = R.id.DELE;
        ImageButton deleteButton = (ImageButton) ViewFinder.findChild(view, id);
        if (deleteButton == null) {
            break missingId;
        }

        id = R.id.NUM0;
        Button num0Button = (Button) ViewFinder.findChild(view, id);
        if (num0Button == null) {
            break missingId;
        }

        id = R.id.NUM1;
        Button num1Button = (Button) ViewFinder.findChild(view, id);
        if (num1Button == null) {
            break missingId;
        }

        id = R.id.NUM2;
        Button num2Button = (Button) ViewFinder.findChild(view, id);
        if (num2Button == null) {
            break missingId;
        }

        id = R.id.NUM3;
        Button num3Button = (Button) ViewFinder.findChild(view, id);
        if (num3Button == null) {
            break missingId;
        }

        id = R.id.NUM4;
        Button num4Button = (Button) ViewFinder.findChild(view, id);
        if (num4Button == null) {
            break missingId;
        }

        id = R.id.NUM5;
        Button num5Button = (Button) ViewFinder.findChild(view, id);
        if (num5Button == null) {
            break missingId;
        }

        id = R.id.NUM6;
        Button num6Button = (Button) ViewFinder.findChild(view, id);
        if (num6Button == null) {
            break missingId;
        }

        id = R.id.NUM7;
        Button num7Button = (Button) ViewFinder.findChild(view, id);
        if (num7Button == null) {
            break missingId;
        }

        id = R.id.NUM8;
        Button num8Button = (Button) ViewFinder.findChild(view, id);
        if (num8Button == null) {
            break missingId;
        }

        id = R.id.NUM9;
        Button num9Button = (Button) ViewFinder.findChild(view, id);
        if (num9Button == null) {
            break missingId;
        }

        id = R.id.SEARCH;
        Button searchButton = (Button) ViewFinder.findChild(view, id);
        if (searchButton == null) {
            break missingId;
        }

        // From here on, the IDs switch from upper-case names to lower-case ones. Each R.id
        // reference must match the layout's ID exactly, so renaming either side breaks compilation
        // at the matching line.
        id = R.id.abc;
        Button abcButton = (Button) ViewFinder.findChild(view, id);
        if (abcButton == null) {
            break missingId;
        }

        id = R.id.bg_iv;
        ImageView bgImageView = (ImageView) ViewFinder.findChild(view, id);
        if (bgImageView == null) {
            break missingId;
        }

        id = R.id.btn2;
        Button btn2Button = (Button) ViewFinder.findChild(view, id);
        if (btn2Button == null) {
            break missingId;
        }

        id = R.id.btn3;
        Button btn3Button = (Button) ViewFinder.findChild(view, id);
        if (btn3Button == null) {
            break missingId;
        }

        id = R.id.btn4;
        Button btn4Button = (Button) ViewFinder.findChild(view, id);
        if (btn4Button == null) {
            break missingId;
        }

        // The GridView is bound from gview_search. Its enclosing container is looked up separately
        // as gridviewLayout from layout_gridview.
        id = R.id.gview_search;
        GridView searchGridView = (GridView) ViewFinder.findChild(view, id);
        if (searchGridView == null) {
            break missingId;
        }

        id = R.id.info_page;
        TextView infoPageText = (TextView) ViewFinder.findChild(view, id);
        if (infoPageText == null) {
            break missingId;
        }

        id = R.id.layout_btns;
        LinearLayout btnsLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (btnsLayout == null) {
            break missingId;
        }

        id = R.id.layout_gridview;
        LinearLayout gridviewLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (gridviewLayout == null) {
            break missingId;
        }

        id = R.id.layout_search;
        LinearLayout searchLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (searchLayout == null) {
            break missingId;
        }

        id = R.id.letter_layout;
        LinearLayout letterLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (letterLayout == null) {
            break missingId;
        }

        id = R.id.logo;
        ImageView logoImageView = (ImageView) ViewFinder.findChild(view, id);
        if (logoImageView == null) {
            break missingId;
        }

        id = R.id.num;
        Button numButton = (Button) ViewFinder.findChild(view, id);
        if (numButton == null) {
            break missingId;
        }

        id = R.id.num_layout;
        LinearLayout numLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (numLayout == null) {
            break missingId;
        }

        // The ProgressBar is looked up like every other view, so it must be present in the layout
        // even if it starts hidden. Absence fails binding just as for a button.
        id = R.id.pb_search;
        ProgressBar searchProgressBar = (ProgressBar) ViewFinder.findChild(view, id);
        if (searchProgressBar == null) {
            break missingId;
        }

        id = R.id.search_btn_key_a;
        Button keyAButton = (Button) ViewFinder.findChild(view, id);
        if (keyAButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_b;
        Button keyBButton = (Button) ViewFinder.findChild(view, id);
        if (keyBButton == null) {
            break missingId;
        }

        // This ID mixes cases (blankSpace) unlike the other search_btn_key_ IDs. The reference
        // must keep that exact spelling to match the R field.
        id = R.id.search_btn_key_blankSpace;
        ImageButton blankSpaceKeyButton = (ImageButton) ViewFinder.findChild(view, id);
        if (blankSpaceKeyButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_c;
        Button keyCButton = (Button) ViewFinder.findChild(view, id);
        if (keyCButton == null) {
            break missingId;
        }

        // The clear and del keys are cast to ImageButton, unlike the letter keys around them. A
        // layout that renders them as plain Buttons would throw ClassCastException here.
        id = R.id.search_btn_key_clear;
        ImageButton clearKeyButton = (ImageButton) ViewFinder.findChild(view, id);
        if (clearKeyButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_d;
        Button keyDButton = (Button) ViewFinder.findChild(view, id);
        if (keyDButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_del;
        ImageButton delKeyButton = (ImageButton) ViewFinder.findChild(view, id);
        if (delKeyButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_e;
        Button keyEButton = (Button) ViewFinder.findChild(view, id);
        if (keyEButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_f;
        Button keyFButton = (Button) ViewFinder.findChild(view, id);
        if (keyFButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_g;
        Button keyGButton = (Button) ViewFinder.findChild(view, id);
        if (keyGButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_h;
        Button keyHButton = (Button) ViewFinder.findChild(view, id);
        if (keyHButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_i;
        Button keyIButton = (Button) ViewFinder.findChild(view, id);
        if (keyIButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_j;
        Button keyJButton = (Button) ViewFinder.findChild(view, id);
        if (keyJButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_k;
        Button keyKButton = (Button) ViewFinder.findChild(view, id);
        if (keyKButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_l;
        Button keyLButton = (Button) ViewFinder.findChild(view, id);
        if (keyLButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_m;
        Button keyMButton = (Button) ViewFinder.findChild(view, id);
        if (keyMButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_n;
        Button keyNButton = (Button) ViewFinder.findChild(view, id);
        if (keyNButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_o;
        Button keyOButton = (Button) ViewFinder.findChild(view, id);
        if (keyOButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_p;
        Button keyPButton = (Button) ViewFinder.findChild(view, id);
        if (keyPButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_q;
        Button keyQButton = (Button) ViewFinder.findChild(view, id);
        if (keyQButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_r;
        Button keyRButton = (Button) ViewFinder.findChild(view, id);
        if (keyRButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_s;
        Button keySButton = (Button) ViewFinder.findChild(view, id);
        if (keySButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_t;
        Button keyTButton = (Button) ViewFinder.findChild(view, id);
        if (keyTButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_u;
        Button keyUButton = (Button) ViewFinder.findChild(view, id);
        if (keyUButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_v;
        Button keyVButton = (Button) ViewFinder.findChild(view, id);
        if (keyVButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_w;
        Button keyWButton = (Button) ViewFinder.findChild(view, id);
        if (keyWButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_x;
        Button keyXButton = (Button) ViewFinder.findChild(view, id);
        if (keyXButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_y;
        Button keyYButton = (Button) ViewFinder.findChild(view, id);
        if (keyYButton == null) {
            break missingId;
        }

        id = R.id.search_btn_key_z;
        Button keyZButton = (Button) ViewFinder.findChild(view, id);
        if (keyZButton == null) {
            break missingId;
        }

        id = R.id.search_fl_title;
        FrameLayout searchTitleLayout = (FrameLayout) ViewFinder.findChild(view, id);
        if (searchTitleLayout == null) {
            break missingId;
        }

        // The only EditText in the binding is found under search_info. Its type must stay
        // EditText, or this cast fails even though the ID exists.
        id = R.id.search_info;
        EditText searchEditText = (EditText) ViewFinder.findChild(view, id);
        if (searchEditText == null) {
            break missingId;
        }

        id = R.id.search_iv_down;
        ImageView searchDownImageView = (ImageView) ViewFinder.findChild(view, id);
        if (searchDownImageView == null) {
            break missingId;
        }

        id = R.id.search_iv_up;
        ImageView searchUpImageView = (ImageView) ViewFinder.findChild(view, id);
        if (searchUpImageView == null) {
            break missingId;
        }

        id = R.id.search_ll_search;
        LinearLayout searchLinearLayout = (LinearLayout) ViewFinder.findChild(view, id);
        if (searchLinearLayout == null) {
            break missingId;
        }

        id = R.id.search_submit;
        Button searchSubmitButton = (Button) ViewFinder.findChild(view, id);
        if (searchSubmitButton == null) {
            break missingId;
        }

        id = R.id.search_tv_total;
        TextView searchTotalText = (TextView) ViewFinder.findChild(view, id);
        if (searchTotalText == null) {
            break missingId;
        }

        id = R.id.text_info;
        TextView infoText = (TextView) ViewFinder.findChild(view, id);
        if (infoText == null) {
            break missingId;
        }

        // This is the last lookup. Control continues past it only if every earlier check found a
        // view, so everything passed to the constructor below is non-null.
        id = R.id.text_search;
        TextView searchText = (TextView) ViewFinder.findChild(view, id);
        if (searchText == null) {
            break missingId;
        }

        // This line is reached only when no break fired. The root cast to FrameLayout is the one
        // check not covered by the missing-ID path. The argument order must match the
        // constructor's parameter order position by position.
        return new SearchFragmentBinding((FrameLayout) view, blankSpace2Button, clearButton, deleteButton, num0Button, num1Button, num2Button, num3Button, num4Button, num5Button,
                num6Button, num7Button, num8Button, num9Button, searchButton, abcButton, bgImageView, btn2Button, btn3Button, btn4Button, searchGridView, infoPageText, btnsLayout,
                gridviewLayout, searchLayout, letterLayout, logoImageView, numButton, numLayout, searchProgressBar, keyAButton, keyBButton, blankSpaceKeyButton, keyCButton,
                clearKeyButton, keyDButton, delKeyButton, keyEButton, keyFButton, keyGButton, keyHButton, keyIButton, keyJButton, keyKButton, keyLButton, keyMButton, keyNButton,
                keyOButton, keyPButton, keyQButton, keyRButton, keySButton, keyTButton, keyUButton, keyVButton, keyWButton, keyXButton, keyYButton, keyZButton, searchTitleLayout,
                searchEditText, searchDownImageView, searchUpImageView, searchLinearLayout, searchSubmitButton, searchTotalText, infoText, searchText);
        }
        // getResourceName turns the integer id into its full resource name, in the form
        // package:id/entry, so the message ends in something like id/NUM3 rather than a raw
        // number. This runs only after a break, with id holding the failed lookup's ID.
        String missingId = view.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name. No
        // binding object exists after this throw, so callers either receive a fully bound instance
        // or nothing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package concurrent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.albevex.cloudtvpro.R;

/**
 * Base of the payment screens that SelectPayActivity shows one at a time. The layout of
 * getLayoutId() is inflated as contentView (rootView starts as the same view); once the view
 * exists initView() and initData() run. A fragment shown again is reset through onShowAgain().
 * The progress bar is the layout's wait_load_date view.
 */
public abstract class BaseFragment extends Fragment {

    protected View contentView;
    protected View rootView;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    /** Clears the state of an earlier attempt (order stamps, submit flags). */
    public void resetState() {
    }

    /** Called by the activity when this fragment, already added, is shown again. */
    public void onShowAgain() {
        resetState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        rootView = view;
        initView();
        initData();
    }

    public void showLoading(boolean show) {
        View loading = contentView == null ? null : contentView.findViewById(R.id.wait_load_date);
        if (loading != null) loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    /** Shows the progress while a payment is being submitted, hides it when the answer came. */
    public void submitToggle(boolean submitting) {
        showLoading(submitting);
    }
}

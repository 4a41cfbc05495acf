/*
 * Drives a two-step picker: a three-column grid of countries built from MyApp.payParams, then a
 * list of the chosen country's payment methods. Choosing a country records its index and refills
 * payMethods from payParams, hiding the grid and showing the list. Clicking a method stores it in
 * MyApp.payData and asks SelectPayActivity to switch fragments. Pressing Back on the method list
 * swaps the views back and refocuses the previously chosen country cell. The adapters read the
 * shared countries and payMethods lists directly, so each refill of payMethods must be followed by
 * a notify.
 */
package app.payment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.bean.AntomCountryBean;
import com.albevex.cloudtvpro.bean.PayMethodBean.DataBean.ParamsData;
import com.albevex.cloudtvpro.bean.PayMethodBean.DataBean.ParamsData.PayData;

import concurrent.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.payment.ui.CountryAdapter;

/**
 * An simple view for selecting pay type.
 */
public class PayTypeFragment extends BaseFragment {
    ProgressBar loadingBar;
    private ListView payTypeList;
    private RecyclerView countryList;

    /**
     * Position in countries of the last chosen country, used by handleKey to restore focus on that
     * cell.
     */
    private int selectedCountryIndex;
    /**
     * Backing list of PayMethodAdapter; it is refilled in place so the adapter keeps reading the
     * same instance.
     */
    private final List<PayData> payMethods = new ArrayList<>();
    /**
     * Filled in the iteration order of MyApp.payParams, so grid positions match this list's
     * indices.
     */
    private final List<AntomCountryBean> countries = new ArrayList<>();
    /**
     * Created on the first call to showPayMethods and reused afterwards.
     */
    private PayMethodAdapter adapter;

    /**
     * Prepare for the country list
     */
    private void setupCountryList() {
        // Adds one entry per payParams key, with the key as the country code and that entry's
        // logo.
        for (Map.Entry<String, ParamsData> entry : MyApp.payParams.entrySet()) {
            countries.add(new AntomCountryBean(entry.getKey(), entry.getValue().getLogo()));
        }

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setReverseLayout(false);
        countryList.setLayoutManager(manager);
        countryList.setHasFixedSize(true);
        countryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Clearing the offsets first leaves only a 20 pt top gap, so cells get vertical
                // spacing but no side or bottom gap.
                outRect.setEmpty();
                outRect.top = AutoSizeUtils.pt2px(rootView.getContext(), 20);
            }
        });
        // The click callback passes the adapter position, which onCountrySelected uses as an index
        // into countries.
        CountryAdapter countryAdapter = new CountryAdapter(countries).setOnItemClickListener(PayTypeFragment.this::onCountrySelected);
        countryList.setAdapter(countryAdapter);
    }

    /**
     * Only the Back key is handled. Its ACTION_DOWN is consumed to switch views, while its
     * ACTION_UP and all other keys return false and go on to default handling.
     */
    private boolean handleKey(View view, int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                payTypeList.setVisibility(View.GONE);
                countryList.setVisibility(View.VISIBLE);

                // Focus on previous item for RecyclerView
                if (countryList != null && countryList.getAdapter() != null) {
                    // This returns null when the cell is not currently laid out; focus is then
                    // left unchanged.
                    RecyclerView.ViewHolder viewHolder = countryList.findViewHolderForAdapterPosition(selectedCountryIndex);
                    if (viewHolder != null) {
                        viewHolder.itemView.requestFocus();
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    private void onCountrySelected(int position) {
        selectedCountryIndex = position;
        // The country code is looked up in payParams again to fetch that country's methods.
        loadPayMethods(countries.get(position).getCountryCode());
    }

    /**
     * Click pay type item
     */
    private void onPayTypeClick(AdapterView<?> parent, final View view, int position, long l) {
        // MyApp.payData carries the chosen method to the fragment that the activity shows next.
        MyApp.payData = payMethods.get(position);
        ((SelectPayActivity) getActivity()).showFragment(592154);

    }

    /**
     * Show pay method list
     */
    private void showPayMethods() {
        countryList.setVisibility(View.GONE);
        payTypeList.setVisibility(View.VISIBLE);

        // Later calls only notify the adapter, because payMethods was refilled in place.
        if (adapter == null) {
            adapter = new PayMethodAdapter();
            payTypeList.setAdapter(adapter);//Set the data adapter to the listview
        } else {
            adapter.notifyDataSetChanged();
        }
        payTypeList.setOnItemClickListener(this::onPayTypeClick);
        payTypeList.requestFocus();
        // The first row is selected only when there is at least one method, so an empty list
        // selects nothing.
        if (payMethods.size() > 0) {
            if (adapter != null) {
                payTypeList.setSelection(0);
            }
        }
    }

    /**
     * Show the pay methods of the given country code
     */
    private void loadPayMethods(String countryCode) {
        ParamsData data = MyApp.payParams.get(countryCode);
        // An unknown country code returns early, leaving the previous method list and view state
        // untouched.
        if (data == null) return;
        payMethods.clear();
        payMethods.addAll(data.getList());
        showPayMethods();
    }

    @Override
    public void initView() {
        loadingBar = rootView.findViewById(R.id.wait_load_date);
        payTypeList = rootView.findViewById(R.id.localPayList);
        countryList = rootView.findViewById(R.id.localPay_rv_country);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_type;
    }

    @Override
    public void initData() {
        setupCountryList();
        // The listener sits on the method list, so Back is handled only while that list has focus.
        payTypeList.setOnKeyListener(this::handleKey);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class PayMethodAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int i) {
            return payMethods.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids, so the position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder finalHolder;
            // A new row is inflated only when there is no recycled view; its holder is stored in
            // the tag so that reuse skips the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(MyApp.getInstance(), R.layout.item_antom_pay_type, null);
                finalHolder = new ViewHolder();
                finalHolder.setImageView(convertView.findViewById(R.id.img));
                finalHolder.setNameView(convertView.findViewById(R.id.name));
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }

            // Assign item display
            PayData data = payMethods.get(i);
            finalHolder.getNameView().setText(data.getName());
            // The name is made visible on every bind, because a recycled row may have hidden it
            // after an earlier logo load.
            finalHolder.getNameView().setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> builder =
                    Glide.with(requireContext()).load(data.getLogo())
                            .placeholder(R.color.white);
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false keeps Glide's default failure handling, and the name stays
                    // visible as a text fallback.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Once the logo is ready, the name is hidden so that the logo alone labels the
                    // row. Returning false lets Glide still set the image on the target.
                    finalHolder.getNameView().setVisibility(View.GONE);
                    return false;
                }
            }).into(finalHolder.getImageView());

            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView;
            private TextView nameView;

            public TextView getNameView() {
                return nameView;
            }

            public void setNameView(TextView nameView) {
                this.nameView = nameView;
            }

            public ImageView getImageView() {
                return imageView;
            }

            public void setImageView(ImageView imageView) {
                this.imageView = imageView;
            }
        }
    }
}

/*
 * Builds a payment QR code from the pay-code URL held by the hosting SelectPayActivity and shows a
 * tip text with the short link highlighted inside it. initView binds the views that showQrCode
 * later writes into. initData and every return to the visible state call showQrCode, which reads
 * the activity's account data again each time, so the code and tip follow its current values. The
 * host must be a SelectPayActivity, because showQrCode casts getActivity() to it.
 */
package app.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;

import concurrent.BaseFragment;

import me.jessyan.autosize.utils.AutoSizeUtils;

import qrcode.QrCodeEncoder;

/**
 * Shows the payment QR code and the short link for paying on a mobile device.
 */
public class MobilePayFragment extends BaseFragment {

    ProgressBar loadingBar;
    private TextView tipsText;
    private ImageView qrImage;

    private void showQrCode() {
        // The QR code encodes the pay-code URL, while the short URL appears only in the tip text.
        String url = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getPay_code_url();
        String qrUrl = ((SelectPayActivity) getActivity()).getAccountOnlineBean().getData().getShort_url();

        // 400 pt is converted to pixels once and used as the side of both the logo bitmap and the
        // square QR bitmap.
        int whp = AutoSizeUtils.pt2px(requireContext(), 400);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.icon_pay_subscribe_mobile);
        Bitmap logo = null;
        // If the drawable cannot be loaded, logo stays null and is passed to the encoder as null.
        if (drawable != null){
            logo = Bitmap.createBitmap(whp, whp, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(logo);
            // The bounds span the whole canvas, so the icon is scaled to fill the full QR-sized
            // bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        final Bitmap qrBitmap = QrCodeEncoder.encode(
                QrCodeEncoder.BarcodeType.QRCODE, url, whp, whp, 0,
                Color.BLACK, Color.WHITE, QrCodeEncoder.ErrorLevel.H, logo);
        qrImage.setImageBitmap(qrBitmap);
        String tips = getString(R.string.payment_scan_tips, qrUrl);
        // start and end delimit the short URL inside the formatted tip; for the tip "Go to ab.c"
        // and URL "ab.c", start is 6 and end is 10.
        int start = tips.indexOf(qrUrl);
        int end = start + qrUrl.length();
        SpannableString spannable = new SpannableString(tips);
        // The color, bold and 1.18x size spans all cover that same range, so only the URL is
        // emphasised.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#d93838")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + qrUrl.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//set bold
        spannable.setSpan(new RelativeSizeSpan(1.18f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText(spannable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_mobile;
    }

    @Override
    public void initView() {
        loadingBar = rootView.findViewById(R.id.wait_load_date);
        qrImage = rootView.findViewById(R.id.payList_cl_payQRCode);
        tipsText = rootView.findViewById(R.id.payList_tv_mobileTips);
    }

    @Override
    public void initData() {
        showQrCode();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds the code and tip each time the fragment becomes visible again.
        if (!hidden) {
            showQrCode();
        }
    }
}

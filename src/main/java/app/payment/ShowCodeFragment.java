/*
 * Draws the code held in the static field as a QR image with a scan tip, both when the screen is
 * created and each time it is shown again.
 */
package app.payment;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

import concurrent.BaseFragment;
import me.jessyan.autosize.utils.AutoSizeUtils;
import qrcode.QrCodeEncoder;

/**
 * Shows the payment code that CardPayFragment received (592131) as a QR code to scan.
 */
public class ShowCodeFragment extends BaseFragment {

    /** The code to show, set before this screen is opened. */
    public static String code = "";

    ImageView codeImage;
    TextView tipsText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_mobile;
    }

    @Override
    public void initView() {
        codeImage = contentView.findViewById(R.id.payList_cl_payQRCode);
        tipsText = contentView.findViewById(R.id.payList_tv_mobileTips);
    }

    @Override
    public void initData() {
        showCode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showCode();
        }
    }

    /**
     * The image is 400 design points square, converted to pixels, with error level H. Running
     * again on unhide picks up a code that was set while this screen was hidden.
     */
    private void showCode() {
        int size = AutoSizeUtils.pt2px(requireContext(), 400);
        codeImage.setImageBitmap(QrCodeEncoder.encode(QrCodeEncoder.BarcodeType.QRCODE, code, size, size, 0,
                Color.BLACK, Color.WHITE, QrCodeEncoder.ErrorLevel.H, null));
        tipsText.setText("Scan the code with your phone to pay");
    }
}

/*
 * Inflates the person-info layout, fills in the user id and version once, and hides the layout's
 * player-setting rows. It then shows the expiry through refreshExpireTime, which callers can run
 * again after the account check has changed it. The recharge button starts the payment screen and
 * closes the dialog.
 */
package account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.common.DateUtil;
import app.common.DeviceUtil;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;

/**
 * The person button's dialog (Splash, Entry, menu 13 of Main): the account's user id, its expiry
 * and the app version, with the recharge button that opens the payment screen.
 */
public class PersonInfoDialog extends Dialog {
    TextView timeView;

    public PersonInfoDialog(Context context) {
        super(context, R.style.CustomDialog1);
        View view = View.inflate(context, R.layout.element_persion_info_layout, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.persion_id)).setText("MAC : " + MyApp.getInstance().getOrCreateUserId());
        timeView = view.findViewById(R.id.persion_time);
        ((TextView) view.findViewById(R.id.persion_ver)).setText(context.getResources().getString(R.string.Version) + " " + DeviceUtil.getVersionName(MyApp.getInstance()));
        // the player settings of the layout belong to the live list, not to this dialog
        ViewGroup root = (ViewGroup) view;
        // Hiding starts one child before decode_RadioGroup and runs to the last child of the root.
        // For example, with the group at index 5 of 9 children, children 4 to 8 are hidden. A
        // missing group gives indexOfChild -1 and a start of -2, and a group at index 0 or 1 gives
        // a start of at most 0, so i > 0 hides nothing in those cases.
        for (int i = root.indexOfChild(view.findViewById(R.id.decode_RadioGroup)) - 1; i > 0 && i < root.getChildCount(); i++) {
            root.getChildAt(i).setVisibility(View.GONE);
        }
        Button recharge = view.findViewById(R.id.skip_Recharge_btn);
        recharge.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SelectPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("formSplash", 1);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            dismiss();
        });
        refreshExpireTime();
    }

    public void refreshExpireTime() {
        String expiredTime = "";
        if (!TextUtils.isEmpty(MyApp.getInstance().currentMenuId)) {
            // currentMenuId holds the expiry in seconds as text, so it is scaled to milliseconds
            // for DateUtil; for example, "90" becomes 90000. An empty value leaves only the label.
            expiredTime = DateUtil.formatDate(Long.valueOf(MyApp.getInstance().currentMenuId) * 1000L);
        }
        timeView.setText(getContext().getResources().getString(R.string.ExprieTime) + " " + expiredTime);
    }
}

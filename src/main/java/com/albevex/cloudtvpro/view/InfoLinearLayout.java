/*
 * Shows a label and a value, read back through getName and getContent, and recolors both while the
 * inner layout has focus. It is inflated from layout_info_linear. setName and setContent keep the
 * string and push it to the two TextViews found during inflation. A focus listener on the inner
 * layout turns both texts black while it holds focus and white otherwise.
 */
package com.albevex.cloudtvpro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

public class InfoLinearLayout extends LinearLayout {
    private Context context;
    private TextView nameView;
    private TextView contentView;
    private LinearLayout infoLayout;
    private String name;
    private String content;

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the raw string for getContent and shows it as given. Unlike setName, an empty value
     * leaves the content view visible.
     */
    public void setContent(String content) {
        this.content = content;
        contentView.setText(content);
    }

    public void setName(String name) {
        this.name = name;
        // An empty or null name hides the label. A later non-empty name sets the text and shows
        // the label again.
        if (TextUtils.isEmpty(name)){
            nameView.setVisibility(GONE);
        }else{
            nameView.setText(name);
            nameView.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates into this view itself, so the three lookups find this layout's own children.
     * setName and setContent depend on these fields, and only the (Context, AttributeSet)
     * constructor calls this method.
     */
    private void initView(Context mContext, AttributeSet attrs) {
        View.inflate(mContext, R.layout.layout_info_linear, this);
        nameView = findViewById(R.id.vodInfo_tv_name);
        contentView = findViewById(R.id.vodInfo_tv_content);
        infoLayout = findViewById(R.id.vodInfo_ll_info);
        infoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                Log.d("TAG", "onFocusChange:"+isFocus);
                // The colors come from the stored context when focus changes. By then the
                // constructor has assigned it, even though that assignment runs after initView.
                if (isFocus){
                    nameView.setTextColor(context.getResources().getColor(R.color.black));
                    contentView.setTextColor(context.getResources().getColor(R.color.black));
                }else{
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    contentView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
    }
    public InfoLinearLayout(Context context) {
        super(context);
    }

    public InfoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
        this.context = context;
    }

    public InfoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
}

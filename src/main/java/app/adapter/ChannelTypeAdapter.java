package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.DeviceUtil;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;

import app.config.PlayListManager;

/**
 * Left-hand list of channel groups. The group at PlayListManager's tmpTypePos is drawn in green.
 */
public class ChannelTypeAdapter extends BaseAdapter {

    Context context;
    List<String> typeNames = new ArrayList<String>();
    int selectedPos = -1;
    TextView selectedText;
    PlayListManager playState;


    /**
     * Resets only the text last drawn green. selectedText is cleared, so a second call does
     * nothing.
     */
    public void clearSelection(){
        if(selectedText != null){
            selectedText.setTextColor(MyApp.getInstance().getResources().getColor(R.color.white));
            selectedText = null;
        }
    }

    public ChannelTypeAdapter( Context context,List<List<PlayBean>> items) {
        for(int i=0;i<items.size();i++){
            // The last group is skipped when hasFavorite() is true, so with 5 groups only 4 names
            // are listed.
            if(i==items.size()-1){
                if(PlayListManager.getInstance(null).hasFavorite()){
                    break;
                }
            }

            // Each group must hold at least one entry, because the first entry's titletype names
            // the group.
            typeNames.add(items.get(i).get(0).titletype);
        }
        this.playState = PlayListManager.getInstance(null);
        this.context = context;
    }

    @Override
    public int getCount() {
        return typeNames==null?0:typeNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, an out-of-range position throws here.
        return typeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ChannelTypeViewHolder holder;
        if (convertView == null) {
            holder = new ChannelTypeViewHolder();
            resultView = LayoutInflater.from(context).inflate(R.layout.element_tvlist_leftitem, parent, false);
            holder.nameText = (TextView)resultView.findViewById(R.id.ListViewLeft_tv);

            ViewGroup.LayoutParams layoutParams = holder.nameText.getLayoutParams();
            layoutParams.width = (int)(MyApp.getInstance().scaleX* 300);
            layoutParams.height = (int)(MyApp.getInstance().scaleX* 60);

            holder.nameText.setPadding((int)(MyApp.getInstance().scaleX*24),0,0,0);
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 28);

            resultView.setTag(holder);
        } else {
            holder = (ChannelTypeViewHolder) resultView.getTag();
        }

        // selectedPos starts at -1 and nothing in this class changes it, so every row gets the
        // transparent background.
        if(selectedPos ==position){
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.TvListDoubleLeftListViewBg));
        }else{
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.transparence));
        }

        if(playState!=null) {
            // Colours are set in both branches because views are recycled.
            if (position == playState.tmpTypePos) {
                holder.nameText.setTextColor(MyApp.getInstance().getResources().getColor(R.color.GreenLeftSave));
                selectedText = holder.nameText;
            }else{
                holder.nameText.setTextColor(MyApp.getInstance().getResources().getColor(R.color.white));
            }
        }

        holder.nameText.setText(typeNames.get(position));
        return resultView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Off the main thread the refresh is dropped, not posted.
        if(!DeviceUtil.isMainThread()){
            return;
        }
        super.notifyDataSetChanged();
    }

    static class ChannelTypeViewHolder{
        public TextView nameText;
    }

    @Override
    public void notifyDataSetInvalidated() {
        if(!DeviceUtil.isMainThread()){
            return;
        }
        super.notifyDataSetInvalidated();
    }
}

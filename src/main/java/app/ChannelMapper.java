package app;

import android.content.Context;

import com.albevex.cloudtvpro.bean.RecommendPageBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;

import database.CollectionDbHelper;

/**
 * Turns live channels into the home screen's row items. A channel's id becomes the item's channel
 * number, which LiveActivity plays by (PlayChannelId).
 */
public class ChannelMapper {

    public static List<RecommendPageBean.DataBean.ItemsBean> toItems(List<PlayBean> channels) {
        List<RecommendPageBean.DataBean.ItemsBean> items = new ArrayList<>();
        for (PlayBean channel : channels) {
            RecommendPageBean.DataBean.ItemsBean item = new RecommendPageBean.DataBean.ItemsBean(channel.title);
            item.setImage(channel.logo);
            item.setChannel_number(Integer.parseInt(channel.id));
            item.setSub_class_id(channel.typesf);
            item.setSub_class_name(channel.titletype);
            items.add(item);
        }
        return items;
    }

    /** The favourite channels of the collection database. */
    public static List<RecommendPageBean.DataBean.ItemsBean> loadItems(Context context) {
        return toItems(CollectionDbHelper.getInstance(context).getFavorites());
    }
}

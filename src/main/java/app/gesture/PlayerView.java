/*
 * Playback surface operations: visibility, seeking, progress, loading state and showing saved
 * history.
 */
package app.gesture;

import com.albevex.cloudtvpro.tv.bean.HistoryBean;

public  interface PlayerView{
    void hide();

    void show();

    void seekTo(int pos);

    void setProgress(int pos);
    void setLoading(boolean b);

    void showHistory(HistoryBean historyBean);
}

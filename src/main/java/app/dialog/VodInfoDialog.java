/*
 * Shows a right-side details panel for a film entry with its title, episode, credits, length,
 * year, watch progress and a favorite toggle. onCreate keeps the screen on, inflates the binding,
 * sizes the window in setupWindow and fills the views in bindData. bindData ends by reading
 * progress and favorite state from CollectionDatabase. The play and reset buttons report to
 * VodInfoListener and then dismiss, and calls to dismiss also fire onDismissed. checkFavorite
 * loads the favorite flag, toggleFavorite flips it, and the focus listeners read it to choose
 * icons.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.binding.VodInfoMenuBinding;
import app.collection.CollectionDatabase;
import app.ui.ImmersiveDialog;
import app.version.AppVersion;
import device.util.PlaybackIndex;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.data.DataFilmLink;

import me.jessyan.autosize.AutoSizeConfig;

public final class VodInfoDialog extends ImmersiveDialog {
    /**
     * Callbacks to the owner; onPlay carries the saved watch position, or 0 when no record was
     * found.
     */
    public interface VodInfoListener {
        void onDismissed();

        void onPlay(int watchedPosition);

        void onReset();
    }

    private final Context context;
    private final VodInfoListener listener;
    private CollectionDatabase database;
    private VodInfoMenuBinding binding;
    private DataFilmDetail detail;
    private DataFilmLink link;
    /**
     * Null until checkFavorite runs; bindData calls it before requesting focus, so the favorite
     * focus and click handlers can unbox it.
     */
    private Boolean favorite;
    /**
     * Set by loadProgress from the first number of the saved record, then passed to onPlay.
     */
    private int watchedPosition = 0;

    public VodInfoDialog(Context context, DataFilmDetail detail, DataFilmLink link, VodInfoListener listener) {
        super(context);
        // The black window background is set in the constructor, before the layout is shown.
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(R.color.black);
        this.context = context;
        this.detail = detail;
        this.link = link;
        this.listener = listener;
    }

    /**
     * Reads whether this entry is collected and shows the unfocused favorite icon and the label
     * for that state.
     */
    private void checkFavorite() {
        database = CollectionDatabase.getInstance(context);
        favorite = database.isCollected(detail.getTID(), detail.getAID());
        database.close();
        if (favorite) {
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority_unfocus);
            binding.vodTvFavorite.setText(context.getResources().getString(R.string.canel_favorite));
        } else {
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add_unfocus);
            binding.vodTvFavorite.setText(context.getResources().getString(R.string.favorite));
        }
    }

    /**
     * The reset button appears and progress is filled in only when some play record exists.
     * Episode records have the form "watched/total".
     */
    private void loadProgress() {
        database = new CollectionDatabase(context);
        if (!TextUtils.isEmpty(database.getCurrentPlayRecord())) {
            binding.vodInfoLlReset.setVisibility(View.VISIBLE);
            // For TID "1" the record for season 0, episode 0 is used, the bar is always shown and
            // the button reads resume.
            if ("1".equals(detail.getTID())) {
                binding.vodTvWatch.setText(R.string.resume);
                binding.vodBarWatch.setVisibility(View.VISIBLE);
                String currentEpisodeRecord = database.getCurrentEpisodeRecord(0, 0);
                int current, total = 0;
                if (!TextUtils.isEmpty(currentEpisodeRecord)) {
                    // For example, "1200/4800" gives watchedPosition 1200 and total 4800, and the
                    // bar value is 1200*100/4800 = 25.
                    watchedPosition = Integer.parseInt(currentEpisodeRecord.split("/")[0]);
                    total = Integer.parseInt(currentEpisodeRecord.split("/")[1]);
                }
                // A total of 0 skips the division and leaves the bar at its current value.
                if (total > 0) {
                    current = (watchedPosition * 100) / total;
                    binding.vodBarWatch.setProgress(current);
                }
            } else {
                // Without a link, the episode index comes from the database's stored play part for
                // this entry, which overwrites the shared PlaybackIndex value.
                if (link == null) {
                    PlaybackIndex.episode = database.getPlayPart(detail.getTID(), detail.getAID());
                }
                // The indexes are zero-based, so season 0 and episode 2 give the numbers 1 and 3
                // for the label. Each number is passed through AppVersion.padNumber with width 2.
                int currentSeason = PlaybackIndex.season + 1,
                        currentEpisode = PlaybackIndex.episode + 1;
                String currentEpisodeRecord = database.getCurrentEpisodeRecord(PlaybackIndex.season, PlaybackIndex.episode);
                binding.vodTvWatch.setText("S" + AppVersion.padNumber(String.valueOf(currentSeason), 2, true) + "E" + AppVersion.padNumber(String.valueOf(currentEpisode), 2, true));
                int current, total = 0;
                if (!TextUtils.isEmpty(currentEpisodeRecord)) {
                    watchedPosition = Integer.parseInt(currentEpisodeRecord.split("/")[0]);
                    total = Integer.parseInt(currentEpisodeRecord.split("/")[1]);
                }
                // Here the bar is shown only when a positive total was found.
                if (total > 0) {
                    binding.vodBarWatch.setVisibility(View.VISIBLE);
                    current = (watchedPosition * 100) / total;
                    binding.vodBarWatch.setProgress(current);
                }
            }
        }
        database.close();
    }

    private void bindData() {
        // Without a link, the name row is made INVISIBLE, which keeps its space, and the episode
        // line shows the film name. With a link, the "name - " prefix is removed from the title,
        // so "Show - Pilot" becomes "Pilot".
        if (link == null) {
            binding.vodInfoTvName.setVisibility(View.INVISIBLE);
            binding.vodInfoTvEpisode.setText(detail.getName());
        } else {
            binding.vodInfoTvName.setText(detail.getName());
            binding.vodInfoTvEpisode.setText(link.getTitle().replace(detail.getName() + " - ", ""));
        }
        binding.vodInfoLlDirector.setContent(detail.getDirector());
        binding.vodInfoLlStarring.setContent(detail.getAct());
        binding.vodInfoLlType.setContent(detail.getType());
        binding.vodInfoLlRegion.setContent(detail.getArea());
        binding.vodInfoLlReleaseDate.setContent(detail.getYear());
        binding.vodInfoLlIntroduceContent.setContent(detail.getInfo());
        // Play and reset notify the listener and then dismiss, so onDismissed follows onPlay or
        // onReset.
        binding.vodInfoLlWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlay(watchedPosition);
                dismiss();
            }
        });
        binding.vodInfoLlReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReset();
                dismiss();
            }
        });
        binding.vodInfoLlFavorite.setOnClickListener(this::onFavoriteClick);
        // Focus swaps both the icon and the text colour: black text with the focused icon, white
        // text with the unfocused one.
        binding.vodInfoLlWatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.vodImgWatch.setImageResource(R.drawable.ic_right_arrow);
                    binding.vodTvWatch.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    binding.vodImgWatch.setImageResource(R.drawable.ic_right_arrow_unfocus);
                    binding.vodTvWatch.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        binding.vodInfoLlReset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.vodImgReset.setImageResource(R.drawable.ic_reset_play);
                    binding.vodTvReset.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    binding.vodImgReset.setImageResource(R.drawable.ic_reset_play_unfocus);
                    binding.vodTvReset.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        // The favorite icon depends on both the focus state and the current favorite flag.
        binding.vodInfoLlFavorite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (favorite) {
                        binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority);
                    } else {
                        binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add);
                    }
                    binding.vodTvFavorite.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    if (favorite) {
                        binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority_unfocus);
                    } else {
                        binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add_unfocus);
                    }
                    binding.vodTvFavorite.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        binding.vodInfoLlDirector.setName(context.getString(R.string.director));
        binding.vodInfoLlStarring.setName(context.getString(R.string.starring));
        binding.vodInfoLlType.setName(context.getString(R.string.type));
        binding.vodInfoLlRegion.setName(context.getString(R.string.production_country_region));
        binding.vodInfoLlReleaseDate.setName(context.getString(R.string.release_date));
        // The introduction row has an empty name label, so only its content text shows.
        binding.vodInfoLlIntroduceContent.setName("");
        // A three-part duration such as "01:35:00" becomes "01h35m" and drops the seconds. Any
        // other shape, and null, is passed to the view unchanged.
        if (detail.getDuration() != null) {
            String[] split = detail.getDuration().split(":");
            if (split.length == 3) {
                binding.vodMenuTvLength.setText(split[0] + "h" + split[1] + "m");
            } else {
                binding.vodMenuTvLength.setText(detail.getDuration());
            }
        } else {
            binding.vodMenuTvLength.setText(detail.getDuration());
        }
        // For TID "2" entries, the link's plot replaces the introduction when a link is present.
        if ("2".equals(detail.getTID())) {
            showPlot();
        }
        // Longer year strings are cut to their first four characters; for example, "2019-05-01"
        // shows "2019".
        if (detail.getYear().length() > 4) {
            binding.vodMenuTvReleaseDate.setText(detail.getYear().substring(0, 4));
        } else {
            binding.vodMenuTvReleaseDate.setText(detail.getYear());
        }
        // Progress and favorite state load after the listeners are set. Focus goes to the watch
        // button last, once favorite has a value.
        loadProgress();
        checkFavorite();
        binding.vodInfoLlWatch.requestFocus();
    }

    /**
     * The width is two fifths of the AutoSize screen width, with the division done first: 1920
     * gives 384 * 2 = 768 px. Full height and END gravity pin the panel to the trailing edge.
     */
    private void setupWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (AutoSizeConfig.getInstance().getScreenWidth() / 5) * 2;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.END;
            getWindow().setAttributes(params);
        }
        getWindow().setWindowAnimations(R.style.vod_info_menu_animStyle);
    }

    private void onFavoriteClick(View view) {
        toggleFavorite();
    }

    /**
     * Removes or saves the collection entry according to the current flag, then flips the flag to
     * match the stored state. It shows the focused icon variants, which match what the focus
     * listener shows while the row is focused.
     */
    private void toggleFavorite() {
        database = CollectionDatabase.getInstance(context);
        if (favorite) {
            database.deleteCollection(detail.getTID(), detail.getAID());
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add);
            binding.vodTvFavorite.setText(context.getResources().getString(R.string.favorite));
        } else {
            database.saveCollection(detail.getTID(), detail.getAID(), 1, detail);
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority);
            binding.vodTvFavorite.setText(context.getResources().getString(R.string.cancel_favorite));
        }
        favorite = !favorite;
        database.close();
    }

    /**
     * Does nothing without a link. An empty plot hides the introduction row; otherwise the plot
     * replaces the description set earlier from detail.getInfo.
     */
    private void showPlot() {
        if (link == null) return;
        if (TextUtils.isEmpty(link.getPlot())) {
            binding.vodInfoLlIntroduceContent.setVisibility(View.GONE);
        } else {
            binding.vodInfoLlIntroduceContent.setVisibility(View.VISIBLE);
            binding.vodInfoLlIntroduceContent.setContent(link.getPlot());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener.onDismissed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = VodInfoMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // setupWindow and bindData run after setContentView, because bindData writes into the
        // inflated binding views.
        setupWindow();
        bindData();
    }
}

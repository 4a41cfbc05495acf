package exo;

/**
 * Links a cached player to the ad it plays.
 */
public class ExoAdHolder {
    public final ExoRewardVideoAd ad;

    public ExoAdHolder(ExoRewardVideoAd ad) {
        this.ad = ad;
    }
}

package rewardvideo;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward video loaders of the ad code, by box id (the "com.extra.BOX_ID" extra of the ad
 * screens). ApiRewardVideoActivity looks its box id up here.
 */
public final class RewardVideoRegistry {
    public static final Map<String, Object> loaders = new HashMap<>();

    private RewardVideoRegistry() {
    }
}

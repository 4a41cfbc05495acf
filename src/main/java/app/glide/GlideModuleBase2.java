package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleBase2 {
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Default open empty
    }

}

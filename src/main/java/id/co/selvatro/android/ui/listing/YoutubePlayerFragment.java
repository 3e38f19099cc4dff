/*
 * Holds one video id in its arguments and hands it to a player object. newInstance stores the id
 * under "videoId" and passes a key string and the fragment itself to a. The no-argument a shows a
 * long toast. The two-argument a calls player.a with the stored id.
 */
package id.co.selvatro.android.ui.listing;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.d;
import com.google.android.youtube.player.e;
import com.google.android.youtube.player.g;

/**
 * Fragment to display Youtube Player
 */
public final class YoutubePlayerFragment extends g implements e {

    public static YoutubePlayerFragment newInstance(String videoId) {
        YoutubePlayerFragment youtubeFragment = new YoutubePlayerFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        youtubeFragment.setArguments(args);
        // The fragment passes itself, as an e, together with the key string, before it is
        // returned.
        youtubeFragment.a("YOUR_YOUTUBE_API_KEY", youtubeFragment);
        return youtubeFragment;
    }

    @Override
    public void a() {
        Toast.makeText(getActivity(), "Failured to initialize youtube!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(d player, boolean wasRestored) {
        Bundle args = getArguments();
        if (args != null) {
            String videoId = args.getString("videoId");
            // Nothing is passed to the player when the argument is missing or empty, or when
            // wasRestored is true.
            if (videoId != null && !videoId.equals("")) {
                if (!wasRestored) {
                    player.a(videoId);
                }
            }
        }
    }

}

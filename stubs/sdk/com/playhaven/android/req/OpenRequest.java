// Stand-in for the PlayHaven ad SDK's session-open request (com.playhaven.android.req.OpenRequest):
// recorded by the PlayHaven stand-in once it is configured; nothing is shown.
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class OpenRequest {
    public void send(Context context) {
        if (PlayHaven.isConfigured()) {
            PlayHaven.sent("open");
        }
    }
}

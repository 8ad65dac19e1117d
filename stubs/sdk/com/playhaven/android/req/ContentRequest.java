// Stand-in for the PlayHaven ad SDK's placement content request (com.playhaven.android.req.ContentRequest):
// the placement is recorded by the PlayHaven stand-in once it is configured; no content comes back,
// nothing is shown.
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.PlayHaven;

public class ContentRequest {
    private final String placement;

    public ContentRequest(String placement) {
        this.placement = placement;
    }

    public void send(Context context) {
        if (PlayHaven.isConfigured()) {
            PlayHaven.sent(placement);
        }
    }
}

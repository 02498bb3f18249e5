/*
 * Collects the options for one media item and turns them into an immutable MediaItem in build().
 */
package com.belrorix.camerakit.internal;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class MediaItemBuilder {
    public final ClippingOptions lensOptions = new ClippingOptions();
    public final SourceOptions sourceOptions = new SourceOptions();

    public final List subtitles = Collections.emptyList();
    public final ImmutableItemList timeline = ImmutableItemList.EMPTY;
    public final PlaybackParamsBuilder playbackParams = new PlaybackParamsBuilder();

    public Uri uri;

    public String title;

    public MediaItemBuilder() {}

    public final MediaItem build() {
        // Source info exists only when a uri was set. It always uses the fixed empty subtitle list
        // and timeline held here.
        MediaSourceInfo mediaInfo =
                uri == null
                        ? null
                        : new MediaSourceInfo(
                        uri,
                                null,
                        subtitles,
                                timeline);

        PlaybackParamsBuilder playbackParams = this.playbackParams;

        // A null title is replaced by an empty title. The five playback values are read from the
        // builder at the moment build() runs.
        return new MediaItem(
                 title == null ? "" : title,
                new ClippingProperties(lensOptions),
                mediaInfo,
                new PlaybackParams(playbackParams.targetOffsetMs, playbackParams.minOffsetMs, playbackParams.maxOffsetMs,
                        playbackParams.minPlaybackSpeed,
                        playbackParams.maxPlaybackSpeed),
                MediaDetails.EMPTY);
    }
}

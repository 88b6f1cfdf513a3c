/*
 * Immutable settings for one notification channel: id, name and description string resources,
 * importance, vibration and an optional light colour.
 */
package com.belvivo.mobile.androidapp.presentation.notifications;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class ChannelSettings {

    final String channelId;
    final int channelName;
    final int channelDescription;
    final int channelImportance;
    final boolean enableVibration;

    /**
     * Null turns the channel's lights off; a value turns them on in that colour.
     */
    @Nullable
    final Integer color;

    ChannelSettings(String channelId, @StringRes int channelName, @StringRes int channelDescription,
                    int channelImportance, boolean enableVibration, @Nullable Integer color) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        this.channelImportance = channelImportance;
        this.enableVibration = enableVibration;
        this.color = color;
    }

}

package com.brivovex.mobile.android.lib.bamnet_services.schedule;

import android.content.Intent;

/**
 * The work done when a scheduled broadcast arrives.
 */
public interface ScheduleWorker {

    void doWork(Intent intent);
}

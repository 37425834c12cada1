/*
 * Resends cached payment reports when the network comes back. For each key in the reporter's
 * memory cache, it calls reportPurchase unless the reporter's retry handler already has a message
 * queued for that key.
 */
package com.wa.sdk.wa;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.pay.WAPayReporter;

import java.util.Set;

public final class PayReportNetworkObserver extends WANetworkObserver {

    public final WAPayReporter reporter;

    public PayReportNetworkObserver(WAPayReporter dataNoCache) {
      reporter = dataNoCache;
    }

    @Override
    public final void onNetworkStateChanged(boolean available, NetworkInfo activeNetworkInfo,
                                            NetworkInfo networkInfo) {
      // Nothing happens when the network is down or the cache is empty.
      if (available && !reporter.memoryCache.isEmpty()) {
        for (String key : (Set<String>) reporter.memoryCache.keySet()) {
          // hasMessages(1, key) looks for a queued message with what 1 whose obj is this same key
          // object, so a report already awaiting retry is not sent twice.
          if (!reporter.retryHandler.hasMessages(1, key)) {
            reporter.reportPurchase(
                    (WAPayReportBean) reporter.memoryCache.get(key), true, null);
          }
        }
      }
    }
  }

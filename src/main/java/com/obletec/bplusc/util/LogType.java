/*
 * Log levels that LogTracker.writeLog maps onto the matching TrackLog call.
 */
package com.obletec.bplusc.util;

enum LogType {
    CM_ERROR, CM_WARN, CM_INFO, CM_DEBUG
}

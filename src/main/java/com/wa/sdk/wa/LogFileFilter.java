/*
 * Accepts files whose name, up to the first dot, parses with the given date format to a date
 * before the cutoff. Names with no dot or with an unparsable prefix are rejected.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogFileFilter implements FilenameFilter {
    public final Date cutoffDate;
    public final SimpleDateFormat dateFormat;

    public LogFileFilter(SimpleDateFormat dateFormat, Date cutoffDate) {
        this.dateFormat = dateFormat;
        this.cutoffDate = cutoffDate;
    }

    @Override
    public boolean accept(File dir, String name) {
        // indexOf finds the first dot, so a name such as a.b.log is judged by a alone.
        int dotIndex = name.indexOf(".");
        if (dotIndex < 0) {
            return false;
        }
        String substring = name.substring(0, dotIndex);
        try {
            Date fileDate = dateFormat.parse(substring);
            return fileDate.before(cutoffDate);
        } catch (ParseException e) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
        }
        return false;
    }
}

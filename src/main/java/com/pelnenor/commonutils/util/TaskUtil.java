/*
 * Parses the stored break setting into TimePeriod objects with Gson, turning missing, blank or
 * malformed text into an empty list.
 */
package com.pelnenor.commonutils.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelnenor.commonutils.bo.Task;

import java.util.ArrayList;
import java.util.List;

/** Reads the shift's breaks from the device setting: a JSON list of start and end seconds. */
public class TaskUtil {

    public static List<Task.TimePeriod> getBreakTime(String breakTime) {
        // The literal text "null" is treated like a missing setting.
        if (breakTime == null || breakTime.trim().isEmpty() || "null".equals(breakTime)) {
            return new ArrayList<>();
        }
        try {
            List<Task.TimePeriod> breaks = new Gson().fromJson(breakTime, new TypeToken<List<Task.TimePeriod>>() {
            }.getType());
            // fromJson can still return null, so this fallback keeps the rule that callers never
            // receive null.
            return breaks != null ? breaks : new ArrayList<>();
        } catch (JsonParseException e) {
            LoggerUtil.log(TaskUtil.class.getSimpleName(), "Invalid break time: " + breakTime);
            return new ArrayList<>();
        }
    }
}

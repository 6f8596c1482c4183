/*
 * Singleton that keeps two LinkedLists of activities, one of showing activities and one of
 * history, with add and remove for each and a count for the showing list.
 */
package com.lanvero.imemodule.manager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityManager {
    /**
     * Creates the single instance on first call; synchronized, so concurrent first calls share one
     * object.
     */
    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    private static ActivityManager instance;
    private List<AppCompatActivity> activityHistoryList = new LinkedList<>();
    private List<AppCompatActivity> activityShowList = new LinkedList<>();

    /**
     * No duplicate check: adding the same activity twice stores it twice, and each remove drops
     * only one occurrence.
     */
    public void addShowingActivity(AppCompatActivity context) {
        if (activityShowList != null) {
            activityShowList.add(context);
        }
    }

    public void removeShowingActivity(AppCompatActivity context) {
        if (activityShowList != null) {
            activityShowList.remove(context);
        }
    }

    public int getShowingActivitiesCount() {
        return activityShowList != null ? activityShowList.size() : 0;
    }

    public void addHistoryActivity(AppCompatActivity context) {
        if (activityHistoryList != null) {
            activityHistoryList.add(context);
        }
    }

    public void removeHistoryActivity(AppCompatActivity context) {
        if (activityHistoryList != null) {
            activityHistoryList.remove(context);
        }
    }
}

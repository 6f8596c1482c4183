/*
 * Event wrapping a list of Short points; getPointsList returns that same list as a raw List.
 */
package com.lanvero.imemodule.eventbus;

import java.util.List;

public class OnHandWritingPoints {

    private List<Short> lists;

    public OnHandWritingPoints(List<Short> lists) {
        this.lists = lists;
    }

    public List getPointsList() {
        return lists;
    }
}

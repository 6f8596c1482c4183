/*
 * Event wrapping one FriendsEntity, stored as given in the constructor and returned unchanged by
 * getFriends.
 */
package com.lanvero.imemodule.eventbus;

import com.lanvero.imemodule.entity.FriendsEntity;

public class onContactsShowEvent {

    private FriendsEntity mFriends;

    public onContactsShowEvent(FriendsEntity friends) {
        this.mFriends = friends;
    }

    public FriendsEntity getFriends() {
        return mFriends;
    }
}

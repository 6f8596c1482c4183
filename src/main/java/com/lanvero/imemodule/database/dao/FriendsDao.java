/*
 * Thread-safe facade for storing, importing, reading and deleting contact entries: every public
 * method is synchronized on this DAO and passes straight through to a FriendsDBHelper built over
 * the supplied data provider. Calls made through different FriendsDao instances, or on the helper
 * directly, are not serialized against each other.
 */
package com.lanvero.imemodule.database.dao;

import com.lanvero.imemodule.database.helper.FriendsDBHelper;
import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;
import com.lanvero.imemodule.entity.FriendsEntity;

import java.util.List;

/**
 * 好友数据库操作的CRUD
 */
public class FriendsDao {
    /**
     * Owned by this DAO alone and created once in the constructor, so all calls through one
     * instance share one helper.
     */
    private FriendsDBHelper mFriendsHelper = null;

    public FriendsDao(UnloginBaseDataProvider mHelper){
        mFriendsHelper = new FriendsDBHelper(mHelper);
    }

    /**
    * 检测联系人是否存在
    */
    public synchronized boolean checkExist(FriendsEntity entity){
        return mFriendsHelper.checkExist(entity);
    }
    /**
     * 添加联系人
     */
    public synchronized boolean insertFriends(FriendsEntity entity){
        return mFriendsHelper.insertFriends(entity);
    }
    /**
     * 添加联系人
     * isUpdate 是否执行更新
     */
    public synchronized boolean insertFriends(FriendsEntity entity, boolean isUpdate){
        return mFriendsHelper.insertFriends(entity, isUpdate);
    }
    /**
     * 导入联系人
     */
    public synchronized void importFriends(FriendsEntity entity){
        // Renames the passed entity in place when its name is already taken, so the caller can
        // read the stored name back from it.
        mFriendsHelper.importFriends(entity);
    }

    /**
     * 获取所有联系人
     */
    public synchronized List<FriendsEntity> getAllFriends(){
        return mFriendsHelper.getAllFriends();
    }
    /**
     * 获取联系人
     */
    public synchronized FriendsEntity getFriend(String name){
        return mFriendsHelper.getFriend(name);
    }
    /**
     * 删除所有联系人
     */
    public synchronized void clearAllFriends(){
        mFriendsHelper.clearAllFriends();
    }
    /**
     * 删除联系人
     */
    public synchronized boolean deleteFriends(String name){
        return mFriendsHelper.deleteFriends(name);
    }
}

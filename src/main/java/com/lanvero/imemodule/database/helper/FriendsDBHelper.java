/*
 * Maps FriendsEntity objects to and from rows of "friends_table", where friend_name is the lookup
 * key for every check, update and delete. Writes go through the provider's list-based insert,
 * update and delete calls, and reads build entities from cursor columns. Insert and delete first
 * call checkExist, so the row's presence decides whether a write happens.
 */
package com.lanvero.imemodule.database.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvero.imemodule.database.pamas.DeletePamas;
import com.lanvero.imemodule.database.pamas.InsertParams;
import com.lanvero.imemodule.database.pamas.UpdatePamas;
import com.lanvero.imemodule.database.provider.UnloginBaseDataProvider;
import com.lanvero.imemodule.entity.FriendsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友数据库表操作
 */
public class FriendsDBHelper {
    private UnloginBaseDataProvider mHelper = null;

    public FriendsDBHelper(UnloginBaseDataProvider mHelper){
        this.mHelper = mHelper;
    }

    /**
     * 添加联系人
     */
    public boolean insertFriends(FriendsEntity entity){
        // Defaults to updating an existing row rather than leaving it unchanged.
        return this.insertFriends(entity,true);
    }
    /**
     * 添加联系人
     */
    public boolean insertFriends(FriendsEntity entity,boolean isUpdate){
        boolean result = false;
        boolean exist = this.checkExist(entity);
        // An existing row with updating disabled counts as success, although nothing is written.
        if(exist && !isUpdate){
            return true;
        }
        if(!exist){
            ContentValues cv = new ContentValues();
            cv.put("friend_name",entity.getName());
            cv.put("encryption_key",entity.getEncryption_key());
            cv.put("decryption_key",entity.getDecryption_key());
            cv.put("exegesis",entity.getExegesis());
            cv.put("code",entity.getCode());
            List<InsertParams> insertParamsList = new ArrayList<InsertParams>();
            insertParamsList.add(new InsertParams("friends_table",cv));
            result = !insertParamsList.isEmpty()?mHelper.insert(insertParamsList):false;
        }else {
            // The row is matched by name, so only the other four columns change and friend_name
            // keeps its value.
            result = this.updateFriends(entity);
        }
        return  result;
    }
    /**
     * 导入联系人
     */
    public void importFriends(FriendsEntity entity){
        boolean exist = this.checkExist(entity);
        if(exist){
            // The name must be non-empty, because substring(0,1) needs a first character.
            String nameFirst = entity.getName().substring(0,1);
            // A leading digit 1-9 is bumped by one and any other first character gets "1"
            // prefixed. For example, "Tom" becomes "1Tom" and then "2Tom". "9Tom" becomes "10Tom",
            // and a further clash gives "20Tom", because only the first character is read.
            if(!nameFirst.matches("[1-9]\\d*")) {
                entity.setName("1"+entity.getName());
            }else {
                // The two int additions are evaluated before the string concatenation, so "3ab"
                // becomes 4 + "ab" = "4ab", not "31ab".
                nameFirst = Integer.parseInt(nameFirst)+1+entity.getName().substring(1);
                entity.setName(nameFirst);
            }
            // Recurses until an unused name is found. Each level runs another existence query.
            this.importFriends(entity);
        }else {
            if(!exist){
                ContentValues cv = new ContentValues();
                cv.put("friend_name",entity.getName());
                cv.put("encryption_key",entity.getEncryption_key());
                cv.put("decryption_key",entity.getDecryption_key());
                cv.put("exegesis",entity.getExegesis());
                cv.put("code",entity.getCode());
                List<InsertParams> insertParamsList = new ArrayList<InsertParams>();
                insertParamsList.add(new InsertParams("friends_table",cv));
                if(!insertParamsList.isEmpty()){
                    mHelper.insert(insertParamsList);
                }
            }
        }
    }
    /**
     * 修改联系人的内容
     */
    public boolean updateFriends(FriendsEntity entity){
        List<UpdatePamas> updatePamasList = new ArrayList<UpdatePamas>();
        ContentValues cv = new ContentValues();
        cv.put("encryption_key",entity.getEncryption_key());
        cv.put("decryption_key",entity.getDecryption_key());
        cv.put("exegesis",entity.getExegesis());
        cv.put("code",entity.getCode());
        // Only friend_name is used in the WHERE clause, so every row with that name is updated.
        updatePamasList.add(new UpdatePamas("friends_table",cv,"friend_name = ? ",new String[]{entity.getName()}));
        boolean result = !updatePamasList.isEmpty()?mHelper.update(updatePamasList):false;
        return result;
    }

    /**
     * 检测是否有联系人
     */
    public boolean checkExist(FriendsEntity entity){
        boolean exist = false;
        Cursor mCursor = mHelper.query("friends_table",null,"friend_name = ? ",new String[]{entity.getName()},null);
        if(mCursor != null){
            try {
                // Any returned row counts as existing. If reading the cursor throws, the error is
                // printed and the result stays false. The cursor is still closed in the finally
                // block.
                if(mCursor.moveToNext()){
                    exist = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                mCursor.close();
            }
        }
        return exist;
    }

    /**
     * 删除全部联系人
     */
    public void clearAllFriends(){
        mHelper.clearDatabase("friends_table",null);
    }
    //获取全部联系人
    public List<FriendsEntity> getAllFriends(){
        List<FriendsEntity> list = new ArrayList<>();
        // Rows come back sorted by name descending. With no rows or a null cursor the result is an
        // empty list, not null.
        Cursor mCursor = mHelper.query("friends_table",null,null,null,"friend_name DESC");
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                String name = mCursor.getString(mCursor.getColumnIndex("friend_name"));
                String encryption_key = mCursor.getString(mCursor.getColumnIndex("encryption_key"));
                String decryption_key = mCursor.getString(mCursor.getColumnIndex("decryption_key"));
                String exegesis = mCursor.getString(mCursor.getColumnIndex("exegesis"));
                String code = mCursor.getString(mCursor.getColumnIndex("code"));

                list.add(new FriendsEntity(name,encryption_key,decryption_key,exegesis,code));
            } while (mCursor.moveToNext());
        }
        if(mCursor != null){
            mCursor.close();
        }
        return list;
    }
    //获取该联系人
    public FriendsEntity getFriend(String name){
        FriendsEntity entity = null;
        Cursor mCursor = mHelper.query("friends_table",null,"friend_name = ? ",new String[]{name},"friend_name DESC");
        // Only the first matching row is used. The method returns null when there is none.
        if(mCursor != null && mCursor.moveToFirst()){
            String friendName = mCursor.getString(mCursor.getColumnIndex("friend_name"));
            String encryption_key = mCursor.getString(mCursor.getColumnIndex("encryption_key"));
            String decryption_key = mCursor.getString(mCursor.getColumnIndex("decryption_key"));
            String exegesis = mCursor.getString(mCursor.getColumnIndex("exegesis"));
            String code = mCursor.getString(mCursor.getColumnIndex("code"));

            entity = new FriendsEntity(friendName,encryption_key,decryption_key,exegesis,code);
        }
        if(mCursor != null){
            mCursor.close();
        }
        return entity;
    }
    //删除联系人
    public boolean deleteFriends(String name){
        // A name with no row returns false without calling the provider's delete. The existence
        // check only needs the name, so a name-only entity is enough.
        if(checkExist(new FriendsEntity(name))){
            List<DeletePamas> deletePamasList = new ArrayList<DeletePamas>();
            deletePamasList.add(new DeletePamas("friends_table","friend_name = ? ",new String[]{name}));
            boolean result = !deletePamasList.isEmpty()?mHelper.delete(deletePamasList):false;
            return result;
        }else {
            return false;
        }
    }
}

/*
 * Input bar in which the user types text to encrypt for a selected friend; the result is sent to
 * the app being typed into. Keys reach the bar through setEtEncryptText and
 * setEtEncryptDeleteText, which edit a cached StringBuffer at the cursor and write it back to the
 * EditText. A tap on the encrypt icon reads the field and encrypts it with the friend's key taken
 * from PinyinIME. The ciphertext is committed through the current InputConnection and the field is
 * cleared. changeTitle switches between the encrypt row and a decrypt-mode area.
 */
package com.lanvero.imemodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jallanex.security.SafetyCard;
import com.lanvero.imemodule.R;
import com.lanvero.imemodule.entity.FriendsEntity;
import com.lanvero.imemodule.listener.IEncryptHeadClickListener;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.utils.Base64Util;
import com.lanvero.imemodule.utils.Kernel;
import com.lanvero.imemodule.utils.ToastUtil;

import java.util.Random;

public class EncryptHeadView extends LinearLayout {
    private EditText mEtEncryptText;
    private ImageView mtvEncrypt;
    private Context mContext;
    /**
     * Copy of the field's text used for cursor edits. It is set to null after each encrypt tap so
     * that the next insert rebuilds it from the field.
     */
    private StringBuffer mStringBuffer;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mDecryptMode;
    private IEncryptHeadClickListener mListener;

    public EncryptHeadView(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public EncryptHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    public EncryptHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        // Inflated with a null parent and then added, so the root's XML layout parameters are not
        // applied by inflate.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_luanxu_encrypt_head,null);
        addView(rootView);
        mEtEncryptText = (EditText) rootView.findViewById(R.id.encrypt_head_et);
        mRelativeLayout = (RelativeLayout) rootView.findViewById((R.id.encrypt_head_rl));
        mDecryptMode = (RelativeLayout) rootView.findViewById((R.id.encrypt_head_tv_dc));
        mtvEncrypt = (ImageView) rootView.findViewById(R.id.encrypt_head_iv);
        mEtEncryptText.setFocusable(true);
        mEtEncryptText.setFocusableInTouchMode(true);
        // Focus is taken when the bar is built. The focus listener is attached afterwards, so it
        // does not run for this first request.
        mEtEncryptText.requestFocus();
        setClickLisener();
    }
    private void setClickLisener() {
        mEtEncryptText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    mEtEncryptText.setSelection(mEtEncryptText.getText().length());
                }
            }
        });
        mtvEncrypt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String encryptText = mEtEncryptText.getText().toString().trim();
                // Dropping the cache makes the next setEtEncryptText rebuild it from the field,
                // which is cleared below.
                mStringBuffer = null;
                String ed_key = null;
                FriendsEntity friend = PinyinIME.getPinyinIME().getSelectFriend();
                if (friend == null) {
                    ToastUtil.showLongToast(mContext, "请重新选择加密好友");
                    return;
                }
                // Empty text after trimming is not encrypted; the tap goes to the registered
                // head-click listener instead, if there is one.
                if(TextUtils.isEmpty(encryptText)){
                    if(SkbInitBuilderManager.getOnEncryHeadClickListener()!=null){
                        SkbInitBuilderManager.getOnEncryHeadClickListener().clickEncryt();
                    }
                    return;
                }
                if(encryptText.length()>5000){
                    ToastUtil.showLongToast(mContext, "已超出最大加密长度");
                    return;
                }
                //国密加密采用ecb
                if(friend.getName().equals("系统加密")){
                    // The stored key is Base64-decoded to raw bytes for SM4 in ECB mode with PKCS5
                    // padding, which is why no IV is passed.
                    byte[] content = SafetyCard.sm4Encrypt(encryptText.getBytes(),Base64Util.decode(friend.getEncryption_key()),"SM4/ECB/PKCS5Padding",null);
                    if(content!=null){
                        Random random = new Random();
                        // Output is a bracketed random four-digit number, a space and the Base64
                        // ciphertext. nextInt(9000)+1000 spans 1000 to 9999; for example, 234
                        // yields "[1234] " followed by the ciphertext.
                        ed_key="["+ (random.nextInt(9000)+1000)+"]"+" "+Base64Util.encode(content);
                    }
                }else {
                    try{
                        // Any exception is printed and leaves ed_key null, which the check below
                        // reports as a failed encryption.
                        ed_key = Kernel.nativeGetEncryptText(friend.getEncryption_key().getBytes(), encryptText);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // A null SM4 result, a native exception and an empty native result all end here.
                if(TextUtils.isEmpty(ed_key)){
                    ToastUtil.showLongToast(mContext, "加密失败");
                    return;
                }
                InputConnection inputConnection = PinyinIME.getPinyinIME().getCurrentInputConnection();
                if (inputConnection != null) {
                    // newCursorPosition 1 puts the cursor just after the committed text. With no
                    // connection the text is dropped, but the field is still cleared.
                    inputConnection.commitText(ed_key, 1);

                }
                mEtEncryptText.setText("");

            }
        });
    }
    public void showSoftInput(){

    }

    public String getEtEncryptText() {
        if(mEtEncryptText==null){
            return "";
        }
        return mEtEncryptText.getText().toString().trim();
    }

    public void setEtEncryptDeleteText(String text) {
        if(mEtEncryptText==null){
            return;
        }
        // Removes the character before the cursor and rebuilds the buffer from the field first, so
        // the buffer always matches what is shown.
        int position = mEtEncryptText.getSelectionEnd();
        if(mStringBuffer==null){
            mStringBuffer = new StringBuffer();
        }else {
            mStringBuffer.setLength(0);
        }
        mStringBuffer.append(mEtEncryptText.getText());
        //删除
        if(position>0){
            // Example: "abc" with the cursor at 2 loses 'b' and becomes "ac" with the cursor at 1.
            // At position 0 nothing is removed.
            mStringBuffer.deleteCharAt(position-1);
        }
        mEtEncryptText.setText(mStringBuffer.toString());
        position--;
        // The clamp keeps the cursor at 0 instead of -1, which setSelection would reject.
        if(position<=0){
            position = 0;
        }
        mEtEncryptText.setSelection(position);
    }

    public void setEtEncryptText(String text) {
        if (mEtEncryptText == null) {
            return;
        }
        // The buffer is rebuilt only when null, so between encrypt taps it is taken to match the
        // field. Inserts and deletes made here keep the two in step.
        if(mStringBuffer == null){
            mStringBuffer = new StringBuffer(mEtEncryptText.getText());
        }
        int position = mEtEncryptText.getSelectionEnd();

        if(position == 0){
            String tempstr = mStringBuffer.toString();
            mStringBuffer = new StringBuffer();
            mStringBuffer.append(text).append(tempstr);
        }else if(position == mStringBuffer.toString().length()){
            mStringBuffer.append(text);
        }else{
            // Example: buffer "abc", cursor 1 and text "X" split into "a" and "bc" and give
            // "aXbc". The cursor then moves to 1+1=2, just after the insert.
            String StringBuffer1 = mStringBuffer.substring(0,position);
            String StringBuffer2 = mStringBuffer.substring(position);
            mStringBuffer = new StringBuffer();
            mStringBuffer.append(StringBuffer1).append(text).append(StringBuffer2);
        }
        mEtEncryptText.setText(mStringBuffer.toString());
        mEtEncryptText.setSelection(position+text.length());
    }

    public void changeTitle(boolean mode) {
        // true shows the decrypt-mode area and hides the encrypt row; false does the reverse. GONE
        // means the hidden part takes no space.
        if(mode){
            mDecryptMode.setVisibility(VISIBLE);
            mRelativeLayout.setVisibility(GONE);
        }else{
            mDecryptMode.setVisibility(GONE);
            mRelativeLayout.setVisibility(VISIBLE);
        }
    }
}

/*
 * Sets up the secure input-method module once per process and routes taps from the keyboard
 * panels. A caller gets the lazily created singleton and calls init with an Application. init
 * stores the application context and config, then runs a fixed order: launcher data, the
 * repository event bus, skin, the network and image library, the fragment stack, the soft-keyboard
 * builder, the optional encryption header and the base keyboard load. initSkb registers this
 * object as the item-click and encrypt-click listener, so later taps arrive in onItemClick. From
 * there, paste-to-decrypt runs through decryptText to decrypt, which stores plaintext in shared
 * preferences under mingwenshujiu.
 */
package com.lanvero.imemodule;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.security.SafetyCard;
import com.lanvero.imemodule.adapter.RecyclerCandidatesTabItemAdapter;
import com.lanvero.imemodule.adapter.RecyclerSkbSettingsAdapter;
import com.lanvero.imemodule.adapter.RecyclerSymbolTypeAdapter;
import com.lanvero.imemodule.application.LauncherManager;
import com.lanvero.imemodule.application.LauncherModel;
import com.lanvero.imemodule.config.DefaultImeConfig;
import com.lanvero.imemodule.config.ImeConfig;
import com.lanvero.imemodule.entity.FriendsEntity;
import com.lanvero.imemodule.entity.SkbKeyboardItem;
import com.lanvero.imemodule.entity.SkbTabItem;
import com.lanvero.imemodule.listener.IEncryptHeadClickListener;
import com.lanvero.imemodule.listener.OnEncryBtnClickListener;
import com.lanvero.imemodule.listener.OnRecyclerItemClickListener;
import com.lanvero.imemodule.manager.LocalRepository;
import com.lanvero.imemodule.manager.SharedPreferencesManager;
import com.lanvero.imemodule.manager.SkbContainer;
import com.lanvero.imemodule.manager.SkbInitBuilderManager;
import com.lanvero.imemodule.service.PinyinIME;
import com.lanvero.imemodule.singleton.InputSettingsSingleton;
import com.lanvero.imemodule.skin.SkinManager;
import com.lanvero.imemodule.utils.AppUtils;
import com.lanvero.imemodule.utils.Base64Util;
import com.lanvero.imemodule.utils.Kernel;
import com.lanvero.imemodule.utils.KeyboardLoaderUtil;
import com.lanvero.imemodule.utils.StringUtils;
import com.lanvero.imemodule.utils.ToastUtil;
import com.lanvero.imemodule.view.EncryptHeadView;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.yokeyword.fragmentation.Fragmentation;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageManagerImpl;
import org.xutils.x;

/**
 * IME模块初始化器
 * 负责处理安全输入法模块的初始化
 */
public class ImeModuleInitializer implements OnRecyclerItemClickListener, OnEncryBtnClickListener {
    private static final String TAG = "ImeModuleInitializer";

    /**
     * Created on the first getInstance call. The fields below stay null until init fills them.
     */
    private static ImeModuleInitializer sInstance;
    /**
     * Holds the application context, never the caller's own context, so the singleton keeps no
     * shorter-lived object.
     */
    private Context mContext;
    private ImeConfig mImeConfig;
    private SkbInitBuilderManager mInitBuilderManager;
    /**
     * Holds the container of the running PinyinIME service. It is fetched again at the start of
     * every onItemClick and can be null when the service has none.
     */
    private SkbContainer skbContainer;

    private ImeModuleInitializer() {
    }

    /**
     * Double-checked lazy creation. The unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ImeModuleInitializer getInstance() {
        if (sInstance == null) {
            synchronized (ImeModuleInitializer.class) {
                if (sInstance == null) {
                    sInstance = new ImeModuleInitializer();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化安全输入法模块
     *
     * @param context Application Context
     */
    public void init(Context context) {
        // Passes a fresh DefaultImeConfig, so this form never relies on the null fallback in the
        // two-argument init.
        init(context, new DefaultImeConfig());
    }

    /**
     * 初始化安全输入法模块
     *
     * @param context   Application Context
     * @param imeConfig IME模块配置
     */
    public void init(Context context, ImeConfig imeConfig) {
        // Locks the same class monitor that getInstance uses, so two concurrent init calls run one
        // after the other instead of interleaving component setup.
        synchronized (ImeModuleInitializer.class) {
            // Only an Application is accepted because later steps cast context to Application. An
            // Activity or Service context fails here with IllegalArgumentException before any
            // field is changed.
            if (!(context instanceof Application)) {
                throw new IllegalArgumentException("Context must be an Application instance");
            }

            mContext = context.getApplicationContext();
            // A null config falls back to the defaults, so mImeConfig is non-null for every later
            // step, including initSkb.
            mImeConfig = (imeConfig != null) ? imeConfig : new DefaultImeConfig();

            // A failure while loading launcher data is printed and swallowed, so the remaining
            // components are still set up.
            try {
                LauncherManager.getInstance().initData(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 初始化LocalRepository的EventBus
            LocalRepository.getInstance().initEventBus(EventBus.getDefault());

            // 初始化SkinManager
            SkinManager.getInstance().init((Application) context);

            // 初始化各个组件
            initXutils((Application) context);
            initFragmentation();

            // 初始化SKB管理器
            initSkb();

            // 初始化加密组件（根据配置决定是否需要）
            if (isEncryptionEnabled()) {
                // The header is built only when the config names a main activity class. Otherwise
                // no encrypt view or header listener is registered with the builder.
                initEncryptHeadView();
            }

            // 加载键盘资源
            loadKeyboardResources();
        }
    }

    /**
     * 检查是否需要启用加密功能
     */
    private boolean isEncryptionEnabled() {
        // Encryption depends only on getMainActivityClass being non-null. The mImeConfig null
        // check matters only if this is called before init.
        return mImeConfig != null && mImeConfig.getMainActivityClass() != null;
    }

    private void initXutils(Application application) {
        x.Ext.init(application);
        // The verifier adds no rule of its own. Each check goes to the platform default
        // HttpsURLConnection verifier, so hosts are judged exactly as the platform judges them.
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        ImageManagerImpl.registerInstance();
    }

    private void initFragmentation() {
        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE)
                .install();
    }

    /**
     * Must run after mContext and mImeConfig are set, since both supply the tab and keyboard
     * lists. Registering this object as the item listener and the encrypt listener is what routes
     * panel taps back into onItemClick and onEncryClick.
     */
    private void initSkb() {
        // 使用SkbInitBuilderManager构建SKB配置
        mInitBuilderManager = SkbInitBuilderManager.getInstance();

        // 从IME配置获取SKB选项卡配置
        List<SkbTabItem> tabItems = mImeConfig.getSkbTabList(mContext);
        List<SkbKeyboardItem> keyboardItems = mImeConfig.getKeyboardList();

        // 配置SKB参数
        mInitBuilderManager
                .setIsBihua(true)
                .setSkbMoreRecource(0)
                .setballoonSelectorRecource(R.drawable.sdk_selector_balloon_hint_label)
                .addTabItemListUnLogin(tabItems)
                .addKeyboardItemList(keyboardItems)
                .setItemOnclick(this)
                .setOnEncryClickListener(this);
    }

    /**
     * The anonymous listener captures the local header view, so every header callback acts on the
     * view created here. Because that variable is final and assigned a new instance, its null
     * guards never return early. getEncryptMode always reports 0 and clickEncryt does nothing.
     */
    private void initEncryptHeadView() {
        final EncryptHeadView mEncryptHeadView = new EncryptHeadView(mContext);
        SkbInitBuilderManager.getInstance()
                .addEncryView(mEncryptHeadView)
                .setOnEncryHeadClickListener(new IEncryptHeadClickListener() {
                    @Override
                    public void clickEncryt() {

                    }

                    @Override
                    public void onDeleteClick() {
                        String s = getEncryptText();
                        // Deletion is forwarded only when the header currently holds text, and the
                        // whole current text is passed to setEtEncryptDeleteText.
                        if (s.length() > 0) {
                            if (mEncryptHeadView == null) {
                                return;
                            }
                            mEncryptHeadView.setEtEncryptDeleteText(s);
                        }
                    }

                    @Override
                    public String getEncryptText() {
                        if (mEncryptHeadView == null) {
                            return null;
                        }
                        return mEncryptHeadView.getEtEncryptText();
                    }

                    @Override
                    public void setEncryText(String text) {
                        if (mEncryptHeadView == null) {
                            return;
                        }
                        mEncryptHeadView.setEtEncryptText(text);
                    }


                    @Override
                    public int getEncryptMode() {
                        return 0;
                    }

                    @Override
                    public void isDecryptMode(boolean isEncrypt) {
                        if (mEncryptHeadView == null) {
                            return;
                        }
                        mEncryptHeadView.changeTitle(isEncrypt);
                    }

                    @Override
                    public void showSoftInput() {
                        if (mEncryptHeadView == null) {
                            return;
                        }
                        mEncryptHeadView.showSoftInput();
                    }
                });
    }

    private void loadKeyboardResources() {
        // The stored last version code defaults to 0, so on a first run any installed version
        // passes the check below.
        int oldVersion = LauncherModel.getInstance().getSPManager().getInt("app_last_version_code", 0);
        int newVersion = AppUtils.getVersionCode(LauncherManager.getContext());
        // 当前版本号不低于上次记录的版本号时加载基础键盘并记录版本号
        if (newVersion >= oldVersion) {
            KeyboardLoaderUtil.loadBaseSkb();
            LauncherModel.getInstance().getSPManager().commitInt("app_last_version_code", newVersion);
        }
    }

    /**
     * Dispatches by adapter type, then by position. For the settings adapter, position 0 toggles
     * safe mode and position 1 toggles the number row, each by passing the negated current setting
     * to setFunStatue and then selecting the matching icon. For the candidates tab adapter,
     * positions 1 to 3 switch panels. Other positions, and the symbol type adapter, do nothing.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Fetched again on every tap because the container belongs to whichever PinyinIME service
        // is currently running.
        skbContainer = PinyinIME.getPinyinIME().getSkbContainer();
        if (adapter instanceof RecyclerSkbSettingsAdapter) {
            // 设置
            if (position == 0) {
                // 安全模式
                SkbInitBuilderManager.getInstance().setFunStatue(0, !InputSettingsSingleton.getSafeMode());
                PinyinIME.getPinyinIME().getSkbContainer().selectSettingsItem(R.mipmap.sdk_safe_mode);
            } else if (position == 1) {
                // 数字行
                SkbInitBuilderManager.getInstance().setFunStatue(1, !InputSettingsSingleton.getAbcNumber());
                PinyinIME.getPinyinIME().getSkbContainer().selectSettingsItem(R.mipmap.sdk_shuzihang);
            }
        } else if (adapter instanceof RecyclerCandidatesTabItemAdapter) {
            // 切换面板
            if (skbContainer == null) {
                skbContainer = PinyinIME.getPinyinIME().getSkbContainer();
            }
            // Position 1 clears the input mode before showing panel type 200. Position 2 shows
            // panel type 205.
            if (position == 1) {
                if (skbContainer != null) {
                    skbContainer.updateInputMode(null);
                    skbContainer.showSkbTypeView(200);
                }
            } else if (position == 2) {
                if (skbContainer != null) {
                    skbContainer.showSkbTypeOneView(205);
                }
            } else if (position == 3) {
                if (skbContainer == null) {
                    skbContainer = PinyinIME.getPinyinIME().getSkbContainer();
                }
                // Position 3 works as a toggle. When some panel type is current,
                // showSkbTypeOneView(-1) is called. When none is current (-1), the clipboard text
                // saved under keyboard_clipboard_content is passed to decryptText as a paste.
                if (skbContainer.getCurrentType() != -1) {
                    skbContainer.showSkbTypeOneView(-1);
                } else {
                    String content = LauncherModel.getInstance().getSPManager().getString("keyboard_clipboard_content", "");
                    decryptText(content, true, (RecyclerCandidatesTabItemAdapter) adapter);
                }
            }
        } else if (adapter instanceof RecyclerSymbolTypeAdapter) {

        }

    }

    /**
     * On empty input it shows a toast asking for ciphertext and re-shows panel 204 if that panel
     * is current. Otherwise it tries decrypt: a true result resets the tab adapter and stops. On
     * success, panel 204 is shown with pasteType and the header switches to decrypt mode. The soft
     * input is also shown when the isencrypt_kbd preference is true.
     */
    private void decryptText(String string, boolean pasteType, RecyclerCandidatesTabItemAdapter adapter) {
        if (StringUtils.isEmpty(string)) {
            ToastUtil.showLongToast(mContext, "请先复制密文数据");
            if (skbContainer == null) {
                skbContainer = PinyinIME.getPinyinIME().getSkbContainer();
            }
            if (skbContainer.getCurrentType() == 204) {
                skbContainer.showSkbTypeOneView(204);
            }
            return;
        }
        // decrypt returns true when no plaintext was stored and false when it was, so the early
        // return below is taken on the unsuccessful path.
        boolean bl = decrypt(string);
        if (bl) {
            if (adapter != null) {
                adapter.retsetStatue();
            }
            return;
        }
        if (skbContainer == null) {
            skbContainer = PinyinIME.getPinyinIME().getSkbContainer();
        }
        if (skbContainer != null) {
            skbContainer.showSkbTypeOneView(204, pasteType);
            if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
                SkbInitBuilderManager.getOnEncryHeadClickListener().isDecryptMode(true);
            }
        }
        if (LauncherModel.getInstance().getSPManager().getBoolean("isencrypt_kbd", false)) {
            if (SkbInitBuilderManager.getOnEncryHeadClickListener() != null) {
                SkbInitBuilderManager.getOnEncryHeadClickListener().showSoftInput();
            }
        }
    }

    /**
     * Clears the stored plaintext first, so an unsuccessful attempt never leaves an earlier result
     * under mingwenshujiu. The method depends on the friend selected in PinyinIME. The fixed
     * system label uses SM4 with a Base64-decoded key; any other friend goes through
     * Kernel.nativeGetDecryptText with the raw key bytes. Returns false only when non-empty
     * plaintext was stored.
     */
    private boolean decrypt(String currentStr) {
        boolean isDecrypt = true;
        SharedPreferencesManager mShared = LauncherModel.getInstance().getSPManager();
        mShared.commitString("mingwenshujiu", "");
        FriendsEntity friendsEntity = PinyinIME.getPinyinIME().getSelectFriend();
        // With no selected friend, the user is asked to choose one and the method returns true,
        // meaning nothing was decrypted.
        if (friendsEntity == null) {
            ToastUtil.showLongToast(mContext, "请重新选择加密好友");
            return isDecrypt;
        }
        if (friendsEntity.getName().equals("系统加密")) {
            // 商密：超过7个字符时前7个字符为明文前缀
            String mw = "";
            String sm4SourceText = currentStr;
            // Input longer than 7 characters keeps its first 7 as a plain prefix, and only the
            // rest is Base64-decoded and decrypted. A 30-character string gives a 7-character
            // prefix and a 23-character ciphertext part, and the result is prefix plus plaintext.
            // Input of 7 characters or fewer is decrypted whole.
            if (currentStr.length() > 7) {
                mw = currentStr.substring(0, 7);
                sm4SourceText = currentStr.substring(7);
            }
            byte[] key = Base64Util.decode(friendsEntity.getEncryption_key());
            byte[] ciphertext = Base64Util.decode(sm4SourceText);
            byte[] decryptsm4 = SafetyCard.sm4Decrypt(ciphertext, key, "SM4/ECB/PKCS5Padding", null);
            // A null result counts as no plaintext. It empties currentStr, which leads to the
            // failure toast below.
            if (decryptsm4 != null) {
                // The bytes are turned into text with the platform default charset.
                String ret = new String(decryptsm4);
                ret = mw + ret;
                currentStr = ret;
            } else {
                currentStr = "";
            }

        } else {
            // 其它类型加密
            String text = "";
            // Any exception from the native call leaves text empty, so it is reported as a failed
            // decryption instead of propagating.
            try {
                byte[] ret = friendsEntity.getEncryption_key().getBytes();
                text = Kernel.nativeGetDecryptText(ret, currentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentStr = text;
        }
        if (TextUtils.isEmpty(currentStr)) {
            ToastUtil.showLongToast(mContext, "解密失败");
            return isDecrypt;
        }
        // 解密好数据
        LauncherModel.getInstance().getSPManager().commitString("mingwenshujiu", currentStr);

        isDecrypt = false;
        return isDecrypt;
    }

    @Override
    public void onEncryClick(String msg) {
        
    }
}

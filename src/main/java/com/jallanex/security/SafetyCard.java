/*
 * Wraps a security chip reached through a UCardChannel and adds software SM2, SM3 and SM4 helpers
 * that never touch the chip. openChannel must succeed first. It checks that a SIM is present,
 * opens the device and sets channelState to 4, which getDeviceSN and getChannelType test before
 * using the channel. The chip key operations (generate, sign, verify, encrypt, decrypt, read
 * public key) all use the static slot 2. Chip calls other than getChannelType run under a lock on
 * the class object, so commands from any instance are serialised. Data crosses this class mostly
 * as hex strings.
 */
package com.jallanex.security;

import android.content.Context;

import com.jallanex.common_utils.sm.SM2Util;
import com.jallanex.common_utils.sm.SM3Util;
import com.jallanex.common_utils.sm.SM4Util;
import com.jallanex.security.ucard.UCardChannel;
import com.jallanex.security.tools.Config;
import com.jallanex.security.util.DebugUtil;

/**
 * 安全芯片接口类<br/>
 * 用于进行国密算法（SM2,SM3,SM4）的加解密、签名，计算Hash等操作<br/>
 */
public class SafetyCard {

    //安全芯片所在的通道上一次检测到的通道状态
    private volatile int channelState;
    //与安全芯片交互的通道
    private volatile UCardChannel channel;

    /**
     * Kept for openChannel, which passes it to Config.getSimCount on every call.
     */
    private Context context;

    //操作芯片时使用的密钥对索引
    static int slot = 2;

    /**
     * 构造函数
     * @param context context
     */
    public SafetyCard(Context context) {
        // Locks on the class rather than the instance, like the chip calls below, so building a
        // channel cannot overlap a command exchange started from another SafetyCard.
        synchronized (SafetyCard.class) {
            this.context = context;
            channel = new UCardChannel(context);
        }
    }

    /**
     * 打开安全芯片所在通道
     * @return 返回是否打开成功
     */
    public boolean openChannel() {
        synchronized (SafetyCard.class) {
            // Marks the channel closed before any check, so every false return below leaves
            // getDeviceSN and getChannelType treating the chip as unavailable.
            channelState = -1;

            Config.log("openChannel : ");
            // 未检测到sim卡时直接返回失败
            if (Config.getSimCount(context) < 1) {
                Config.log("there have no sim , so return !");
                return false;
            }

            if (channel != null) {
                Config.log("mUCardAPDU openChannel uCard apdu : open dev");
                //打开与安全芯片的通道
                if (channel.openDevice()) {
                    //初始化成功！
                    channelState = 4;
                    // 4 is the only value treated as open; getDeviceSN and getChannelType compare
                    // against it.
                    return true;
                } else {
                    Config.log("close u apdu card");
                    //释放通道资源
                    channel.closeDevice();
                    // closeDevice only releases the reader when the channel's own open flag is
                    // still set from an earlier successful open.
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 关闭安全芯片所在的通道
     */
    public void closeChannel() {

        synchronized (SafetyCard.class) {
            // Only the state flag changes; getDeviceSN then returns null and getChannelType
            // returns "0000" until openChannel succeeds again.
            channelState = -1;
        }
    }

    /**
     * 获取序列号
     *
     * @return String
     */
    public String getDeviceSN() {
        synchronized (SafetyCard.class) {
            String SN = null;
            // SN stays null both when the channel is not open and when the read fails.
            if (channelState == 4 && channel != null) {

                //获取芯片的的序列号
                SN = channel.readSerialNumber();

                //序列号应为16个字符，长度不符时判定为读取出错。
                if (SN == null || SN.length() != 16) {
                    // For example, a 15- or 18-character reply is discarded; only exactly 16
                    // characters pass.
                    SN = null;
                }
            }
            return SN;
        }
    }

    /**
     * 获取安全芯片内部的随机数<br/>
     * 返回结果进行了hex字符串转换<br/>
     *
     * @param byteLength :随机数长度
     * @return 错误返回空
     */
    public String getRandom(int byteLength) {

        synchronized (SafetyCard.class) {
            // No channelState check is made here; readRandom sends the requested length and
            // returns the hex reply, or null on any failure.
            return channel.readRandom(byteLength);
        }
    }

    /**
     * 设置是否输出调试日志
     * @param isEnable 为true时，调式日志才会被输出
     */
    public void setPrintLog(boolean isEnable) {
        // Config.printLog is static, so this switches logging for every instance at once.
        Config.printLog = isEnable;
    }

    /**
     * 获取动态库版本号
     * @return 版本号
     */
    public  String getVersion() {
        return "V1.0.0";
    }

    /**
     * 外部公钥加密数据（SM2）
     *
     * @param pubKey  pubKey
     * @param srcData srcData
     * @return String
     */
    public String extPubKeyEncrypt(String pubKey, String srcData) {


        // Runs entirely in software through SM2Util with the caller's public key, so it works
        // before openChannel and ignores channel state.
        byte[] pubKeyBytes = DebugUtil.hexToBytes(pubKey);
        byte[] srcDataBytes = DebugUtil.hexToBytes(srcData);
        byte[] out = SM2Util.encrypt(pubKeyBytes, srcDataBytes);

        return DebugUtil.bytesToHex(out);
    }

    /**
     * 私钥解密数据
     *
     * @param encData encData
     * @return String
     */
    public String selfPriKeyDecrypt(String encData) {

        synchronized (SafetyCard.class) {
            // slot is static and fixed at 2, so every instance uses the same key pair on the chip;
            // UCardChannel accepts 1 to 10 and returns null here when its channel is not open.
            return channel.decryptData(slot, encData);
        }
    }

    /**
     * 外部公钥验签（SM2）
     *
     * @param pubKey  pubKey
     * @param srcData srcData
     * @param signRS1 signRS1
     * @return boolean
     */
    public boolean extPubKeyVerify(String pubKey, String srcData, String signRS1) {

        // Hex arguments are decoded first; the check runs in software via SM2Util, independent of
        // the chip.
        byte[] pubKey1 = DebugUtil.hexToBytes(pubKey);
        byte[] srcData1 = DebugUtil.hexToBytes(srcData);
        byte[] signRS = DebugUtil.hexToBytes(signRS1);
        return SM2Util.verifySign(pubKey1, srcData1, signRS);
    }

    /**
     * 私钥签名算法
     *
     * @param srcData srcData
     * @return String
     */
    public String selfPriKeySign(String srcData) {
        synchronized (SafetyCard.class) {
            // srcData must be exactly 64 hex characters or UCardChannel returns null without
            // sending a command.
            return channel.signData(slot, srcData);
        }
    }

    /**
     * 计算Hash：sm3
     *
     * @param data data
     * @return byte[]
     */
    public static byte[] SM3Hash(byte[] data) {
        // SM3 and SM4 helpers are static and need neither an instance nor an open channel.
        return SM3Util.hash(data);
    }

    /**
     * SM4解密
     */
    public static byte[] sm4Decrypt(byte[] data, byte[] key, String mode, byte[] iv) {
        return SM4Util.decrypt(data, key, mode, iv);
    }

    /**
     * SM4加密
     */
    public static byte[] sm4Encrypt(byte[] data, byte[] key, String mode, byte[] iv) {
        return SM4Util.encrypt(data, key, mode, iv);
    }

    /**
     * 产生密钥对
     * @return 是否成功
     */
    public boolean genSelfKeyPair() {
        synchronized (SafetyCard.class) {
            // True only when the chip answers 106001.
            return channel.generateKeyPair(slot);
        }
    }

    /**
     * 公钥签名校验
     *
     * @param data data
     * @param sign sign
     * @return boolean
     */
    public boolean selfPubKeyVerify(String data, String sign) {

        synchronized (SafetyCard.class) {
            // data must be 64 and sign 128 hex characters; any other length returns false before a
            // command is sent.
            return channel.verifySign(slot, data, sign);
        }
    }

    /**
     * 公钥加密算法
     *
     * @param data data
     * @return String
     */
    public String selfPubKeyEncrypt(String data) {

        synchronized (SafetyCard.class) {
            // data longer than 256 hex characters returns null; the ciphertext is fetched in a
            // second exchange inside UCardChannel.
            return channel.encryptData(slot, data);
        }
    }

    /**
     * 获取当前通道类型<br/>
     * 通道未打开时返回"0000"<br/>
     *
     * @return 当前通道类型
     */
    public  String getChannelType() {

        // Not synchronized; the volatile channelState lets this read the latest state without
        // taking the class lock.
        if (channelState == 4 && channel != null) {
            return channel.getChannelType();
        }
        return "0000";
    }
    /**
     * 获取密钥对对应的公钥
     *
     * @return String
     */
    public String getSelfPubKey() {
        synchronized (SafetyCard.class) {
            // Returns the hex after the chip's 104601 status, or null if the channel is closed or
            // the reply carries no key.
            return channel.getPublicKey(slot);
        }
    }
}

/*
 * Drives the security chip through a CommandChannel by writing hex command strings and parsing the
 * hex replies. The constructor detects and selects a channel. openDevice re-selects the channel if
 * its prefix is unusable and probes the card with command 1002, setting channelOpen only on a
 * 100201 reply. Every public command method except readRandom checks channelOpen first, then
 * writes a command whose first four characters name the operation and reads the reply through
 * readResponse, which strips the frame header and length byte. A reply is accepted when it starts
 * with the command code followed by 01; the data after those six characters is the result.
 * closeDevice clears channelOpen and closes the reader.
 */
package com.jallanex.security.ucard;

import android.content.Context;
import android.text.TextUtils;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.card.CommandChannel;
import com.jallanex.security.tools.HexUtil;
import com.jallanex.security.util.DebugUtil;

public class UCardChannel {

    /**
     * All chip traffic goes through this reader; each writeCommand is followed by one readCommand
     * for its reply.
     */
    private CommandChannel reader;
    /**
     * Set only by openDevice after a successful probe and cleared by closeDevice; most commands
     * return null or false while it is false.
     */
    private boolean channelOpen = false;
    private boolean autoInit = true;
    /**
     * Upper bound for slot arguments; commands reject slots outside 1 to 10.
     */
    private int maxSlot = 10; //最大密钥索引
    /**
     * Passed to detectChannels in the constructor and otherwise only logged; the slot parameters
     * of the command methods shadow it.
     */
    private int slot = 0;   //默认slot的索引


    Context context;
    public UCardChannel(Context context) {
        super();
        // Any exception during detection or switching is swallowed, so construction does not
        // throw; openDevice later reports whether the card answers.
        try {
            this.context = context;
            reader = new CommandChannel(this.context);
            reader.detectChannels(slot);

            if (autoInit) {
                reader.switchChannel();
            }
        } catch (Exception ignored) {
        }
    }

    private void resetChannelIfUnknown() {
        String chdes = reader.getPrefix();
        //通道为"通信录"、"短信中心"或空时，清空当前通道并重新切换
        if ("通信录".equals(chdes) || "短信中心".equals(chdes) || "".equals(chdes)) {
            // Clearing the current channel before switchChannel makes it select afresh instead of
            // keeping a channel whose prefix is one of the two named values or empty.
            reader.setCurrent((ChannelApi) null);
            reader.switchChannel();
        }
    }

    private boolean isCardConnected() {
        // 1002 is the same command readSerialNumber uses; a 100201 status shows the card answers.
        if (!reader.writeCommand("1002")) {
            return false;
        }

        String response;
        try {
            response = readResponse();
        } catch (Exception ignored) {
            return false;
        }

        return response.startsWith("100201");
    }

    private String readResponse() throws Exception {

        String s = reader.readCommand();

        if (s == null) {
            throw new Exception("ret null.");
        }
        // Lower-casing makes the marker search, and the status-prefix checks done by callers,
        // independent of the reader's letter case.
        String ret = s.toLowerCase();
        if (!ret.contains("fefef8")) {
            throw new Exception("micronet card channel error." + ret);
        } else if (ret.indexOf("fefef8") >= 0) {
            // 跳过帧头后，第一个字节为数据长度
            ret = ret.substring(ret.indexOf("fefef8") + 10);
            // ret now starts four hex characters past the end of the fefef8 marker, and its first
            // byte is the payload length in bytes. Example: "fefef8" + "abcd" + "03106201aa"
            // leaves "03106201aa", so iLen is 3.
            int iLen = HexUtil.parseHex(ret.substring(0, 2), 0);
            // A zero length leaves ret unchanged, length byte included.
            if (iLen != 0) {
                // Keeps the 2*iLen hex characters after the length byte and drops anything beyond;
                // in the example this yields "106201".
                String s1 = ret.substring(2, 2 * iLen + 2);
                ret = s1;
            }
        }
        DebugUtil.logAlt("getRet  " + ret);
        return ret;
    }

    public String getChannelType() {
        // Returns the reader's prefix whether or not the device is open.
        return reader.getPrefix();
    }
    /**
     * 私钥解密
     *
     * @param slot        私钥索引
     * @param encryptData 待解密的密文（hex字符串）
     * @return 解密结果，失败返回null
     */
    public String decryptData(int slot, String encryptData) {

        if (!channelOpen) {
            return null;
        }

        if (encryptData == null) {
            return null;
        }

        // 若密文长度超过448个字符，则失败
        if (encryptData.length() > 448) {
            return null;
        }

        // slot索引密钥有效时，执行，slot取值在1~maxSlot之间
        if (slot < 1 || slot > maxSlot) {
            return null;
        }

        // Packet number sent right after the 1062 code: 0 for a single packet, 0 then 1 for the
        // split path.
        int iPktNum = 0;

        //数据不超过256个字符时一包发送，否则分两包发送
        String sDataBuffer = "";
        // Each command carries the data length in bytes (half the hex length) before the data; for
        // example, 200 hex characters go as one packet with length 100.
        if (encryptData.length() <= 256) {
            String sHexLen = HexUtil.intToHex(iPktNum);
            String strDataIn = HexUtil.intToHex(encryptData.length() / 2) + encryptData;
            String cmd = "1062" + sHexLen + HexUtil.intToHex(slot)
                    + strDataIn;

            boolean writeCMD = reader.writeCommand(cmd);
            if (!writeCMD)
            {
                return null;
            }

            String strRet;

            try {
                strRet = readResponse();
                if (strRet.startsWith("1062")) {
                    if (strRet.startsWith("106201")) {
                        // The decrypted hex follows the 106201 status.
                        sDataBuffer = sDataBuffer + strRet.substring(6);
                    } else {    //返回码异常
                        return null;
                    }
                } else    //返回数据格式异常
                {
                    return null;
                }

            } catch (Exception e1) {
                return null;
            }
        } else {
            // Above 256 characters the length-prefixed string is split after 258 characters, so
            // packet 0 holds the two-character prefix and 256 data characters. Example: 448
            // characters give packet 0 with 256 data characters and packet 1 with the remaining
            // 192.
            for (iPktNum = 0; iPktNum < 2; iPktNum++) {

                String sHexLen = HexUtil.intToHex(iPktNum);
                String strDataIn = HexUtil.intToHex(encryptData.length() / 2) + encryptData;


                String cmd;
                if (iPktNum == 0) {
                    cmd = "1062" + sHexLen + HexUtil.intToHex(slot)
                            + strDataIn.substring(0, 258);
                } else {
                    cmd = "1062" + sHexLen + HexUtil.intToHex(slot)
                            + strDataIn.substring(258);
                }

                boolean writeCMD = reader.writeCommand(cmd);
                if (!writeCMD)
                {
                    return null;
                }

                String strRet;

                try {
                    strRet = readResponse();
                    if (strRet.startsWith("1062")) {
                        if (strRet.startsWith("106201")) {
                            // Plaintext from both packets is joined in packet order; a failure on
                            // either packet returns null and discards what was gathered.
                            sDataBuffer = sDataBuffer + strRet.substring(6);
                        } else {    //返回码异常
                            return null;
                        }
                    } else    //返回数据格式异常
                    {
                        return null;
                    }

                } catch (Exception e1) {
                    return null;
                }
            }
        }
        return sDataBuffer;
    }
    /**
     * 产生密钥对（指定密钥索引生成密钥对）
     *
     * @param slot 密钥索引，取值在1~maxSlot之间
     * @return 是否成功
     */
    public boolean generateKeyPair(int slot) {
        DebugUtil.logAlt("uCardGenerateKeyPair ");
        if(!channelOpen){
            return false;
        }

        // slot索引密钥有效时，执行。0<slot<=maxSlot
        if (0 >= slot || slot > maxSlot) {
            return false;
        }

        StringBuffer cmd = new StringBuffer();
        cmd.append("1060");
        // The slot follows the 1060 code as hex; no other data is sent.
        cmd.append(HexUtil.intToHex(slot));

        if (!reader.writeCommand(cmd.toString())) {
            return false;
        }

        String strRet;
        int ret;
        try {
            strRet = readResponse();
            DebugUtil.logAlt(strRet);
            //执行成功，返回：106001
            ret = strRet.toLowerCase().startsWith("106001") ? 0 : -1;
        } catch (Exception e1) {
            ret = -1;
        }
        // Write failures, other replies and read exceptions all give false.
        return ret == 0;
    }


    /**
     * 公钥验签
     *
     * @param slot    密钥索引，取值在1~maxSlot之间
     * @param inData  待验签的数据
     * @param inSign  待验签的签名
     * @return 验签是否通过
     */
    public boolean verifySign(int slot, String inData, String inSign) {
        DebugUtil.logAlt( "uCardPubKeySM2Verify inData " + inSign);
        if (inSign != null) {
            DebugUtil.logAlt( "uCardPubKeySM2Verify inData length " + inSign.length());
        }
        if(!channelOpen){
            return false;
        }

        if (inSign == null || inSign.length() != 128) {
            // 若签名长度不为128个字符，则失败
            return false;
        }

        if (inData == null || inData.length() != 64) {
            // 若原始数据长度不是64个字符，则失败
            return false;
        }

        // slot索引密钥有效时，执行，slot取值在1~maxSlot之间
        if (slot < 1 || slot > maxSlot) {
            return false;
        }

        StringBuffer strWRite = new StringBuffer();


        strWRite.append("1064");
        strWRite.append(HexUtil.intToHex(slot));

        // Layout: 1064, slot, 32 bytes of data (64 hex), then the 64-byte signature (128 hex).
        strWRite.append(inData);
        strWRite.append(inSign);

        boolean writeCMD = reader.writeCommand(strWRite.toString());
        if (!writeCMD) {
            return false;
        }

        String getRet;
        int ret;
        try {
            getRet = readResponse();
            //执行成功，返回：1064
            if (!getRet.toLowerCase().startsWith("1064")) {
                // -4 and -1 both end as false; the codes differ only inside this method.
                ret = -4;
            } else        //执行成功，返回：106401
            if (!getRet.toLowerCase().startsWith("106401")) {
                ret = -4;
            } else {    //验签结果：00代表通过
                // Only an exact "00" after 106401 passes, case ignored. Example: "10640100" gives
                // true, while "10640101" or any trailing data gives false.
                ret = getRet.substring(6).compareToIgnoreCase("00") == 0 ? 0
                        : -1;
            }
        } catch (Exception e1) {
            ret = -1;
        }

        return ret == 0;
    }
    /**
     * 获取公钥信息
     *
     * @param slot slot
     * @return String
     */
    public String getPublicKey(int slot) {
        DebugUtil.logAlt( "uCardGetPubKeyInfo_SM2 ");
        if(!channelOpen){
            return null;
        }

        // slot索引密钥有效时，执行，slot取值在1~maxSlot之间
        if (slot < 1 || slot > maxSlot) {
            return null;
        }

        StringBuffer strWRite = new StringBuffer();
        strWRite.append("1046");
        strWRite.append(HexUtil.intToHex(slot));

        String mUIHead;

        String ret = "";

        boolean writeCMD = reader.writeCommand(strWRite.toString());
        if (!writeCMD) {
            return null;
        }

        try {
            mUIHead = readResponse();
            //执行成功，返回：104601
            if (!mUIHead.toLowerCase().startsWith("104601")) {
                return null;
            }
            //返回数据中没有公钥信息
            if (mUIHead.length() <= 6) {
                // A bare 104601 with nothing after it counts as no key.
                return null;
            }
            //执行成功，返回公钥信息
            ret = mUIHead.substring(6);

        } catch (Exception e1) {
            return null;
        }

        return ret;

    }
    /**
     * 签名
     *
     * @param slot   密钥索引，取值在1~maxSlot之间
     * @param inData 待签名的数据（64个字符）
     * @return String
     */
    public String signData(int slot, String inData) {
        DebugUtil.logAlt("uCardPriKeySM2Sign inData " + inData);
        if (inData != null) {
            DebugUtil.logAlt("uCardPriKeySM2Sign inData length " +  inData.length());
        }

        if(!channelOpen){
            return null;
        }

        if (inData == null || inData.length() != 64) {
            // 若原始数据长度不是64个字符，则失败
            return null;
        }

        if (slot < 1 || slot > maxSlot) {
            // slot索引密钥无效时，失败
            return null;
        }

        StringBuffer response = new StringBuffer();
        StringBuffer strWRite = new StringBuffer();
        strWRite.append("1063");
        strWRite.append(HexUtil.intToHex(slot));
        // inData goes unchanged after 1063 and the slot as 32 bytes in 64 hex characters.
        strWRite.append(inData);

        String getRet;

        boolean writeCMD = reader.writeCommand(strWRite.toString());
        if (!writeCMD)
        {
            return null;
        }
        try {
            getRet = readResponse();
            //返回：1063
            if (getRet.toLowerCase().startsWith("1063")) {
                //执行成功，返回：106301
                if (!getRet.toLowerCase().startsWith("106301")) {
                    return null;
                }
                //执行成功，返回签名
                if (getRet.length() > 6) {
                    response.append(getRet.substring(6));
                }
            }
        } catch (Exception e1) {
            return null;
        }

        // A reply without the 1063 prefix, or with nothing after 106301, raises nothing and yields
        // an empty string rather than null.
        return response.toString();
    }
    /**
     * 分两包读取105c命令的返回数据
     *
     * @return 读取到的数据
     */
    public byte[] readCertificate() {
        if(!channelOpen){
            return null;
        }

        StringBuffer strRet = new StringBuffer();
        StringBuffer strWRite = new StringBuffer();

        // Requests two parts, numbered 0 and 1 after the 105c code, and joins their payloads; a
        // part whose reply lacks 105c01 or carries no data adds nothing.
        for (int m = 0; m < 2; m++) {
            strWRite.delete(0, strWRite.length());
            strWRite.append("105c");
            strWRite.append(HexUtil.intToHex(m));

            boolean writeCMD = reader.writeCommand(strWRite.toString());
            if (!writeCMD) {
                return null;
            }
            try {
                String getRet = readResponse();
                //执行成功且带有数据时，返回：105c01+数据
                if (getRet.toLowerCase().startsWith("105c01") && getRet.length() > 6) {
                    strRet.append(getRet.substring(6));
                }

            } catch (Exception e1) {
                return null;

            }
        }
        // The result may be empty, which encryptData treats as failure.
        return DebugUtil.hexToBytes(strRet.toString());
    }

    /**
     * 获取随机数
     *
     * @param bufferLen 所需随机数长度
     * @return 随机数数据
     */
    public String readRandom(int bufferLen) {
        DebugUtil.logAlt("uCardReadRand ");
        StringBuffer RR;
        StringBuffer strRet = new StringBuffer();
        StringBuffer strWRite = new StringBuffer();

        strWRite.append("1004");
        // The requested length is appended with intToHex after the 1004 code.
        strWRite.append(HexUtil.intToHex(bufferLen));

        boolean writeCMD = reader.writeCommand(strWRite.toString());
        if (!writeCMD) {
            return null;
        }
        try {
            RR =  new StringBuffer(readResponse());
            if (TextUtils.isEmpty(RR) || !RR.toString().startsWith("100401")) {
                return null;
            }
        } catch (Exception e1) {
            return null;
        }

        // The random bytes, as hex, follow the 100401 status.
        strRet.append(RR.substring(6));

        return strRet.toString();
    }

    /**
     * 公钥加密<br/>
     * 使用slot指定的密钥进行加密操作<br/>
     *
     * @param slot       密钥索引，取值在1~maxSlot之间
     * @param encryptData  待加密的数据
     * @return 密文数据
     */
    public String encryptData(int slot, String encryptData) {

        if(!channelOpen){
            return null;
        }

        if(encryptData == null){
            return null;
        }

        // 若待加密数据长度超过256个字符，则失败
        if (encryptData.length() > 256) {
            return null;
        }
        boolean RR1 = true;
        StringBuffer getRet = new StringBuffer();
        // slot索引密钥有效时，执行，slot取值在1~maxSlot之间
        if (slot >= 1 && slot <= maxSlot) {

            int iPktNum = 0;
            String sQLen;

            DebugUtil.logDebug("计算hexData和strDataLen开始");
            // Same framing as decryptData's single packet: byte length, then data. Input is capped
            // at 256 characters, so there is always one packet, numbered 0.
            String strDataLen = HexUtil.intToHex(encryptData.length() / 2);
            DebugUtil.logDebug("计算hexData和strDataLen结束");
            String strDataIn = strDataLen +encryptData;
            DebugUtil.logDebug("hexData填充==结束");

            DebugUtil.logDebug("for循环" + String.valueOf(iPktNum) + "开始");
            sQLen = HexUtil.intToHex(iPktNum);     //包序号
            DebugUtil.logDebug("数据准备开始");
            String cmd = "1061" + sQLen + HexUtil.intToHex(slot) + strDataIn;

            DebugUtil.logDebug("writeCMDSmall调用开始");

            boolean writeCMD = reader.writeCommand(cmd);
            if (!writeCMD)
            {
                DebugUtil.logDebug("writeCMDSmall调用失败");
                return null;
            }

            DebugUtil.logDebug("writeCMDSmall调用成功");

            try {
                DebugUtil.logDebug("getRet开始调用");
                getRet = new StringBuffer(readResponse());
                DebugUtil.logDebug("getRet调用成功");
                if (!getRet.toString().startsWith("1061")) {
                    return null;
                }
                // 106101 only confirms the operation; the ciphertext is fetched afterwards through
                // readCertificate.
                if (!getRet.toString().startsWith("106101")) {
                    return null;
                }
            } catch (Exception e1) {
                DebugUtil.logDebug("异常" + e1.getMessage());
                // A read exception does not return at once; clearing RR1 skips the read-back so
                // the method falls through to null.
                RR1 = false;
            }
            DebugUtil.logDebug("for循环" + String.valueOf(iPktNum) + "结束");

            if (RR1) {
                //读取密文，第一个字节为密文长度
                byte[] bTmp = readCertificate();
                if (bTmp == null || bTmp.length == 0) {
                    return null;
                }
                StringBuffer strContainerTmp = new StringBuffer();
                strContainerTmp.append(DebugUtil.bytesToHex(bTmp));
                // The first fetched byte is the ciphertext length, and the hex is cut to that many
                // bytes after it. Example: a first byte 0x60 keeps the next 192 hex characters.
                int iXlen = bTmp[0] & 0xff;
                strContainerTmp.delete(0, 2);
                strContainerTmp.delete(iXlen * 2, strContainerTmp.length());
                return strContainerTmp.toString();
            }
        }
        // Reached for an out-of-range slot or a failed read.
        return null;
    }
    /**
     * 关闭读卡器
     */
    public void closeDevice() {
        DebugUtil.logAlt("uCardCloseDev  ");
        try {

            // Already closed, so repeated calls return here without touching the reader.
            if (!channelOpen) {
                DebugUtil.logAlt("not need uCardCloseDev , so return !");
                return;
            }
            // Cleared before reader.close, so later commands are refused even if close throws; the
            // exception is only logged.
            channelOpen = false;
            if (reader != null){
                reader.close();
            }
        } catch (Exception e) {
            DebugUtil.logAlt("close dev error : " + e);
        }
    }

    /**
     * 打开设备，打开后后续操作指令都在此通道上执行。
     *
     * @return 是否打开成功
     */
    public boolean openDevice() {
        //开启日志
        boolean bRet;
        // Reader debug output is on only during the open sequence and is switched off before
        // returning on both outcomes.
        reader.setDebug(true);
        DebugUtil.logDebug("====UCard_OpenDev begin== ");


        // Must run before the probe so the 1002 command goes to a usable channel.
        resetChannelIfUnknown();

        DebugUtil.logDebug("====connect() begin== slot：" + String.valueOf(slot));
        if (!isCardConnected()) {
            DebugUtil.logDebug("====connect() 失败== slot：" + String.valueOf(slot));
            bRet = false;
        } else {
            DebugUtil.logDebug("====connect() 成功== slot：" + String.valueOf(slot));
            // The only place channelOpen becomes true.
            channelOpen = true;
            bRet = true;
        }

        reader.setDebug(false);
        return bRet;

    }

    /**
     * 读取序列号SN<br/>
     *
     * @return String :成功返回序列号的字符串表示
     */
    public String readSerialNumber() {
        DebugUtil.logAlt("uCardReadSDSN  ");
        if(!channelOpen){
            return null;
        }

        StringBuffer strWRite = new StringBuffer();
        StringBuffer RR;

        strWRite.append("1002");

        boolean writeCMD = reader.writeCommand(strWRite.toString());
        if (!writeCMD) {
            return null;
        }
        try {
            RR = new StringBuffer(readResponse());
            // The serial number is everything after the 100201 status; SafetyCard then requires
            // exactly 16 characters.
            if (!RR.toString().startsWith("100201")) {
                return null;
            } else {
                DebugUtil.logAlt("read sns info length : " + RR.length());
                return RR.substring(6);
            }
        } catch (Exception e1) {
            DebugUtil.logAlt( " uCardReadSDSN error : " + e1);
            return null;
        }
    }

}

package com.jallanex.security.card;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.simalliance.openmobileapi.SEService;

import com.jallanex.security.applet.ChannelApi;
import com.jallanex.security.util.DebugUtil;

public class CommandChannel {

    private ArrayList<ChannelApi> channels = null;
    private ChannelApi current = null;
    private String currentName = null;
    private String lastCommand = null;
    private String lastHeader;

    private Object seService = null;
    private StringBuffer log = null;
    private String prefix = "";
    private ExecutorService executor = null;

    private long writeTimeout = 30L;
    private long readTimeout = 10L;

    public boolean debug = false;

    private Context context;
    private ArrayList<ChannelApi> available = null;

    public CommandChannel(Context Context) {
        this.context = Context;
        executor = Executors.newFixedThreadPool(1);
        channels = new ArrayList();
        channels.add(new UiccChannel(this, Context));
        channels.add(new OmaSmsCard(this, Context));
        channels.add(new IccContactStore(this, Context));
        channels.add(new IccSmsWriter(this, Context));
        channels.add(new SimSmsWriter(this, Context));
        channels.add(new OppoSmsCard(this, Context));
    }

    private void clearRecords() {
        DebugUtil.logDebug("");
        Uri u = null;
        if (current.getPriority() != -1) {
            u = Uri.parse("" + current.getPriority());
            if (u != null) {
                DebugUtil.logDebug(u.toString());
            }
        }
        if (u == null) {
            u = Uri.parse("");
            DebugUtil.logDebug("");
        }
        if (u == null) {
            u = Uri.parse("");
            DebugUtil.logDebug("");
        }
        if (u == null) {
            u = Uri.parse("");
            DebugUtil.logDebug("");
        }

        try {
            String filter = "tag='" + DebugUtil.toCharString(DebugUtil.hexToBytes("")) + "' AND number='000101080101000200'";
            if (context.getContentResolver().delete(u, filter, null) <= 0) {
                DebugUtil.logDebug("");
            }
            if (context.getContentResolver().delete(u, "tag='1002' AND number='000101080101000401'", null) <= 0) {
                DebugUtil.logDebug("");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (current != null) {
            if (seService != null && ((SEService) seService).isConnected()) {
                ((SEService) seService).shutdown();
            }
            current.close();
        }
    }

    public void setCurrent(ChannelApi paramChannel) {
        current = paramChannel;
        currentName = (paramChannel == null ? null : current.getClass().getName());
        prefix = "";
    }

    public void setSeService(Object paramSEService) {
        seService = paramSEService;
    }

    public void log(String paramString) {
        if (log == null) {
            log = new StringBuffer();
        }
        log.append(paramString + "\n");
        DebugUtil.logDebug(paramString);
    }

    public void setDebug(boolean paramBoolean) {
    }


    public boolean detectChannels(int paramInt) {
        Iterator iterator = channels.iterator();
        available = new ArrayList<ChannelApi>();
        currentName = null;
        while (iterator.hasNext()) {
            ChannelApi localChannel = (ChannelApi) iterator.next();
            try {
                if (localChannel.isAvailable()) {
                    ChannelApi localObject = (paramInt == 0 ? localChannel.getPrimary() : localChannel.getAlternate());
                    if (localObject != null) {
                        available.add((ChannelApi) localObject);
                    }
                }
            } catch (Exception localException) {
            }
        }
        return available.size() != 0;
    }


    public void setPrefix(String paramString) {
        prefix = paramString;
    }

    public boolean switchChannel() {
        String str = this.currentName;
        int i = this.available.size();

        if (i == 0) {
            return false;
        }

        if (this.currentName != null) {
            if (((ChannelApi) this.available.get(this.available.size() - 1)).getClass().getName().equals(this.currentName)) {
                return false;
            }
            log("exit " + this.currentName);
            DebugUtil.logDebug("exit " + this.currentName);
        }
        Iterator localIterator = this.available.iterator();

        // Skip up to the current channel and take the one after it; fall back to the last one.
        ChannelApi cc;
        while (true) {
            cc = null;
            if (!localIterator.hasNext()) {
                break;
            }
            cc = (ChannelApi) localIterator.next();
            if ((this.currentName != null) && !(cc.getClass().getName().equals(this.currentName))) {
                continue;
            }
            if (!cc.getClass().getName().equals(this.currentName)) {
                break;
            }
            if (((cc instanceof OmaSmsCard)) || ((cc instanceof UiccChannel))) {
                cc.close();
            }
            this.currentName = null;
        }

        if (cc == null) {
            cc = (ChannelApi) this.available.get(this.available.size() - 1);
        }

        this.current = cc;
        this.currentName = current.getClass().getName();
        log("use " + this.currentName);
        DebugUtil.logDebug("use " + this.currentName);
        return str != this.currentName;
    }


    public String getPrefix() {
        return prefix;
    }

    public boolean writeCommand(final String command) {
        if (current == null) {
            return false;
        }
        if (command.equalsIgnoreCase("1002")) {
            current.setEnabled(true);
        } else {
            current.setEnabled(false);
        }
        DebugUtil.logDebug("writeCMDSmall == " + command);

        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    DebugUtil.logDebug("OpenCV writeCMD Callable begin");
                    if (current.write(command)) {
                        if (command.length() >= 4) {
                            lastHeader = command.substring(0, 4).toUpperCase(Locale.US);
                            lastCommand = command;
                        }

                        DebugUtil.logDebug("OpenCV writeCMD Callable end");
                        return true;
                    } else {
                        // Retry the command once on a fresh channel state
                        if (getPrefix().equalsIgnoreCase("") && current.getState() == 0) {
                            current.setState(1);
                            if (current.write(command)) {
                                lastCommand = command;
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    log(currentName + ":" + DebugUtil.extractCauses(e));
                }
                return false;
            }
        };
        log("writeCMDSmall :"+command);

        do {
            Future<Boolean> future = null;
            try {
                DebugUtil.logDebug("OpenCV writeCMD future begin");

                future = executor.submit(callable);
                boolean result = future.get(this.writeTimeout, TimeUnit.SECONDS);

                if (result) {
                    DebugUtil.logDebug("OpenCV writeCMD future end");
                    return result;
                }
            } catch (TimeoutException e) {
                log(currentName + ":timeout.");
                future.cancel(true);
            } catch (Exception e) {
                log(currentName + ":" + DebugUtil.extractCauses(e));
            }
            log(currentName + ":write fatal.");
        } while (switchChannel());
        return false;
    }


    public Object getSeService() {
        return seService;
    }

    public String readCommand() {
        if (current == null) return null;

        Callable<String> resultTask=new Callable<String>() {
            @Override
            public String call() {
                String str;
                try {
                    DebugUtil.logDebug("OpenCV readCMD Callable begin");
                    str = current.read();
                    DebugUtil.logDebug("OpenCV readCMD Callable end");
                } catch (Exception e) {
                    log(currentName + ":" + DebugUtil.extractCauses(e));
                    return null;
                }
                String buffer = str == null ? null : str.toUpperCase(Locale.US);
                if (buffer == null || "".equals(buffer)) {
                    if (!getPrefix().equalsIgnoreCase("") || current.getState() != 0) {
                        log(currentName + ":readCMD fatal.");
                        return null;
                    }

                    current.setState(1);
                    if (current.write(lastCommand)) {
                        buffer = current.read();
                    }
                    if (buffer == null || "".equals(buffer)) {
                        log(currentName + ":readCMD fatal.");
                        clearRecords();
                        return null;
                    }
                }
                if (!buffer.contains("FEFEF8")) {
                    log(currentName + ":readCMD cache all.");
                    return null;
                }
                int pos = buffer.indexOf("FEFEF8");
                int size = 16;
                if (pos + size > buffer.length()) {
                    log(currentName + ":readCMD cache all.");
                    return null;
                }
                buffer.substring(pos, pos + size);
                return buffer;
            }
        };

        int index = 0;
        do {
            Future<String> future = null;
            try {
                index+=1;
                // Resend the last command before every retry
                if(index!=1&&lastCommand!=null){
                   writeCommand(lastCommand);
                }

                DebugUtil.logDebug("OpenCV readCMD future begin");
                future = executor.submit(resultTask);
                String result =future.get(this.readTimeout, TimeUnit.SECONDS);


                if (result!=null) {
                    DebugUtil.logDebug("OpenCV readCMD future end");


                    return result;
                }
            } catch (TimeoutException e) {
                log(currentName + ":timeout.");
                future.cancel(true);
            } catch (Exception e) {
                log(currentName + ":" + DebugUtil.extractCauses(e));
            }
        } while (switchChannel());
        return null;
    }


}

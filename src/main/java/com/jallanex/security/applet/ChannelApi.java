package com.jallanex.security.applet;

public abstract interface ChannelApi {

    public abstract  int getState();
    public abstract void setState(int paramInt);


    public abstract int getPriority();
    public abstract void setEnabled(boolean paramBoolean);
    public abstract boolean write(String paramString);
    public abstract String read();


    public abstract boolean isAvailable();
    public abstract ChannelApi getPrimary();
    public abstract ChannelApi getAlternate();


    public abstract void close();

}

package com.milavia.core.event;

/**
 * An event on the EventBus: its type and the values sent with it. Args and data name the same
 * values.
 */
public class BusEvent {
    private final int type;
    private Object[] data;

    public BusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }

    public Object[] getArgs() {
        return data;
    }

    public void setArgs(Object[] args) {
        this.data = args;
    }
}

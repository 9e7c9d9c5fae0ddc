/*
 * Immutable event value that pairs an action code with an untyped payload. Receivers read both
 * through the getters.
 */
package com.zalvafen.video.ar.bean;

/**
 * EventBus消息：action区分消息类型，object为附带的数据
 */
public class MessageEvent {
    private final Object object;
    private final int action;

    public MessageEvent(Object object, int action) {
        this.object = object;
        this.action = action;
    }

    public Object getObject() {
        return object;
    }

    public int getAction() {
        return action;
    }
}

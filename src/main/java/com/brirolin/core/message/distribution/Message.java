package com.brirolin.core.message.distribution;

/** A message that arrived over the persistent connection: its event name and its data. */
public class Message {
    public final String name;
    public final String data;

    /**
     * Either field may be null; the constructor keeps them as given.
     */
    public Message(String name, String data) {
        this.name = name;
        this.data = data;
    }
}

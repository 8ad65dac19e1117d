/*
 * Pairs a channel name with a set of event names, with value equality over both fields, so models
 * can be gathered in hash sets such as SubscriptionRequestType's topics.
 */
package com.brivovex.mobile.android.pushservice.model;

import java.util.HashSet;
import java.util.Set;

public class ChannelEventModel {
	private String channel;
	private Set<String> event;
	
	public ChannelEventModel() {
		super();
		this.setChannel("");
		this.event = new HashSet<String>();
	}
	
	public ChannelEventModel(String channel) {
		super();
		this.setChannel(channel);
		this.event = new HashSet<String>();
	}
	
	 /**
	  * Stores the given set without copying it, which is how addEvent's result ends up sharing its
	  * set.
	  */
	 private ChannelEventModel(String channel, Set<String> event) {
    	this.setChannel(channel);
    	this.event = event;
    }
	 
	/**
	 * Adds the event to this model's own set and then returns a new model that shares that same
	 * set object. Both the caller's model and the returned one therefore see the change. A
	 * duplicate event leaves the set unchanged.
	 */
	public ChannelEventModel addEvent(String event) 
	{
	    Set<String> eventSet = getEventSet();
	    eventSet.add(event);
	    
	    return new ChannelEventModel(this.channel, this.event);
	}
	
	public String getChannel() {
		return channel;
	}
	public void setChannel(final String channel) {
		this.channel = channel;
	}
	public Set<String> getEventSet() {
		return event;
	}

	@Override
	public String toString() {
		return 	  "channel=" + channel 
				+ ", events" + event;
	}
	
	/**
	 * The hash depends on the current events, so adding an event to a model already stored in a
	 * hash set changes the model's bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((channel == null) ? 0 : channel.hashCode());
		result = prime * result + ((event == null) ? 0 : event.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelEventModel other = (ChannelEventModel) obj;
		if (channel == null) {
			if (other.channel != null)
				return false;
		} else if (!channel.equals(other.channel))
			return false;
		if (event == null) {
			if (other.event != null)
				return false;
		} else if (!event.equals(other.event))
			return false;
		return true;
	}
}

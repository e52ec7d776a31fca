/*
 * Pairs an event name with a map of its data values.
 */
package com.sytevo.sdk.model;

import java.util.Map;

public   class EventModel{
    /**
     *事件
     */
    public String eventName;
    /**
     *事件数据
     */
    public Map<String,Object> eventValue;

}

package com.seldalor.activity;

/** Base class of the older generation's EventBus events. */
public class BaseEvent {
}

/*
 * Event types recognised by their class; PaddingEvent carries a top padding, TitleEvent share
 * info, and the two unread events a count.
 */
package com.seldalor.activity

import com.seltanor.guadou.entity.ActiveShareInfo

/** EventBus events, delivered to the subscribers' onEventMainThread methods. */
class EventMessage
class LogoutEvent
class LoginSuccessEvent
class BusEvent
class RefreshEvent
class RefreshPersonalTopEvent
class DataRefreshEvent
class ShareEvent
class ActiveShareEvent
class PaddingEvent(val topPadding: Int)
class TitleEvent(val shareInfo: ActiveShareInfo)
class UnreadCountEvent(val count: Int)
class UnreadMsgEvent(val count: Int)

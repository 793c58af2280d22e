// Stand-in for React Native's event emitter (no registry here serves it): the receiver is whatever is registered on the context.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.WritableMap

fun interface RCTEventEmitter : JavaScriptModule {
    fun receiveEvent(targetTag: Int, eventName: String, event: WritableMap?)
}

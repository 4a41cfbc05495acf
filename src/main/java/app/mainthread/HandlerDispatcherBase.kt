package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * 主线程消息分发器基类
 *
 * 继承 MainCoroutineDispatcher 并实现 Delay 接口。
 */
@OptIn(InternalCoroutinesApi::class)
sealed class HandlerDispatcherBase : Delay, MainCoroutineDispatcher() {
}

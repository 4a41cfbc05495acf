package app.mainthread

import kotlinx.coroutines.b0_2
import kotlinx.coroutines.c1_2

/**
 * 主线程消息分发器基类
 *
 * 继承 c1_2 并实现 b0_2 接口。
 */
sealed class HandlerDispatcherBase : b0_2, c1_2() {
}

package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    /**
     * 创建Handler实例
     *
     * @param looper Looper实例，用于指定Handler的执行线程
     * @param async 标志位，指定创建的Handler是否异步执行
     * 如果为false，直接创建普通Handler
     *
     * 异步时，SDK 28 及以上通过反射调用 Handler.createAsync 创建；
     * 更低版本通过反射获取 Handler(Looper, Callback, boolean) 构造函数创建，
     * 该构造函数不存在时回退到普通Handler
     *
     * @return 返回创建的Handler实例
     */
    @JvmStatic
    fun createMainHandler(looper: Looper, async: Boolean): Handler {
        // A plain Handler's messages wait behind sync barriers, but async messages are not held
        // back by them.
        if (!async) {
            return Handler(looper)
        }

        // 如果 SDK 版本等于或大于 28
        if (Build.VERSION.SDK_INT >= 28) {
            // Reflection failures here are not caught and propagate to the caller.
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return createAsync.invoke(null, looper) as Handler
        }

        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Without this hidden constructor the handler is synchronous, so async is best effort
            // on these versions.
            return Handler(looper)
        }

        // A null callback, and true makes all of this handler's messages asynchronous.
        return constructor.newInstance(looper, null, true)

    }

    /**
     * 主线程调度器。
     * 使用主 Looper 的异步 Handler 创建，创建过程中出现任何异常时为 null。
     */
    @JvmField
    val dispatcher: HandlerDispatcherBase? = try {
        HandlerBackedDispatcher(createMainHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }

    /**
     * Choreographer是用来处理UI刷新的单例对象。
     */
    @Volatile
    private lateinit var choreographer: Choreographer
}

/*
 * General helpers: no-op logging, class-name tags, context unwrapping, HTTP error checks,
 * main-thread dispatch, Rx-to-coroutine bridges, download setup and key classification. The
 * @JvmName functions expose the matching properties under explicit JVM names.
 */
package tv.vhx.extension

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.vimeo.player.core.TextTrack
import com.vimeo.player.offline.DownloadUtil

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.reactive.awaitLast
import kotlinx.coroutines.rx2.await

import retrofit2.HttpException

import tv.vhx.VHXApplication
import tv.vhx.api.analytics.AnalyticsClient
import tv.vhx.util.Branded

/**
 * Both log functions discard every argument, so a call costs only the evaluation of its arguments.
 */
fun debugLog(from: Any, message: String, error: Throwable? = null) {
    // No-op
}

fun infoLog(from: Any, message: String, error: Throwable? = null) {
    // No-op
}

/**
 * Logs on behalf of the receiver, like debugLog(this, message, error).
 */
@JvmName("debugLogFrom")
fun Any.debugLog(message: String, error: Throwable? = null) = debugLog(this, message, error)

/**
 * A KClass receiver gives its qualified name. Any other value, or a KClass without one, gives its
 * runtime class name with a companion's "$Companion" suffix removed, so "a.Foo$Companion" becomes
 * "a.Foo".
 */
val Any.stackTag: String
    get() = (this as? KClass<*>)?.qualifiedName ?: javaClass.name.removeSuffix("\$Companion")

/**
 * Function form of [stackTag].
 */
@JvmName("stackTagOf")
fun Any.getStackTag(): String = stackTag

/**
 * AppCompatActivity is checked first because it is itself a ContextWrapper. Other wrappers are
 * unwrapped through baseContext until an activity or a non-wrapper ends the walk.
 */
val Context.asActivity: AppCompatActivity?
    get() = when (this) {
        is AppCompatActivity -> this
        is ContextWrapper -> baseContext.asActivity
        else -> null
    }

inline fun <reified T : Any> Context.systemService(serviceName: String) = getSystemService(serviceName) as T

inline fun Int?.orZero() = this ?: 0

inline fun Long?.orZero() = this ?: 0L

inline fun Disposable.addToContainer(compositeDisposable: CompositeDisposable?) {
    compositeDisposable?.add(this)
}

fun Throwable.isHttpNotFound(): Boolean = (this as? HttpException)?.code() == 404

// Sandbox errors are not detected for any store type.
fun Throwable.isAmazonSandboxError(): Boolean = Branded.storeType == Branded.StoreType.amazon && false

/**
 * Reads the whole error body as text and looks for the authorization_pending marker; non-HTTP
 * errors give false.
 */
fun Throwable.isAuthPending(): Boolean = this is HttpException && response()?.errorBody()?.string()?.contains("authorization_pending") == true

/**
 * A non-HTTP error yields null, which is not in 400..499, so it gives false; 404 gives true and
 * 500 gives false.
 */
fun Throwable.isHttpClientError(): Boolean = (this as? HttpException)?.code() in 400..499

/**
 * On the main thread the block runs at once. Elsewhere it is posted and runs later, so the caller
 * does not wait for it.
 */
inline fun forceMainThread(crossinline block: () -> Unit) {
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
        block()
    } else {
        VHXApplication.uiHandler.post {
            block()
        }
    }
}

suspend inline fun <T : Any> Single<T>.toDeferred(coroutineScope: CoroutineScope): T = withContext(coroutineScope.coroutineContext) { await() }

/**
 * Waits for completion and returns the last item; an empty Flowable throws NoSuchElementException.
 */
suspend inline fun <T : Any> Flowable<T>.toDeferred(coroutineScope: CoroutineScope): T = withContext(coroutineScope.coroutineContext) { awaitLast() }

inline fun <reified R> Iterable<Any?>.firstInstanceOrNull(): R? {
    for (element in this) if (element is R) return element
    return null
}

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Any> Any?.cast(): T? {
    return this as? T
}

val TextTrack?.languageOrLabel: String?
    get() = this?.languageCode ?: this?.label

/**
 * Function form of [languageOrLabel].
 */
@JvmName("languageOrLabelOf")
fun TextTrack?.getLanguageOrLabel(): String? = languageOrLabel

/**
 * Verify that the [DownloadUtil] is initialized.
 */
@Synchronized
fun guaranteeDownloadUtilWasInitialized(context: Context, logUninitialized: Boolean = true) {
    // Synchronized so concurrent callers cannot both initialize. The application context is passed
    // so the download setup holds no activity.
    if (!DownloadUtil.isInitialized()) {
        if (logUninitialized) {
            AnalyticsClient.logException(UninitializedPropertyAccessException())
        }

        DownloadUtil.init(context.applicationContext, "download_channel")
    }
}

/**
 * A null event has a null key code, which falls through to false.
 */
val KeyEvent?.isConfirmKey: Boolean
    get() = when (this?.keyCode) {
        // d-pad center button, ENTER key
        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> true

        // space key
        KeyEvent.KEYCODE_SPACE -> true

        // game controller buttons
        KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_A -> true

        // numeric pad ENTER key
        KeyEvent.KEYCODE_NUMPAD_ENTER -> true

        else -> false
    }

inline fun Boolean.asInt(): Int = if (this) 1 else 0

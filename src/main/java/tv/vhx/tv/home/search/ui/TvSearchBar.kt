/*
 * A Leanback TV search bar built from a text field and an optional speech orb, which reports query
 * edits and submissions to a SearchBarListener. Typed text reaches searchQuery at once and is
 * auto-submitted after a quiet period. Voice input runs through an injected SpeechRecognizer,
 * whose callbacks stream text into the field and submit the final match. The flags recognizing and
 * listening, plus searchQuery, are shared by the focus listeners, the text stream and the
 * recognizer callbacks, and they decide which of these paths may submit. A SoundPool is created on
 * attach and released on detach, and it plays the open, success and failure cues.
 */
package tv.vhx.tv.home.search.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.SearchBar.SearchBarListener
import androidx.leanback.widget.SearchBar.SearchBarPermissionListener
import androidx.leanback.widget.SearchEditText
import androidx.leanback.widget.SearchOrbView
import androidx.leanback.widget.SpeechOrbView
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.TimeUnit
import tv.vhx.R
import tv.vhx.extension.debugLog
import tv.vhx.extension.normalize
import tv.vhx.util.Device

@Suppress("DEPRECATION", "EXPERIMENTAL_FEATURE_WARNING")
class TvSearchBar : ConstraintLayout {
    companion object {
        private const val TAG = "TvSearchBar"
        /**
         * The value is a compile-time false, so every Log and SentryLogcatAdapter call guarded by
         * it is skipped.
         */
        private const val DEBUG = false

        /**
         * These constants are the arguments passed to SoundPool.play: full volume on both
         * channels, a loop count of 0 so each cue plays once, and a rate of 1 for normal speed.
         */
        const val FULL_LEFT_VOLUME = 1.0f
        const val FULL_RIGHT_VOLUME = 1.0f
        const val DO_NOT_LOOP = 0
        const val DEFAULT_PRIORITY = 1
        const val DEFAULT_RATE = 1f
        /**
         * Typed text is submitted only once the field has gone this long without another edit.
         */
        private const val SEARCH_DEBOUNCE_MILLIS = 2000L
    }

    /**
     * onFinishInflate sets this to null when voice search is not allowed, so every later orb call
     * goes through ?. and does nothing.
     */
    var speechOrb: SpeechOrbView? = null

    /**
     * This is true only off Fire TV and only when at least one activity resolves
     * ACTION_RECOGNIZE_SPEECH. It is computed lazily, on first read in onFinishInflate.
     */
    val allowVoiceSearch: Boolean by lazy {
        !Device.isFireTv && context.packageManager.queryIntentActivities(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
            PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    }
    /**
     * Each constructor assigns this with !!, so a layout without R.id.searchField throws while the
     * view is being built.
     */
    var searchField: SearchEditText

    /**
     * This flag is true from a successful startRecognition until stopRecognition. While it is
     * true, the text stream never auto-submits and a second orb click stops rather than starts.
     */
    private var recognizing: Boolean = false
    /**
     * This is true only between startListening and the cancel in stopRecognition or
     * setSpeechRecognizer, so cancel is never sent twice.
     */
    private var listening: Boolean = false
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * This holds the text last recorded from the field's change events, or the final voice match.
     * stopRecognition writes it back into the field.
     */
    private var searchQuery: String = ""
    private var searchBarListener: SearchBarListener? = null
    private var permissionListener: SearchBarPermissionListener? = null
    private var soundPool: SoundPool? = null
    /**
     * This maps each Leanback raw resource id to the sound id returned by SoundPool.load.
     */
    private val soundMap: SparseIntArray = SparseIntArray()
    /**
     * This receives focus entering or leaving the orb-plus-field pair. A loss on either view is
     * forwarded only when the other view does not hold focus at that moment, so moving between the
     * two reports only the gain.
     */
    var onFocusChanged: ((Boolean) -> Unit)? = null

    private var inputMethodManager: InputMethodManager? = null

    /**
     * All three constructors run the same inflation and lookups, so a change to one has to be
     * copied to the others.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.tv_search_bar, this)
        clipChildren = false
        clipToPadding = false
        speechOrb = findViewById(R.id.speechOrb)
        searchField = findViewById(R.id.searchField)!!
        searchQuery = ""
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.tv_search_bar, this)
        clipChildren = false
        clipToPadding = false
        speechOrb = findViewById(R.id.speechOrb)
        searchField = findViewById(R.id.searchField)!!
        searchQuery = ""
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.tv_search_bar, this)
        clipChildren = false
        clipToPadding = false
        speechOrb = findViewById(R.id.speechOrb)
        searchField = findViewById(R.id.searchField)!!
        searchQuery = ""
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * The framework calls this after the view is inflated from XML. It wires the orb, the focus
     * handling, the editor action and the debounced text stream.
     */
    @SuppressLint("CheckResult")
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (allowVoiceSearch) {
            speechOrb?.let {
                it.setOnOrbClickedListener {
                    toggleRecognition()
                }
                // A single white is used while the orb is unfocused. The three-color set is
                // swapped in whenever the orb gains focus.
                val orbColors = SearchOrbView.Colors(ContextCompat.getColor(it.context, R.color.white_40))
                val listeningOrbColors = SearchOrbView.Colors(
                    ContextCompat.getColor(it.context, R.color.white_80),
                    ContextCompat.getColor(it.context, R.color.white_60),
                    ContextCompat.getColor(it.context, R.color.grey)
                )

                it.setOrbColors(orbColors)
                it.setNotListeningOrbColors(orbColors)
                it.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (DEBUG) {
                        Log.v(TAG, "SpeechOrb.onFocusChange $hasFocus")
                    }
                    if (hasFocus || !searchField.hasFocus()) {
                        onFocusChanged?.invoke(hasFocus)
                    }

                    // When the orb loses focus, any running recognition is cancelled and the idle
                    // colors come back.
                    if (!hasFocus) {
                        stopRecognition()
                        it.setOrbColors(orbColors)
                        it.setNotListeningOrbColors(orbColors)
                    } else {
                        it.setOrbColors(listeningOrbColors)
                        it.setNotListeningOrbColors(listeningOrbColors)
                    }
                }
            }
        } else {
            // With no speech recognition available, the orb is hidden and the reference dropped,
            // so startRecognition skips its focus request.
            speechOrb?.apply { visibility = View.GONE }
            speechOrb = null
        }

        searchField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus || (speechOrb?.hasFocus() != true)) {
                onFocusChanged?.invoke(hasFocus)
            }
            if (hasFocus) {
                // This places the caret after any existing text when the field gains focus.
                searchField.setSelection(searchField.text.length)
            }
        }

        // The handler submits the current query and hides the keyboard. Returning false leaves the
        // editor action unconsumed.
        searchField.setOnEditorActionListener { _, _, _ ->
            submitQuery()
            hideNativeKeyboard()
            return@setOnEditorActionListener false
        }
        searchField.setOnKeyboardDismissListener {
            searchBarListener?.onKeyboardDismiss(searchQuery)
        }

        // Every text change updates searchQuery at once, before the debounce, so listeners see
        // each edit. Auto-submit fires only after 2000 ms with no further edits, and the filter is
        // checked at each edit and again at that moment, so text placed during voice recognition
        // is not submitted here.
        // onResults submits that itself.
        searchField.afterTextChangeEvents()
            .doOnNext {
                setSearchQueryInternal(it.editable.toString())
            }
            .filter { !recognizing }
            .debounce(SEARCH_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .distinctUntilChanged { event -> event.editable.toString() }
            .filter { !recognizing }
            .subscribeBy(
                onNext = {
                    submitQuery()
                },
                onError = {
                    debugLog("Error in search", it)
                }
            )

    }

    /**
     * A fresh pool is built on each attach, allowing two simultaneous streams on the system stream
     * type, and then the three cues are loaded into it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (DEBUG) {
            Log.v(TAG, "Loading soundPool")
        }

        soundPool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                    .build()
            )
            .build()

        context?.let {
            loadSounds(it)
        }
    }

    /**
     * Recognition is stopped before the pool is released, so a running session is cancelled and
     * its listener detached while the view is leaving the window.
     */
    override fun onDetachedFromWindow() {
        stopRecognition()
        if (DEBUG) {
            Log.v(TAG, "Releasing SoundPool")
        }
        soundPool?.release()
        super.onDetachedFromWindow()
    }

    private fun toggleRecognition() {
        if (recognizing) {
            stopRecognition()
        } else {
            startRecognition()
        }
    }

    /**
     * The guards run in a fixed order: already recognizing, then a focus request for the orb, then
     * no recognizer, then the permission check. With no recognizer set, the orb takes focus but
     * nothing listens.
     */
    private fun startRecognition() {
        if (DEBUG) {
            Log.v(TAG, String.format("startRecognition (listening: %s, recognizing: %s)", listening, recognizing))
        }

        if (recognizing) {
            return
        }

        if (speechOrb?.hasFocus() == false) {
            speechOrb?.requestFocus()
        }

        if (speechRecognizer == null) {
            return
        }

        val permission = context?.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // From API 23 on, the permission listener is asked to request the permission and this
            // call returns without starting. Below API 23, permissions are granted at install, so
            // a missing one throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionListener?.requestAudioPermission()
            } else {
                throw IllegalStateException("android.permission.RECORD_AUDIO required for search")
            }
            return
        }

        // The flag is set before the field is cleared, so the clear (and each partial result)
        // still updates searchQuery through doOnNext but is dropped before the debounce.
        recognizing = true
        searchField.setText("")

        // The intent uses the free-form model and asks for partial results, so onPartialResults
        // can stream interim text into the field.
        val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

        // A new listener is installed on every start, and stopRecognition detaches it, so
        // callbacks from an earlier session cannot reach this view.
        speechRecognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                if (DEBUG) {
                    Log.v(TAG, "onReadyForSpeech")
                }
                speechOrb?.showListening()
                this@TvSearchBar.playSearchOpen()
            }

            override fun onBeginningOfSpeech() {
                if (DEBUG) {
                    Log.v(TAG, "onBeginningOfSpeech")
                }
            }

            override fun onRmsChanged(rmsdB: Float) {
                if (DEBUG) {
                    Log.v(TAG, "onRmsChanged $rmsdB")
                }
                // Sound levels are scaled by ten, with negatives clamped to zero: 4.5 dB becomes a
                // level of 45, and -2 dB becomes 0.
                val level = if (rmsdB < 0) 0 else (10 * rmsdB).toInt()
                speechOrb?.setSoundLevel(level)
            }

            override fun onBufferReceived(buffer: ByteArray?) {
                if (DEBUG) {
                    Log.v(TAG, "onBufferReceived ${buffer?.size}")
                }
            }

            override fun onEndOfSpeech() {
                if (DEBUG) {
                    Log.v(TAG, "onEndOfSpeech")
                }
            }

            override fun onError(error: Int) {
                if (DEBUG) {
                    Log.v(TAG, "onError $error")
                }

                // Every branch only logs, and only under DEBUG. Whatever the error code, the
                // session is then stopped and the failure cue is played.
                when (error) {
                    SpeechRecognizer.ERROR_AUDIO ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer audio error")
                    SpeechRecognizer.ERROR_CLIENT ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer client error")
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer speech timeout")
                    SpeechRecognizer.ERROR_NO_MATCH ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer no match")
                    SpeechRecognizer.ERROR_NETWORK_TIMEOUT ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer network timeout")
                    SpeechRecognizer.ERROR_NETWORK ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer network error")
                    SpeechRecognizer.ERROR_RECOGNIZER_BUSY ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer busy")
                    SpeechRecognizer.ERROR_SERVER ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer server error")
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ->
                        if (DEBUG) SentryLogcatAdapter.w(TAG, "recognizer insufficient permissions")
                    else ->
                        if (DEBUG) if (DEBUG) Log.d(TAG, "recognizer other error")
                }
                stopRecognition()
                playSearchFailure()
            }

            override fun onResults(results: Bundle?) {
                if (DEBUG) {
                    Log.v(TAG, "onResults")
                }

                // searchQuery is set before setText, so the change event that setText raises
                // matches it: setSearchQueryInternal returns early, and no onSearchQueryChange is
                // sent for the final text. The submit here is direct because the stream filters
                // out text while recognizing is true.
                val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (matches != null) {
                    if (DEBUG) {
                        Log.v(TAG, "Got results$matches")
                    }
                    searchQuery = matches[0].normalize().lowercase()
                    searchField.setText(searchQuery)
                    if (searchQuery != null) {
                        submitQuery()
                    }
                }
                stopRecognition()
                playSearchSuccess()
            }

            override fun onPartialResults(results: Bundle?) {
                val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                if (DEBUG) {
                    Log.v(TAG, "onPartialResults $results results ${matches?.size}")
                }

                if (matches == null || matches.size == 0) {
                    return
                }

                // The first match is shown as stable text and the second, when present, as pending
                // text. Both are normalized and lowercased the same way as the final result.
                val stableText = matches[0].normalize().lowercase()
                if (DEBUG) {
                    Log.v(TAG, "onPartialResults stableText $stableText")
                }
                val pendingText = if (matches.size > 1) matches[1].normalize().lowercase() else null
                if (DEBUG) {
                    Log.v(TAG, "onPartialResults pendingText $pendingText")
                }
                searchField.updateRecognizedText(stableText, pendingText)
            }

            override fun onEvent(eventType: Int, params: Bundle?) {
            }
        })

        // The flag is set before startListening so that stopRecognition will cancel this session.
        listening = true
        speechRecognizer?.startListening(recognizerIntent)
    }

    /**
     * This does nothing unless recognizing is true. If no recognizer is set, it clears the flag
     * but leaves the orb's listening state alone.
     */
    private fun stopRecognition() {
        if (DEBUG) {
            Log.v(TAG, String.format("stopRecognition (listening: %s, recognizing: %s)", listening, recognizing))
        }

        if (!recognizing) {
            return
        }

        // The field is rewritten while recognizing is still true, so this write is filtered out of
        // auto-submit. Clearing the flag first would let it be submitted again after 2000 ms.
        searchField.setText(searchQuery)
        recognizing = false

        if (speechRecognizer == null) {
            return
        }

        speechOrb?.showNotListening()

        if (listening) {
            speechRecognizer?.cancel()
            listening = false
        }

        speechRecognizer?.setRecognitionListener(null)
    }

    /**
     * The pool loads the three cues once per attach, keyed by raw resource id. With no pool,
     * nothing is stored.
     */
    private fun loadSounds(context: Context) {
        soundPool?.let { pool ->
            intArrayOf(
                androidx.leanback.R.raw.lb_voice_failure,
                androidx.leanback.R.raw.lb_voice_open,
                androidx.leanback.R.raw.lb_voice_success
            ).forEach { id ->
                soundMap.put(id, pool.load(context, id, DEFAULT_PRIORITY))
            }
        }
    }

    /**
     * Playback is posted through the view's handler, so it runs on the UI thread after the calling
     * callback returns. A resource id that was never loaded reads as 0 from soundMap.
     */
    private fun play(resId: Int) {
        handler.post {
            val id = soundMap.get(resId)
            soundPool?.play(
                id,
                FULL_LEFT_VOLUME,
                FULL_RIGHT_VOLUME,
                DEFAULT_PRIORITY,
                DO_NOT_LOOP,
                DEFAULT_RATE
            )
        }
    }

    private fun playSearchOpen() {
        play(androidx.leanback.R.raw.lb_voice_open)
    }

    private fun playSearchFailure() {
        play(androidx.leanback.R.raw.lb_voice_failure)
    }

    private fun playSearchSuccess() {
        play(androidx.leanback.R.raw.lb_voice_success)
    }

    /**
     * Queries that are null or empty are never submitted, so a voice session that leaves the field
     * empty does not report a search.
     */
    private fun submitQuery() {
        if (!TextUtils.isEmpty(searchQuery)) {
            searchBarListener?.onSearchQuerySubmit(searchQuery)
        }
    }

    /**
     * Repeated identical text is ignored. For example, typing "a" and then setting "a" again
     * produces one onSearchQueryChange.
     */
    private fun setSearchQueryInternal(query: String) {
        if (DEBUG) {
            Log.v(TAG, "setSearchQueryInternal $query")
        }
        if (TextUtils.equals(searchQuery, query)) {
            return
        }
        searchQuery = query
        searchBarListener?.onSearchQueryChange(query)
    }

    fun hideNativeKeyboard() {
        inputMethodManager?.hideSoftInputFromWindow(searchField.windowToken, 0)
    }

    /**
     * Recognition stops first, so its own write-back cannot overwrite the new text. setText also
     * passes through the text stream, so the query may be auto-submitted 2000 ms later.
     */
    fun setSearchQuery(query: String) {
        stopRecognition()
        searchField.setText(query)
        setSearchQueryInternal(query)
    }

    fun setSearchBarListener(listener: SearchBarListener) {
        searchBarListener = listener
    }

    /**
     * This stops the current session, detaches and cancels the old recognizer, then keeps the new
     * one. It never destroys the old recognizer, and passing null disables voice start.
     */
    fun setSpeechRecognizer(recognizer: SpeechRecognizer?) {
        stopRecognition()
        if (speechRecognizer != null) {
            speechRecognizer?.setRecognitionListener(null)
            if (listening) {
                speechRecognizer?.cancel()
                listening = false
            }
        }
        speechRecognizer = recognizer
    }

    /**
     * The listener is used only from API 23 on, when RECORD_AUDIO has not been granted.
     */
    fun setPermissionListener(listener: SearchBarPermissionListener) {
        permissionListener = listener
    }
}

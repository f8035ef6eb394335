/*
 * Shows one message as a frameless dialog: newInstance puts the text into the fragment arguments
 * and onViewCreated reads it back into tv_msg, so the text comes back with the arguments when the
 * fragment is recreated.
 */
package tv.vhx.tv.details

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import tv.vhx.R

/**
 * A full-screen TV message, e.g. that extras cannot be opened on TV. Back closes it.
 */
class TvMessageDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog frame, so the layout and the TvItemDetailDialog style
        // set the whole look; setStyle has to run before the dialog is built, which is why it is
        // called in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.TvItemDetailDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.tv_dialog_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_msg)?.text = arguments?.getCharSequence(MESSAGE_ARGUMENT)
    }

    companion object {
        private const val MESSAGE_ARGUMENT = "TvMessageDialog.message"

        fun newInstance(message: SpannableString): DialogFragment = TvMessageDialog().apply {
            arguments = bundleOf(MESSAGE_ARGUMENT to message)
        }
    }
}

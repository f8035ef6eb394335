/*
 * Shows one question from the parental_gate_questions XML in an alert dialog with a number field,
 * checks the typed answer, records attempts in preferences and reports each result through
 * ParentalGateInteractor.onAnswer. newInstance stores the event name and optional web link in the
 * arguments, which the getters read back. onCreateDialog must pick the question before checkAnswer
 * runs, because checkAnswer compares against it.
 */
package tv.vhx.interactors.parentalgate

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.xmlpull.v1.XmlPullParser
import tv.vhx.R
import tv.vhx.VHXApplication

/**
 * The gate's question (from R.xml.parental_gate_questions) with a number field. A correct answer
 * closes it and resets the attempts; a wrong one is counted and a new question is asked.
 */
class ParentalGateDialogFragment : DialogFragment() {

    private data class Question(val text: String, val answer: String)

    private val eventName: String? get() = arguments?.getString(EVENT_NAME)
    private val weblinkUrl: String? get() = arguments?.getString(WEBLINK_URL)

    private lateinit var question: Question

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // A random question from the parsed list; when parsing fails or finds none, it falls back
        // to a question with blank text and answer.
        question = loadQuestions().shuffled().firstOrNull() ?: Question("", "")
        val answerField = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        // listOfNotNull drops a null link, so the message is the question alone; with a link, a
        // blank line separates the two.
        val message = listOfNotNull(question.text, weblinkUrl).joinToString("\n\n")
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.general_parental_gate_title_text)
            .setMessage(message)
            .setView(answerField)
            .setPositiveButton(R.string.general_ok_button, null)
            .create()
        // Buttons exist only once the dialog is shown, so the click handler is attached here.
        // Replacing it stops AlertDialog's automatic dismiss, which leaves dismissal to
        // checkAnswer.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Trimming keeps stray spaces from failing an otherwise correct answer.
                checkAnswer(answerField.text.toString().trim())
            }
        }
        return dialog
    }

    private fun checkAnswer(answer: String) {
        val preferences = VHXApplication.preferences
        // Exact string match with the XML answer, so "07" does not match "7".
        if (answer == question.answer) {
            // A correct answer stores 1, not 0, as the attempt count.
            preferences.setParentalGateAttempts(1)
            ParentalGateInteractor.onAnswer(true, eventName)
            dismissAllowingStateLoss()
        } else {
            // A missing count counts as 1, so the first wrong answer stores 2; the time of the
            // wrong answer is saved too.
            preferences.setParentalGateAttempts((preferences.parentalGateAttempts ?: 1) + 1)
            preferences.setParentalGateLastWrongAnswerTime(System.currentTimeMillis())
            ParentalGateInteractor.onAnswer(false, eventName)
            Toast.makeText(requireContext(), R.string.general_parental_gate_wrong_answer_text, Toast.LENGTH_SHORT).show()
            // Both branches close the dialog once the result has been published.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Collects the text and answer attributes of each question start tag and skips tags that lack
     * either. On any exception, the trace is printed and the questions read so far are returned.
     */
    private fun loadQuestions(): List<Question> {
        val questions = mutableListOf<Question>()
        try {
            resources.getXml(R.xml.parental_gate_questions).use { parser ->
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "question") {
                        val text = parser.getAttributeValue(null, "text")
                        val answer = parser.getAttributeValue(null, "answer")
                        if (text != null && answer != null) questions.add(Question(text, answer))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return questions
    }

    companion object {
        const val TAG = "ParentalGateDialogFragment"
        private const val EVENT_NAME = "event_name"
        private const val WEBLINK_URL = "weblink_url"

        fun newInstance(eventName: String, weblinkUrl: String?) = ParentalGateDialogFragment().apply {
            arguments = Bundle().apply {
                putString(EVENT_NAME, eventName)
                putString(WEBLINK_URL, weblinkUrl)
            }
        }
    }
}

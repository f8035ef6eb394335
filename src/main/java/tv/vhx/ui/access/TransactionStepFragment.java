/*
 * Runs one server call behind a progress screen and shows an error dialog when it fails. When the
 * view is created, the state is set to LOADING and the subclass's startTransaction runs; the
 * subclass keeps its subscription in disposable, which onDestroy disposes. On failure, the
 * subclass should call setErrorCodeText before setState(ERROR), because the dialog reads the
 * stored error code when it opens. Retrying sends USER_RETRIED, goes back to LOADING and starts
 * the transaction again.
 */
package tv.vhx.ui.access;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import tv.vhx.R;
import tv.vhx.dialog.DialogExtensionsKt;
import tv.vhx.ui.subscription.stepviews.StepFragment;
import tv.vhx.util.ExceptionWithCode;

/**
 * A step that runs one server transaction (account setup, receipt association) behind a
 * "setting things up" progress screen. On error it shows the transaction error dialog with the
 * error code; the user retries or cancels.
 */
public abstract class TransactionStepFragment extends StepFragment {

    public enum State { LOADING, ERROR }

    /** The running transaction, disposed with the fragment. */
    @Nullable
    protected Disposable disposable;

    @NonNull
    private State state = State.LOADING;

    /**
     * Empty means there is no code to show, and the code view stays hidden.
     */
    @NonNull
    private String errorCodeText = "";

    public abstract void startTransaction();

    public abstract void showCancelTransactionButton();

    public abstract void onTransactionCanceled();

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_transaction_step, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the progress views before the call starts, including when the view is created
        // again.
        setState(State.LOADING);
        startTransaction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed in onDestroy, not onDestroyView, so a running call outlives a view rebuild.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @NonNull
    public State getState() {
        return state;
    }

    public void setState(@NonNull State state) {
        this.state = state;
        View progress = findViewById(R.id.subscription_progress_bar);
        View progressText = findViewById(R.id.subscription_progress_bar_text);
        // INVISIBLE rather than GONE keeps the layout from shifting while the error is shown.
        int progressVisibility = state == State.LOADING ? View.VISIBLE : View.INVISIBLE;
        if (progress != null) progress.setVisibility(progressVisibility);
        if (progressText != null) progressText.setVisibility(progressVisibility);

        // The state is stored even when the fragment is detached, but the dialog needs an attached
        // fragment.
        if (state == State.ERROR && isAdded()) {
            showCancelTransactionButton();
            DialogExtensionsKt.showTransactionError(this, errorCodeText,
                    () -> {
                        // The retry event is sent before the state returns to LOADING and the call
                        // restarts.
                        sendStepEvent(GateFragment.USER_RETRIED);
                        setState(State.LOADING);
                        startTransaction();
                        return Unit.INSTANCE;
                    },
                    () -> {
                        onTransactionCanceled();
                        return Unit.INSTANCE;
                    });
        }
    }

    /** Shows the code of a failed call (an {@link ExceptionWithCode}); null clears it. */
    public void setErrorCodeText(@Nullable Exception exception) {
        if (exception == null) {
            errorCodeText = "";
        } else if (exception instanceof ExceptionWithCode) {
            errorCodeText = getString(R.string.subscription_setting_things_up_error_code_text, ((ExceptionWithCode) exception).getCode());
        } else {
            // Any other exception shows only its class name, for example "IOException".
            errorCodeText = exception.getClass().getSimpleName();
        }
        TextView codeView = findViewById(R.id.errorCodeText);
        if (codeView != null) {
            codeView.setText(errorCodeText);
            codeView.setVisibility(errorCodeText.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}

package tv.vhx.ui.subscription.stepviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import tv.vhx.BaseFragment;
import tv.vhx.R;

/**
 * One step of a gate (sign in, sign up, plans...). Steps live in a GateFragment's child fragment
 * manager and report what the user chose through {@link #sendStepEvent(String)}: a fragment
 * result under "GateFragment.stepEvent" that the gate listens to.
 * <p>
 * The step frame is R.layout.subscription_step_view_layout; subclasses put their own views into
 * its content container in {@link #createContentView(ViewGroup)}.
 */
public abstract class StepFragment extends BaseFragment {

    private static final String STEP_EVENT = "GateFragment.stepEvent";

    /** Disposed with the fragment. */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /** The step event that opened this step; it names the step's back-stack entry. */
    @Nullable
    private String eventName;

    @Nullable
    public String getEventName() {
        return eventName;
    }

    public void setEventName(@Nullable String eventName) {
        this.eventName = eventName;
    }

    public abstract void createContentView(ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_step_view_layout, container, false);
        ViewGroup content = view.findViewById(R.id.subscription_step_container_content);
        createContentView(content != null ? content : (ViewGroup) view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }

    /** A step leaves back handling to its gate. */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void sendStepEvent(@NonNull String event) {
        sendStepEvent(event, new Bundle());
    }

    /** Sends the event with extra values (for example a BuyInfo) in the same result bundle. */
    public void sendStepEvent(@NonNull String event, @NonNull Bundle extras) {
        if (!isAdded()) {
            return;
        }
        Bundle result = new Bundle(extras);
        result.putString(STEP_EVENT, event);
        getParentFragmentManager().setFragmentResult(STEP_EVENT, result);
    }

    protected void setStepTitle(@StringRes int title) {
        TextView view = findViewById(R.id.subscription_step_title);
        if (view != null) {
            view.setText(title);
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setStepTitle(@Nullable CharSequence title) {
        TextView view = findViewById(R.id.subscription_step_title);
        if (view != null) {
            view.setText(title);
            view.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
    }

    protected void setStepDescription(@Nullable CharSequence description) {
        TextView view = findViewById(R.id.subscription_step_description);
        if (view != null) {
            view.setText(description);
            view.setVisibility(description == null ? View.GONE : View.VISIBLE);
        }
    }

    protected void setStepLogoVisible(boolean visible) {
        ImageView logo = findViewById(R.id.subscription_step_logo);
        if (logo != null) {
            logo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        setProgressVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setProgressVisibility(View.GONE);
    }

    /** The progress overlay is the step's own when it has one, else its gate's. */
    private void setProgressVisibility(int visibility) {
        View progress = findViewById(R.id.progress_overlay);
        if (progress == null) {
            progress = findViewById(R.id.subscription_progress_bar);
        }
        Fragment parent = getParentFragment();
        if (progress == null && parent != null && parent.getView() != null) {
            progress = parent.getView().findViewById(R.id.progress_overlay);
        }
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }
}

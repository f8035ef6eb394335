/*
 * Shows a non-cancelable overlay dialog whose shadow view fades from transparent to opaque over
 * 300 ms, and fades that view out before the dialog is dismissed. The static show methods build
 * the dialog in the private constructor, which shows it unless the context is a finishing
 * Activity, then start the fade-in. dismiss starts the fade-out with this instance as the
 * animation listener, so the end or cancellation of that fade dismisses the dialog.
 */
package tv.vhx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import tv.vhx.R;

public class LoadingDialog implements ViewPropertyAnimatorListener {

    private Dialog dialog;
    private View shadowScreen;

    private LoadingDialog(Context context, boolean fullscreenTheme) {
        // With a null context both fields stay null, and showAnimated and dismissAnimated then do
        // nothing because they check shadowScreen first.
        if (context == null) return;

        // Dialog construction needs a Looper on the calling thread, so one is prepared here if the
        // thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        int dialogTheme = R.style.Dialog;
        if (fullscreenTheme) {
            dialogTheme = R.style.FullscreenDialog;
        }

        dialog = new Dialog(context, dialogTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading_overlay, null);
        dialog.setContentView(view);
        // Clears the window dim, so the only backdrop change is the shadow view's own fade.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        shadowScreen = view.findViewById(R.id.shadow_screen);
        // Starts fully transparent so that showAnimated can fade it up to alpha 1.
        shadowScreen.setAlpha(0f);
        dialog.setCancelable(false);

        // A finishing Activity is not given a new window, but the object is still built and
        // returned, and dismiss still works through the fade listener.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public static LoadingDialog show(Context context) {
        return show(context, false);
    }

    /**
     * Returns null for a null context, so callers must null-check before calling dismiss.
     */
    public static LoadingDialog show(Context context, boolean fullscreenTheme) {
        if (context != null) {
            LoadingDialog loadingDialog = new LoadingDialog(context, fullscreenTheme);
            loadingDialog.showAnimated();

            return loadingDialog;
        }

        return null;
    }

    public void dismiss() {
        dismissAnimated();
    }

    private void showAnimated() {
        // Passing a null listener removes any listener left on the view's animator, so a cancelled
        // fade-in does not dismiss the dialog.
        if (shadowScreen != null) {
            ViewCompat.animate(shadowScreen)
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(null);
        }
    }

    private void dismissAnimated() {
        // Registers this as the listener, so dialog.dismiss runs only once the 300 ms fade to
        // alpha 0 ends or is cancelled.
        if (shadowScreen != null) {
            ViewCompat.animate(shadowScreen)
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(this);
        }
    }

    @SuppressWarnings("unused")
    private boolean isShowing() {
        // Counts any alpha above zero as showing, including the middle of either fade.
        return (shadowScreen != null && ViewCompat.getAlpha(shadowScreen) > 0.0f);
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        try {
            // Any exception thrown while dismissing is swallowed.
            dialog.dismiss();

        } catch(Exception ignored) {}
    }

    @Override
    public void onAnimationCancel(View view) {
        try {

            dialog.dismiss();

        } catch(Exception ignored) {}
    }

}

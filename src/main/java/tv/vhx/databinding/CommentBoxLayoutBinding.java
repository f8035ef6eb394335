/*
 * Binds the comment_box_layout view tree. inflate creates it and hands the root to bind, which
 * looks up six required children by ID on the ConstraintLayout root. That root also serves as
 * commentBoxContent. The first child not found stops the lookup and becomes a NullPointerException
 * naming that ID, so a binding is only returned when every field holds a view.
 */
package tv.vhx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.vhx.R;

public final class CommentBoxLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView characterLimit;

  @NonNull
  public final ConstraintLayout commentBoxContent;

  @NonNull
  public final EditText commentBoxInput;

  @NonNull
  public final View divider;

  @NonNull
  public final View innerBackground;

  @NonNull
  public final AppCompatTextView sendButton;

  @NonNull
  public final ProgressBar sendProgressBar;

  private CommentBoxLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView characterLimit, @NonNull ConstraintLayout commentBoxContent,
      @NonNull EditText commentBoxInput, @NonNull View divider, @NonNull View innerBackground,
      @NonNull AppCompatTextView sendButton, @NonNull ProgressBar sendProgressBar) {
    this.rootView = rootView;
    this.characterLimit = characterLimit;
    this.commentBoxContent = commentBoxContent;
    this.commentBoxInput = commentBoxInput;
    this.divider = divider;
    this.innerBackground = innerBackground;
    this.sendButton = sendButton;
    this.sendProgressBar = sendProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentBoxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentBoxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, so bind
    // inspects the right tree. Attaching afterwards by hand needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.comment_box_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentBoxLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // id is assigned before each lookup so that, at a break, it still holds the ID that failed.
      // The checks run in this order, so with both divider and send_button absent the message
      // names divider.
      id = R.id.character_limit;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // ID. A view with this ID but of another class fails at this assignment with a
      // ClassCastException, not with the missing-view error.
      TextView characterLimit = ViewBindings.findChildViewById(rootView, id);
      if (characterLimit == null) {
        break missingId;
      }

      // commentBoxContent is the root itself, cast rather than looked up, so it can never be
      // reported missing. A root of another type throws a ClassCastException here.
      ConstraintLayout commentBoxContent = (ConstraintLayout) rootView;

      id = R.id.comment_box_input;
      EditText commentBoxInput = ViewBindings.findChildViewById(rootView, id);
      if (commentBoxInput == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.inner_background;
      View innerBackground = ViewBindings.findChildViewById(rootView, id);
      if (innerBackground == null) {
        break missingId;
      }

      id = R.id.send_button;
      AppCompatTextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_progress_bar;
      ProgressBar sendProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendProgressBar == null) {
        break missingId;
      }

      return new CommentBoxLayoutBinding((ConstraintLayout) rootView, characterLimit,
          commentBoxContent, commentBoxInput, divider, innerBackground, sendButton,
          sendProgressBar);
    }
    // getResourceName yields the full package:type/entry name, so the message ends in a form such
    // as id/send_button for the child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

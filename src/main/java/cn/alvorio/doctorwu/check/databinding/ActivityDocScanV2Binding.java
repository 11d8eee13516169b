/*
 * Connects the activity_doc_scan_v2 layout to typed fields for its two buttons and two image
 * views. Either inflate overload inflates the layout and passes the root to bind. bind finds each
 * required child by id and fails with the missing view's resource name if any is absent. The root
 * itself must be a LinearLayout because bind casts it to one.
 */
package cn.alvorio.doctorwu.check.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.alvorio.doctorwu.check.R;

public final class ActivityDocScanV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ImageView ivBitmap;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final Button takePhotoButton;

  private ActivityDocScanV2Binding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull ImageView ivBitmap, @NonNull ImageView ivResult, @NonNull Button takePhotoButton) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.ivBitmap = ivBitmap;
    this.ivResult = ivResult;
    this.takePhotoButton = takePhotoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the view detached, so the caller must attach getRoot
   * itself, for example through setContentView.
   */
  @NonNull
  public static ActivityDocScanV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocScanV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params while returning the
    // layout root itself, not the parent, so bind always receives the layout's own top view;
    // attaching happens on the next line.
    View root = inflater.inflate(R.layout.activity_doc_scan_v2, parent, false);
    // Passing true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocScanV2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing view's id, so
    // the code after it can name the missing view; only a full match reaches the return.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.ivBitmap;
      ImageView ivBitmap = ViewBindings.findChildViewById(rootView, id);
      if (ivBitmap == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.takePhotoButton;
      Button takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      return new ActivityDocScanV2Binding((LinearLayout) rootView, doneButton, ivBitmap, ivResult,
          takePhotoButton);
    }
    // getResourceName turns the numeric id into a readable name such as package:id/ivResult for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

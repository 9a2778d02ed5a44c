/*
 * Shows an error message chosen by an integer code taken from the arguments and closes the hosting
 * activity when the dialog goes away. onCreateView inflates the layout and wires both buttons to
 * dismiss. onActivityCreated then reads the code and sets the message, and onDismiss finishes the
 * activity.
 */
package com.quaviria.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviria.android.R;

public class VideoPlayerErrorDialog extends BaseDialog {

  public static final int ERROR_NO_VIDEO_FOUND = 0;
  public static final int ERROR_NO_INTERNET = 1;

  public static final String KEY_ERROR_CODE = "code";

  /**
   * getView() must already be non-null, which is why the only call is made from onActivityCreated,
   * after onCreateView. A code other than the two constants leaves the message empty.
   */
  private void setErrorType(final int error) {

    String message = "";
    switch (error) {
    case ERROR_NO_VIDEO_FOUND:
      message = getString(R.string.dialog_video_player_error_message_not_found);
      break;
    case ERROR_NO_INTERNET:
      message = getString(R.string.dialog_video_player_error_message_no_internet);
      break;
    }
    ((TextView) getView().findViewById(R.id.dialog_video_player_error_message)).setText(message);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_video_player_error, container);

    v.findViewById(R.id.dialog_video_player_error_btn_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        VideoPlayerErrorDialog.this.dismiss();
      }
    });

    v.findViewById(R.id.dialog_video_player_error_btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        VideoPlayerErrorDialog.this.dismiss();
      }
    });

    return v;
  }
  
  /**
   * Each way of closing, whether the OK button or the close button, ends the host activity. The
   * null check covers a dialog that is no longer attached.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (getActivity() != null) {
      getActivity().finish();
    }
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // getInt returns 0 when the key is absent, which selects ERROR_NO_VIDEO_FOUND. The caller must
    // still supply an arguments bundle.
    setErrorType(getArguments().getInt(KEY_ERROR_CODE));
  }

}

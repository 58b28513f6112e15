/*
 * Shows a conclusion screen with a single button; the button and the back key both close the
 * current report through ReportProvider.INSTANCE before the activity finishes.
 */
package com.talvivo.sdk.internal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvivo.sdk.R;

public final class BackgroundUploadConclusionActivity extends androidx.appcompat.app.AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_background_upload_conclusion);

    Button button = findViewById(R.id.activity_background_upload_conclusion_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        BackgroundUploadConclusionActivity.onCloseClicked(BackgroundUploadConclusionActivity.this, v);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Closes the report before the default back handling finishes the activity, so leaving by back
    // or by the button has the same effect.
    ReportProvider.INSTANCE.closeReport();
    super.onBackPressed();
  }

  private static final void onCloseClicked(BackgroundUploadConclusionActivity activity, View view) {
    activity.finishWithReportClosed();
  }

  private final void finishWithReportClosed() {
    ReportProvider.INSTANCE.closeReport();
    finish();
  }
}

/*
 * Handles the reply to the simple action registration, which is used when the device has no stored
 * id. On a non-empty "Id" it marks the device as associated, stores the id and the chosen action,
 * shows a success toast, returns result 201 with the screen's launch intent and finishes the
 * screen. Otherwise it hides the progress dialog and, except when parsing throws, shows a retry
 * toast.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.widget.Toast;

import com.smartpanics.android.safealert.R;

import taskcallbacks.TaskCallback;

import device.DeviceInfo;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AssociateSimpleCallback implements TaskCallback {
  final String action;

  final SelectActionBtActivity activity;

  @Override
  public void onError() {}

  @Override
  public void onResult(Object result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (!Intrinsics.areEqual(result, "")) {
      try {
        JSONObject jsonObject = new JSONObject((String) result);
        String id = jsonObject.getString("Id");

        if (id != null && id.length() != 0) {
          // Unlike the device-bound reply, this path also sets the associated flag. The select
          // screen reads that flag to preselect the stored action the next time it opens.
          DeviceInfo.setAssociated(true);
          DeviceInfo.setBtButtonServerId(id);
          DeviceInfo.setBtButtonAction(this.action);

          Toast
              .makeText(this.activity, this.activity.getString(R.string.bt_success), 0)
              .show();

          SelectActionBtActivity this$0 = this.activity;
          Intent intent = SelectActionBtActivity.getLaunchIntent(this$0);
          if (intent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("intent");

            intent = null;
          }
          this$0.setResult(201, intent);

          this.activity.progressDialog.dismiss();

          this.activity.finish();
        } else {
          this.activity.progressDialog.dismiss();
          Toast
              .makeText(
                  this.activity,
                  "Hubo un problema al asociar la acción. Por favor, reintente.", 0)
              .show();
        }
      } catch (Exception ex) {
        // Any parsing or cast failure lands here, including a missing "Id". The dialog is hidden
        // and no toast is shown.
        this.activity.progressDialog
            .hide();

        ex.printStackTrace();
      }
    } else {
      this.activity.progressDialog.hide();

      Toast.makeText(this.activity,
          "Hubo un problema al asociar la acción. Por favor, reintente.", 0).show();
    }
  }

  AssociateSimpleCallback(String action, SelectActionBtActivity activity) {
    this.action = action;
    this.activity = activity;
  }
}

/*
 * Handles the server reply to the device-bound action registration started by the select-action
 * screen. A JSON reply with a non-empty "Id" stores that id and the chosen action in DeviceInfo,
 * returns result code 201 with the screen's launch intent, dismisses the progress dialog and
 * finishes the screen. An empty reply, an empty id or a JSON error dismisses the dialog and shows
 * a retry toast.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.widget.Toast;

import taskcallbacks.TaskCallback;

import device.DeviceInfo;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssociateJsonCallback implements TaskCallback {
  /**
   * The action name saved as the button action when the reply carries an id.
   */
  final String action;

  final SelectActionBtActivity activity;

  @Override
  public void onError() {}

  @Override
  public void onResult(Object result) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (!Intrinsics.areEqual(result, "")) {
      try {
        JSONObject response = new JSONObject((String) result);
        try {
          // getString throws JSONException when "Id" is absent, and the inner catch turns that
          // into the retry toast. The outer catch covers a reply that is not valid JSON or not a
          // String; it dismisses the dialog without a toast.
          String id = response.getString("Id");

          if (id != null && id.length() != 0) {
            DeviceInfo.setBtButtonServerId(id);
            DeviceInfo.setBtButtonAction(this.action);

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

            Toast.makeText(this.activity,
              "Hubo un problema al asociar la acción. Por favor, reintente.", 0
            ).show();
          }
        } catch (JSONException jsonEx) {
          jsonEx.printStackTrace();

          this.activity.progressDialog.dismiss();

          Toast.makeText(this.activity,
            "Hubo un problema al asociar la acción. Por favor, reintente.", 0
          ).show();
        }
      } catch (Exception ex) {
        this.activity.progressDialog.dismiss();

        ex.printStackTrace();
      }
    } else {
      this.activity.progressDialog.dismiss();

      Toast.makeText(this.activity,
      "Hubo un problema al asociar la acción. Por favor, reintente.", 0
      ).show();
    }
  }

  AssociateJsonCallback(String action, SelectActionBtActivity activity) {
    this.action = action;
    this.activity = activity;
  }
}
